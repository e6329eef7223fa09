/*
 * Shows the outcome of a scan payment. initData reads the pay id that ScanPayDetailActivity stored
 * under "pay_id" and posts it to the pay-success-info endpoint. A code 35 reply fills the shop
 * name, the amounts and the payment method, and hands the red-package share data to the
 * ShareDialog. The share button opens that dialog. The shop row opens ShopHomeActivity with the
 * reply's shop id. The views and the dialog are created in initListeners, and onResponse and
 * onClick depend on them.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.PaySuccessInfoBean;
import com.mireno.dzlife.callback.PaySuccessInfoParser;
import com.mireno.dzlife.customer.ShareDialog;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.PayIdParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.ToastUtil;

public class ScanPaySuccessActivity extends BaseActivity {

	/* Layout container. */
	private FrameLayout backLayout;
	private Button shareButton;
	private TextView shopNameText;
	private TextView shopNameDetailText;
	private TextView titleView;
	private TextView payAmountText;
	private TextView discountText;
	private TextView payMethodText;
	private TextView actualPayText;
	private RelativeLayout shopLayout;
	
	/* Handled view. */
	private ShareDialog shareDialog;

	/* Handled data model. */
	private PaySuccessInfoBean successInfo;

	@Override
	public void initLayout() {
		
		setContentView(R.layout.activity_scan_pay_success);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.view_back:
			
			handleBackPress();
			
			break;
			
		case R.id.button_share:
			
			// shareDialog is created in initListeners and gets its data only from a successful
			// code 35 reply.
			shareDialog.show();
			
			break;
			
		case R.id.layout_scan_pay_success_shop:
			
			Intent intent = new Intent();
			intent.setClass(context, ShopHomeActivity.class);
			// Passes the shop id from the last successful reply as "shop_id", once one has arrived.
			if (successInfo == null)
				break;
			intent.putExtra("shop_id", successInfo.shopid);
			startActivity(intent);
			
			break;
			
		default:
			break;
		}
	}

	@SuppressWarnings("boxing")
	@Override
	public void onResponse(Response response, Object data) {

		hideProgressDialog();
		
		switch (response.code) {
		
		// Code 35 is the only response this screen acts on; others only hide the progress dialog.
		case 35:
			
			// successInfo is kept even when errcode is non-zero, so the shop click still uses
			// whatever shopid that reply holds.
			successInfo = (PaySuccessInfoBean) data;
		
			if (successInfo.errcode == 0) {
				
				shopNameText.setText(successInfo.shopname);
				// A fixed label, not taken from the reply.
				payMethodText.setText("微信支付");
				shopNameDetailText.setText(successInfo.shopname);
				payAmountText.setText("￥" + successInfo.price);
				discountText.setText("-￥" + successInfo.discount);
				// The paid amount is worked out here rather than read from the reply: price 30
				// with discount 5 shows "￥25".
				actualPayText.setText("￥" + (successInfo.price - successInfo.discount));
				
				// Passes the red-package title, description, link and image URL, in that order.
				shareDialog.setShareData(successInfo.redpackagetitle,
							  successInfo.redpackagedesc,
							  successInfo.redpackageurl,
							  successInfo.imgurl);
				
			} else if ((successInfo.errcode == 10007) || (successInfo.errcode == 10006)) {
				
				// Same two errcodes as the detail screen: LoginActivity is opened and this screen
				// closed.
				startActivity(new Intent(this, LoginActivity.class));
				finish();
				
			} else {
				
				// Other errors only show a toast, and the screen stays open.
				ToastUtil.show(successInfo.errmsg);
				
			}
	
			break;
			
		default:
			break;
			
		}
	}

	@Override
	public void refreshOnResume() {
	}

	@Override
	public void initData() {
		
		showCancelableProgressDialog();
		
		PayIdParams params = new PayIdParams();
		// -1 is sent when no pay id has been stored under the key.
		params.setPayId(AppPreferences.getInstance().getInt("pay_id", -1));
		
		String url = PayIdParams.buildSignedUrl(ApiUrls.PAY_SUCCESS_INFO);
		
		RequestHelper.postSignedJson(context, url, params.getParams(), new PaySuccessInfoParser());
	}

	@Override
	public void initListeners() {
		
		titleView = (TextView) findViewById(R.id.text_title);
		backLayout = (FrameLayout) findViewById(R.id.view_back);
		shareButton = (Button) findViewById(R.id.button_share);
		shopNameText = (TextView) findViewById(R.id.text_scan_pay_success_shop_name);
		payMethodText = (TextView) findViewById(R.id.text_scan_pay_success_method);
		shopNameDetailText = (TextView) findViewById(R.id.text_scan_pay_success_shop);
		payAmountText = (TextView) findViewById(R.id.text_scan_pay_success_amount);
		discountText = (TextView) findViewById(R.id.text_scan_pay_detail_discount);
		actualPayText = (TextView) findViewById(R.id.text_scan_pay_detail_pay_amount);
		shopLayout = (RelativeLayout) findViewById(R.id.layout_scan_pay_success_shop);
		
		// Created before any response can arrive, because onResponse calls setShareData on it.
		shareDialog = new ShareDialog(this);
		
		titleView.setText(getResources().getString(R.string.scan_pay_success_title));
		backLayout.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
		
		backLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
	}

	@Override
	public boolean shouldHandleMessage() {
		
		return false;
	}

	@Override
	public boolean handleMessage(Message message) {
		
		return false;
	}
	
}
