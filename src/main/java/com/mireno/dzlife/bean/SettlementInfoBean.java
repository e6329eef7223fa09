/*
 * Holds the data returned for a settlement screen: shipping address, shop details, cart goods,
 * usable coupons, points and the delivery types, each with its allowed payment types.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class SettlementInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public ShippingAddressBean addressinfo;
	public String mobile;
	public int shopid;
	public String shopname;
	public String shoplocation;
	public String shopaddress;
	public int shipment;
	public int activityid;
	public ArrayList<GoodsBean> shopcart;
	public ArrayList<CouponListBean.Coupon> couponlist;
	public int coupons;
	public double points;
	public ArrayList<DeliveryType> deliverytype;

	/**
	 * DeliveryType and Paymenttype are non-static inner classes, so each instance keeps a
	 * reference to an enclosing SettlementInfoBean.
	 */
	public class DeliveryType {
		public int id;
		public String name;
		public boolean usecoupon;
		public boolean usepoint;
		public ArrayList<Paymenttype> paymenttype;
	}

	public class Paymenttype {
		public int id;
		public String name;
	}
}
