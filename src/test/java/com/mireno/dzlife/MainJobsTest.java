/*
 * Drives the app's screens under Robolectric, with server replies awaited through the base class's
 * waitFor and await helpers. It covers the splash activation and hand-off to MainActivity, push
 * registration, the update dialog, the three bottom tabs, the back-twice exit, and push
 * notifications routed back into MainActivity. Helpers build a place, launch MainActivity with it,
 * switch tabs by clicking the tab strip and find the tab whose root is visible. Several tests feed
 * a reply straight into a response handler through postSuccess and then idle the main looper so
 * the result reaches the screen before asserting.
 */
package com.mireno.dzlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.mireno.dzlife.activity.EventActivity;
import com.mireno.dzlife.activity.LocationActivity;
import com.mireno.dzlife.activity.ShopCategoryActivity;
import com.mireno.dzlife.activity.ShopHomeActivity;
import com.mireno.dzlife.bean.HomeDataBean;
import com.mireno.dzlife.callback.HomeDataResponse;
import com.mireno.dzlife.bean.OrderListBean;
import com.mireno.dzlife.callback.OrderIdResponse;
import com.mireno.dzlife.callback.OrderListParser;
import com.mireno.dzlife.request.SettlementParams;
import com.mireno.dzlife.utils.DesCipher;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.mireno.dzlife.activity.CouponActivity;
import com.mireno.dzlife.activity.LoginActivity;
import com.mireno.dzlife.activity.MainActivity;
import com.mireno.dzlife.activity.MyFavoriteActivity;
import com.mireno.dzlife.activity.OrderDetailActivity;
import com.mireno.dzlife.activity.ShowUserInfoActivity;
import com.mireno.dzlife.activity.WelcomeActivity;
import com.mireno.dzlife.bean.BaseBean;
import com.mireno.dzlife.bean.PoiBean;
import com.mireno.dzlife.bean.UpdateBean;
import com.mireno.dzlife.callback.UpdateResponse;
import com.mireno.dzlife.fragment.OrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/** The splash, push registration, the update check, the three tabs, exit and push intents. */
public class MainJobsTest extends ServerTestBase {

	/**
	 * Builds the place most tests use; its location string holds the same two numbers, in the same
	 * order, as the fix given to the splash test and the location expected on category intents.
	 */
	private static PoiBean place() {
		PoiBean poi = new PoiBean();
		poi.name = "青柳小区";
		poi.location = "113.3245,23.1064";
		return poi;
	}

	/**
	 * Passes the place as the "poi" extra, the same extra the splash test reads from the intent it
	 * starts; passing null starts MainActivity with no place, which the no-place test relies on.
	 */
	private static MainActivity main(PoiBean poi) {
		return launch(MainActivity.class, new Intent().putExtra("poi", poi));
	}

