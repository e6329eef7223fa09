/*
 * Collects free-text feedback, posts it to the FEEDBACK endpoint and closes the screen once the
 * server accepts it. onClick validates and sends the text, and onResponse handles reply code 33.
 * Errcode 0 shows a thank-you toast and goes back, 10006 or 10007 opens LoginActivity and closes
 * this screen, and other codes show errmsg.
 */
package com.mireno.dzlife.activity;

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
import com.mireno.dzlife.callback.SimpleBaseResponse;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.FeedbackParams;
import com.mireno.dzlife.utils.ToastUtil;
import com.mireno.dzlife.utils.Validator;

public class FeedBackActivity extends BaseActivity {

	private FrameLayout backLayout;
	private TextView titleView;
	private Button submitButton;
	private EditText feedbackInput;

	@Override
	public final void initLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public final void onResponse(Response response, Object data) {
		hideProgressDialog();
		if (response.code == 33) {
			BaseBean feedbackBean = (BaseBean) data;
			if (feedbackBean.errcode == 0) {
				ToastUtil.show("感谢您的反馈");
				handleBackPress();
			} else if (feedbackBean.errcode == 10007
					|| feedbackBean.errcode == 10006) {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				ToastUtil.show(feedbackBean.errmsg);
			}
		}
	}

	@Override
	public final void initData() {

	}

	@Override
	public final void initListeners() {
		backLayout = (FrameLayout) findViewById(R.id.back_layout);
		titleView = (TextView) findViewById(R.id.tv_title);
		submitButton = (Button) findViewById(R.id.bt_submit);
		feedbackInput = (EditText) findViewById(R.id.et_feedback);
		titleView.setText(getResources().getString(R.string.feedback));
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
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
		case R.id.back_layout:
			handleBackPress();
			break;
		case R.id.bt_submit:
			// A request is sent only when Validator.isEmpty reports the input as filled; the
			// progress dialog shown here is hidden again in onResponse.
			if (!Validator.isEmpty(feedbackInput, "反馈内容")) {
				showProgressDialog("正在提交...");
				FeedbackParams params = new FeedbackParams();
				// Leading and trailing whitespace is removed before the text is sent.
				params.setContent(feedbackInput.getText().toString().trim());
				String url = FeedbackParams.buildSignedUrl(ApiUrls.FEEDBACK);
				RequestHelper.postSignedJson(context, url, params.getParams(),
						new SimpleBaseResponse());
			}
			break;
		default:
			break;
		}
	}
}
