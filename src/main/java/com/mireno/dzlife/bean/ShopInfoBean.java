/*
 * Holds a shop's summary for a list: id, image, name, status, delivery price, tags and star
 * rating.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class ShopInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public int shopid;
	public String imgurl;
	public String shopname;
	public int status;
	public String statusname;
	public double deliveryprice;
	public ArrayList<HomeDataBean.Tag> tages;
	public float star;

}
