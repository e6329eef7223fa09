/*
 * Shows the payment screen for a scanned QR code. initData posts the "qrCode" extra to the
 * scan-pay detail endpoint, and a code 22 reply fills the shop, price and coupon views. Picking a
 * coupon through CouponActivity sets couponCost and couponId and recomputes the amount shown. The
 * pay button posts the pay id and chosen coupon id to the confirm endpoint and stores the pay id
 * in preferences. A code 23 reply is copied into a WeChat PayReq and sent. onResponse and
 * onActivityResult write to views bound in initListeners, and the coupon and pay clicks read
 * payDetail, so both must be in place first.
 */
package com.mireno.dzlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.CouponListBean;
import com.mireno.dzlife.bean.ScanPayDetailBean;
import com.mireno.dzlife.bean.WxPayParamBean;
import com.mireno.dzlife.callback.ScanPayDetailParser;
import com.mireno.dzlife.callback.ScanPayWxParamParser;
import com.mireno.dzlife.customer.FadeInImageListener;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.PayParams;
import com.mireno.dzlife.request.PaymentParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ScanPayDetailActivity extends BaseActivity {
	
	/* Layout container. */
	private FrameLayout backLayout;
	private ImageView shopImage;
	private Button payButton;
	private TextView shopNameText;
	private TextView titleView;
	private TextView priceText;
	private TextView couponCountText;
	private RelativeLayout couponLayout;
	private TextView priceYuanText;
	private TextView discountText;
	private TextView payAmountText;
	
	/* Handled data model. */
	private ScanPayDetailBean payDetail;
	/**
	 * Set only from a code 23 reply, just before its fields are copied into the PayReq.
	 */
	private WxPayParamBean wxPayParam;
	
	/* The request code of select-coupon service. */
	private final int couponRequestCode = 1002;
	
	/* The configuration of image loaded */
	private DisplayImageOptions imageOptions;
	private ImageLoadingListener imageLoadListener = new FadeInImageListener();
	
	/**
	 * Value of the chosen coupon, 0 until CouponActivity returns one; it is shown as the discount
	 * and subtracted from the price.
	 */
	private double couponCost = 0;
	/**
	 * Sent with the confirm request; it stays 0 when no coupon was picked.
	 */
	private int couponId = 0;
	
	/* WeChat pay api. */
	private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	public void initLayout() {
		
		setContentView(R.layout.activity_scan_pay_detail);
	}

	@Override
	public void onClick(View view) {

		Intent intent;
		
		switch (view.getId()) {
		
		case R.id.view_back:
			
			handleBackPress();
			
			break;
			
		case R.id.image_scan_pay_detail_coupon:
			
			intent = new Intent(context, CouponActivity.class);
			// Reads payDetail, which only the code 22 reply sets, so this needs the detail reply
			// to have arrived.
			intent.putExtra("couponList", payDetail.couponlist);
			startActivityForResult(intent, couponRequestCode);
			break;
			
		case R.id.button_scan_pay_detail_submit:
			
			showCancelableProgressDialog();
			
			PaymentParams payConfirmParams = new PaymentParams();
			payConfirmParams.setPayId(payDetail.payid);
			payConfirmParams.setPayTypeDefault();
			payConfirmParams.setCouponId(couponId);
			
			// Stored under "pay_id" so that ScanPaySuccessActivity can read it back in its
			// initData.
			AppPreferences.getInstance().putInt("pay_id", payDetail.payid);
			
			String payConfirmUrl = PaymentParams.buildSignedUrl(ApiUrls.SCAN_PAY_CONFIRM);
			
			// The reply is handled in onResponse, where code 23 data is cast to WxPayParamBean.
			RequestHelper.postSignedJson(context, payConfirmUrl, payConfirmParams.getParams(), new ScanPayWxParamParser());
			
			break;
			
		default:
			break;
			
		}
	}

	@Override
	@SuppressWarnings("boxing")
	public void onResponse(Response response, Object data) {
		
		// The dialog is hidden for every response before the code is checked, whether the detail
		// load or the pay confirm started it.
		hideProgressDialog();
		
		if (response.code == 22) {
			
			payDetail = (ScanPayDetailBean) data;
			
			// errcode 0 marks success; only then are the views filled from the bean.
			if (payDetail.errcode == 0) {
				
				imageLoader.displayImage(payDetail.shopimg, shopImage, imageOptions, imageLoadListener);
				shopNameText.setText("向 " + payDetail.shopname + " 付款");
				priceText.setText(payDetail.price + "元");
				priceYuanText.setText("￥" + payDetail.price);
				couponCountText.setText(payDetail.couponlist.size() + "张");
				// couponCost is normally still 0 here, so the discount line starts at zero.
				discountText.setText("- ￥" + couponCost);
				// The amount starts at the full price; only onActivityResult subtracts a coupon.
				payAmountText.setText("￥" + payDetail.price);
				
			} else if ((payDetail.errcode == 10007) || (payDetail.errcode == 10006)) {
				
				// Either of these two errcodes opens LoginActivity and closes this screen.
				startActivity(new Intent(this, LoginActivity.class));
				finish();
				
			} else {

				// Any other errcode closes the screen and shows the server's errmsg as a toast.
				handleBackPress();
				
				ToastUtil.show(payDetail.errmsg);
				
			}
			
		} else if (response.code == 23) {
			
			wxPayParam = (WxPayParamBean) data;
			
			// The app id from the reply is registered before the request is sent, and each reply
			// field maps one-to-one onto PayReq.
			wxApi.registerApp(wxPayParam.appid);
			PayReq request = new PayReq();
			request.appId = wxPayParam.appid;
			request.partnerId = wxPayParam.partnerid;
			request.prepayId = wxPayParam.prepayid;
			request.packageValue = wxPayParam.packagevalue;
			request.nonceStr = wxPayParam.noncestr;
			request.timeStamp = wxPayParam.timestamp;
			request.sign = wxPayParam.sign;
			wxApi.sendReq(request);
			
			// The screen closes right after sendReq, without waiting for the payment outcome.
			handleBackPress();
			
		}
	}

	@Override
	public void refreshOnResume() {
	}

	@Override
	public void initData() {

		showDefaultProgressDialog();
		
		PayParams payParams = new PayParams();
		// The "qrCode" extra is put there by ScanQrCodeActivity.handleDecode.
		payParams.setPayUrl((String) getIntent().getSerializableExtra("qrCode"));
		
		String url = PayParams.buildSignedUrl(ApiUrls.SCAN_PAY_DETAIL);
		
		RequestHelper.postSignedJson(context, url, payParams.getJson(), new ScanPayDetailParser());
	}

	@Override
	public void initListeners() {
		
		// The same stub drawable is used while loading, for an empty URI and on failure; images
		// are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub)
				.cacheInMemory()
				.cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		
		backLayout = (FrameLayout) findViewById(R.id.view_back);
		couponLayout = (RelativeLayout) findViewById(R.id.image_scan_pay_detail_coupon);
		shopImage = (ImageView) findViewById(R.id.image_scan_pay_detail_shop);
		payButton = (Button) findViewById(R.id.button_scan_pay_detail_submit);
		titleView = (TextView) findViewById(R.id.text_title);
		shopNameText = (TextView) findViewById(R.id.text_scan_pay_detail_shop);
		priceText = (TextView) findViewById(R.id.text_scan_pay_detail_price);
		couponCountText = (TextView) findViewById(R.id.text_scan_pay_detail_coupon);
		priceYuanText = (TextView) findViewById(R.id.text_scan_pay_detail_price_2);
		discountText = (TextView) findViewById(R.id.text_scan_pay_detail_discount);
		payAmountText = (TextView) findViewById(R.id.text_scan_pay_detail_pay_amount);
		
		titleView.setText(getResources().getString(R.string.scan_pay_title));
		backLayout.setVisibility(View.VISIBLE);
		
		backLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
	}

	@Override
	public boolean shouldHandleMessage() {
		
		return false;
	}

	@Override
	public boolean handleMessage(Message message) {
		
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Only a RESULT_OK from the coupon picker changes anything, so a cancel keeps the previous
	    // coupon and amount.
	    if ((resultCode == Activity.RESULT_OK) && (requestCode == couponRequestCode)) {
	    	
			// The coupon comes back under the "coupon" extra of the result intent.
			CouponListBean.Coupon coupon = (CouponListBean.Coupon) data.getSerializableExtra("coupon");
			
			couponCost = coupon.cost;
			couponId = coupon.id;
			
			discountText.setText("-￥" + couponCost);
		
			// The amount is clamped at zero; with price 20.0 and coupon 25.0, -5.0 becomes 0.0 and
			// "￥0.0" is shown, while coupon 5.0 gives "￥15.0".
			double sum = payDetail.price - couponCost;
			
			if (sum < 0) {
				
				sum = 0.0d;
			}
			
			payAmountText.setText("￥" + sum);
	    }
	}
	
}
