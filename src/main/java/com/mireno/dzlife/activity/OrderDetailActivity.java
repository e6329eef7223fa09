/*
 * Shows one order's details and lets the user cancel, pay through WeChat, review it, call or open
 * the shop, and share a red packet. The order id is read from the "orderId" preference in
 * initData, and refreshOnResume reloads the detail on every resume. onResponse branches on the
 * reply code: 5 renders the detail and picks the buttons by status, 6 handles cancellation, 11
 * swaps the assess button for review, and 30 builds a PayReq for the WeChat API. The back button,
 * the back key and a successful cancel all start MainActivity with an "action" extra and post 39
 * on EventBus before closing.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.OrderDetailBean;
import com.mireno.dzlife.bean.WxPayParamBean;
import com.mireno.dzlife.callback.OrderDetailParser;
import com.mireno.dzlife.callback.WxPayParamParser;
import com.mireno.dzlife.customer.RedPacketDialog;
import com.mireno.dzlife.customer.ShareDialog;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.OrderIdParams;
import com.mireno.dzlife.request.OrderParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 订单详情页面
 *
 */
public class OrderDetailActivity extends BaseActivity {
	
    private FrameLayout backLayout;
    private FrameLayout callLayout;
    private TextView titleView;
    private Button assessButton;
    private Button reviewButton;
    private Button wxPayButton;
    private Button cancelButton;
    private Button deliveryCodeButton;

    private LinearLayout errorLayout;

    private TextView totalView;
    private TextView shopNameView;
    private TextView shipmentView;
    private TextView couponView;
    private TextView pointDiscountView;
    
    private LinearLayout goodsContainer;
    private Button refreshButton;

    private TextView statusView;
    private TextView orderNoView;
    private TextView remarkView;
    private TextView timeView;
    private TextView totalPriceView;
    private TextView paymentTypeView;

    private TextView goodsPriceView;
    private TextView mobileView;
    private TextView addressView;
    
    private LinearLayout shopLayout;
    private LinearLayout shareLayout;
    
    /**
     * Created once in initListeners; each detail reply that carries a red packet refills it.
     */
    private RedPacketDialog redPacketDialog;
    /**
     * Latest detail reply; the click handlers read the shop id, phone, pay id and share data from
     * it.
     */
    private OrderDetailBean orderBean;
    
	private IWXAPI wxApi;
	/**
	 * Order id from preferences, used for detail loads, cancellation, review and payment requested
	 * from initData.
	 */
	private int orderId;

	@Override
	public final void initLayout() {
		setContentView(R.layout.activity_order_detail);
	}
	
