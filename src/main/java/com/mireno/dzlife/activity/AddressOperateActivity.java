/*
 * Adds a new shipping address or edits or deletes an existing one, based on whether an "address"
 * extra was passed in. initListeners reads that extra and fills the form. onClick checks the form
 * and sends a signed request whose response code (9 for add, 10 for edit, 36 for delete) returns
 * to onResponse. On success the screen sets RESULT_OK and closes, which makes
 * AddressManageActivity reload its list.
 */
package com.mireno.dzlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.BaseBean;
import com.mireno.dzlife.bean.ShippingAddressBean;
import com.mireno.dzlife.callback.AddressListResponse;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.AddressFormParams;
import com.mireno.dzlife.utils.ToastUtil;
import com.mireno.dzlife.utils.Validator;

public class AddressOperateActivity extends BaseActivity {

	private TextView titleView;					//title
	private FrameLayout backLayout;			//返回按钮
	private EditText nameEdit;
	private EditText mobileEdit;				//手机号
	private EditText addressEdit;				//详细地址
	private Button deleteButton;				//删除地址
	private Button saveButton;					//保存按钮
	
	private boolean editMode = false;

	/**
	 * Non-null exactly when editMode is true. Edit and delete read its id.
	 */
	private ShippingAddressBean address; //收货地址，不为空的时候表示编辑模式

	@Override
	public final void initLayout() {
		setContentView(R.layout.activity_address_operate);
	}

	@Override
	public final void onResponse(Response response, Object data) {
		// Every handled code reads errcode and errmsg from a BaseBean.
		// BaseActivity.onEventMainThread hides the progress dialog before dispatching here.
		BaseBean bean = (BaseBean)data;
		switch(response.code){
			case 9:
			{
				if (bean.errcode == 0) {
					// RESULT_OK tells AddressManageActivity to reload the list when this screen
					// closes.
					setResult(Activity.RESULT_OK);
					AddressOperateActivity.this.handleBackPress();
					ToastUtil.show("添加成功");
				}else if(bean.errcode == 10007 || bean.errcode == 10006){
					// Opens the login screen but leaves this form open, so the user can return to
					// it and submit again.
					startActivity(new Intent(AddressOperateActivity.this,LoginActivity.class));
				}else {
					ToastUtil.show(bean.errmsg);
				}
			}
			break;
			case 10:
			{
				if (bean.errcode == 0) {
					setResult(Activity.RESULT_OK);
					AddressOperateActivity.this.handleBackPress();
					ToastUtil.show("修改成功");
				}else if(bean.errcode == 10007 || bean.errcode == 10006){
					startActivity(new Intent(AddressOperateActivity.this,LoginActivity.class));
				}else {
					ToastUtil.show(bean.errmsg);
				}
			}
			break;
			case 36:
			{
				if (bean.errcode == 0) {
					setResult(Activity.RESULT_OK);
					handleBackPress();
					ToastUtil.show("删除成功");
				}else if(bean.errcode == 10007 || bean.errcode == 10006){
					startActivity(new Intent(AddressOperateActivity.this,LoginActivity.class));
					// Unlike the add and edit cases, a login error on delete also closes this
					// form.
					finish();
				}else {
					ToastUtil.show(bean.errmsg);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void initData() {
	
	}

	@Override
	public final void initListeners() {
		// A null extra means a new address. Any non-null bean switches the form to edit mode
		// below.
		address = (ShippingAddressBean) getIntent().getSerializableExtra("address");
		
		titleView = (TextView)findViewById(R.id.title);
		nameEdit = (EditText)findViewById(R.id.name);
		mobileEdit = (EditText)findViewById(R.id.mobile);
		addressEdit = (EditText)findViewById(R.id.address);
		backLayout = (FrameLayout)findViewById(R.id.em_search);
		saveButton = (Button)findViewById(R.id.save);
		deleteButton = (Button)findViewById(R.id.delete);
		
		titleView.setText(this.getResources().getString(R.string.title_address_operate));
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		if (address != null) {
			editMode = true;
			nameEdit.setText(address.name);
			mobileEdit.setText(address.mobile);
			addressEdit.setText(address.address);
			// This is the only place the delete button is made visible, so delete is reachable
			// only when address is set.
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void refreshOnResume() {
		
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
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.em_search:
		{
			handleBackPress();
		}
			break;
			
		case R.id.save:
		{	
			//保存后自动刷新地址列表
			if (Validator.isEmpty(addressEdit, "地址") || 
					Validator.isEmpty(nameEdit,"姓名") ||
					!Validator.validatePhone(mobileEdit))
				return;
			
			showCancelableProgressDialog();

			// editMode decides whether the server id is sent. An add request carries no id.
			if (editMode) {
				requestEditAddress();
			}else {
				requestAddAddress();
			}
			
		}
			break;
			
		case R.id.delete:
		{
			requestDeleteAddress();
		}
			break;
		default:
			break;
		}
	}
	
	private void requestDeleteAddress(){
		showCancelableProgressDialog();
		AddressFormParams params = new AddressFormParams();
		// Only the id is sent. This depends on address being non-null, which the delete button's
		// visibility guarantees.
		params.setId(address.id);
		String url = AddressFormParams.buildSignedUrl(ApiUrls.DELETE_ADDRESS);
		RequestHelper.postSignedJson(context, url, params.getParams(), 
				new AddressListResponse(36));
	}
	
	private void requestEditAddress(){
		AddressFormParams params = new AddressFormParams();
		params.setAddress(addressEdit.getText().toString());
		params.setMobile(mobileEdit.getText().toString());
		params.setName(nameEdit.getText().toString());
		params.setId(address.id);
		String url = AddressFormParams.buildSignedUrl(ApiUrls.EDIT_ADDRESS);
		RequestHelper.postSignedJson(context, url, params.getParams(), 
				new AddressListResponse(10));
	}
	
	private void requestAddAddress(){
		AddressFormParams params = new AddressFormParams();
		params.setAddress(addressEdit.getText().toString());
		params.setMobile(mobileEdit.getText().toString());
		params.setName(nameEdit.getText().toString());
		String url = AddressFormParams.buildSignedUrl(ApiUrls.ADD_ADDRESS);
		RequestHelper.postSignedJson(context, url, params.getParams(),
				new AddressListResponse(9));
	}
	
}
