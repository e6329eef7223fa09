/*
 * Feeds a list of coupons, set through setCoupons, to a list view. getView inflates a row once and
 * keeps its views in a CouponViewHolder stored as the row's tag. On every call it binds cost,
 * description, start and end time, and points the use button at the activity.
 */
package com.mireno.dzlife.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.activity.CouponActivity;
import com.mireno.dzlife.bean.CouponListBean;

import java.util.ArrayList;

public final class CouponAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<CouponListBean.Coupon> coupons;
	/**
	 * Reassigned on every getView call, so it holds only the row bound last.
	 */
	private CouponViewHolder holder;
	
	public CouponAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Only stores the reference; rows change after the caller notifies the adapter.
	 */
	public final void setCoupons(ArrayList<CouponListBean.Coupon> coupons) {
		this.coupons = coupons;
	}

	@Override
	public final int getCount() {
		// A null list shows no rows.
		return coupons != null ? coupons.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		CouponListBean.Coupon coupon = coupons.get(position);
		// A null view means a fresh row; otherwise the recycled row's holder comes back from its
		// tag.
		if(view == null) {
			holder = new CouponViewHolder(this);
			view = inflater.inflate(R.layout.item_coupon, null);
			holder.tagView = (TextView)view.findViewById(R.id.tag_tv);
			holder.itemLayout = (RelativeLayout)view.findViewById(R.id.item_coupon);
			holder.titleView = (TextView)view.findViewById(R.id.title_tv);
			holder.costView = (TextView)view.findViewById(R.id.cost_tv);
			holder.descView = (TextView)view.findViewById(R.id.desc_tv);
			holder.limitView = (TextView)view.findViewById(R.id.limit_tv);
			holder.startTimeView = (TextView)view.findViewById(R.id.starttime_tv);
			holder.endTimeView = (TextView)view.findViewById(R.id.endtime_tv);
			holder.useButton = (Button)view.findViewById(R.id.btn_use_coupon);
			
			view.setTag(holder);
		} else {
			holder = (CouponViewHolder)view.getTag();
		}
		// getView requires the activity to be a CouponActivity, or the cast throws
		// ClassCastException.
		holder.useButton.setOnClickListener((CouponActivity)activity);
		// Set on every bind because a recycled button still carries its previous row's position.
		holder.useButton.setTag(Integer.valueOf(position));
		
		holder.costView.setText(String.valueOf(coupon.cost));
		holder.descView.setText(coupon.desc);
		holder.startTimeView.setText(coupon.starttime);
		holder.endTimeView.setText(coupon.endtime);
		
		return view;
	}


}
