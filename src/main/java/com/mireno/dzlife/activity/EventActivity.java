/*
 * Shows a promotional event with its goods, lets the user pick items and sends them on to
 * SettlementCenterActivity. initData reads the shop, event id and location from the intent, and
 * refreshOnResume calls requestEvent. The reply, handled in onResponse, fills the title, header
 * image, countdown text and goods adapter. Tapping an item's buy button either opens settlement
 * for that single item at once, when isshowall is 1, or adds it to selectedGoods while keeping a
 * running count and total against the event's deliveryprice. The submit button then writes the
 * selected goods to the account's CartDatabase before opening settlement.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.adapter.EventGoodsAdapter;
import com.mireno.dzlife.bean.EventBean;
import com.mireno.dzlife.bean.GoodsBean;
import com.mireno.dzlife.bean.PoiBean;
import com.mireno.dzlife.callback.EventResponse;
import com.mireno.dzlife.database.CartDatabase;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.ActivityParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class EventActivity extends BaseActivity {

	/**
	 * Message code for countdownHandler's tick, which onResponse schedules one second ahead.
	 */
	static final int WHAT_COUNTDOWN = 101;

	private DisplayImageOptions imageOptions;

	private FrameLayout backLayout;
	private TextView nameView, countView, totalPriceView;
	TextView timeView, timeLabelView;
	private Button ruleButton, submitButton;

	private RelativeLayout cartLayout;
	private LinearLayout timeLayout;
	private PullToRefreshListView goodsListView;
	private ImageView headerImage;

	private EventGoodsAdapter goodsAdapter;

	EventBean event;
	private ArrayList<GoodsBean> productList;

	private CartDatabase shoppingCart;
	private int shopId, activityId;

	public ArrayList<GoodsBean> selectedGoods = new ArrayList<GoodsBean>();

	/**
	 * Position taken from the tag of the last tapped buy button, used to index productList.
	 */
	private int selectedIndex = -1;
	private int selectedCount = 0;
	private double totalPrice = 0;
	/**
	 * Set once a single-item purchase has been started, so repeated taps open settlement only
	 * once; refreshOnResume clears it.
	 */
	private boolean buyNowSent = false;

	private PoiBean currentPoi;

	@Override
	public final void initLayout() {
		setContentView(R.layout.activity_event);
	}

	/**
	 * Only response code 28 is handled: errcode 0 renders the event, 10006 or 10007 opens
	 * LoginActivity and closes this screen, and other codes show errmsg.
	 */
	@Override
	public final void onResponse(Response response, Object data) {
		hideProgressDialog();
		if (response.code == 28) {

			event = (EventBean) data;

			if (event.errcode == 0) {

				nameView.setText(event.name);

				imageLoader.displayImage(event.imgurl, headerImage, imageOptions);

				if (event.isshowall == 1) {
					timeLayout.setVisibility(View.GONE);
				} else {
					timeLayout.setVisibility(View.VISIBLE);
				}

				// Timestype 1 labels the time as remaining until the end. Timestype 2 labels it as
				// remaining until the start and hides the time row whatever isshowall says. Other
				// values leave the label unchanged.
				switch (event.timestype) {
				case 1:
					timeLabelView.setText("距离结束还有：");
					timeView.setText(formatDuration(event.times));
					break;
				case 2:
					timeLayout.setVisibility(View.GONE);
					timeLabelView.setText("距离开始还有：");
					timeView.setText(formatDuration(event.times));
					break;
				default:
					break;
				}
				// Any pending tick is removed before a new one is scheduled, so replies arriving
				// on each resume don't stack several ticks.
				if (countdownHandler.hasMessages(WHAT_COUNTDOWN)) {
					countdownHandler.removeMessages(WHAT_COUNTDOWN);
				}
				countdownHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
				// Kept so buy-button taps can look items up by their adapter position.
				productList = event.productlist;
				goodsAdapter.setEvent(event);
				goodsAdapter.notifyDataSetChanged();
			} else if (event.errcode == 10007
					|| event.errcode == 10006) {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				ToastUtil.show(event.errmsg);
			}

		}
	}

	/**
	 * The cart is opened only when an account is stored, and the submit path checks the same
	 * preference before using shoppingCart. The progress dialog shown here is dismissed by
	 * onResponse.
	 */
	@Override
	public final void initData() {
		if (AppPreferences.getInstance().getString("account",
				"").length() > 0)
			shoppingCart = CartDatabase.getInstance(context, AppPreferences
					.getInstance().getString("account", ""));
		shopId = getIntent().getIntExtra("shop_id", -1);
		activityId = getIntent().getIntExtra(
				"activity_id", -1);
		currentPoi = (PoiBean) getIntent().getSerializableExtra(
				"current_poi");
		showCancelableProgressDialog();
	}

	@Override
	public final void initListeners() {
		// Any missing, empty or failed image shows the small default drawable; images are cached
		// in memory and on disc.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default_small)
				.showImageForEmptyUri(R.drawable.img_default_small)
				.showImageOnFail(R.drawable.img_default_small).cacheInMemory().cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		backLayout = (FrameLayout) findViewById(R.id.back_layout);
		nameView = (TextView) findViewById(R.id.tv_title);
		countView = (TextView) findViewById(R.id.cart_goods_count);
		totalPriceView = (TextView) findViewById(R.id.cart_total_price);
		ruleButton = (Button) findViewById(R.id.activity_rule);
		submitButton = (Button) findViewById(R.id.cart_submit_btn);
		cartLayout = (RelativeLayout) findViewById(R.id.cart_container);
		timeLayout = (LinearLayout) findViewById(R.id.time_layout);
		goodsListView = (PullToRefreshListView) findViewById(R.id.refresh_list);
		goodsListView.setMode(Mode.DISABLED);
		goodsListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh));
		goodsListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.refreshing));
		goodsListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_refresh));

		goodsAdapter = new EventGoodsAdapter(this);
		goodsListView.getRefreshableView().setAdapter(goodsAdapter);

		LinearLayout headerView = (LinearLayout) View.inflate(context,
				R.layout.header_event0, null);
		goodsListView.getRefreshableView().addHeaderView(headerView);
		headerImage = (ImageView) headerView.findViewById(R.id.header);
		timeView = (TextView) headerView.findViewById(R.id.event_time);
		timeLabelView = (TextView) headerView
				.findViewById(R.id.event_time_text);
		// The header image fills the screen width at half that height; for example, 1080 px wide
		// gives 1080 × 540.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayMetrics.widthPixels,
				displayMetrics.widthPixels / 2);
		headerImage.setLayoutParams(params);
		backLayout.setVisibility(View.VISIBLE);
		ruleButton.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		ruleButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Reloads the event on every resume and allows a single-item buy to be started again.
	 */
	@Override
	public final void refreshOnResume() {
		buyNowSent = false;
		requestEvent();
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
		case R.id.activity_rule:
			// The rule text is passed to WebViewActivity as the "html" extra. Until the event has
			// loaded with a non-empty rule, a waiting message is shown instead.
			if (event != null && event.rule.length() > 0) {
				Intent intent = new Intent();
				intent.putExtra("html", event.rule);
				intent.setClass(context, WebViewActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.show("正在加载活动规则，请稍候...");
			}
			break;
		case R.id.cart_submit_btn:
			if (AppPreferences.getInstance()
					.getString("account", "").length() == 0) {
				showLoginDialog(this);
			} else {
				// Each selected item is saved to the cart under its own shopid. Settlement then
				// opens with the event's shop and activity ids.
				if (selectedGoods.size() > 0) {
					for (GoodsBean good : selectedGoods) {
						shoppingCart.saveGoods(good, good.shopid);
					}

					Intent intent = new Intent();
					intent.putExtra("shop_id", shopId);
					intent.putExtra("activityId",
							activityId);
					intent.setClass(context, SettlementCenterActivity.class);
					startActivity(intent);
				} else {
					ToastUtil.show("请选择商品");
				}
			}
			break;
		case R.id.layout_item_event_goods_buy_now:
			// The button's tag holds the item's position in productList.
			selectedIndex = (Integer) v.getTag();
			if (AppPreferences.getInstance()
					.getString("account", "").length() == 0) {
				showLoginDialog(this);
			} else {
				if (event.isshowall == 1) {
					// Buy a single item straight away, only once until resumed
					productList.get(selectedIndex).amount = 1;
					Intent intent = new Intent();
					intent.putExtra("goods",
							productList.get(selectedIndex));
					intent.putExtra("activityId",
							activityId);
					intent.setClass(context, SettlementCenterActivity.class);
					if (!buyNowSent) {
						startActivity(intent);
					}
					buyNowSent = true;
				} else {
					// An item that is already selected (same id) gets one more of its amount
					// instead of being added twice. The count and total grow by one promotion
					// price on every tap. For example, two taps on a 12.5 item give a count of 2
					// and a total of 25.0.
					boolean exists = false;
					for (GoodsBean goods : selectedGoods) {
						if (goods.id == productList.get(selectedIndex).id) {
							goods.amount += 1;
							exists = true;
							break;
						}
					}
					if (!exists) {
						// The stored element is the same object as in productList, so later amount
						// increments also change the list item.
						selectedGoods.add(productList.get(selectedIndex));
					}
					selectedCount++;
					totalPrice += productList.get(selectedIndex).salesprice;
					countView.setText(selectedCount + "件商品总计");
					totalPriceView.setText(totalPrice + "元");
					// Submit is enabled once the total reaches deliveryprice. Below that, the
					// button shows the shortfall; for example, a deliveryprice of 20 and a total
					// of 12.5 show 还差7.5元.
					if (totalPrice >= event.deliveryprice) {
						submitButton.setEnabled(true);
						submitButton.setText("选好了");
					} else {
						submitButton.setEnabled(false);
						submitButton.setText("还差"
								+ (event.deliveryprice - totalPrice) + "元");
					}
					if (selectedCount > 0) {
						cartLayout.setEnabled(true);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Requires currentPoi to be non-null, because its location is sent to EVENT_DETAIL along with
	 * the event and shop ids. The reply reaches onResponse through EventResponse.
	 */
	final void requestEvent() {
		ActivityParams params = new ActivityParams();
		params.setActivityId(activityId);
		params.setShopId(shopId);
		params.setLocation(currentPoi.location);
		String url = ActivityParams.buildSignedUrl(ApiUrls.EVENT_DETAIL);
		RequestHelper.postSignedJson(context, url, params.getParams(),
				new EventResponse());
	}

	Handler countdownHandler = new EventCountdownHandler(this);

	/**
	 * Turns a count of seconds into hours, minutes and seconds text, leaving out the hours part
	 * below one hour. For example, 125 gives 02分钟05秒. 3725 gives 62 minutes, so hours is 1,
	 * minutes is 2 and seconds is 3725 - 3600 - 120 = 5, which gives 01小时02分钟05秒.
	 */
	static String formatDuration(long duration) {
		final long SECONDS_IN_MINUTE = 60L;
		final long MINUTES_IN_HOUR = 60L;

		StringBuilder sb = new StringBuilder();
		long minutes = duration / SECONDS_IN_MINUTE;
		if (minutes < MINUTES_IN_HOUR) {
			long seconds = duration % SECONDS_IN_MINUTE;
			sb.append(padTwoDigits(minutes)).append("分钟");
			sb.append(padTwoDigits(seconds)).append("秒");
		} else {
			long hours = minutes / MINUTES_IN_HOUR;
			minutes = minutes % MINUTES_IN_HOUR;
			long seconds = duration - hours * MINUTES_IN_HOUR
					* SECONDS_IN_MINUTE - minutes * SECONDS_IN_MINUTE;
			sb.append(padTwoDigits(hours)).append("小时");
			sb.append(padTwoDigits(minutes)).append("分钟");
			sb.append(padTwoDigits(seconds)).append("秒");
		}
		return sb.toString();
	}

	/**
	 * Pads 0 to 9 with a leading zero, so 7 gives 07; negatives and values of 10 or more are
	 * returned unchanged.
	 */
	private static String padTwoDigits(long value) {
		return (value >= 0 && value < 10) ? "0" + Long.toString(value)
				: String.valueOf(value);
	}

}
