/*
 * Drives checkout, order detail, WeChat pay results, reviews, the red packet and sharing through
 * ServerTestBase's helpers, with each test logged in under its own phone number. Orders reach the
 * screens in two ways. cart() stores shop 1's rows in CartDatabase and builds the intent that
 * checkout() launches, while order() posts SUBMIT_ORDER_URL directly. detail() then opens an order
 * id the way the order list does. Each server reply is awaited by the code given to its parser or
 * response, and args[0] holds the parsed result. Screen results are handed back by hand through
 * receiveResult.
 */
package com.mireno.dzlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.dzlife.activity.AddressManageActivity;
import com.mireno.dzlife.activity.CouponActivity;
import com.mireno.dzlife.activity.MainActivity;
import com.mireno.dzlife.activity.OrderAssessActivity;
import com.mireno.dzlife.activity.OrderDetailActivity;
import com.mireno.dzlife.activity.ScanPaySuccessActivity;
import com.mireno.dzlife.activity.SettlementCenterActivity;
import com.mireno.dzlife.activity.ShopHomeActivity;
import com.mireno.dzlife.bean.CouponListBean;
import com.mireno.dzlife.bean.GoodsBean;
import com.mireno.dzlife.bean.OrderListBean;
import com.mireno.dzlife.bean.ShopAssessListBean;
import com.mireno.dzlife.callback.AddressListResponse;
import com.mireno.dzlife.callback.OrderIdResponse;
import com.mireno.dzlife.callback.OrderListParser;
import com.mireno.dzlife.callback.ShopAssessListParser;
import com.mireno.dzlife.customer.RedPacketDialog;
import com.mireno.dzlife.customer.ShareDialog;
import com.mireno.dzlife.database.CartDatabase;
import com.mireno.dzlife.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Checkout, order detail, cancel, WeChat pay result, review, red packet and share. */
public class CheckoutOrderJobsTest extends ServerTestBase {


