/*
 * Lists shipping addresses with a phone number, an edit button and a default checkbox. The context
 * must be an AddressManageActivity, which handles edit clicks and checkbox changes for every row.
 * Each button and checkbox carries its row position as an Integer tag, so one handler serves all
 * rows. editMode decides whether the checkboxes show.
 */
package com.mireno.dzlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.activity.AddressManageActivity;
import com.mireno.dzlife.bean.ShippingAddressBean;

import java.util.ArrayList;

public class ShippingAddressAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ShippingAddressBean> addresses;
	/**
	 * Reassigned in every getView call, so it holds the last bound row's views.
	 */
	private ShippingAddressHolder holder;
	/**
	 * Starts false, so checkboxes are hidden until setEditMode(true).
	 */
	private boolean editMode = false;
	
	
	public ShippingAddressAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public final void setAddresses(ArrayList<ShippingAddressBean> addresses) {
		this.addresses = addresses;
	}
	
	/**
	 * Only stores the flag; rows already on screen change when they are next bound, for example
	 * after notifyDataSetChanged.
	 */
	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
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
		ShippingAddressBean address = addresses.get(position);
		if(view == null) {
			holder = new ShippingAddressHolder(this);
			view = inflater.inflate(R.layout.item_shipping_address, null);
			holder.addressText = (TextView)view.findViewById(R.id.name_tv);
			holder.defaultCheckBox = (CheckBox)view.findViewById(R.id.checkbox);
			holder.phoneText = (TextView)view.findViewById(R.id.phone_tv);
			holder.editButton = (Button)view.findViewById(R.id.btn_edit);
			view.setTag(holder);
		} else {
			holder = (ShippingAddressHolder)view.getTag();
		}
		// INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not shift
		// when edit mode toggles.
		if(editMode) {
			holder.defaultCheckBox.setVisibility(View.VISIBLE);
		} else {
			holder.defaultCheckBox.setVisibility(View.INVISIBLE);
		}
		// The view with the layout id name_tv shows the address text.
		holder.addressText.setText(address.address);
		holder.phoneText.setText(address.mobile);
		
		holder.editButton.setOnClickListener((AddressManageActivity)context);
		// Reset on every bind, since a recycled button keeps its previous row's position.
		holder.editButton.setTag(Integer.valueOf(position));
		// Checked state is set both ways, since recycled rows keep the last value; the listener
		// is dropped first so a recycled row does not fire for the position it showed before.
		holder.defaultCheckBox.setOnCheckedChangeListener(null);
		if(address.isdefault) {
			holder.defaultCheckBox.setChecked(true);
		} else {
			holder.defaultCheckBox.setChecked(false);
		}
		holder.defaultCheckBox.setOnCheckedChangeListener((AddressManageActivity)context);
		holder.defaultCheckBox.setTag(Integer.valueOf(position));
		
		return view;
	}

}
