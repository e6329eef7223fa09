/*
 * Lists a user's points records, one row per IntegralListBean.Integral showing the amount, its
 * name and the time. setIntegrals stores the list by reference. getView reuses rows through an
 * IntegralHolder kept in the view tag and colours the amount by pointtype.
 */
package com.mireno.dzlife.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.IntegralListBean;

import java.util.ArrayList;

/**
 * @category 用户积分明细列表适配器
 */
public final class IntegralListAdapter extends BaseAdapter {

	/**
	 * 积分列表
	 */
	private ArrayList<IntegralListBean.Integral> integrals;

	private LayoutInflater inflater;

	private IntegralHolder holder;

	private Activity activity;

	public IntegralListAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * No refresh is triggered here, and a null list shows as empty.
	 */
	public void setIntegrals(ArrayList<IntegralListBean.Integral> integrals) {
		this.integrals = integrals;
	}

	@Override
	public int getCount() {
		return integrals != null ? integrals.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return integrals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Position must lie within the integrals list.
		IntegralListBean.Integral integral = integrals.get(position);
		if (view == null) {
			holder = new IntegralHolder(this);
			view = inflater.inflate(R.layout.layout_item_integral_list, null);
			holder.point = (TextView) view
					.findViewById(R.id.layout_item_integral_list_point);
			holder.pointName = (TextView) view
					.findViewById(R.id.layout_item_integral_list_point_name);
			holder.time = (TextView) view
					.findViewById(R.id.layout_item_integral_list_time);
			view.setTag(holder);
		} else {
			holder = (IntegralHolder) view.getTag();
		}
		// Pointtype 3 is shown in red with the value as stored, so any sign comes from the data.
		// Every other type is shown in green with a plus sign added. Example: point 20 shows 20 in
		// red for pointtype 3 and +20 in green for pointtype 1.
		if (integral.pointtype == 3) {
			holder.point.setTextColor(Color.parseColor("#d20000"));
			// Appending an empty string turns the number into text, since an int passed to setText
			// would be read as a string resource id.
			holder.point.setText(integral.point + "");
		} else {
			holder.point.setTextColor(Color.parseColor("#22ae4f"));
			holder.point.setText("+" + integral.point);
		}
		holder.pointName.setText(integral.pointname);
		holder.time.setText(integral.time);
		return view;
	}
}