	@Test
	public void checkoutShowsTheCartPicksAddressAndCouponAndPlacesTheOrder() throws Exception {
		login("13911000001");
		SettlementCenterActivity sc = checkout(cart());
		assertEquals("河滨路18号青柳小区3栋502", text(sc, R.id.address_text));
		assertEquals("张先生", text(sc, R.id.receiver_name));
		assertEquals("邻家便利店", text(sc, R.id.shop_name));
		ViewGroupText goods = new ViewGroupText(sc.findViewById(R.id.settlement_page_goods_container));
		// ViewGroupText joins each row's name with its amount, then the unit price. The goods
		// total is 2 × 2.0 + 3 × 7.0 = 25.00.
		assertEquals("矿泉水 550ml  x2|￥2.0|原味薯片 70g  x3|￥7.0|", goods.text);
		assertEquals("￥25.00", text(sc, R.id.goods_total_price));
		assertEquals("+￥5.0", text(sc, R.id.freight));
		assertEquals("2张", text(sc, R.id.coupon_count)); // 满20减5 and 无门槛3元; 满50减10 is out of reach
		assertEquals("￥28.80", text(sc, R.id.payable_price)); // 25 goods + 5 freight - 1.20 for the 120 points

		sc.findViewById(R.id.address_layout).performClick();
		Intent pick = nextStarted();
		assertEquals(AddressManageActivity.class.getName(), pick.getComponent().getClassName());
		assertTrue(pick.getBooleanExtra("is_choose_address", false));
		AddressManageActivity book = launch(AddressManageActivity.class, pick);
		ListView list = (ListView) book.findViewById(R.id.address_list);
		// The address list loads asynchronously, so the tap waits for at least one row and then
		// picks position 0.
		waitFor("the address book", () -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		// Robolectric does not pass results between separately launched activities, so the book's
		// result intent is handed to the checkout by hand.
		shadowOf(sc).receiveResult(pick, Activity.RESULT_OK, shadowOf(book).getResultIntent());
		assertEquals("河滨路18号青柳小区3栋502", text(sc, R.id.address_text));

		sc.findViewById(R.id.coupon_layout).performClick();
		Intent coupons = nextStarted();
		CouponActivity chooser = launch(CouponActivity.class, coupons);
		ListView rows = ((PullToRefreshListView) chooser.findViewById(R.id.refresh_list)).getRefreshableView();
		// The coupon row is built straight from the adapter, skipping the pull-to-refresh header
		// views. Its use button picks the 5 coupon.
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.btn_use_coupon).performClick();
		shadowOf(sc).receiveResult(coupons, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals("-￥5.0", text(sc, R.id.coupon_text));
		// Picking the coupon gives 28.80 − 5 = 23.80.
		assertEquals("￥23.80", text(sc, R.id.payable_price));

		((EditText) sc.findViewById(R.id.remark_input)).setText(" 少放冰 ");
		sc.findViewById(R.id.submit_button).performClick();
		Intent opened = nextStarted();
		assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
		// Online pay sends the order detail the is_wx_pay extra, and the checkout finishes itself.
		assertTrue("online pay asks for payment first", opened.getBooleanExtra("is_wx_pay", false));
		assertTrue(sc.isFinishing());
		// Placing the order cleared shop 1's saved cart rows.
		assertEquals(0, CartDatabase.queryGoodsByShop(1).size());
		OrderDetailActivity od = detail(opened.getIntExtra("orderid", 0), false);
		assertEquals("待支付", text(od, R.id.tv_status));
		// The remark typed with spaces around it is shown trimmed.
		assertEquals("备注：少放冰", text(od, R.id.tv_remark));
		assertEquals("-￥5.0", text(od, R.id.tv_coupon));
		// The stored total 23.8 equals the payable shown before submit: 25 + 5 − 5 − 1.2.
		assertEquals("￥23.8", text(od, R.id.tv_total_price));

		// A new checkout now offers one coupon instead of two, because the 5 coupon went into this
		// order.
		assertEquals("the coupon is used up", "1张", text(checkout(cart()), R.id.coupon_count));
	}

	@Test
	public void payableFollowsDeliveryPayTypeCouponAndPoints() throws Exception {
		login("13911000002");
		SettlementCenterActivity sc = checkout(cart());
		// Coupon is an inner class, so it is created on a CouponListBean instance. Only id and
		// cost are set.
		CouponListBean.Coupon coupon = new CouponListBean().new Coupon();
		coupon.id = 1;
		coupon.cost = 5;
		sc.findViewById(R.id.coupon_layout).performClick();
		// The coupon screen is skipped and replaced by a result intent that carries this coupon.
		shadowOf(sc).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("coupon", coupon));
		assertEquals("￥23.80", text(sc, R.id.payable_price)); // 25 goods + 5 freight - 5 coupon - 1.20 points
		sc.findViewById(R.id.pickup_type_radio).performClick();
		assertEquals("+￥0.0", text(sc, R.id.freight));
		assertFalse(shown(sc, R.id.address_layout));
		assertTrue(shown(sc, R.id.shop_pickup_layout));
		// Pick-up drops the 5 freight: 23.80 − 5 = 18.80.
		assertEquals("￥18.80", text(sc, R.id.payable_price));
		sc.findViewById(R.id.offline_pay_radio).performClick();
		assertFalse("offline pay takes no coupon or points", shown(sc, R.id.points_coupon_layout));
		// Offline pay shows the 25.00 goods alone, without the 5 coupon or the 1.20 of points.
		assertEquals("￥25.00", text(sc, R.id.payable_price));
		sc.findViewById(R.id.checkbox).performClick();
		sc.findViewById(R.id.checkbox).performClick();
		// Toggling the points box twice forces a redraw. 25 − 1.20 = 23.80: the points come back
		// and the coupon stays out.
		assertEquals("a redraw keeps the coupon out of offline pay", "￥23.80", text(sc, R.id.payable_price));
		sc.findViewById(R.id.online_pay_radio).performClick();
		// Back on online pay: 25 − 5 coupon = 20.00, with no points deducted.
		assertEquals("￥20.00", text(sc, R.id.payable_price));
		sc.findViewById(R.id.delivery_type_radio).performClick();
		assertEquals("+￥5.0", text(sc, R.id.freight));
		// Delivery adds the freight again: 25 + 5 − 5 = 25.00.
		assertEquals("￥25.00", text(sc, R.id.payable_price));
		sc.findViewById(R.id.checkbox).performClick();
		sc.findViewById(R.id.checkbox).performClick();
		// Toggling the box twice brings back the 1.2 points deduction, so 25 − 1.2 = 23.80.
		assertEquals("-￥1.2", text(sc, R.id.points_discount));
		assertEquals("￥23.80", text(sc, R.id.payable_price));
		sc.findViewById(R.id.submit_button).performClick();
		assertEquals("the order takes the points it shows", "￥23.8", text(detail(nextStarted().getIntExtra("orderid", 0), false), R.id.tv_total_price));

		// a promotion's several items: EventActivity saves them to the cart and sends shop and activity
		CartDatabase.deleteCart("shop_id=1");
		// A single row of three waters is saved at a price of 2.0.
		CartDatabase.saveGoods(goods(101, "矿泉水 550ml", 2.0, 3), 1);
		sc = checkout(new Intent(RuntimeEnvironment.getApplication(), SettlementCenterActivity.class).putExtra("shop_id", 1).putExtra("activityId", 1));
		// Opened with activityId 1, the row shows ￥1.0 instead of the saved 2.0.
		assertEquals("矿泉水 550ml  x3|￥1.0|", new ViewGroupText(sc.findViewById(R.id.settlement_page_goods_container)).text);

		// delivery needs an address; pick-up does not
		post(ApiUrls.DELETE_ADDRESS, new JSONObject().put("id", 1), new AddressListResponse(36));
		// After address 1 is deleted this account has none, so the checkout shows the
		// empty-address text.
		await(36);
		sc = checkout(cart());
		assertTrue(shown(sc, R.id.address_empty_text));
		sc.findViewById(R.id.submit_button).performClick();
		// A delivery order without an address stops with a toast asking for one.
		assertEquals("请选择收货地址", toast());
		sc.findViewById(R.id.pickup_type_radio).performClick();
		sc.findViewById(R.id.offline_pay_radio).performClick();
		sc.findViewById(R.id.submit_button).performClick();
		Intent opened = nextStarted();
		assertFalse(opened.getBooleanExtra("is_wx_pay", false));
		// The pick-up, offline order opens with no payment step and starts awaiting pick-up.
		assertEquals("待自提", text(detail(opened.getIntExtra("orderid", 0), false), R.id.tv_status));
	}

