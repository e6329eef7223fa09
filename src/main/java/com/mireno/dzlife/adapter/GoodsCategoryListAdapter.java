/*
 * Shows goods categories in a list and marks the checked one with a different text color, a
 * visible marker view and a selected background. Rows are inflated once and reused through a
 * GoodsCategoryHolder kept in the row's tag.
 */
package com.mireno.dzlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.GoodsCategoryListBean;

import java.util.ArrayList;

public class GoodsCategoryListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GoodsCategoryListBean.GoodsCategory> categories;
	/**
	 * Overwritten on each getView call; it holds only the most recently bound row's views.
	 */
	private GoodsCategoryHolder holder;
	
	public GoodsCategoryListAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Stores the reference only; the caller calls notifyDataSetChanged afterwards, as
	 * ShopCategoryItemListener does.
	 */
	public final void setCategories(ArrayList<GoodsCategoryListBean.GoodsCategory> categories) {
		this.categories = categories;
	}
	
	@Override
	public int getCount() {
		// No list yet means zero rows.
		return categories != null ? categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GoodsCategoryListBean.GoodsCategory category = categories.get(position);
		if(view == null) {
			holder = new GoodsCategoryHolder(this);
			view = inflater.inflate(R.layout.item_goods_category, null);
			holder.name = (TextView)view.findViewById(R.id.tv_category_name);
			// The marker is the view with id item_category, kept as a plain View.
			holder.checkedMark = view.findViewById(R.id.item_category);
			view.setTag(holder);
		} else {
			holder = (GoodsCategoryHolder)view.getTag();
		}
		// Both branches set color, marker and background, because a recycled row keeps the styling
		// of the category it showed before.
		if(category.isChecked) {
			holder.name.setTextColor(context.getResources().getColor(R.color.color_product_title));
			holder.checkedMark.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.bg_list_normal_sel);
		} else {
			holder.name.setTextColor(context.getResources().getColor(R.color.color_third_level_title));
			holder.checkedMark.setVisibility(View.GONE);
			view.setBackgroundColor(context.getResources().getColor(R.color.color_order_type_grey));
		}
		holder.name.setText(category.name);
		return view;
	}

}
