/*
 * Holds a total count and one page of shop reviews, each with id, star rating, text and time.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class ShopAssessListBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public int totalcount;
	/**
	 * The list starts empty, so it is not null unless it is reassigned.
	 */
	public ArrayList<ShopAssess> assesslist = new ArrayList<ShopAssess>();

	public class ShopAssess {
		public int id;
		public float star;
		public String content;
		public String time;
	}
}
