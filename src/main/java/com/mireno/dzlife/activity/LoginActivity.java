/*
 * Logs the user in with a phone number and an SMS code. Sending a code posts the number to the SMS
 * endpoint, disables the send button and starts a countdown driven by message 0 on
 * countdownHandler, with count holding the seconds left. The login reply (code 2) either stores
 * the user's token and profile in AppPreferences, posts event 32 and closes the screen, or shows
 * the error and resets the send button and countdown.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.BaseBean;
import com.mireno.dzlife.bean.LoginBean;
import com.mireno.dzlife.callback.BaseDataResponse;
import com.mireno.dzlife.callback.LoginResponse;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.MobileVerifyParams;
import com.mireno.dzlife.request.SmsLoginParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.ToastUtil;
import com.mireno.dzlife.utils.Validator;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity {
	private TextView titleView;
	private FrameLayout backLayout;
	private EditText phoneEdit;
	Button sendCodeButton;
	private EditText codeEdit;
	private Button loginButton;
	private TextView serviceCallView;

	/**
	 * Seconds left before a new code can be requested. It starts at 60 and is set back to 60 by
	 * resetCount or by a failed login.
	 */
	int count = 60;
	Handler countdownHandler = new LoginCodeCountdownHandler(LoginActivity.this);

	// Resets the resend countdown
	static int resetCount(LoginActivity activity) {
		activity.count = 60;
		return 60;
	}

	@Override
	public final void initLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public final void onResponse(Response response, Object result) {
		switch (response.code) {
		case 26:
			BaseBean sendBean = (BaseBean) result;
			// The send-code reply only shows the server message, whatever its error code; the
			// countdown keeps running either way.
			ToastUtil.show(sendBean.errmsg);
			break;
		case 2:
			LoginBean loginBean = (LoginBean) result;
			if (loginBean.errcode == 0) {
				// A successful login stores the token, mobile number, name and avatar URL under
				// these preference keys for other screens to read.
				AppPreferences
						.getInstance()
						.putString("usertoken",
								loginBean.usertoken);
				AppPreferences
						.getInstance()
						.putString("account",
								loginBean.mobile);
				AppPreferences.getInstance().putString(
						"nike_name", loginBean.name);
				AppPreferences.getInstance().putString(
						"user_head",
						loginBean.headimgurl);

				handleBackPress();
				// Event 32 goes out on the default EventBus after the screen is told to close, and
				// should_load_data is set to true so a later screen can reload.
				EventBus.getDefault().post(32);
				AppPreferences.getInstance().putBoolean(
						"should_load_data", true);
			} else {
				ToastUtil.show(loginBean.errmsg);
				// On failure the resend state is undone: count goes back to 60, the pending tick
				// message is removed, and the send button is re-enabled with its original text and
				// orange style.
				count = 60;
				countdownHandler.removeMessages(0);
				sendCodeButton.setEnabled(true);
				sendCodeButton.setText("获取验证码");
				sendCodeButton.setTextColor(getResources().getColor(
						R.color.color_white));
				sendCodeButton.setBackground(getResources().getDrawable(
						R.drawable.orange_background_btn));
			}
			break;
		}
	}

	@Override
	public final void initData() {

	}

	@Override
	public final void initListeners() {
		backLayout = (FrameLayout) findViewById(R.id.title_back_btn); // 返回
		codeEdit = (EditText) findViewById(R.id.edit_login_code);
		sendCodeButton = (Button) findViewById(R.id.btn_login_sms);
		phoneEdit = (EditText) findViewById(R.id.edit_login_phone);
		titleView = (TextView) findViewById(R.id.public_title);
		serviceCallView = (TextView) findViewById(R.id.text_service_tel);
		loginButton = (Button) findViewById(R.id.btn_login_login);

		titleView.setText(getResources().getString(R.string.activity_login));
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		serviceCallView.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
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
	public void onDestroy() {
		// A countdown still running stops with the screen.
		countdownHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发送验证码
		case R.id.btn_login_sms:
			if (!Validator.isEmpty(phoneEdit, "手机号")
					&& Validator.validatePhone(phoneEdit)
					&& Validator.validatePhone(phoneEdit)) {
				MobileVerifyParams mobileVerifyParams = new MobileVerifyParams();
				// The code is requested as soon as the number passes validation; the button
				// changes below do not wait for the server reply.
				mobileVerifyParams.setMobile(phoneEdit.getText().toString());
				mobileVerifyParams.setTypeSecond();
				String url = MobileVerifyParams.buildSignedUrl(ApiUrls.SEND_SMS_CODE);
				RequestHelper.postSignedJson(context, url,
						mobileVerifyParams.getParams(), new BaseDataResponse());
				loginButton.setEnabled(true);
				sendCodeButton.setEnabled(false);
				// Shows the full wait first, e.g. "60s后重新获取" when count is 60, and the first
				// countdown message is posted one second later.
				sendCodeButton.setText(count + "s后重新获取");

				sendCodeButton.setTextColor(getResources().getColor(
						R.color.color_data_grey));
				sendCodeButton.setBackground(getResources().getDrawable(
						R.drawable.button_border_grey));

				countdownHandler.sendEmptyMessageDelayed(0, 1000);
			}
			break;
		// 登陆
		case R.id.btn_login_login:
			if (!Validator.isEmpty(phoneEdit, "手机号")
					&& Validator.validatePhone(phoneEdit)
					&& !Validator.isEmpty(codeEdit, "验证码")) {
				// Both the phone and the code must be filled in, and the phone must be valid,
				// before the login request is sent; its reply comes back as code 2 in onResponse.
				showDefaultProgressDialog();
				SmsLoginParams loginParams = new SmsLoginParams();
				loginParams.setMobile(phoneEdit.getText().toString());
				loginParams.setSmsCode(codeEdit.getText().toString());
				loginParams.setTypeFirst();
				String url = SmsLoginParams.buildSignedUrl(ApiUrls.SMS_LOGIN);
				RequestHelper.postSignedJson(context, url,
						loginParams.getParams(), new LoginResponse());
			}
			break;
		case R.id.text_service_tel:
			startActivity(new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:4001234567")));
			break;
		case R.id.title_back_btn:
			handleBackPress();
			break;
		}
	}

}
