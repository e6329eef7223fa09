package com.mireno.dzlife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mireno.dzlife.activity.OrderDetailActivity;
import com.mireno.dzlife.activity.ScanPaySuccessActivity;
import com.mireno.dzlife.utils.ActivityStack;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.TXAbsActivity;

/**
 * 微信支付结果页面
 *
 * WeChat opens it with the answer to a payment and it closes at once. Paid: an order payment (an
 * OrderDetailActivity is open, waiting) sets "is_pay_success", which that screen shows on its next
 * resume; a scan payment (no order screen open) opens ScanPaySuccessActivity for the "pay_id" that
 * ScanPayDetailActivity stored. Not paid: nothing changes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode != 0) {
			return;
		}
		boolean orderWaiting = false;
		for (TXAbsActivity activity : ActivityStack.getInstance().activities) {
			if (activity instanceof OrderDetailActivity && !activity.isFinishing()) {
				orderWaiting = true;
			}
		}
		if (orderWaiting) {
			AppPreferences.getInstance().putBoolean("is_pay_success", true);
		} else {
			startActivity(new Intent(this, ScanPaySuccessActivity.class));
		}
	}
}
