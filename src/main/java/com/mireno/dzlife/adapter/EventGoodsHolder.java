/*
 * Holds the views of one event-goods row (image, name, both prices and the buy button) so
 * EventGoodsAdapter can rebind a recycled row without repeated lookups.
 */
package com.mireno.dzlife.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class EventGoodsHolder {
	
	/**
	 * 图像
	 */
	public ImageView image;

	/**
	 * 名称
	 */
	public TextView name;

	/**
	 * 原价
	 */
	public TextView originalPrice;
	
	/**
	 * 抢购价
	 */
	public TextView salePrice;
	
	/**
	 * 立即购买
	 */
	public Button buyButton;

	final EventGoodsAdapter adapter;

	public EventGoodsHolder(EventGoodsAdapter adapter) {
		this.adapter = adapter;
	}
}
