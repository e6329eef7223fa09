/*
 * Holds a coupon list that starts empty. Coupon is a non-static inner class, so serializing one
 * also writes its enclosing CouponListBean.
 */
package com.mireno.dzlife.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponListBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public ArrayList<Coupon> couponlist = new ArrayList<Coupon>();

    public class Coupon implements Serializable{

	private static final long serialVersionUID = 1L;
		public int id;
		public double cost;
		public String endtime;
		public String starttime;
		public String desc;
		public int limitprice;
    }
}