	@Override
	public final void onResponse(Response response, Object object) {
		hideProgressDialog();
		
		if (response.code == 5) { 
			 
			orderBean = (OrderDetailBean) object;
			
			// An orderid below zero is treated as a failed reply.
			if (orderBean == null || orderBean.orderid < 0) {
				
	    		if (orderBean.errcode == 10007 || orderBean.errcode == 10006) {
	    			// the login is no longer valid
	    			startActivity(new Intent(this, LoginActivity.class));
	    			finish();

	    		} else {
	    			errorLayout.setVisibility(View.VISIBLE);
					ToastUtil.show(orderBean.errmsg);
	    		}

			} else {
				
				errorLayout.setVisibility(View.GONE);
				
				final OrderDetailBean bean = orderBean;
				// Only a red packet with a positive count shows the share row and fills the
				// dialog.
				if (bean.redpackage != null && bean.redpackage.redpackagecount > 0) {
					// the red packet dialog pops up by itself only once per order
					if (!AppPreferences.getInstance().getBoolean(bean.orderid + "")) {
						redPacketDialog.show();
					}
					redPacketDialog.setRedPacket(bean.redpackage);
					shareLayout.setVisibility(View.VISIBLE);
					
					AppPreferences.getInstance().putBoolean(bean.orderid + "", true);
				}
				
				// All four action buttons are hidden first so that each status shows only its own;
				// any status not listed below leaves them all hidden.
				wxPayButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				deliveryCodeButton.setVisibility(View.GONE);
				assessButton.setVisibility(View.GONE);
	
				switch (bean.status) {
	
					case 0: 
						cancelButton.setVisibility(View.VISIBLE);
						break;
	
					case 1: 
						deliveryCodeButton.setVisibility(View.VISIBLE);
						deliveryCodeButton.setText("收货码：" + bean.deliverycode);
						break;
	
					case 3: 
						wxPayButton.setVisibility(View.VISIBLE);
						cancelButton.setVisibility(View.VISIBLE);
						break;
	
					case 4: 
						cancelButton.setVisibility(View.VISIBLE);
						break;
	
					case 5: 
						if (bean.assess == 1) {
							reviewButton.setVisibility(View.VISIBLE);

						} else {
							assessButton.setVisibility(View.VISIBLE);
						}
						break;
				}
	
				statusView.setText(bean.statusname);
				orderNoView.setText(bean.orderno);
				
				// An empty or missing remark is replaced in the bean itself, so the label reads
				// "备注：<无>".
				if (bean.remark == null || bean.remark.length() == 0) {
					bean.remark = "<无>";
				}
				remarkView.setText("备注：" + bean.remark);
				
				timeView.setText(bean.time);
				totalPriceView.setText("￥" + bean.totalprice);
				paymentTypeView.setText(bean.paymenttypename);
				
				goodsPriceView.setText("￥" + bean.price);
				mobileView.setText(bean.mobile);
				addressView.setText(bean.address);
				totalView.setText(bean.totalprice + "元");
				shopNameView.setText(bean.shopname);
				shipmentView.setText("+￥" + bean.shipment);
				couponView.setText("-￥" + bean.coupondiscount);
				pointDiscountView.setText("-￥" + bean.pointdiscount);
	
				// Old rows are removed so that repeated reloads do not duplicate goods; each entry
				// then adds one row, for example name Rice, amount 2, price 10 gives "Rice  x2"
				// and "￥10".
				goodsContainer.removeAllViews();
				for (int i = 0; i < bean.orderdetail.size(); i++) {
	
					View goodsView = LayoutInflater.from(context).inflate(R.layout.item_order_detail_goods, null);
					TextView nameView = (TextView) goodsView.findViewById(R.id.tv_name);
					TextView valueView = (TextView) goodsView.findViewById(R.id.tv_value);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					goodsContainer.addView(goodsView, params);
					
					nameView.setText(bean.orderdetail.get(i).name + "  x" + bean.orderdetail.get(i).amount);
					valueView.setText("￥" + bean.orderdetail.get(i).price);
				} 
			}
			
			// Reset after every detail reply, success or not, so the paid state from
			// refreshOnResume is applied only until the next detail reply.
			AppPreferences.getInstance().putBoolean("is_pay_success", false);
			
		} else if (response.code == 6) {
			
			// The cancel request uses OrderDetailParser(6), which is why its reply is read as an
			// OrderDetailBean here.
			OrderDetailBean data = (OrderDetailBean) object;
			if (data.errcode == 0) {
				ToastUtil.show("取消成功");
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("action", "action_order_details_page");
				intent.putExtras(bundle);
				startActivity(intent);
				EventBus.getDefault().post(39);
				handleBackPress();

			} else if (data.errcode == 10007 || data.errcode == 10006) {
				startActivity(new Intent(OrderDetailActivity.this, LoginActivity.class));
				finish();
				
			} else {
				ToastUtil.show(data.errmsg);
			}
			
		} else if (response.code == 11) {

			reviewButton.setVisibility(View.VISIBLE);
			assessButton.setVisibility(View.GONE);
			
		} else if (response.code == 30) {
			
			WxPayParamBean bean = (WxPayParamBean) object;
			// The pay request is filled from the server's signed parameters plus the fixed package
			// value "Sign=WXPay", then handed to the WeChat app through wxApi.
			PayReq req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID";
			req.partnerId = bean.partnerid;
			req.prepayId = bean.prepayid;
			req.nonceStr = bean.noncestr;
			req.timeStamp = bean.timestamp;
			req.packageValue = "Sign=WXPay";
			req.sign = bean.sign;
			wxApi.sendReq(req);
		}
	}

