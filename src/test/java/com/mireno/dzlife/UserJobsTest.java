/*
 * Drives the app's user screens under Robolectric against the server that ServerTestBase reaches,
 * covering login, user info and logout, feedback, coupons, points, favourites and the web page
 * screen. Each test launches a screen, clicks its views and waits for replies, then checks toasts,
 * shared preferences, started intents, view texts and list rows. Each test that logs in uses its
 * own phone number, and the expected nicknames end in that number's last four digits. The helpers
 * at the end reach the ListView inside each PullToRefreshListView and index rows past its header
 * views, because the adapter counts the headers first.
 */
package com.mireno.dzlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.dzlife.activity.CouponActivity;
import com.mireno.dzlife.activity.FeedBackActivity;
import com.mireno.dzlife.activity.LoginActivity;
import com.mireno.dzlife.activity.MainActivity;
import com.mireno.dzlife.activity.MyFavoriteActivity;
import com.mireno.dzlife.activity.MyIntegralActivity;
import com.mireno.dzlife.activity.ShopHomeActivity;
import com.mireno.dzlife.activity.ShowUserInfoActivity;
import com.mireno.dzlife.activity.WebViewActivity;
import com.mireno.dzlife.bean.CouponListBean;
import com.mireno.dzlife.bean.OrderListBean;
import com.mireno.dzlife.bean.PoiBean;
import com.mireno.dzlife.callback.OrderListParser;
import com.mireno.dzlife.request.PagingParams;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** Login, user info and logout, feedback, coupons, points, favourites and web pages. */
public class UserJobsTest extends ServerTestBase {

	@Test
	public void loginSendsACodeRefusesAWrongOneAndStoresTheUser() throws Exception {
		activate();
		PoiBean poi = new PoiBean();
		// The same coordinates RunApp uses by default, longitude first, then latitude.
		poi.location = "113.3245,23.1064";
		MainActivity main = launch(MainActivity.class, new Intent().putExtra("poi", poi));
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
		LoginActivity a = launch(LoginActivity.class, new Intent(main, LoginActivity.class));
		Button send = (Button) a.findViewById(R.id.btn_login_sms), login = (Button) a.findViewById(R.id.btn_login_login);
		assertFalse(login.isEnabled());
		String mobile = "13908000001";
		type(a, R.id.edit_login_phone, mobile);
		send.performClick();
		// The 60-second countdown label is set on the click itself, before the server has replied.
		assertEquals("60s后重新获取", send.getText().toString());
		assertFalse(send.isEnabled());
		assertTrue(login.isEnabled());
		waitFor("the code", () -> "验证码已发送".equals(toast()));

		// The "x" prefix makes the code wrong while it still reads the real one sent to this
		// number.
		type(a, R.id.edit_login_code, "x" + StandInServer.lastSmsCode(mobile));
		login.performClick();
		waitFor("the refusal", () -> "验证码错误".equals(toast()));
		// A refused code ends the countdown early: the send button is enabled again and gets its
		// first label back.
		assertTrue(send.isEnabled());
		assertEquals("获取验证码", send.getText().toString());

		send.performClick();
		waitFor("a new code", () -> "验证码已发送".equals(toast()));
		// lastSmsCode gives the latest code sent to this number, so after the second send it is
		// the new one.
		type(a, R.id.edit_login_code, StandInServer.lastSmsCode(mobile));
		login.performClick();
		waitFor("the screen to close", a::isFinishing);
		assertTrue(prefs().getString("usertoken", "").length() > 0);
		assertEquals(mobile, prefs().getString("account", ""));
		assertEquals("生活家0001", prefs().getString("nike_name", ""));
		assertTrue(prefs().getString("user_head", "").endsWith("/img/head.png"));
		// After login an order list arrives through await(16), and its first argument holds this
		// user's single order.
		OrderListBean orders = (OrderListBean) await(16).args[0];
		assertEquals(1, orders.orderlist.size());
	}

