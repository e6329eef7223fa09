/*
 * Holds a shop's home page data: contact details, hours, status, delivery distance and price,
 * service text, related shops, product categories and whether it is a favorite.
 */
package com.mireno.dzlife.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopHomeInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String name;
	public int shipment;
	public String address;
	public String mobile;
	public String shophours;
	public int id;
	public String imgurl;
	public int status;
	public String statusname;
	public String busytime;
	public int deliverydistance;
	public int deliveryprice;
	public String shopservice;
	public ArrayList<ShopSimpleInfo> shopcategory;
	public ArrayList<GoodsCategoryListBean.GoodsCategory> productcategory;
	public boolean favorite;

	/**
	 * As a non-static inner class, each ShopSimpleInfo keeps a reference to its enclosing
	 * ShopHomeInfoBean.
	 */
	public class ShopSimpleInfo implements Serializable {
		public int shopid;
		public String shopname;
	}
}
