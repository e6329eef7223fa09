/*
 * Scan payment details: pay id, price, shop name and image, plus usable coupons of type
 * CouponListBean.Coupon in a list created empty.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class ScanPayDetailBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public ArrayList<CouponListBean.Coupon> couponlist;
    public int payid;
    public double price;
    public String shopname;
    public String shopimg;

    public ScanPayDetailBean() {
        this.couponlist = new ArrayList<CouponListBean.Coupon>();
    }

}
