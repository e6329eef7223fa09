/*
 * Holds the views of one cart goods row (image, name, price, amount text, and the remove and add
 * buttons) so ShoppingCartGoodsAdapter rebinds recycled rows without repeated lookups.
 */
package com.mireno.dzlife.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ShoppingCartGoodsHolder {

	/**
	 * 图像
	 */
	public ImageView image;

	/**
	 * 名称
	 */
	public TextView name;

	/**
	 * 价格
	 */
	public TextView price;
	
	public TextView amountText;

	/**
	 * 移除
	 */
	public Button removeButton;

	/**
	 * 添加
	 */
	public Button addButton;

	final ShoppingCartGoodsAdapter adapter;

	public ShoppingCartGoodsHolder(ShoppingCartGoodsAdapter adapter) {
		this.adapter = adapter;
	}
}