	@Test
	public void userInfoShowsTheUserAndLogoutClearsItAndTheCachedOrders() throws Exception {
		login("13908000002");
		// Storage is marked mounted before the order fetch, and the fetch is then expected to
		// leave a cache file named from ApiUrls.CACHE_DIR plus a fixed suffix.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PagingParams page = new PagingParams();
		page.setPageIndex(1);
		page.setPageSize(10);
		post(ApiUrls.ORDER_LIST_URL, page.getParams(), new OrderListParser());
		await(16);
		File cache = new File(ApiUrls.CACHE_DIR + "-10010002");
		assertTrue(cache.exists());

		ShowUserInfoActivity a = launch(ShowUserInfoActivity.class, new Intent());
		assertEquals("生活家0002", text(a, R.id.tv_nickname));
		// The number is masked to its first three and last four digits: 13908000002 becomes
		// 139****0002.
		assertEquals("139****0002", text(a, R.id.tv_telenumber));
		a.findViewById(R.id.btn_logout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.tip_logout), ((TextView) ask.findViewById(R.id.tv_alert_message)).getText().toString());
		ask.findViewById(R.id.btn_alert_confirm).performClick();
		// The default "-" shows that logout keeps these keys with empty values: a removed key
		// would return "-" and fail.
		for (String key : new String[] { "usertoken", "account", "nike_name", "user_head" }) assertEquals("", prefs().getString(key, "-"));
		// Logout also deletes the order cache written above.
		assertFalse(cache.exists());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void feedbackNeedsTextThenIsSentAndThanked() throws Exception {
		login("13908000003");
		FeedBackActivity a = launch(FeedBackActivity.class, new Intent());
		a.findViewById(R.id.bt_submit).performClick();
		// An empty submission only sets an error on the field and leaves the screen open.
		assertEquals("反馈内容不能为空！", ((EditText) a.findViewById(R.id.et_feedback)).getError().toString());
		assertFalse(a.isFinishing());
		type(a, R.id.et_feedback, "  送货很快  ");
		a.findViewById(R.id.bt_submit).performClick();
		waitFor("the thanks", a::isFinishing);
		assertEquals("感谢您的反馈", toast());
	}

	@Test
	public void couponsListTheUsersAndTheRowButtonGoesHomeOrReturnsTheCoupon() throws Exception {
		login("13908000004");
		CouponActivity mine = launch(CouponActivity.class, new Intent());
		ListView list = list(mine, R.id.refresh_list);
		waitFor("the coupons", () -> rowCount(list) == 3);
		assertEquals("满20减5", text(row(list, 0), R.id.desc_tv));
		assertEquals("10.0", text(row(list, 1), R.id.cost_tv));
		assertEquals(View.GONE, mine.findViewById(R.id.tv_empty).getVisibility());
		row(list, 0).findViewById(R.id.btn_use_coupon).performClick();
		assertTrue(mine.isFinishing());
		// Using a coupon from the user's own list closes the screen, and the post is expected to
		// carry code 27.
		assertTrue(postedCodes.contains(27));

		ArrayList<CouponListBean.Coupon> offered = new ArrayList<>();
		// Adapter items start after the header views, so the first two coupons sit at the header
		// count plus 0 and plus 1.
		for (int i = 0; i < 2; i++) offered.add((CouponListBean.Coupon) list.getAdapter().getItem(list.getHeaderViewsCount() + i));
		CouponActivity pick = launch(CouponActivity.class, new Intent().putExtra("couponList", offered));
		ListView picks = list(pick, R.id.refresh_list);
		// With a couponList extra the rows are there at once, with no wait, because the screen
		// lists the given coupons.
		assertEquals(2, rowCount(picks));
		row(picks, 1).findViewById(R.id.btn_use_coupon).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// Row 1 of the two offered coupons is the one with id 2, and it comes back as the result's
		// "coupon" extra with RESULT_OK.
		assertEquals(2, ((CouponListBean.Coupon) shadowOf(pick).getResultIntent().getSerializableExtra("coupon")).id);
		assertTrue(pick.isFinishing());
	}

