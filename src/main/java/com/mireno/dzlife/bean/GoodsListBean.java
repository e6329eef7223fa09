/*
 * Holds two product lists, both created empty so callers can iterate them without a null check.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class GoodsListBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public ArrayList<GoodsBean> shoppingCartList;								// 购物车商品列表
	public ArrayList<GoodsBean> productlist = new ArrayList<GoodsBean>();	// 活动商品列表

    public GoodsListBean() {
        shoppingCartList = new ArrayList<GoodsBean>();
    }
}
