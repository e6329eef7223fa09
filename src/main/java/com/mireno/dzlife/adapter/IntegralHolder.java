/*
 * Caches a points row's amount, name and time text views for IntegralListAdapter, sparing repeated
 * view lookups on recycled rows.
 */
package com.mireno.dzlife.adapter;

import android.widget.TextView;

public final class IntegralHolder {

	/**
	 * 积分数量
	 */
	public TextView point;

	/**
	 * 名称
	 */
	public TextView pointName;
	
	/**
	 * 时间
	 */
	public TextView time;

	final IntegralListAdapter adapter;

	public IntegralHolder(IntegralListAdapter adapter) {
		this.adapter = adapter;
	}
}
