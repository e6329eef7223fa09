/*
 * Holds favorite shops as ShopInfoBean entries in a list that starts empty.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class MyFavoriteBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public ArrayList<ShopInfoBean> shoplist = new ArrayList<ShopInfoBean>();

}
