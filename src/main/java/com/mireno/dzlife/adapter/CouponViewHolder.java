/*
 * Holds one coupon row's views, looked up once when the row is inflated and kept in its tag; owner
 * refers to the adapter that created it.
 */
package com.mireno.dzlife.adapter;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class CouponViewHolder {
	public TextView endTimeView;
	public TextView startTimeView;
	public TextView limitView;
	public TextView descView;
	public TextView costView;
	public TextView titleView;
	public RelativeLayout itemLayout;
	public TextView tagView;
	public Button useButton;
	final CouponAdapter owner;
	
	public CouponViewHolder(CouponAdapter owner) {
		this.owner = owner;
	}
}