	/** The root view of the tab on show. */
	private static View shownTab(MainActivity main) {
		// Returns the first child of the tab container that is VISIBLE, or null if none is, so it
		// relies on hidden tabs staying in the container with another visibility.
		ViewGroup content = (ViewGroup) main.findViewById(R.id.layout_tabs_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return content.getChildAt(i);
			}
		}
		return null;
	}

	private static View tab(MainActivity main, int index) {
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(index).performClick();
		// Idling lets the work posted by the click run before the visible child is looked up;
		// without it the previous tab could still be returned.
		shadowOf(Looper.getMainLooper()).idle();
		return shownTab(main);
	}

	private void logIn(String mobile) {
		// Writes the login straight into the preferences without a server call. For "13800001111"
		// the token is "token-13800001111" and substring(7) yields "1111", so the nickname is
		// "用户1111". The mobile needs at least seven characters.
		prefs().putString("usertoken", "token-" + mobile);
		prefs().putString("account", mobile);
		prefs().putString("nike_name", "用户" + mobile.substring(7));
	}

	@Test
	public void splashActivatesThenOpensMainWithTheNearbyPlace() throws Exception {
		WelcomeActivity splash = launch(WelcomeActivity.class, new Intent());
		// Activation counts as done once appsecret is stored; devicetoken is expected by then as
		// well.
		waitFor("activation", () -> prefs().getString("appsecret", "").length() > 0);
		assertTrue(prefs().getString("devicetoken", "").length() > 0);
		// A fix at the place's coordinates lets the splash start MainActivity with the found place
		// and store its location, which must equal the place's location.
		fix(113.3245, 23.1064);
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		PoiBean poi = (PoiBean) next.getSerializableExtra("poi");
		assertEquals(poi.location, prefs().getString("location", ""));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashOpensMainAfterFiveSecondsAndALateReplyDoesNoHarm() throws Exception {
		launch(WelcomeActivity.class, new Intent());
		waitFor("activation", () -> prefs().getString("appsecret", "").length() > 0);
		// Five seconds of looper time reach the splash timeout, so MainActivity is started with no
		// "poi" extra.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNull(next.getSerializableExtra("poi"));
		// A fix arriving after the timeout must not record screen failures or start a second
		// activity; the test waits for the reply and idles the looper before checking both.
		fix(113.3245, 23.1064);
		await(12);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screenFailures.toString(), screenFailures.isEmpty());
		assertTrue(openedNothing());
	}

	@Test
	public void pushClientIdIsStoredAndRegisteredAfterActivation() throws Exception {
		launch(WelcomeActivity.class, new Intent());
		waitFor("the push client id", () -> prefs().getString("push_id", "").length() > 0);
		// The registration reply's bean must carry errcode 0.
		assertEquals(0, ((BaseBean) await(37).args[0]).errcode);
	}

	@Test
	public void updateCheckShowsTheWarningDialogWithDownloadAndCancel() throws Exception {
		main(place());
		// The dialog appears after MainActivity's own update check gets its reply.
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(text(dialog.getWindow().getDecorView(), R.id.text_update_desc).length() > 0);
		// Download must open the update URL, which lies under BASE_URL, through ACTION_VIEW and
		// close this dialog.
		dialog.findViewById(R.id.text_download).performClick();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().toString().startsWith(ApiUrls.BASE_URL));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void updateTypesChooseTheDialog() throws Exception {
		main(place());
		waitFor("the server's update dialog", () -> ShadowDialog.getLatestDialog() != null);
		// The server's dialog is cancelled first so that getLatestDialog can tell the later ones
		// apart.
		ShadowDialog.getLatestDialog().findViewById(R.id.text_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With updatetype 1 the test expects the dialog to have no cancel button and to stay
		// showing after download.
		UpdateBean forced = new UpdateBean();
		forced.update = true;
		forced.updatetype = 1;
		forced.desc = "必须更新";
		forced.url = "http://localhost/app.apk";
		new UpdateResponse().postSuccess(forced);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("必须更新", text(dialog.getWindow().getDecorView(), R.id.text_update_desc));
		assertNull(dialog.findViewById(R.id.text_cancel));
		dialog.findViewById(R.id.text_download).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		assertTrue(dialog.isShowing());

		// A reply with update false must create no dialog, so the latest dialog is still the one
		// shown for updatetype 1.
		UpdateBean none = new UpdateBean();
		none.update = false;
		new UpdateResponse().postSuccess(none);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(screenFailures.toString(), screenFailures.isEmpty());
	}

	@Test
	public void meTabAsksToLogInThenShowsTheUserAndOpensEntries() throws Exception {
		MainActivity main = main(place());
		// Index 2 of the tab strip is the me tab; while logged out it shows the login button, and
		// a tap on favorites asks the user to log in.
		View me = tab(main, 2);
		assertEquals(View.VISIBLE, me.findViewById(R.id.login_btn).getVisibility());
		me.findViewById(R.id.me_favorite_layout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您尚未登录，请先登录！", text(ask.getWindow().getDecorView(), R.id.tv_alert_message));
		ask.findViewById(R.id.btn_alert_confirm).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// A new MainActivity is launched so the me tab is built from the stored login; the account
		// appears with its middle masked as 138****1111.
		logIn("13800001111");
		main = main(place());
		me = tab(main, 2);
		assertEquals("用户1111", text(me, R.id.me_nickname));
		assertEquals("138****1111", text(me, R.id.account));
		me.findViewById(R.id.me_favorite_layout).performClick();
		assertEquals(MyFavoriteActivity.class.getName(), nextStarted().getComponent().getClassName());
		me.findViewById(R.id.user_info_layout).performClick();
		assertEquals(ShowUserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void tabsKeepTheirStateAnEventReturnsHomeAndBackTwiceExits() throws Exception {
		// Tab roots are compared by identity: switching back must return the very same views, so
		// tabs are kept rather than rebuilt.
		MainActivity main = main(place());
		View home = shownTab(main);
		View orders = tab(main, 1);
		assertTrue(home != orders);
		assertSame(home, tab(main, 0));
		assertSame(orders, tab(main, 1));
		// Posting the integer 27 on the default EventBus must bring the home tab back to the
		// front.
		EventBus.getDefault().post(27);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(home, shownTab(main));

		// The first back press only shows the tip toast. Three seconds later the window has
		// passed, so the next press shows the tip again, and only a press right after it finishes
		// the activity.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(main.getString(R.string.tip_click_back_again), toast());
		assertFalse(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertFalse(main.isFinishing());
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aScreensProgressMessageLandsOnItsOwnDialog() throws Exception {
		MainActivity main = main(place());
		tab(main, 2);
		// The message must land in MainActivity's own progressDialog even while the me tab is
		// shown.
		main.showProgressDialog("正在提交...");
		assertEquals("正在提交...", text(main.progressDialog.getWindow().getDecorView(), R.id.tv_loading_message));
	}

	@Test
	public void offlineShowsTheNetworkDialogWhoseButtonOpensWirelessSettings() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app finds itself offline at start.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		main(place());
		Dialog dialog = null;
		// Several dialogs may be shown; the last one holding tv_alert_message is taken as the
		// network dialog.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			dialog = shown.findViewById(R.id.tv_alert_message) != null ? shown : dialog;
		}
		assertEquals("当前网络不可用，请检查您的网络！", text(dialog.getWindow().getDecorView(), R.id.tv_alert_message));
		dialog.findViewById(R.id.btn_alert_confirm).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
	}

	/** A push message as the push service hands it to the app; the notification shown for it, or null. */
	private static Notification push(String payload) {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing notifications first makes the list hold only what this broadcast produced.
		manager.cancelAll();
		// The broadcast is limited to the app's package and carries the payload under the push
		// SDK's payload extra; idling lets the receiver post its notification before the list is
		// read.
		app.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).setPackage(app.getPackageName()).putExtra(PushManager.EXTRA_PAYLOAD, payload));
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		return shown.isEmpty() ? null : shown.get(0);
	}

	/** The intent that a tap on the notification sends, which must be for MainActivity. */
	private static Intent tapped(Notification notification) {
		// The saved intent is the one wrapped by the notification's content PendingIntent.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void pushMessagesAndIntentsOpenTheOrderTheCouponsOrTheOrdersTab() throws Exception {
		logIn("13800002222");
		// A controller is kept so later taps can be delivered as new intents to this same
		// activity.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("poi", place())).setup();
		// With action 1 a tap opens OrderDetailActivity and stores orderid 42 under "orderId";
		// with action 2 it opens CouponActivity.
		Notification order = push("{\"action\":1,\"content\":{\"orderid\":42,\"title\":\"订单消息\",\"text\":\"您的订单已送达\"}}");
		assertEquals("订单消息", String.valueOf(order.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("您的订单已送达", String.valueOf(order.extras.getCharSequence(Notification.EXTRA_TEXT)));
		controller.newIntent(tapped(order));
		assertEquals(OrderDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(42, prefs().getInt("orderId", -1));
		controller.newIntent(tapped(push("{\"action\":2,\"content\":{\"title\":\"优惠券\",\"text\":\"您有新的优惠券\"}}")));
		assertEquals(CouponActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The "action_order_details_page" extra must switch to the orders tab, which is recognised
		// by its empty-order layout.
		controller.newIntent(new Intent().putExtra("action", "action_order_details_page"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shownTab(controller.get()).findViewById(R.id.order_empty_layout));
	}

	@Test
	public void pushMessageThatDoesNotParseOrHasAnotherActionShowsNothing() {
		// Neither a payload that is not JSON nor one with action 3 may produce a notification.
		assertNull(push("订单已送达"));
		assertNull(push("{\"action\":3,\"content\":{\"title\":\"活动\",\"text\":\"周末特价\"}}"));
	}

	private static ListView list(View tab) {
		// The real ListView sits inside the pull-to-refresh wrapper.
		return ((PullToRefreshListView) tab.findViewById(R.id.content_xlistview)).getRefreshableView();
	}

	private static void touch(View view, int action) {
		// Sends one event at (10, 10) with zero times; a DOWN followed by an UP acts as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	@Test
	public void homeTabShowsBannersCategoriesSpecialsAndNearbyShops() throws Exception {
		MainActivity main = main(place());
		View home = shownTab(main);
		ListView list = list(home);
		// More than three rows means shop rows have come after the header rows; categories are
		// read from position 2 and the first shop from position 3.
		waitFor("the nearby shops", () -> list.getAdapter().getCount() > 3);
		assertEquals("青柳小区", text(home, R.id.title_text));
		assertTrue(screenFailures.toString(), screenFailures.isEmpty());

		View banner = home.findViewById(R.id.home_gallery);
		// Real time and one second of looper time pass before the tap, which must then hit the
		// banner whose event has activity_id 2.
		Thread.sleep(5200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(banner, MotionEvent.ACTION_DOWN);
		touch(banner, MotionEvent.ACTION_UP);
		Intent event = nextStarted();
		assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
		assertEquals(2, event.getIntExtra("activity_id", 0));

		// Position 2 holds the category header; its second slot must open category 2 and pass on
		// the place's location.
		View categories = list.getAdapter().getView(2, null, list);
		assertEquals("便利店", text(categories, R.id.layout_item_home_header_category_name_1));
		categories.findViewById(R.id.layout_item_home_header_category_layout_2).performClick();
		Intent category = nextStarted();
		assertEquals(ShopCategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(2, category.getIntExtra("category_id", 0));
		assertEquals("113.3245,23.1064", category.getStringExtra("location"));

		View shop = list.getAdapter().getView(3, null, list);
		assertEquals("邻家便利店", text(shop, R.id.layout_item_shop_list_name));
		list.performItemClick(shop, 3, 0);
		Intent shopHome = nextStarted();
		assertEquals(ShopHomeActivity.class.getName(), shopHome.getComponent().getClassName());
		assertEquals(1, shopHome.getIntExtra("shop_id", 0));

		((PullToRefreshListView) home.findViewById(R.id.content_xlistview)).setRefreshing(false);
		assertEquals(0, ((HomeDataBean) await(1).args[0]).errcode);
	}

	@Test
	public void specialsOpenTheirPageThePromotionOrSayWhyNot() throws Exception {
		MainActivity main = main(place());
		View home = shownTab(main);
		ListView list = list(home);
		waitFor("the home data", () -> list.getAdapter().getCount() > 3);
		String shop = "{shopid:7,shopname:'S',statusname:'',tages:[]}";
		// Four specials cover each branch. A non-empty url opens a web page; activityid 5 with
		// shopid 7 opens that event for shop 7; activityid 5 with shopid 0 toasts that no nearby
		// shop has it; activityid 0 toasts that there is no such activity.
		new HomeDataResponse().postSuccess(new Gson().fromJson("{categorylist:[{id:1,name:'a'},{id:2,name:'b'},{id:3,name:'c'}],activitylist:[],"
				+ "speciallist:[{url:'http://localhost/special',name:'w'},{url:'',activityid:5,shopid:7,name:'e'},"
				+ "{url:'',activityid:5,shopid:0,name:'s'},{url:'',activityid:0,name:'n'}],shoplist:[" + shop + "]}", HomeDataBean.class));
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup specials = (ViewGroup) list.getAdapter().getView(2, null, list).findViewById(R.id.layout_item_home_header_speical_list);
		List<View> tiles = new ArrayList<>();
		// Tiles are gathered in view-tree order, which the taps below assume matches the
		// speciallist order.
		collectTiles(specials, tiles);
		tiles.get(0).performClick();
		assertEquals("http://localhost/special", nextStarted().getStringExtra("web_url"));
		tiles.get(1).performClick();
		Intent event = nextStarted();
		assertEquals(5, event.getIntExtra("activity_id", 0));
		assertEquals(7, event.getIntExtra("shop_id", 0));
		tiles.get(2).performClick();
		assertEquals("附近无此活动店铺", toast());
		tiles.get(3).performClick();
		assertEquals("附近无此活动", toast());
	}

	/**
	 * Depth-first walk that takes each special_layout without looking inside it.
	 */
	private static void collectTiles(View view, List<View> tiles) {
		if (view.getId() == R.id.special_layout) {
			tiles.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTiles(((ViewGroup) view).getChildAt(i), tiles);
			}
		}
	}

	@Test
	public void homeTabWithoutAPlaceAsksForOneAndLoadsTheChosenPlace() throws Exception {
		// With no place the title reads 我的位置 and the location prompt is shown.
		MainActivity main = main(null);
		View home = shownTab(main);
		assertEquals("我的位置", text(home, R.id.title_text));
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_location_layout).getVisibility());
		home.findViewById(R.id.locate_button).performClick();
		Intent locate = nextStarted();
		assertEquals(LocationActivity.class.getName(), locate.getComponent().getClassName());
		PoiBean chosen = new PoiBean();
		chosen.name = "望江花园";
		chosen.location = "113.3450,23.1050";
		// The chosen place comes back under "address"; the title and the stored location must
		// change before the new place's shops load.
		shadowOf(main).receiveResult(locate, Activity.RESULT_OK, new Intent().putExtra("address", chosen));
		assertEquals("望江花园", text(home, R.id.title_text));
		assertEquals(chosen.location, prefs().getString("location", ""));
		ListView list = list(home);
		waitFor("the chosen place's shops", () -> list.getAdapter().getCount() > 3);
		assertEquals("四季果园", text(list.getAdapter().getView(3, null, list), R.id.layout_item_shop_list_name));
	}

	@Test
	public void homeReplyIsCachedAndReadBackOnTheNextStart() throws Exception {
		// The reply is parsed while external storage is marked mounted, and the next start of
		// MainActivity must show its shop 缓存小店.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new HomeDataResponse().parseResult(new JSONObject().put("result", DesCipher.encrypt(
				"{errcode:0,categorylist:[],speciallist:[],activitylist:[],shoplist:[{shopid:9,shopname:'缓存小店',tages:[]}]}",
				prefs().getString("noncestr", ""))));
		PoiBean nowhere = place();
		// The live reply for "0,0" is expected to list no shops, so a shop still at position 3 can
		// only come from the cached reply.
		nowhere.location = "0,0";
		MainActivity main = main(nowhere);
		View home = shownTab(main);
		waitFor("the live reply: no shops here", () -> home.findViewById(R.id.home_empty_layout).getVisibility() == View.VISIBLE);
		ListView list = list(home);
		assertEquals("缓存小店", text(list.getAdapter().getView(3, null, list), R.id.layout_item_shop_list_name));
	}

	/** Places an order for the logged-in user as checkout does: one item of shop 1, picked up, paid at the shop. */
	private void placeOrder() throws Exception {
		SettlementParams params = new SettlementParams();
		params.setShopId(1);
		params.setShopCart("[{\"id\":101,\"amount\":1}]");
		params.setDeliveryType(2);
		params.setPaymentType(1);
		params.setNoPoints();
		post(ApiUrls.SUBMIT_ORDER_URL, params.getParams(), new OrderIdResponse());
		// The order id in the reply must be positive; zero or less fails the test.
		assertTrue((Integer) await(29).args[0] > 0);
	}

	@Test
	public void ordersTabPagesTheUsersOrdersAndOpensOne() throws Exception {
		MainActivity main = main(place());
		View orders = tab(main, 1);
		// While logged out, the orders tab shows its login button.
		assertEquals(View.VISIBLE, orders.findViewById(R.id.login_btn).getVisibility());

		login("13800003333");
		// After logging in, posting 32 makes the tab load, and the new user's list must settle at
		// one row.
		EventBus.getDefault().post(32);
		PullToRefreshListView pull = (PullToRefreshListView) orders.findViewById(R.id.content_xlistview);
		ListView list = pull.getRefreshableView();
		waitFor("the new user's order", () -> rowCount(list) == 1);
		// Ten more orders make the first page 10 rows, a pull-up adds the 11th, and a further
		// pull-up with nothing left shows the first_load toast.
		for (int i = 0; i < 10; i++) {
			placeOrder();
		}
		EventBus.getDefault().post(39);
		waitFor("the first page", () -> rowCount(list) == 10);
		OrderFragment fragment = (OrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_tabs_content);
		fragment.onPullUpToRefresh(pull);
		waitFor("the second page", () -> rowCount(list) == 11);
		fragment.onPullUpToRefresh(pull);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(main.getString(R.string.first_load), toast());
		// Posting 39 reloads from page one, so the list drops back to 10 rows.
		EventBus.getDefault().post(39);
		waitFor("page 1 again", () -> rowCount(list) == 10);

		// Row 1 is opened through its action button and then by an item click; orderId is reset in
		// between, so the second open must write the same id again.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.order_action).performClick();
		assertEquals(OrderDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
		int newest = prefs().getInt("orderId", -1);
		prefs().putInt("orderId", -1);
		list.performItemClick(row, 1, 0);
		assertEquals(OrderDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(newest, prefs().getInt("orderId", -1));

		// An empty list fed to the parser must show the empty-order layout.
		new OrderListParser().postSuccess(new Gson().fromJson("{totalcount:0,orderlist:[]}", OrderListBean.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, orders.findViewById(R.id.order_empty_layout).getVisibility());
	}
}