	@Test
	public void orderDetailShowsTheOrderDialsOpensShopRefreshesAndCancels() throws Exception {
		login("13911000003");
		int id = order(1, 1);
		OrderDetailActivity od = detail(id, false);
		assertEquals("已下单", text(od, R.id.tv_status));
		assertTrue(text(od, R.id.tv_order_no).endsWith(String.valueOf(id)));
		assertEquals("备注：<无>", text(od, R.id.tv_remark));
		assertEquals("邻家便利店", text(od, R.id.tv_shop));
		assertEquals("矿泉水 550ml  x2|￥2.0|柠檬茶 500ml  x1|￥4.5|", new ViewGroupText(od.findViewById(R.id.ll_goods)).text);
		// The goods come to 2 × 2.0 + 4.5 = 8.5.
		assertEquals("￥8.5", text(od, R.id.tv_good_price));
		assertEquals("+￥5.0", text(od, R.id.tv_shipment));
		// With 5 freight, 8.5 + 5 gives the 13.5 total.
		assertEquals("13.5元", text(od, R.id.tv_total));

		od.findViewById(R.id.fl_call).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Dialing uses ACTION_CALL with the shop's number as a tel: URI.
		assertEquals("tel:02081230001", call.getDataString());

		// A direct ORDER_CANCEL post, with parser code 66, changes the order behind the open
		// screen.
		post(ApiUrls.ORDER_CANCEL, new JSONObject().put("orderid", id), new com.mireno.dzlife.callback.OrderDetailParser(66));
		await(66); // cancelled elsewhere: refresh shows it
		// The screen shows the cancellation only after the refresh button reloads it, and the wait
		// polls until the status changes.
		od.findViewById(R.id.btn_refresh).performClick();
		waitFor("the reload", () -> text(od, R.id.tv_status).equals("已取消"));

		od.findViewById(R.id.ll_shop).performClick();
		Intent shop = nextStarted();
		assertEquals(ShopHomeActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("shop_id", 0));
		// Opening the shop page finishes the order screen.
		assertTrue(od.isFinishing());

		OrderDetailActivity other = detail(order(1, 1), false);
		other.findViewById(R.id.btn_cancel).performClick();
		// Cancelling on the screen finishes it, toasts success and opens MainActivity with the
		// order-details action.
		waitFor("the cancel", () -> other.isFinishing());
		assertEquals("取消成功", toast());
		Intent tab = nextStarted();
		assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
		assertEquals("action_order_details_page", tab.getStringExtra("action"));
		assertTrue("the orders tab reloads on 39", postedCodes.contains(39));

		// An id the server does not know shows the error layout and a not-found toast.
		OrderDetailActivity unknown = detail(999999, false);
		assertTrue(shown(unknown, R.id.ll_error));
		assertEquals("订单不存在", toast());

		refuseRequests();
		// Once requests are refused the status never loads, so detail() returns when the error
		// layout appears.
		OrderDetailActivity failed = detail(id, false);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the first order screen opened the tab on the cancel too
		failed.findViewById(R.id.fl_call).performClick();
		assertTrue("no number to dial without the order", openedNothing());
	}