	@Test
	public void pointsShowTheTotalAndHistoryAndExchangeOpensThePointsPage() throws Exception {
		login("13908000005");
		MyIntegralActivity a = launch(MyIntegralActivity.class, new Intent());
		ListView list = list(a, R.id.lv_content);
		waitFor("the points", () -> "120".equals(text(a, R.id.tv_integral)));
		// The history's first page has 20 rows, the page size that
		// pointsPageTwentyAtATimeUntilTheEnd checks.
		assertEquals(20, rowCount(list));
		assertEquals("新用户注册", text(row(list, 0), R.id.layout_item_integral_list_point_name));
		assertEquals("+80", text(row(list, 0), R.id.layout_item_integral_list_point));
		a.findViewById(R.id.btn_exchange).performClick();
		Intent web = nextStarted();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The exchange address starts with the points path followed by a query.
		assertTrue(web.getStringExtra("web_url").startsWith(ApiUrls.BASE_URL + "/points/exchange?"));

		// From here requests are refused, so the screen gets a failed reply, shown as a toast.
		refuseRequests();
		MyIntegralActivity failed = launch(MyIntegralActivity.class, new Intent());
		waitFor("the failed reply", () -> "签名错误".equals(toast()));
		failed.findViewById(R.id.btn_exchange).performClick();
		// With no reply the screen has no exchange address, so the button starts nothing.
		assertTrue("no page address without a reply", openedNothing());
	}

