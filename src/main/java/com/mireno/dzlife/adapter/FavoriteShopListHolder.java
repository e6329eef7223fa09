/*
 * Bundles one list row's image view and its name, delivery-price and status text views with the
 * adapter passed at construction.
 */
package com.mireno.dzlife.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class FavoriteShopListHolder {

	/**
	 * 图像
	 */
	public ImageView image;

	/**
	 * 名称
	 */
	public TextView name;

	/**
	 * 起送价
	 */
	public TextView deliveryPrice;
	
	/**
	 * 状态
	 */
	public TextView status;

	final FavoriteShopListAdapter adapter;

	public FavoriteShopListHolder(FavoriteShopListAdapter adapter) {
		this.adapter = adapter;
	}
}