	@Test
	public void buttonsFollowTheOrderStatus() throws Exception {
		login("13911000004");
		// Five orders, one per status: delivery with pay type 1, pick-up with pay type 1, delivery
		// with pay type 5, the account's completed order, and one cancelled just below.
		int[] ids = { order(1, 1), order(2, 1), order(1, 5), completedOrder(), order(1, 1) };
		post(ApiUrls.ORDER_CANCEL, new JSONObject().put("orderid", ids[4]), new com.mireno.dzlife.callback.OrderDetailParser(66));
		await(66);
		// Each entry is the status text followed by the visible buttons, in the fixed order pay,
		// cancel, code, assess, review. A cancelled order shows none.
		String[] expected = { "已下单:cancel", "待自提:code", "待支付:pay cancel", "已完成:assess", "已取消:" };
		for (int i = 0; i < ids.length; i++) {
			OrderDetailActivity od = detail(ids[i], false);
			String buttons = (shown(od, R.id.btn_wx_pay) ? " pay" : "") + (shown(od, R.id.btn_cancel) ? " cancel" : "")
					+ (shown(od, R.id.btn_delivery_code) ? " code" : "") + (shown(od, R.id.btn_assess) ? " assess" : "")
					+ (shown(od, R.id.btn_review) ? " review" : "");
			assertEquals(expected[i], text(od, R.id.tv_status) + ":" + buttons.trim());
		}
		// On a pick-up order the code button reads the label followed by six digits.
		assertTrue(text(detail(ids[1], false), R.id.btn_delivery_code).matches("收货码：\\d{6}"));
	}

	@Test
	public void weChatPayResultMarksTheOrderPaidOrOpensTheScanPayment() throws Exception {
		login("13911000005");
		// Pay type 5 gives an order that awaits payment, as the buttons test shows.
		int id = order(1, 5);
		prefs().putInt("orderId", id);
		// With is_wx_pay true the screen asks for payment during setup. The controller is kept so
		// the same screen can be paused, resumed and destroyed later.
		ActivityController<OrderDetailActivity> screen = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("orderid", id).putExtra("is_wx_pay", true)).setup();
		OrderDetailActivity od = screen.get();
		Intent unpaid = nextStarted(); // WX_PAY_PARAM answered, PayReq handed to WeChat
		assertEquals(WXPayEntryActivity.class.getName(), unpaid.getComponent().getClassName());
		// WXPayEntryActivity handles the answer in onCreate and finishes at once. This first
		// answer is not success, so no flag is stored and nothing opens.
		assertTrue(launch(WXPayEntryActivity.class, unpaid).isFinishing());
		assertFalse(prefs().getBoolean("is_pay_success"));
		assertTrue(openedNothing());
		// Pausing and resuming reloads the order. It still awaits payment and still shows the pay
		// button.
		screen.pause().resume();
		waitFor("the reload", () -> text(od, R.id.tv_status).equals("待支付"));
		assertTrue(shown(od, R.id.btn_wx_pay));

		// This test hook makes the next pay answer success.
		WXAPIFactory.setNextPayErrCodeForTest(WXAPIFactory.ERR_OK);
		od.findViewById(R.id.btn_wx_pay).performClick();
		Intent paid = nextStarted();
		assertTrue(launch(WXPayEntryActivity.class, paid).isFinishing());
		// The order screen sits in ActivityStack and is not finishing, so the paid answer only
		// sets is_pay_success.
		assertTrue(prefs().getBoolean("is_pay_success"));
		assertTrue("the order screen is waiting: no scan result", openedNothing());
		screen.pause().resume();
		// On resume the flag shows the order as paid at once. The reload that follows clears the
		// flag.
		assertEquals("已支付", text(od, R.id.tv_status));
		waitFor("the reload", () -> !prefs().getBoolean("is_pay_success"));
		assertEquals("WeChat told the server: still paid", "已支付", text(od, R.id.tv_status));
		assertFalse(shown(od, R.id.btn_wx_pay));
		// A paid order shows cancel but no longer shows pay.
		assertTrue(shown(od, R.id.btn_cancel));