	@Override
	public final void onError(Response response, String errMsg) {
		super.onError(response, errMsg);
		hideProgressDialog();
		
		// Shows the error layout whose refresh button retries loadOrderDetail.
		errorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void initData() {
		// -1 when no order id has been saved.
		orderId = AppPreferences.getInstance().getInt("orderId", -1);
		
		// The "is_wx_pay" extra starts payment as soon as the screen opens, using the id read from
		// preferences.
		if (getIntent().getBooleanExtra("is_wx_pay", false)) {
			showCancelableProgressDialog();
			requestWxPayParams(orderId);
		}
	}
	
	/**
	 * The parameter shadows the field, so callers choose between the stored id and
	 * orderBean.orderid.
	 */
	private void requestWxPayParams(int orderId) {
		OrderIdParams params = new OrderIdParams();
		params.setOrderId(orderId);

		String url = OrderIdParams.buildSignedUrl(ApiUrls.WX_PAY_PARAM);
		RequestHelper.postSignedJson(context, url, params.getJson(), new WxPayParamParser());
	}

	@Override
	public final void initListeners() {
		backLayout = (FrameLayout) findViewById(R.id.fl_back);
		callLayout = (FrameLayout) findViewById(R.id.fl_call);
		titleView = (TextView) findViewById(R.id.tv_title); 
		assessButton = (Button) findViewById(R.id.btn_assess);
		reviewButton = (Button) findViewById(R.id.btn_review);
		wxPayButton = (Button) findViewById(R.id.btn_wx_pay);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		deliveryCodeButton = (Button) findViewById(R.id.btn_delivery_code);
		refreshButton = (Button) findViewById(R.id.btn_refresh);

		statusView = (TextView) findViewById(R.id.tv_status);
		orderNoView = (TextView) findViewById(R.id.tv_order_no);
		remarkView = (TextView) findViewById(R.id.tv_remark);
		timeView = (TextView) findViewById(R.id.tv_time);
		totalPriceView = (TextView) findViewById(R.id.tv_total_price);
		paymentTypeView = (TextView) findViewById(R.id.tv_payment_type);
		goodsPriceView = (TextView) findViewById(R.id.tv_good_price);
		mobileView = (TextView) findViewById(R.id.tv_mobile);
		addressView = (TextView) findViewById(R.id.tv_address);
		totalView = (TextView) findViewById(R.id.tv_total);
		shopNameView = (TextView) findViewById(R.id.tv_shop);
		shipmentView = (TextView) findViewById(R.id.tv_shipment);
		couponView = (TextView) findViewById(R.id.tv_coupon);
		pointDiscountView = (TextView) findViewById(R.id.tv_point_discount);
		goodsContainer = (LinearLayout) findViewById(R.id.ll_goods);
		shopLayout = (LinearLayout) findViewById(R.id.ll_shop);
		shareLayout = (LinearLayout) findViewById(R.id.ll_share);

		errorLayout = (LinearLayout) findViewById(R.id.ll_error);
		
		titleView.setText(getResources().getString(R.string.title_order_detail));
		backLayout.setVisibility(View.VISIBLE);
		callLayout.setVisibility(View.VISIBLE);

		backLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		assessButton.setOnClickListener(this);
		wxPayButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		deliveryCodeButton.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		
		redPacketDialog = new RedPacketDialog(this, (byte) 0);
		// The API object is created with signature checking on and registered under the same app
		// id before any sendReq.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID"); 
	}

	@Override
	public final void refreshOnResume() {
		
		// Shows the paid state at once, before the reload finishes: the buttons match those of
		// status 4 and the local bean is set to that status until the fresh reply replaces it.
		if (AppPreferences.getInstance().getBoolean("is_pay_success")) {
			wxPayButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			deliveryCodeButton.setVisibility(View.GONE);
			assessButton.setVisibility(View.GONE);
 
			orderBean.statusname = "已支付";
			orderBean.status = 4;
			statusView.setText(orderBean.statusname);
		}
		
		// The detail is reloaded on every resume, so returning from review or payment shows the
		// server's current state.
		loadOrderDetail();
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
		// Back returns to MainActivity with the order-details action and posts 39, the same path
		// as the back key and a successful cancel.
		case R.id.fl_back:
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("action", "action_order_details_page");
			intent.putExtras(bundle);
			startActivity(intent);
			EventBus.getDefault().post(39);
			handleBackPress(); 
			break;

		case R.id.fl_call:
			// ACTION_CALL dials immediately, not through the dialer, and needs the CALL_PHONE
			// permission. The shop's number comes with the order detail.
			if (orderBean == null)
				break;
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderBean.shopmobile)));
			break;

		// The cancel reply is parsed with code 6 so that onResponse routes it to the cancel
		// branch.
		case R.id.btn_cancel:
			showProgressDialog("正在取消...");
			OrderParams params = new OrderParams();
			params.setOrderId(orderId);

			String url = OrderParams.buildSignedUrl(ApiUrls.ORDER_CANCEL);
			RequestHelper.postSignedJson(context, url, params.getJson(), new OrderDetailParser(6));
			break;

		// The id goes in the "orderid" extra, which OrderAssessActivity reads with -1 as its
		// default.
		case R.id.btn_assess:
			Intent assessIntent = new Intent();
			assessIntent.putExtra("orderid", orderId);
			assessIntent.setClass(context, OrderAssessActivity.class);
			startActivity(assessIntent);
			break;

		case R.id.btn_wx_pay:
			showCancelableProgressDialog();
			// Uses the id from the loaded detail rather than the stored orderId field.
			requestWxPayParams(orderBean.orderid); 
			break;

		// Opens the shop's home page and closes this screen.
		case R.id.ll_shop:
			Intent shopIntent = new Intent();
			shopIntent.putExtra("shop_id", orderBean.shopid);
			shopIntent.setClass(context, ShopHomeActivity.class);
			startActivity(shopIntent);
			handleBackPress();
			break;

		case R.id.btn_refresh:
			showCancelableProgressDialog();
			loadOrderDetail();
			break;
			
		case R.id.ll_share:
			// Share data comes from the red packet; the share row is only made visible when a red
			// packet with a positive count arrived.
			ShareDialog dialog = new ShareDialog(this);
			dialog.setShareData(orderBean.redpackage.redpackagetitle, orderBean.redpackage.redpackagedesc,
					orderBean.redpackage.redpackageurl, orderBean.redpackage.imgurl);
			dialog.show();
			break;
		}
	}
	
	private void loadOrderDetail() {
		OrderParams params = new OrderParams();
		params.setOrderId(orderId);

		String url = OrderParams.buildSignedUrl(ApiUrls.ORDER_DETAIL);
		RequestHelper.postSignedJson(context, url, params.getJson(), new OrderDetailParser(5));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same path as the back button and returns true so the
		// default back handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("action", "action_order_details_page");
			intent.putExtras(bundle);
			startActivity(intent);
			EventBus.getDefault().post(39);
			handleBackPress(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	} 

}
