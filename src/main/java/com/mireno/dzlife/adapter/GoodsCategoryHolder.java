/*
 * Caches a category row's name text and checked-mark view for GoodsCategoryListAdapter, so
 * recycled rows skip repeated view lookups.
 */
package com.mireno.dzlife.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * @category 商品分类
 */
public final class GoodsCategoryHolder {

	/**
	 * 商品分类名称
	 */
	public TextView name;
	
	/**
	 * 选中标记
	 */
	public View checkedMark;

	final GoodsCategoryListAdapter adapter;

	public GoodsCategoryHolder(GoodsCategoryListAdapter adapter) {
		this.adapter = adapter;
	}
}
