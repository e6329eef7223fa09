/*
 * Shows the signed-in user's shipping addresses and works in one of two modes, chosen by the
 * "is_choose_address" extra: editing, where rows open AddressOperateActivity, or choosing, where
 * tapping a row returns that address to the caller. initData loads the list through
 * requestAddressList, and the response comes back to onResponse under code 7, which fills the
 * shared addresses list and the adapter. Add and edit screens are both started with the same
 * request code, so a RESULT_OK from either triggers a reload. Leaving by the back button or back
 * key hands the caller the current default address, if one was found.
 */
package com.mireno.dzlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.adapter.ShippingAddressAdapter;
import com.mireno.dzlife.bean.AddressListBean;
import com.mireno.dzlife.bean.BaseBean;
import com.mireno.dzlife.bean.ShippingAddressBean;
import com.mireno.dzlife.callback.AddressListResponse;
import com.mireno.dzlife.callback.BaseParser;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.BareParams;
import com.mireno.dzlife.request.IdParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.Logger;
import com.mireno.dzlife.utils.ToastUtil;

import java.util.ArrayList;

public class AddressManageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Each view field is bound in initListeners, so none may be used before that runs.
	 */
	private TextView titleView;					//title
	private FrameLayout backLayout;			//返回按钮
	private RelativeLayout addLayout;			//添加地址按钮
	private ListView addressList;
	/**
	 * Set only when the loaded list has an entry flagged isdefault. It stays null after a failed
	 * load and is the extra returned on back.
	 */
	private ShippingAddressBean defaultAddress; //默认收货地址
	private ShippingAddressAdapter adapter;		
	/**
	 * Replaced by the server list on each successful load. Click positions and checkbox tags index
	 * into it, so it must keep the same order as the adapter's data.
	 */
	ArrayList<ShippingAddressBean> addresses = new ArrayList<ShippingAddressBean>();
	/**
	 * Shared by the add and edit launches so onActivityResult can treat both alike.
	 */
	private final int addressRequestCode = 1001;
	private boolean chooseMode = false;

	@Override
	public final void initLayout() {
		setContentView(R.layout.activity_address_manage);
	}


	@Override
	public final void onResponse(Response response, Object data) {
		hideProgressDialog();
		switch(response.code){
			case 7:
			{
				AddressListBean bean = (AddressListBean)data;
				// Cleared first so a default from an earlier load is never returned after this
				// load.
				defaultAddress = null;
				if (bean.errcode == 0) {
					addresses = bean.addresslist;
					// An empty list skips the default check and just gives the adapter an empty
					// list.
					if (addresses.size() > 0) {    //存在用户地址    
						boolean hasDefaultAddr = false;
						//查看是否存在默认地址
						for (ShippingAddressBean add : addresses) {
							if (add.isdefault) {
								hasDefaultAddr = true;
								defaultAddress = add;
								break;
							}
						}
						
						//如果没有默认地址，则设第一个地址为默认地址
						if (!hasDefaultAddr) {
							// Sends the choice to the server and also flags the item locally, so
							// the list shows it as default without waiting for a reload. For
							// example, with addresses [A, B] and neither flagged, A's id is posted
							// and A.isdefault becomes true.
							setDefaultAddress(addresses.get(0).id); //向服务器发送设置默认地址
							addresses.get(0).isdefault = true;
						}
					}
					
					adapter.setAddresses(addresses);
					adapter.notifyDataSetChanged();
				}else if(bean.errcode == 10007 || bean.errcode == 10006){
					startActivity(new Intent(AddressManageActivity.this,LoginActivity.class));
					AddressManageActivity.this.finish();
				}else {
					ToastUtil.show(bean.errmsg);
				}
			}
			break;
			case 38:
			{
				// Code 38 results are only logged. They never change the list or the default
				// address.
				BaseBean bean = (BaseBean)data;
				if (bean.errcode == 0) {
					Logger.logDebug("addressmanager", "******设置成功*******");
				}else if(bean.errcode == 10007 || bean.errcode == 10006){
					startActivity(new Intent(AddressManageActivity.this,LoginActivity.class));
					AddressManageActivity.this.finish();
				}else {
					Logger.logDebug("addressmanager", "******设置失败*******");
				}
			}
			break;
			default:
				break;
		}
	}
	
	@Override
	public final void onError(Response response, String message)
	{
		// The base class shows the error message as a toast. This override also hides the progress
		// dialog opened in initData.
		super.onError(response, message);
		hideProgressDialog();
	}

	@Override
	public final void initData() {
		showCancelableProgressDialog();
		requestAddressList();
	}

	@Override
	public final void initListeners() {
		
		//根据传递过来的参数，判断页面是用来编辑地址的还是选择地址的
		chooseMode = getIntent().getBooleanExtra("is_choose_address", false);
		
		titleView = (TextView)findViewById(R.id.title);
		backLayout = (FrameLayout)findViewById(R.id.em_search);
		addLayout = (RelativeLayout)findViewById(R.id.add_area);
		addressList = (ListView)findViewById(R.id.address_list);

		titleView.setText(this.getResources().getString(R.string.title_address_manage));
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		addLayout.setOnClickListener(this);

		adapter = new ShippingAddressAdapter(this);
		adapter.setEditMode(chooseMode);
		addressList.setAdapter(adapter);
		
		// Item clicks only select in choose mode. In edit mode, rows react through
		// btn_edit in onClick.
		if (chooseMode) {
			addressList.setOnItemClickListener(itemClickListener);
		}else {
			addressList.setOnItemClickListener(null);
		}
	}
	
	@Override
	public final void refreshOnResume()
	{
		// An empty stored "account" opens LoginActivity on every resume, but this screen is left
		// open underneath it.
		if (AppPreferences.getInstance().getString("account", "").length() == 0) {
			startActivity(new Intent(context, LoginActivity.class));
		}
	}

	@Override
	public final boolean shouldHandleMessage() {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful add, edit or delete reports RESULT_OK, so a cancelled edit screen does
		// not cause a reload.
		if (resultCode == RESULT_OK) {
			if (requestCode == addressRequestCode) {
				requestAddressList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.em_search:
		{
			//返回上一个页面
			Intent data = new Intent();
			// Mirrors the KEYCODE_BACK branch of onKeyDown, so both exits return the same result.
			// Keep the two in sync.
			if (defaultAddress != null) {
				data.putExtra("address", defaultAddress);
			}
			setResult(Activity.RESULT_OK, data);
			handleBackPress();
		}
			break;
			
		case R.id.add_area:
		{
			intent.setClass(context, AddressOperateActivity.class);
			startActivityForResult(intent, addressRequestCode);
		}
			break;
			
		case R.id.btn_edit:
		{
			// The button's tag holds the row position. The passed bean is what puts
			// AddressOperateActivity into edit mode.
			intent.putExtra("address", addresses.get((Integer)v.getTag()));
			intent.setClass(context, AddressOperateActivity.class);
			startActivityForResult(intent, addressRequestCode);
		}
			break;
		default:
			break;
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking, or any toggle outside choose mode, does nothing.
		if (isChecked && chooseMode) {
			int position = (Integer) buttonView.getTag();
			Intent intent = new Intent();
			intent.putExtra("address", addresses.get(position));
			// The result is set before handleBackPress, so the caller receives this address. The
			// default-address request is sent after that.
			setResult(Activity.RESULT_OK, intent);
			handleBackPress();
			setDefaultAddress(addresses.get(position).id);
		}
	}
	
	//向服务器发送设置默认收货地址
	void setDefaultAddress(int id){
		IdParams params = new IdParams();
		// The id is the address's server id, not its list position.
		params.setId(id);
		String url = IdParams.buildSignedUrl(ApiUrls.SET_DEFAULT_ADDRESS);
		RequestHelper.postSignedJson(context, url, params.getParams(), new BaseParser());
	}
	
	private void requestAddressList(){
		BareParams params = new BareParams();
		String url = BareParams.buildSignedUrl(ApiUrls.ADDRESS_LIST);
		// The 7 given here is the code that onResponse switches on to handle the list.
		RequestHelper.postSignedJson(context, url, params.getParams(), new AddressListResponse(7));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the default-address result is always set before the screen
		// closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			if (defaultAddress != null) {
				data.putExtra("address", defaultAddress);
			}
			setResult(Activity.RESULT_OK, data);
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//选择地址模式下，点击条目返回所选地址并设为默认地址
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// position indexes addresses directly, which relies on the adapter showing that list
			// in the same order.
			intent.putExtra("address", addresses.get(position));
			setResult(Activity.RESULT_OK, intent);
			handleBackPress();
			setDefaultAddress(addresses.get(position).id);
		}

	};
}