		screen.pause().stop().destroy(); // no order screen: a paid answer is a scan payment
		// Replaying the unpaid answer still opens nothing. The paid one then opens
		// ScanPaySuccessActivity, since no OrderDetailActivity is left in the stack.
		launch(WXPayEntryActivity.class, unpaid);
		assertTrue(openedNothing());
		launch(WXPayEntryActivity.class, paid);
		assertEquals(ScanPaySuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void reviewSendsStarsAndTextAndAwardsPoints() throws Exception {
		login("13911000006");
		OrderDetailActivity od = detail(completedOrder(), false);
		od.findViewById(R.id.btn_assess).performClick();
		Intent form = nextStarted();
		OrderAssessActivity oa = launch(OrderAssessActivity.class, form);
		((RatingBar) oa.findViewById(R.id.rb_bar)).setRating(3);
		((EditText) oa.findViewById(R.id.et_content)).setText("苹果不错");
		// The review screen finishes when the server accepts the stars and text, and the toast
		// reports 10 points.
		oa.findViewById(R.id.btn_submit).performClick();
		waitFor("the review", () -> oa.isFinishing());
		assertEquals("评价成功，恭喜您获得了 10 个积分", toast());
		// The order screen, still open, now shows btn_review in place of btn_assess.
		assertTrue(shown(od, R.id.btn_review));
		assertFalse(shown(od, R.id.btn_assess));

		// The shop's reviews are read back one per page with code 18. The first entry must carry
		// the 3 stars and the same text.
		post(ApiUrls.SHOP_ASSESS_LIST, new JSONObject().put("shopid", 2).put("pageindex", 1).put("pagesize", 1), new ShopAssessListParser());
		ShopAssessListBean.ShopAssess stored = ((ShopAssessListBean) await(18).args[0]).assesslist.get(0);
		assertEquals(3, stored.star, 0);
		assertEquals("苹果不错", stored.content);
	}

	@Test
	public void redPacketShowsOnceAndEachShareGoesToItsOwnTarget() throws Exception {
		login("13911000007");
		int id = order(1, 5);
		OrderDetailActivity od = detail(id, false);
		// A freshly placed pay-type-5 order opens with the red packet dialog and the share bar.
		Dialog packet = ShadowDialog.getLatestDialog();
		assertTrue(packet instanceof RedPacketDialog && packet.isShowing());
		assertTrue(shown(od, R.id.ll_share));
		// The count of shown dialogs is taken before the same order is reopened, and it must not
		// grow.
		int dialogs = ShadowDialog.getShownDialogs().size();
		detail(id, false);
		assertEquals("shown once per order", dialogs, ShadowDialog.getShownDialogs().size());

		// Opening the packet leads on to the share dialog.
		packet.findViewById(R.id.btn_red_packet_open).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof ShareDialog && share.isShowing());
		// The "myshare" service records the content posted to each platform, so it can be checked.
		UMSocialService service = UMServiceFactory.getUMSocialService("myshare");
		share.findViewById(R.id.rl_share_wx).performClick();
		// With no code set the share comes back cancelled, yet the WEIXIN content was posted with
		// the order's red packet link.
		waitFor("the share result", () -> "取消分享".equals(toast()));
		assertTrue(service.getPostedShare(SHARE_MEDIA.WEIXIN) instanceof WeiXinShareContent);
		assertTrue(service.getPostedShare(SHARE_MEDIA.WEIXIN).getTargetUrl().endsWith("/redpackage/order/" + id));

		// The next share reports success, so the circle share toasts success and carries the
		// packet-count title.
		UMSocialService.setNextShareCodeForTest(UMSocialService.CODE_SUCCESS);
		share.findViewById(R.id.rl_share_wx_circle).performClick();
		waitFor("the share result", () -> "分享成功".equals(toast()));
		assertTrue(service.getPostedShare(SHARE_MEDIA.WEIXIN_CIRCLE) instanceof CircleShareContent);
		assertEquals("恭喜获得5个红包", service.getPostedShare(SHARE_MEDIA.WEIXIN_CIRCLE).getTitle());
		// Sharing to the circle again after a success is refused with a toast.
		share.findViewById(R.id.rl_share_wx_circle).performClick();
		assertEquals("不能重复分享", toast());

		// The share bar on the order screen reopens the share dialog.
		od.findViewById(R.id.ll_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- helpers

	/** The texts of a container's rows, each followed by '|'. */
	private static final class ViewGroupText {
		/**
		 * The joined text, built once in the constructor.
		 */
		final String text;

		ViewGroupText(View v) {
			StringBuilder sb = new StringBuilder();
			collect(v, sb);
			text = sb.toString();
		}

		/**
		 * Walks depth first. Every TextView, buttons included, adds its text and a '|'. Other
		 * views count only through their children, so images add nothing.
		 */
		private static void collect(View v, StringBuilder sb) {
			if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
			else if (v instanceof android.view.ViewGroup)
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
		}
	}

	/**
	 * The id must exist in the activity's layout; otherwise getVisibility throws a
	 * NullPointerException on null.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Shop 1 goods with salesprice equal to price and an image under ApiUrls.BASE_URL.
	 */
	private static GoodsBean goods(int id, String name, double price, int amount) {
		GoodsBean g = new GoodsBean();
		g.id = id;
		g.shopid = 1;
		g.name = name;
		g.price = price;
		g.salesprice = price;
		g.imgurl = ApiUrls.BASE_URL + "/img/goods-" + id + ".png";
		g.amount = amount;
		return g;
	}

	/** The cart of shop 1 as ShoppingCartActivity hands it to checkout: saved rows and the list. */
	private Intent cart() {
		// The cart database is opened for the logged-in account before any cart call, using ""
		// when no account is stored.
		CartDatabase.getInstance(RuntimeEnvironment.getApplication(), prefs().getString("account", ""));
		// Clearing shop 1 first drops rows left by earlier calls, so a second cart() still yields
		// exactly these two rows.
		CartDatabase.deleteCart("shop_id=1");
		ArrayList<GoodsBean> list = new ArrayList<>();
		list.add(goods(101, "矿泉水 550ml", 2.0, 2));
		list.add(goods(103, "原味薯片 70g", 7.0, 3));
		// The rows are saved and also passed as shopCarProductList, so the saved cart matches the
		// list the page receives.
		for (GoodsBean g : list) CartDatabase.saveGoods(g, 1);
		return new Intent(RuntimeEnvironment.getApplication(), SettlementCenterActivity.class)
				.putExtra("shop_id", 1).putExtra("shopCarProductList", list);
	}

	private SettlementCenterActivity checkout(Intent intent) throws InterruptedException {
		SettlementCenterActivity sc = launch(SettlementCenterActivity.class, intent);
		// The payable price stays empty until the settlement has loaded, so it serves as the ready
		// signal.
		waitFor("the settlement", () -> text(sc, R.id.payable_price).length() > 0);
		return sc;
	}

	/** Places an order of 2 × 101 and 1 × 102 at shop 1 as the checkout does. */
	private int order(int deliveryType, int payType) throws Exception {
		// The body fixes shop 1, no activity, address 1, no coupon, no points and an empty remark.
		// Only delivery type and pay type vary.
		JSONObject b = new JSONObject().put("shopid", 1).put("activityid", 0)
				.put("shopcart", new JSONArray("[{\"id\":101,\"amount\":2},{\"id\":102,\"amount\":1}]"))
				.put("deliverytype", deliveryType).put("paymenttype", payType).put("addressid", 1)
				.put("mobile", prefs().getString("account", "")).put("couponid", 0).put("usepoint", 0).put("remark", "");
		post(ApiUrls.SUBMIT_ORDER_URL, b, new OrderIdResponse());
		// The reply awaited on code 29 carries the new order id as its first argument.
		return (Integer) await(29).args[0];
	}

	/** The completed order a new user starts with. */
	private int completedOrder() throws Exception {
		post(ApiUrls.ORDER_LIST_URL, new JSONObject().put("pageindex", 1).put("pagesize", 10), new OrderListParser());
		// Only the first ten orders are searched for status 5; if none is there, the test fails.
		for (OrderListBean.Order o : ((OrderListBean) await(16).args[0]).orderlist) if (o.status == 5) return o.orderid;
		throw new AssertionError("no completed order");
	}

	/** Opens an order the way the order list does: the id in preference "orderId". */
	private OrderDetailActivity detail(int orderId, boolean pay) throws InterruptedException {
		// Besides the orderid extra, the orderId preference is set before launch, as the order
		// list does.
		prefs().putInt("orderId", orderId);
		OrderDetailActivity od = launch(OrderDetailActivity.class, new Intent().putExtra("orderid", orderId).putExtra("is_wx_pay", pay));
		// The wait ends when either the status loads or the error layout shows, so unknown or
		// unreachable orders return too.
		waitFor("the order", () -> text(od, R.id.tv_status).length() > 0 || shown(od, R.id.ll_error));
		return od;
	}
}
