/*
 * Lists shop names and picks each row's background by its place in the list: top, bottom or
 * middle. Rows are inflated once and reuse a ShopListHolder kept in the row's tag.
 */
package com.mireno.dzlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.ShopHomeInfoBean;

import java.util.ArrayList;

public class ShopListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ShopHomeInfoBean.ShopSimpleInfo> shops;
	/**
	 * Overwritten in each getView call.
	 */
	private ShopListHolder holder;
	
	
	public ShopListAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public final void setShops(ArrayList<ShopHomeInfoBean.ShopSimpleInfo> shops) {
		this.shops = shops;
	}
	
	@Override
	public int getCount() {
		// No shop list yet means no rows.
		return shops != null ? shops.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ShopHomeInfoBean.ShopSimpleInfo shop = shops.get(position);
		if(view == null) {
			holder = new ShopListHolder(this);
			view = inflater.inflate(R.layout.item_shop_list, null);
			holder.nameText = (TextView)view.findViewById(R.id.shop_name);
			view.setTag(holder);
		} else {
			holder =(ShopListHolder)view.getTag();
		}
		// With three shops the rows get top, normal and bottom backgrounds. A single shop is both
		// first and last, and the position 0 check wins, so it gets the top background.
		if (position == 0)
			view.setBackgroundResource(R.drawable.bg_list_top);
		else if (position == shops.size() - 1)
			view.setBackgroundResource(R.drawable.bg_list_bottom);
		else
			view.setBackgroundResource(R.drawable.bg_list_normal_sel);
		
		holder.nameText.setText(shop.shopname);
		return view;
	}

}
