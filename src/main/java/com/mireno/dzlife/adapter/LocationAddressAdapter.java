/*
 * Lists address results, each row showing a name over an address line. Rows are inflated once, and
 * their views are kept in a LocationAddressHolder set as the row's tag.
 */
package com.mireno.dzlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.PoiBean;

import java.util.ArrayList;

public class LocationAddressAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PoiBean> addresses;
	
	public LocationAddressAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public final void setAddresses(ArrayList<PoiBean> addresses) {
		this.addresses = addresses;
	}
	
	@Override
	public int getCount() {
		// There are zero rows until setAddresses supplies a list.
		return addresses == null ? 0 : addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LocationAddressHolder holder = null;
		PoiBean address = addresses.get(position);
		// A fresh row is inflated and its views looked up; a recycled row gives back its holder
		// through getTag.
		if(view == null) {
			holder = new LocationAddressHolder(this);
			view = inflater.inflate(R.layout.item_location_address, null);
			holder.title = (TextView)view.findViewById(R.id.name_tv);
			holder.detail = (TextView)view.findViewById(R.id.address_tv);
			view.setTag(holder);
		} else {
			holder = (LocationAddressHolder)view.getTag();
		}
		// Both texts are set on every call, so a recycled row never shows stale values.
		holder.title.setText(address.name);
		holder.detail.setText(address.address);
		return view;
	}

}
