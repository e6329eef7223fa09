/*
 * Runs the checkout for one shop's goods. It takes the goods from intent extras or from the saved
 * cart, posts them to the settlement endpoint, and fills the delivery, payment, points, coupon,
 * address and price views from the reply. initData sends goodsList, shopId and activityId, which
 * initListeners sets, so it relies on initListeners having run first. Replies arrive in onResponse
 * by code: 24 carries the settlement info and 29 the new order id. The address and coupon screens
 * return results that update shared fields, and refreshView then recomputes the payable amount.
 * Submitting posts the chosen options; a positive order id removes those goods from the cart and
 * opens the order details.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.CouponListBean;
import com.mireno.dzlife.bean.GoodsBean;
import com.mireno.dzlife.bean.SettlementInfoBean;
import com.mireno.dzlife.bean.ShippingAddressBean;
import com.mireno.dzlife.callback.OrderIdResponse;
import com.mireno.dzlife.callback.SettlementInfoParser;
import com.mireno.dzlife.database.CartDatabase;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.CartParams;
import com.mireno.dzlife.request.SettlementParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.PriceFormatter;
import com.mireno.dzlife.utils.ToastUtil;

import java.util.ArrayList;

public class SettlementCenterActivity extends BaseActivity {

	private FrameLayout backLayout;

	private TextView titleView;

	LinearLayout addressLayout;

	private LinearLayout goodsContainer;

	LinearLayout pointsCouponLayout;

	LinearLayout couponLayout;

	LinearLayout shopPickupLayout;

	/**
	 * Request codes that tell onActivityResult whether a result came from the address screen or
	 * the coupon screen.
	 */
	private final int addressRequestCode = 1001;

	private final int couponRequestCode = 1002;

	private TextView addressText;

	private TextView addressEmptyText;

	TextView couponCountText;

	private TextView pointsText;

	private TextView shopNameText;

	private TextView receiverNameText;

	private TextView receiverMobileText;

	private TextView totalPriceText;

	private TextView freightText;

	TextView couponDiscountText;

	private TextView pointsDiscountText;

	TextView payableText;

	private TextView contactMobileText;

	private TextView shopAddressText;

	private EditText remarkInput;

	private RadioGroup deliveryGroup;

	private RadioGroup payGroup;

	private RadioButton deliveryRadio;

	private RadioButton pickupRadio;

	RadioButton onlinePayRadio;

	RadioButton offlinePayRadio;

	private CheckBox usePointsCheck;

    View dividerView;

	private Button submitButton;

	/**
	 * Set from the code 24 reply in onResponse; refreshView and the address and coupon results
	 * read it, so they rely on that reply having arrived.
	 */
	SettlementInfoBean settlementInfo;

	/**
	 * Taken from the first entry of the reply's delivery type list; id 1 is the case that shows
	 * the address layout and needs an address before submitting.
	 */
	SettlementInfoBean.DeliveryType deliveryType;

	public ArrayList<GoodsBean> goodsList = new ArrayList<>();

    private ShippingAddressBean shippingAddress;

    private CartDatabase cartDatabase;

	private int activityId = 0;
	private int shopId = 0;
	double goodsTotal = 0;
	double couponCost = 0;
	double pointsDiscount = 0;
	double freight = 0;
	/**
	 * Payment type sent with the order. The default 5 adds an is_wx_pay extra for the order
	 * details screen, and 1 drops the coupon from both the order and the payable amount.
	 */
	int payType = 5;
	private int couponId = 0;
	int usePointsFlag = 0;
	/**
	 * Set when the reply has no address or the address screen returns none; it blocks submitting
	 * only while the delivery type id is 1.
	 */
	private boolean noAddress = false;

	@Override
	public final boolean shouldHandleMessage() {
		return false;
	}

	@Override
	public final void initLayout() {
		setContentView(R.layout.activity_settlement_center);
	}

	@Override
	public final void initData() {
		// Serializes goodsList to JSON as the shop cart and posts it, signed, with shop and
		// activity ids; the parsed reply is handled in onResponse.
		showProgressDialog("正在获取结算信息...");
		Gson gson = new Gson();
		String carts = gson.toJson(goodsList);
		CartParams params = new CartParams();
		params.setShopId(shopId);
		params.setShopCart(carts);
		params.setActivityId(activityId);
		String url = CartParams.buildSignedUrl(ApiUrls.SETTLEMENT_INFO_URL);
		RequestHelper.postSignedJson(context, url, params.getParams(), new SettlementInfoParser());
	}

	@Override
	public final void initListeners() {
        // Opens the cart database for the account stored in preferences, so each account has its
        // own cart.
        String account = AppPreferences.getInstance().getString("account", "");
        cartDatabase = CartDatabase.getInstance(context, account);
		// A single goods extra takes its shop and activity from the goods. The cart path takes
		// activityId from the intent (0 when absent) and replaces goodsList with the extra, or with
		// the shop's saved cart when there is none (an event's several items).
		GoodsBean goodsBean = (GoodsBean) getIntent().getSerializableExtra("goods");
		if (goodsBean != null) {
			shopId = goodsBean.shopid;
			activityId = goodsBean.activityid;
			goodsList.add(goodsBean);
		} else {
			shopId = getIntent().getIntExtra("shop_id", 0);
			activityId = getIntent().getIntExtra("activityId", 0);
			// The cast is unchecked; a missing extra gives null, which the next line replaces with
			// the shop's saved cart.
			goodsList = (ArrayList<GoodsBean>) getIntent().getSerializableExtra("shopCarProductList");
			if (goodsList == null) goodsList = CartDatabase.queryGoodsByShop(shopId);
		}

		backLayout = (FrameLayout) findViewById(R.id.root_layout);
		titleView = (TextView) findViewById(R.id.title_text);
		receiverNameText = (TextView) findViewById(R.id.receiver_name);
		receiverMobileText = (TextView) findViewById(R.id.receiver_mobile);
		addressText = (TextView) findViewById(R.id.address_text);
		addressEmptyText = (TextView) findViewById(R.id.address_empty_text);
		couponCountText = (TextView) findViewById(R.id.coupon_count);
		pointsText = (TextView) findViewById(R.id.points_text);
		shopNameText = (TextView) findViewById(R.id.shop_name);
		totalPriceText = (TextView) findViewById(R.id.goods_total_price);
		freightText = (TextView) findViewById(R.id.freight);
		couponDiscountText = (TextView) findViewById(R.id.coupon_text);
		pointsDiscountText = (TextView) findViewById(R.id.points_discount);
		payableText = (TextView) findViewById(R.id.payable_price);
		contactMobileText = (TextView) findViewById(R.id.contact_mobile);
		shopAddressText = (TextView) findViewById(R.id.shop_address);
		remarkInput = (EditText) findViewById(R.id.remark_input);
		addressLayout = (LinearLayout) findViewById(R.id.address_layout);
		goodsContainer = (LinearLayout) findViewById(R.id.settlement_page_goods_container);
		pointsCouponLayout = (LinearLayout) findViewById(R.id.points_coupon_layout);
		couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
		shopPickupLayout = (LinearLayout) findViewById(R.id.shop_pickup_layout);
		deliveryGroup = (RadioGroup) findViewById(R.id.delivery_type_radio_group);
		payGroup = (RadioGroup) findViewById(R.id.pay_type_radio_group);
		deliveryRadio = (RadioButton) findViewById(R.id.delivery_type_radio);
		pickupRadio = (RadioButton) findViewById(R.id.pickup_type_radio);
		onlinePayRadio = (RadioButton) findViewById(R.id.online_pay_radio);
		offlinePayRadio = (RadioButton) findViewById(R.id.offline_pay_radio);
		usePointsCheck = (CheckBox) findViewById(R.id.checkbox);
        dividerView = findViewById(R.id.divider_view);
		submitButton = (Button) findViewById(R.id.submit_button);

		titleView.setText(getResources().getString(R.string.settlement_center));

		backLayout.setVisibility(View.VISIBLE);

		// This activity handles the back, address, coupon and submit clicks in onClick.
		backLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
        // The helper listeners receive this activity; the package-private fields such as
        // deliveryType, payType, usePointsFlag and the price views are visible to classes in the
        // same package.
        usePointsCheck.setOnCheckedChangeListener(new SettlementPointsCheckListener(this));
		deliveryGroup.setOnCheckedChangeListener(new SettlementDeliveryTypeListener(this));
        payGroup.setOnCheckedChangeListener(new SettlementPayTypeListener(this));
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.root_layout:
				handleBackPress();
				break;
			case R.id.address_layout:
				// Opens the address list in choosing mode; the picked address comes back in
				// onActivityResult under addressRequestCode.
				intent = new Intent(context, AddressManageActivity.class);
				intent.putExtra("is_choose_address", true);
				startActivityForResult(intent, addressRequestCode);
				break;
            case R.id.coupon_layout:
                intent = new Intent(context, CouponActivity.class);
                // Passes the coupon list from the settlement reply; the chosen coupon returns
                // under couponRequestCode.
                intent.putExtra("couponList", settlementInfo.couponlist);
                startActivityForResult(intent, couponRequestCode);
                break;
			case R.id.submit_button:
				// With home delivery (id 1) and no address, only a prompt is shown and nothing is
				// sent.
				if (noAddress && deliveryType.id == 1) {
					ToastUtil.show("请选择收货地址");
					break;
				}
				// Until the settlement reply arrives, settlementInfo is null and the click does
				// nothing.
				if (settlementInfo != null) {
                    showProgressDialog("正在提交订单，请稍候...");
                    Gson gson = new Gson();
                    String carts = gson.toJson(goodsList);
                    SettlementParams params = new SettlementParams();
                    params.setShopId(shopId);
                    params.setActivityId(activityId);
                    params.setShopCart(carts);
                    params.setDeliveryType(deliveryType.id);
                    params.setPaymentType(payType);
                    // The address id comes from settlementInfo.addressinfo, which onActivityResult
                    // overwrites with the id of a newly picked address.
                    params.setAddressId(settlementInfo.addressinfo.id);
                    params.setMobile(settlementInfo.mobile);
                    // Offline pay takes no coupon (the coupon row is hidden then).
                    params.setCouponId(payType == 1 ? 0 : couponId);
                    // The order takes the points discount that the payable amount shows.
                    if (pointsDiscount > 0)
                        params.setUsePoints();
                    else
                        params.setNoPoints();
                    params.setRemark(remarkInput.getText().toString().trim());
                    String url = SettlementParams.buildSignedUrl(ApiUrls.SUBMIT_ORDER_URL);
                    // The order id in the reply is handled in onResponse under code 29.
                    RequestHelper.postSignedJson(context, url, params.getParams(), new OrderIdResponse());
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-null address replaces the id in settlementInfo and fills the views. A result
		// without an address clears them and sets noAddress. A null data intent changes nothing.
		if (resultCode == RESULT_OK && requestCode == addressRequestCode) {
			if (data != null) {
				shippingAddress = (ShippingAddressBean) data.getSerializableExtra("address");
				if (shippingAddress != null) {
					settlementInfo.addressinfo.id = shippingAddress.id;
					noAddress = false;
					addressText.setText(shippingAddress.address);
					receiverNameText.setText(shippingAddress.name);
					receiverMobileText.setText(shippingAddress.mobile);
					addressEmptyText.setVisibility(View.GONE);
				} else {
					addressEmptyText.setVisibility(View.VISIBLE);
					noAddress = true;
					addressText.setText("");
					receiverNameText.setText("");
					receiverMobileText.setText("");
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == couponRequestCode) {
            // Stores the chosen coupon's cost and id, then refreshView subtracts the cost from the
            // payable amount unless payType is 1.
            CouponListBean.Coupon choiceCoupon = (CouponListBean.Coupon) data.getSerializableExtra("coupon");
            couponCost = choiceCoupon.cost;
            couponId = choiceCoupon.id;
            refreshView();
		}
	}

	/**
	 * Recomputes goodsTotal from the server's shopcart list as amount times price, not from
	 * goodsList. It resets the total first so repeated calls don't add up. Payable is goodsTotal
	 * plus freight minus pointsDiscount minus the coupon, with no coupon when payType is 1.
	 * Example: one item, amount 2 at 10.5, gives 21; with freight 0, points 1 and coupon 5 the
	 * payable is 15, or 20 when payType is 1.
	 */
	final void refreshView() {
		goodsTotal = 0;
		if (shippingAddress != null) {
			addressText.setText(shippingAddress.address);
			receiverNameText.setText(shippingAddress.name);
			receiverMobileText.setText(shippingAddress.mobile);
		}
		couponCountText.setText(settlementInfo.coupons + "张");
		pointsText.setText("" + settlementInfo.points);
		shopNameText.setText(settlementInfo.shopname);
		for (GoodsBean bean : settlementInfo.shopcart) {
			goodsTotal += bean.amount * bean.price;
		}
		totalPriceText.setText("￥" + PriceFormatter.format(goodsTotal));
		// These three amounts are joined to the string unformatted, so a cost of 5 shows as 5.0,
		// while the total and payable go through PriceFormatter.
		freightText.setText("+￥" + freight);
		couponDiscountText.setText("-￥" + couponCost);
		pointsDiscountText.setText("-￥" + pointsDiscount);
		payableText.setText("￥" + PriceFormatter.format(goodsTotal + freight - pointsDiscount - (payType == 1 ? 0 : couponCost)));
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public final void onResponse(Response response, Object data) {
		hideProgressDialog();
		switch (response.code) {
			// Settlement info reply; errcode 0 means it can fill the page.
			case 24:
				settlementInfo = (SettlementInfoBean) data;
				if (settlementInfo.errcode == 0) {
					// With one delivery type only its radio stays visible and it decides between
					// the address layout and the shop pickup layout. With two, home delivery is
					// checked by default. With none, deliveryType keeps its earlier value.
					if (settlementInfo.deliverytype.size() > 0) {
						deliveryType = settlementInfo.deliverytype.get(0);
						if (settlementInfo.deliverytype.size() == 1) {
							if (deliveryType.id == 1) {
								deliveryRadio.setVisibility(View.VISIBLE);
								deliveryRadio.setChecked(true);
								pickupRadio.setVisibility(View.GONE);
								addressLayout.setVisibility(View.VISIBLE);
								shopPickupLayout.setVisibility(View.GONE);
							} else {
								pickupRadio.setVisibility(View.VISIBLE);
								pickupRadio.setChecked(true);
								deliveryRadio.setVisibility(View.GONE);
								addressLayout.setVisibility(View.GONE);
								shopPickupLayout.setVisibility(View.VISIBLE);
							}
						} else if (settlementInfo.deliverytype.size() == 2) {
							deliveryRadio.setChecked(true);
							addressLayout.setVisibility(View.VISIBLE);
							shopPickupLayout.setVisibility(View.GONE);
						}
					}
					contactMobileText.setText(settlementInfo.mobile);
					shopAddressText.setText(settlementInfo.shopaddress);
					// When the delivery type allows points the box is checked. Otherwise the
					// points discount is zeroed and the box is unchecked and disabled.
					if (deliveryType.usepoint) {
						usePointsCheck.setChecked(true);
					} else {
						pointsDiscount = 0;
						usePointsCheck.setChecked(false);
						usePointsCheck.setEnabled(false);
					}
					// The coupon row is clickable only if the delivery type allows coupons and the
					// reply counts at least one coupon.
					if (deliveryType.usecoupon && settlementInfo.coupons > 0) {
						couponLayout.setOnClickListener(this);
					} else {
						couponLayout.setOnClickListener(null);
					}

					// Adds one row per shopcart item, showing name, amount and unit price; rows
					// are inflated without a parent, so layout params are given to addView.
					for (int i = 0; i < settlementInfo.shopcart.size(); i++) {
						View goodsLayout = LayoutInflater.from(context).inflate(R.layout.list_item_product_settlement_center, null);
						TextView nameText = (TextView) goodsLayout.findViewById(R.id.goods_name);
						TextView priceText = (TextView) goodsLayout.findViewById(R.id.goods_price);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						goodsContainer.addView(goodsLayout, params);
						nameText.setText(settlementInfo.shopcart.get(i).name + "  x" + settlementInfo.shopcart.get(i).amount);
						priceText.setText("￥" + settlementInfo.shopcart.get(i).price);
					}
					// A null or empty address marks noAddress; otherwise the reply's address
					// becomes shippingAddress, which refreshView displays.
					if (settlementInfo.addressinfo.address == null || settlementInfo.addressinfo.address.length() == 0) {
						addressEmptyText.setVisibility(View.VISIBLE);
						noAddress = true;
					} else {
						shippingAddress = settlementInfo.addressinfo;
					}
					refreshView();
				} else {
					// these error codes require logging in again
					if (settlementInfo.errcode == 10007 || settlementInfo.errcode == 10006) {
						startActivity(new Intent(this, LoginActivity.class));
						finish();
					} else {
						// Any other error leaves the screen and shows the server's message.
						handleBackPress();
						ToastUtil.show(settlementInfo.errmsg);
					}
				}
				break;
			case 29:
				// The order id is saved to preferences before its sign is checked, so a failed
				// order id is stored too.
				int orderId = (Integer) data;
				AppPreferences.getInstance().putInt("orderId", orderId);
				if (orderId > 0) {
                    // Once the order id is positive, the goods sent in this order leave the cart.
                    for (GoodsBean goods : goodsList)
                        CartDatabase.deleteCart("goods_id=?", String.valueOf(goods.id));
                    Intent intent = new Intent();
                    intent.putExtra("orderid", orderId);
					// Only payType 5 sets is_wx_pay for the order details screen; other types open
					// it without that flag.
					switch (payType) {
						case 5:
							intent.putExtra("is_wx_pay", true);
							break;
						default:
							break;
					}
                    intent.setClass(context, OrderDetailActivity.class);
                    startActivity(intent);
					// Closes checkout after the order details screen is started.
					handleBackPress();
				} else {
					// A zero or negative order id keeps the user on this screen with a retry
					// message.
					ToastUtil.show("确认订单失败，请重试");
                }
		}
	}

	@Override
	public final void refreshOnResume() {

	}
}
