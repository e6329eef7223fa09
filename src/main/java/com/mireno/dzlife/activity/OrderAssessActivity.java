/*
 * Lets the user rate an order with a star bar and a text review, then posts the review. The order
 * id comes from the "orderid" intent extra, score starts at 5 and is changed through the rating
 * listener, and submit sends id, score and trimmed text. onResponse reports any points earned and
 * closes the screen on success, sends the user to login on the two session codes, and otherwise
 * shows the server's message.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.OrderAssessBean;
import com.mireno.dzlife.callback.OrderAssessParser;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.CommentParams;
import com.mireno.dzlife.utils.ToastUtil;

/**
 * 评价页面
 *
 */
public class OrderAssessActivity extends BaseActivity {
	 
	private FrameLayout backLayout;
	private TextView titleView;
	private EditText contentEdit;
	private Button submitButton;
	private RatingBar ratingBar;

	/**
	 * Sent as is if the user never touches the bar; OrderAssessRatingListener receives this
	 * activity so it can update the value.
	 */
	int score = 5;

	@Override
	public final void initLayout() {
		setContentView(R.layout.activity_order_assess);
	}
	
	@Override
	public final void onResponse(Response response, Object object) {
		hideProgressDialog();
		// Only reply code 11 is acted on; any other code just closes the progress dialog.
		if (response.code == 11) {
			OrderAssessBean data = (OrderAssessBean) object;
			if (data.errcode == 0) {
				// Example: point 3 shows the success message with 3 points, while point 0 shows
				// the plain success message.
				if (data.point > 0) {
					ToastUtil.show("评价成功，恭喜您获得了 " + data.point + " 个积分");

				} else {
					ToastUtil.show("评价成功");
				}
				handleBackPress(); 
				
			} else if (data.errcode == 10007 || data.errcode == 10006) {
				// the login is no longer valid
				startActivity(new Intent(OrderAssessActivity.this, LoginActivity.class));
				finish();
				
			} else {
				ToastUtil.show(data.errmsg);
			}
		}
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void initListeners() {
		backLayout = (FrameLayout) findViewById(R.id.fl_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		contentEdit = (EditText) findViewById(R.id.et_content);
		submitButton = (Button) findViewById(R.id.btn_submit);
		ratingBar = (RatingBar) findViewById(R.id.rb_bar);
		
		titleView.setText(getResources().getString(R.string.title_order_assess));
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		ratingBar.setOnRatingBarChangeListener(new OrderAssessRatingListener(this));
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fl_back:
			handleBackPress();
			break;
			
		case R.id.btn_submit:
			showProgressDialog("正在提交...");
			CommentParams params = new CommentParams();
			// -1 is sent when the opening intent carried no "orderid" extra.
			params.setOrderId(getIntent().getIntExtra("orderid", -1));
			params.setStar(score);
			// Trimmed, so text made only of spaces is sent as an empty string.
			params.setContent(contentEdit.getText().toString().trim());
			
			String url = CommentParams.buildSignedUrl(ApiUrls.ORDER_ASSESS);
			RequestHelper.postSignedJson(context, url, params.getJson(), new OrderAssessParser());
			break;
		}
	}
}