	@Test
	public void favouritesListTheShopsAndARowLeftUnfavouredIsDropped() throws Exception {
		login("13908000006");
		MyFavoriteActivity a = launch(MyFavoriteActivity.class, new Intent());
		ListView list = list(a, R.id.list_favorite);
		waitFor("the favourites", () -> rowCount(list) == 2);
		assertEquals("邻家便利店", text(row(list, 0), R.id.layout_item_shop_list_name));
		// The click position counts the header views, as the adapter does.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Intent shop = nextStarted();
		assertEquals(ShopHomeActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("shop_id", 0));
		// Returning favorite=false for the opened shop drops its row, so the second shop moves up
		// to row 0.
		shadowOf(a).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("favorite", false));
		assertEquals(1, rowCount(list));
		assertEquals("街角超市", text(row(list, 0), R.id.layout_item_shop_list_name));
	}

	@Test
	public void webPageLoadsWithItsTitleAndReloadsAfterAnErrorAndRulesShowAsHtml() throws Exception {
		String url = ApiUrls.BASE_URL + "/points/exchange";
		WebViewActivity a = launch(WebViewActivity.class, new Intent().putExtra("web_url", url));
		WebView web = (WebView) a.findViewById(R.id.webView);
		ShadowWebView host = shadowOf(web);
		assertEquals(url, host.getLastLoadedUrl());
		// The page title reported by the chrome client becomes the screen's title text.
		host.getWebChromeClient().onReceivedTitle(web, "积分商城");
		assertEquals("积分商城", text(a, R.id.title));
		// Links are kept in the same WebView: the client returns true and loads the address
		// itself.
		assertTrue(host.getWebViewClient().shouldOverrideUrlLoading(web, url + "?item=1"));
		assertEquals(url + "?item=1", host.getLastLoadedUrl());
		// After a load error (code -2) the reload view is shown.
		host.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url + "?item=1");
		View reload = a.findViewById(R.id.reload);
		assertEquals(View.VISIBLE, reload.getVisibility());
		// Reload loads the starting address, not the failed one with ?item=1, and hides the reload
		// view again.
		reload.performClick();
		assertEquals(url, host.getLastLoadedUrl());
		assertEquals(View.GONE, reload.getVisibility());

		// An html extra is loaded as data instead of an address, and the title is then fixed to
		// the rules text.
		WebViewActivity rules = launch(WebViewActivity.class, new Intent().putExtra("html", "<p>每人限购2份。</p>"));
		assertEquals("<p>每人限购2份。</p>", shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadData().data);
		assertEquals("活动规则", text(rules, R.id.title));
	}

	@Test
	public void everyUserScreenOpensLoginWhenTheReplySaysNotLoggedIn() throws Exception {
		// No login here, so every reply says the user is not logged in.
		activate();
		FeedBackActivity feedback = launch(FeedBackActivity.class, new Intent());
		type(feedback, R.id.et_feedback, "好用");
		feedback.findViewById(R.id.bt_submit).performClick();
		// null stands for the feedback screen, whose submit was already clicked above; each of the
		// other screens is launched and sends its request on start.
		for (Class<?> screen : new Class<?>[] { null, CouponActivity.class, MyIntegralActivity.class, MyFavoriteActivity.class }) {
			Activity a = screen == null ? feedback : launch(screen.asSubclass(Activity.class), new Intent());
			// Each screen must close and start LoginActivity, one started intent per screen in
			// this order.
			waitFor(a.getLocalClassName() + " to close", a::isFinishing);
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void loginChecksThePhoneAndTheCodeAndTheCountdownEnds() throws Exception {
		activate();
		LoginActivity a = launch(LoginActivity.class, new Intent());
		Button send = (Button) a.findViewById(R.id.btn_login_sms), login = (Button) a.findViewById(R.id.btn_login_login);
		EditText phone = (EditText) a.findViewById(R.id.edit_login_phone), code = (EditText) a.findViewById(R.id.edit_login_code);
		send.performClick();
		assertEquals("手机号不能为空！", phone.getError().toString());
		// Seven digits fail the 11-digit check, so the send button stays enabled and no countdown
		// starts.
		type(a, R.id.edit_login_phone, "1390800");
		send.performClick();
		assertEquals("手机号码为11位数字！", phone.getError().toString());
		assertTrue(send.isEnabled());
		assertFalse(login.isEnabled());

		type(a, R.id.edit_login_phone, "13908000007");
		send.performClick();
		// Login with an empty code only sets an error and sends nothing.
		login.performClick();
		assertEquals("验证码不能为空！", code.getError().toString());
		// Sixty one-second ticks take the label from 60s to 0s, and the button stays disabled
		// until the 61st tick.
		for (int s = 0; s < 60; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0s后重新获取", send.getText().toString());
		assertFalse(send.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("获取验证码", send.getText().toString());
		assertTrue(send.isEnabled());
		send.performClick();
		assertEquals("60s后重新获取", send.getText().toString());
	}

	@Test
	public void pointsPageTwentyAtATimeUntilTheEnd() throws Exception {
		login("13908000008");
		MyIntegralActivity a = launch(MyIntegralActivity.class, new Intent());
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.lv_content);
		ListView list = pull.getRefreshableView();
		waitFor("the first page", () -> rowCount(list) == 20);
		// The pull-up calls the screen's handler directly, with no gesture.
		a.onPullUpToRefresh(pull);
		// The second page adds 2 rows, which makes 22.
		waitFor("the second page", () -> rowCount(list) == 22);
		assertEquals("每日签到", text(row(list, 21), R.id.layout_item_integral_list_point_name));
		a.onPullUpToRefresh(pull);
		// A fixed idle instead of waitFor, because the row count does not change when there is no
		// more data.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(a.getString(R.string.loading_nodata), toast());
		// With no more pages the list allows only pulls from the start, which turns off pull-up.
		assertEquals(Mode.PULL_FROM_START, pull.getMode());
		assertEquals(22, rowCount(list));
		a.onPullDownToRefresh(pull);
		// A pull-down reloads page one, replacing the 22 rows with 20, and allows both pull
		// directions again.
		waitFor("page one again", () -> rowCount(list) == 20);
		assertEquals(Mode.BOTH, pull.getMode());
	}

	// ---- helpers

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Each list layout id here is a PullToRefreshListView, so its inner ListView is returned.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The data rows of a list, without its headers and footers. */
	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a new row view on each call, so a row is read
		// fresh after the list changes.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}
}
