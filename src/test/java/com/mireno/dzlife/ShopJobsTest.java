/*
 * Tests the shop screens against the server that ServerTestBase starts: shop pages, category
 * pages, shop details, in-shop search, promotions, the cart and the hand-off to checkout. Goods
 * chosen with the plus and minus buttons are saved per shop in CartDatabase, which emptyTheCart()
 * clears before and after each test. Each screen's cart bar is read by bar() as one string, and
 * rows are drawn from the unwrapped adapter by row(). When a test opens a second page of a kind,
 * leave() first takes the earlier pages off the bus, so only the newest page handles the next
 * reply.
 */
package com.mireno.dzlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.dzlife.activity.EventActivity;
import com.mireno.dzlife.activity.LoginActivity;
import com.mireno.dzlife.activity.MyFavoriteActivity;
import com.mireno.dzlife.activity.OrderDetailActivity;
import com.mireno.dzlife.activity.SettlementCenterActivity;
import com.mireno.dzlife.activity.ShopCategoryActivity;
import com.mireno.dzlife.activity.ShopDetialsActivity;
import com.mireno.dzlife.activity.ShopHomeActivity;
import com.mireno.dzlife.activity.ShopProductSearchActivity;
import com.mireno.dzlife.activity.ShoppingCartActivity;
import com.mireno.dzlife.activity.WebViewActivity;
import com.mireno.dzlife.bean.EventBean;
import com.mireno.dzlife.bean.GoodsBean;
import com.mireno.dzlife.bean.GoodsListBean;
import com.mireno.dzlife.bean.PoiBean;
import com.mireno.dzlife.bean.ShopHomeInfoBean;
import com.mireno.dzlife.callback.GoodsListResponse;
import com.mireno.dzlife.callback.ShopGoodsListResponse;
import com.mireno.dzlife.database.CartDatabase;
import com.mireno.dzlife.utils.ActivityStack;
import com.mireno.dzlife.utils.TXAbsActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shop pages, category shops, shop details, in-shop search, promotions and the cart. */
public class ShopJobsTest extends ServerTestBase {

	/**
	 * Plus and minus buttons of a goods row; the shop page, the category page and the cart all use
	 * these ids.
	 */
	private static final int ADD = R.id.layout_item_shopping_cart_activity_order_add, REMOVE = R.id.layout_item_shopping_cart_activity_order_remove;

	/** The one cart database starts empty. */
	@Before
	@After
	public void emptyTheCart() {
		// Opened under a fixed account and then cleared, before and after each test, so goods
		// saved by one test do not carry into the next.
		CartDatabase.getInstance(RuntimeEnvironment.getApplication(), "13810000000");
		CartDatabase.deleteCart(null);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** A list's own adapter, without the pull-to-refresh and page headers. */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// The adapter is wrapped when the list has headers or footers. Unwrapping makes position 0
		// the first real row instead of a pull-to-refresh header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row pos of a list as its adapter draws it. */
	private static View row(ListView list, int pos) {
		return rows(list).getView(pos, null, list);
	}

	private static ListView pulled(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static void tap(ListView list, int pos, int button, int times) {
		for (int i = 0; i < times; i++) {
			// With a null convertView the row is built anew on each pass, so each click sees the
			// amount left by the one before.
			row(list, pos).findViewById(button).performClick();
		}
	}

	private static int firstId(ListView list) {
		// Returns 0 for an empty list, so a waitFor can poll it before the goods arrive.
		return list.getAdapter().getCount() == 0 ? 0 : ((GoodsBean) list.getAdapter().getItem(0)).id;
	}

	/** The cart bar of the shop page: count, total, button text and whether it is enabled. */
	private static String bar(Activity a, int count, int total, int button) {
		// For example "1件商品总计 2.00元 还差18.00元 false": the count, the total, the button's text (the
		// shortfall until the delivery price is reached), then whether the button is enabled.
		return text(a, count) + " " + text(a, total) + " " + text(a, button) + " " + a.findViewById(button).isEnabled();
	}

	private static String homeBar(ShopHomeActivity a) {
		return bar(a, R.id.textview_total_count, R.id.textview_total_price, R.id.button_confirm);
	}

	private ShopHomeActivity shopHome(int shopId) throws InterruptedException {
		ShopHomeActivity home = launch(ShopHomeActivity.class, new Intent().putExtra("shop_id", shopId));
		ListView goods = home.findViewById(R.id.listview_goods);
		waitFor("the shop's first goods", () -> goods.getAdapter().getCount() > 0);
		return home;
	}

	/** The next screen the app opened, which must be of this kind. */
	private static Intent opened(Class<? extends Activity> screen) throws InterruptedException {
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The next dialog shown after old that holds the view id, waiting past progress dialogs. */
	private static Dialog nextDialog(String what, Dialog old, int id) throws InterruptedException {
		// Progress dialogs shown while loading lack the view id, so the wait goes past them to the
		// dialog that carries it.
		waitFor(what, () -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the last alert shown. */
	private static String alert() {
		return text(ShadowDialog.getLatestDialog(), R.id.tv_alert_message);
	}

	private static String amount(ListView goods, int pos) {
		return text(row(goods, pos), R.id.layout_item_shopping_cart_activity_order_amount);
	}

	private static List<GoodsBean> saved(int shopId) {
		return CartDatabase.queryGoodsByShop(shopId);
	}

	private static String amounts(List<GoodsBean> goods) {
		StringBuilder s = new StringBuilder();
		for (GoodsBean g : goods) {
			// Entries read as id, 'x' and amount, e.g. "101x1 103x3"; an empty list gives "".
			s.append(g.id).append('x').append(g.amount).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void shopHomeLoadsCategoriesAndTheCartBarFollowsPlusAndMinusToCheckout() throws Exception {
		login("13810000001");
		ShopHomeActivity home = shopHome(1);
		ListView goods = home.findViewById(R.id.listview_goods), categories = home.findViewById(R.id.listview_category);
		assertEquals("邻家便利店", text(home, R.id.textview_shop_home_title));
		assertEquals(101, firstId(goods));
		// Nothing is chosen yet, so the whole 20.00 delivery price is missing and the button is
		// off.
		assertEquals("0件商品总计 0.00元 还差20.00元 false", homeBar(home));

		tap(goods, 0, ADD, 1); // water 2.00
		assertEquals("1件商品总计 2.00元 还差18.00元 false", homeBar(home));
		// Position 1 of the category list is the snacks, whose first goods has id 103.
		categories.performItemClick(null, 1, 1);
		waitFor("the snacks", () -> firstId(goods) == 103);
		tap(goods, 0, ADD, 3); // crisps 7.00
		// One water at 2.00 plus three crisps at 7.00 gives 23.00, past 20.00, so the button reads
		// 选好了 and is enabled.
		assertEquals("4件商品总计 23.00元 选好了 true", homeBar(home));
		tap(goods, 0, REMOVE, 1);
		// Removing a crisp gives 2.00 + 14.00 = 16.00, which is 4.00 short.
		assertEquals("3件商品总计 16.00元 还差4.00元 false", homeBar(home));

		categories.performItemClick(null, 0, 0);
		waitFor("the drinks again", () -> firstId(goods) == 101);
		assertEquals("1", amount(goods, 0));
		categories.performItemClick(null, 1, 1);
		// There is no wait here because the snacks were loaded before.
		assertEquals("shown again at once from the loaded list", 103, firstId(goods));
		assertEquals("2", amount(goods, 0));
		tap(goods, 0, ADD, 1);

		home.findViewById(R.id.button_confirm).performClick();
		Intent checkout = opened(SettlementCenterActivity.class);
		assertEquals(1, checkout.getIntExtra("shop_id", 0));
		// The checkout intent carries the chosen goods, and the same amounts are saved for shop 1.
		assertEquals("101x1 103x3", amounts((List<GoodsBean>) checkout.getSerializableExtra("shopCarProductList")));
		assertEquals("101x1 103x3", amounts(saved(1)));
	}

	@Test
	public void categoryTileShowsTheNearestShopAndTheTitleSwitchesShops() throws Exception {
		login("13810000002");
		String secret = prefs().getString("appsecret", "");
		// The first load is made to fail by spoiling the secret, which is put back before the
		// retry.
		refuseRequests();
		ShopCategoryActivity page = launch(ShopCategoryActivity.class,
				new Intent().putExtra("category_id", 1).putExtra("location", "113.3210,23.1190"));
		View error = page.findViewById(R.id.error_layout);
		waitFor("the failed first load", () -> error.getVisibility() == View.VISIBLE);
		prefs().putString("appsecret", secret);
		page.findViewById(R.id.retry_button).performClick();
		ListView goods = page.findViewById(R.id.goods_list_view);
		// The given location is nearest to shop 1, whose list starts with id 101.
		waitFor("the nearest shop's goods", () -> firstId(goods) == 101);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals("邻家便利店", text(page, R.id.select_shop_categories));
		tap(goods, 1, ADD, 2); // lemon tea 4.50
		// Two lemon teas at 4.50 give 9.00, which is 11.00 short of 20.00.
		assertEquals("2件商品总计 9.00元 还差11.00元 false", bar(page, R.id.goods_count, R.id.total_price, R.id.select_check_out));
		tap(goods, 1, REMOVE, 1);
		assertEquals("1件商品总计 4.50元 还差15.50元 false", bar(page, R.id.goods_count, R.id.total_price, R.id.select_check_out));

		GoodsBean tissues = new GoodsBean(); // saved earlier at the other shop
		tissues.id = 401;
		tissues.price = 12.9;
		tissues.amount = 2;
		// Saved directly for shop 4, so that shop's bar must show it as soon as the page switches
		// there.
		CartDatabase.saveGoods(tissues, 4);

		page.findViewById(R.id.select_shop_categories).performClick();
		Dialog shops = ShadowDialog.getLatestDialog();
		ListView list = shops.findViewById(R.id.shop_list_view);
		assertEquals("街角超市", text(row(list, 1), R.id.shop_name));
		list.performItemClick(null, 1, 1);
		assertFalse(shops.isShowing());
		waitFor("the other shop's goods", () -> firstId(goods) == 401);
		assertEquals("街角超市", text(page, R.id.select_shop_categories));
		// Shop 4 is busy, so its notice shows on top of the page.
		assertEquals("店员忙碌中", text(ShadowDialog.getLatestDialog(), R.id.tv_busy_dialog_title));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Tissues at 2 × 12.90 = 25.80 leave 4.20 short of that shop's 30.00.
		assertEquals("the new shop's own cart", "2件商品总计 25.80元 还差4.20元 false", bar(page, R.id.goods_count, R.id.total_price, R.id.select_check_out));
		tap(goods, 1, ADD, 1); // dish soap 8.50
		page.findViewById(R.id.select_check_out).performClick();
		Intent checkout = opened(SettlementCenterActivity.class);
		assertEquals(4, checkout.getIntExtra("shop_id", 0));
		assertEquals("401x2 402x1", amounts((List<GoodsBean>) checkout.getSerializableExtra("shopCarProductList")));
		page.findViewById(R.id.select_shop_categories).performClick();
		// Switching shops must not add a second row for a shop already listed.
		assertEquals("each shop of the category once", 2, rows(list).getCount());
	}

	@Test
	public void shopDetailsShowTheInfoPageTheReviewsAndToggleTheFavourite() throws Exception {
		login("13810000003");
		ShopHomeActivity home = shopHome(2);
		home.findViewById(R.id.layout_content).performClick();
		Intent open = opened(ShopDetialsActivity.class);
		ShopDetialsActivity details = launch(ShopDetialsActivity.class, open);
		assertTrue(text(details, R.id.shop_summary).startsWith("营业时间  08:00-22:00 起送价  ￥15\n店铺地址："));
		PullToRefreshListView pull = details.findViewById(R.id.shop_assess_list);
		ListAdapter reviews = rows(pull.getRefreshableView());
		waitFor("the first page of reviews", () -> reviews.getCount() > 0);
		// Keeps only the digits of the title, e.g. "用户评价(45)" gives 45.
		int total = Integer.parseInt(text(details, R.id.shop_assess_title).replaceAll("\\D", ""));
		assertEquals("用户评价(" + total + ")", text(details, R.id.shop_assess_title));
		assertEquals(20, reviews.getCount());
		details.onPullUpToRefresh(pull);
		// The second page brings the list to 40 reviews, or to the total when there are fewer,
		// e.g. 27 when only 27 exist.
		waitFor("the next page", () -> reviews.getCount() == Math.min(total, 40));
		details.onPullUpToRefresh(pull);
		// A third pull finds nothing more, and idling lets the toast show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("没有更多数据了", toast());

		CheckBox favourite = details.findViewById(R.id.right_check);
		assertFalse(favourite.isChecked());
		favourite.performClick();
		waitFor("the favourite saved", () -> "添加收藏成功".equals(toast()));
		details.findViewById(R.id.left_layout).performClick();
		// The result the details screen set on leaving is delivered to the shop page by hand, so
		// the page knows the new favourite state before details reopen.
		shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		home.findViewById(R.id.layout_content).performClick();
		assertTrue(((ShopHomeInfoBean) nextStarted().getSerializableExtra("shopHomeInfo")).favorite);
		MyFavoriteActivity favourites = launch(MyFavoriteActivity.class, new Intent());
		ListView list = pulled(favourites, R.id.list_favorite);
		waitFor("the favourites list", () -> rows(list).getCount() > 0);
		// The shop just added is the last row of the favourites list.
		assertEquals("四季果园", text(row(list, rows(list).getCount() - 1), R.id.layout_item_shop_list_name));
		favourite.performClick();
		waitFor("the favourite removed", () -> "取消收藏成功".equals(toast()));
	}

	private static void enter(EditText box, String keyword) {
		box.setText(keyword);
		// Only a key-down Enter is sent; that alone must start the search.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private static String history(ShopProductSearchActivity search) {
		ListView history = search.findViewById(R.id.lv_search_history);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < history.getAdapter().getCount(); i++) {
			s.append(history.getAdapter().getItem(i)).append(' ');
		}
		return s.toString().trim();
	}

	/** The search screen that the shop page's search box opens, started. */
	private ActivityController<ShopProductSearchActivity> openSearch(ShopHomeActivity home) throws InterruptedException {
		home.findViewById(R.id.layout_search).performClick();
		// The controller is returned so that tests can drive the screen's lifecycle later.
		return Robolectric.buildActivity(ShopProductSearchActivity.class, opened(ShopProductSearchActivity.class)).setup();
	}

	@Test
	public void searchInAShopListsMatchesAndTheAddDialogPutsThemInTheCart() throws Exception {
		// Activated but not logged in, so the first add to the cart meets the login alert.
		activate();
		ShopHomeActivity home = shopHome(1);
		ActivityController<ShopProductSearchActivity> screen = openSearch(home);
		ShopProductSearchActivity search = screen.get();
		EditText box = search.findViewById(R.id.search_edit);
		enter(box, " ");
		// A blank keyword is refused on the box itself.
		assertEquals("关键字不能为空！", String.valueOf(box.getError()));
		enter(box, "茶");
		waitFor("the matches", () -> "找到商品 1 件".equals(text(search, R.id.tv_history_title)));
		GridView grid = search.findViewById(R.id.search_product_grid);
		grid.performItemClick(null, 0, 0);
		Dialog add = ShadowDialog.getLatestDialog();
		assertEquals("柠檬茶 500ml", text(add, R.id.add_goods_name));
		// Three plus taps and one minus leave the dialog's amount at 2.
		for (int id : new int[] { R.id.add_goods_plus, R.id.add_goods_plus, R.id.add_goods_plus, R.id.add_goods_minus }) {
			add.findViewById(id).performClick();
		}
		assertEquals("2", text(add, R.id.add_goods_amount));
		add.findViewById(R.id.btn_confirm_buy).performClick();
		assertEquals("您尚未登录，请先登录！", alert());
		login("13810000004");
		// Running the lifecycle as on return from the login screen lets the screen see the new
		// login before the second confirm.
		screen.pause().stop().restart().resume(); // back from the login screen
		add.findViewById(R.id.btn_confirm_buy).performClick();
		assertFalse(add.isShowing());
		assertEquals("2件商品总计 9.00元 还差11.00元 false", bar(search, R.id.tv_total_goods_count, R.id.tv_goods_total_price, R.id.btn_settle_select_goods));

		// The latest dialog before the next search, so that nextDialog waits for a newer one.
		Dialog login = ShadowDialog.getLatestDialog();
		enter(box, "咖啡");
		nextDialog("the no-result notice", login, R.id.tv_alert_message);
		assertEquals("没有找到相关商品", alert());
		assertEquals(View.VISIBLE, search.findViewById(R.id.lv_search_history).getVisibility());
		assertEquals("咖啡 茶", history(search));
		((ListView) search.findViewById(R.id.lv_search_history)).performItemClick(null, 1, 1);
		// Picking "茶" from the history searches it again and moves it back to the front.
		waitFor("the history keyword searched", () -> "找到商品 1 件".equals(text(search, R.id.tv_history_title)));
		assertEquals("茶 咖啡", history(search));

		Dialog last = ShadowDialog.getLatestDialog();
		// A reply whose product list is null, posted as a search reply, must be taken as no result
		// and give the same alert.
		new GoodsListResponse().postSuccess(new Gson().fromJson("{errcode:0,productlist:null}", GoodsListBean.class));
		nextDialog("a reply with no list taken as no result", last, R.id.tv_alert_message);
		// After a pause and resume, the bar still shows the two teas saved in the cart.
		screen.pause().resume();
		assertEquals("2件商品总计 9.00元 还差11.00元 false", bar(search, R.id.tv_total_goods_count, R.id.tv_goods_total_price, R.id.btn_settle_select_goods));
	}

	private static final int BUY = R.id.layout_item_event_goods_buy_now;

	/** The promotion as the home banner or a special opens it. */
	private EventActivity promotion(int id, int shopId) throws InterruptedException {
		PoiBean poi = new PoiBean();
		poi.location = "113.3210,23.1190";
		EventActivity event = launch(EventActivity.class, new Intent().putExtra("activity_id", id).putExtra("shop_id", shopId).putExtra("current_poi", poi));
		// Waits for Response 28 before the rows appear; the countdown test waits on the same code
		// when the page reloads.
		await(28);
		waitFor("the promotion", () -> rows(goods(event)).getCount() > 0);
		return event;
	}

	private static ListView goods(EventActivity event) {
		return pulled(event, R.id.refresh_list);
	}

	private static String eventBar(EventActivity e) {
		return bar(e, R.id.cart_goods_count, R.id.cart_total_price, R.id.cart_submit_btn);
	}

	@Test
	public void promotionShowsItsGoodsRuleAndCountdownAndSubmitsTheSelection() throws Exception {
		login("13810000005");
		EventActivity event = promotion(1, 1);
		assertEquals("周末特价", text(event, R.id.tv_title));
		assertEquals("距离结束还有：", text(event, R.id.event_time_text));
		String left = text(event, R.id.event_time);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After three seconds the remaining time must have changed.
		assertFalse("counting down", left.equals(text(event, R.id.event_time)));
		event.findViewById(R.id.activity_rule).performClick();
		Intent rule = opened(WebViewActivity.class);
		assertTrue(rule.getStringExtra("html").contains("限购"));

		ListView list = goods(event);
		tap(list, 0, BUY, 1); // water, promotion price 1.0
		// Promotion prices count here: water at 1.0 leaves 9.0 short of 10.0, and this bar prints
		// one decimal.
		assertEquals("1件商品总计 1.0元 还差9.0元 false", eventBar(event));
		tap(list, 1, BUY, 1); // crisps, promotion price 4.5
		assertEquals("2件商品总计 5.5元 还差4.5元 false", eventBar(event));
		tap(list, 1, BUY, 1);
		// 1.0 + 4.5 + 4.5 = 10.0 reaches the threshold, so the button turns on.
		assertEquals("3件商品总计 10.0元 选好了 true", eventBar(event));
		event.findViewById(R.id.cart_submit_btn).performClick();
		Intent checkout = opened(SettlementCenterActivity.class);
		assertEquals(1, checkout.getIntExtra("shop_id", 0));
		assertEquals(1, checkout.getIntExtra("activityId", 0));
		assertEquals("101x1 103x2", amounts(saved(1)));
	}

	@Test
	public void cartChangesAmountsSettlesAndHandsTheChangedCartBack() throws Exception {
		login("13810000006");
		// A controller is kept so the shop page can be stopped while the cart is open and
		// restarted afterwards.
		ActivityController<ShopHomeActivity> page = Robolectric.buildActivity(ShopHomeActivity.class, new Intent().putExtra("shop_id", 1)).setup();
		ShopHomeActivity home = page.get();
		ListView goods = home.findViewById(R.id.listview_goods);
		waitFor("the goods", () -> goods.getAdapter().getCount() > 0);
		tap(goods, 0, ADD, 2);
		tap(goods, 1, ADD, 1);
		home.findViewById(R.id.layout_cart).performClick();
		Intent open = nextStarted();
		page.pause().stop();
		ShoppingCartActivity cart = launch(ShoppingCartActivity.class, open);
		ListView lines = pulled(cart, R.id.lv_cars);
		assertEquals("邻家便利店", text(cart, R.id.tv_shop_name));
		// Two waters at 2.00 and a lemon tea at 4.50 give 8.50, which is 11.50 short.
		assertEquals("3件商品总计 8.50元 还差11.50元 false", cartBar(cart));
		tap(lines, 0, ADD, 1);
		assertEquals("4件商品总计 10.50元 还差9.50元 false", cartBar(cart));
		tap(lines, 1, REMOVE, 1);
		// The tea's amount fell to 0, so its line leaves the cart.
		assertEquals(1, rows(lines).getCount());
		assertEquals("3件商品总计 6.00元 还差14.00元 false", cartBar(cart));
		tap(lines, 0, ADD, 7);
		// Ten waters make 20.00, exactly the delivery price, and that enables the button.
		assertEquals("10件商品总计 20.00元 选好了 true", cartBar(cart));

		cart.findViewById(R.id.btn_settle_select_goods).performClick();
		Intent checkout = opened(SettlementCenterActivity.class);
		assertEquals("101x10", amounts((List<GoodsBean>) checkout.getSerializableExtra("shopCarProductList")));
		assertEquals("101x10", amounts(saved(1)));

		cart.findViewById(R.id.btn_cart_back).performClick();
		assertTrue(cart.isFinishing());
		// The cart's result goes back to the shop page by hand, and the restart then shows the
		// cart as it was changed.
		shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(cart).getResultIntent());
		page.restart().resume();
		assertEquals("10件商品总计 20.00元 选好了 true", homeBar(home));
		// The tea row's minus is hidden because its amount is 0.
		assertEquals(View.INVISIBLE, row(goods, 1).findViewById(REMOVE).getVisibility());
	}

	private static String cartBar(ShoppingCartActivity cart) {
		return bar(cart, R.id.tv_total_goods_count, R.id.tv_goods_total_price, R.id.btn_settle_select_goods);
	}

	/** Other pages of the same kind stop hearing replies, as when they are left. */
	private static void leave() {
		// Only the bus registrations are dropped; the screens stay in ActivityStack. The loop
		// walks a copy of the stack's list.
		for (TXAbsActivity a : new ArrayList<>(ActivityStack.getInstance().activities)) {
			EventBus.getDefault().unregister(a);
		}
	}

	@Test
	public void shopPageAsksForLoginRefusesAnEmptyCheckoutAndWarnsWhenBusyClosedOrMissing() throws Exception {
		activate();
		ShopHomeActivity home = shopHome(1);
		tap((ListView) home.findViewById(R.id.listview_goods), 0, ADD, 1);
		assertEquals("您尚未登录，请先登录！", alert());
		// The add is refused before login, and the bar stays empty.
		assertEquals("0件商品总计 0.00元 还差20.00元 false", homeBar(home));
		login("13810000007");
		home.findViewById(R.id.button_confirm).performClick();
		assertEquals("请选择商品", toast());
		// A goods reply with a nonzero errcode, posted by hand, must toast the reply's own errmsg.
		new ShopGoodsListResponse().postSuccess(new Gson().fromJson("{errcode:10008,errmsg:'分类不存在'}", GoodsListBean.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a goods refusal says the goods' message", "分类不存在", toast());
		leave();

		shopHome(4);
		Dialog busy = ShadowDialog.getLatestDialog();
		assertTrue(busy.isShowing());
		assertEquals("店员忙碌中", text(busy, R.id.tv_busy_dialog_title));
		// The busy notice can be cancelled, and the page stays open.
		assertTrue(shadowOf(busy).isCancelable());
		leave();

		ShopHomeActivity closed = shopHome(3);
		Dialog shut = ShadowDialog.getLatestDialog();
		assertEquals("打烊啦！", text(shut, R.id.tv_busy_dialog_title));
		// A closed shop's notice cannot be cancelled, and its button closes the page.
		assertFalse(shadowOf(shut).isCancelable());
		shut.findViewById(R.id.btn_busy_dialog_dismiss).performClick();
		assertTrue(closed.isFinishing());
		leave();
		ShopCategoryActivity breakfast = launch(ShopCategoryActivity.class,
				new Intent().putExtra("category_id", 3).putExtra("location", "113.3710,23.1375"));
		// The category page finds a closed shop nearest this location and shows the same notice.
		// Passing shut skips the shop page's earlier notice.
		nextDialog("the closed shop", shut, R.id.btn_busy_dialog_dismiss).findViewById(R.id.btn_busy_dialog_dismiss).performClick();
		assertTrue(breakfast.isFinishing());
		leave();

		ShopHomeActivity missing = launch(ShopHomeActivity.class, new Intent().putExtra("shop_id", 99));
		waitFor("the refusal", () -> "店铺不存在".equals(toast()));
		// An unknown shop gets the server's refusal as a toast, and the status layout shows.
		assertEquals(View.VISIBLE, missing.findViewById(R.id.layout_status).getVisibility());
	}

	@Test
	public void checkoutOpensOnlyOnceTheTotalReachesTheDeliveryPrice() throws Exception {
		login("13810000008");
		ShopHomeActivity home = shopHome(1);
		ListView goods = home.findViewById(R.id.listview_goods);
		tap(goods, 0, ADD, 9);
		// 9 × 2.00 = 18.00, which is 2.00 short.
		assertEquals("9件商品总计 18.00元 还差2.00元 false", homeBar(home));
		tap(goods, 0, ADD, 1);
		// The tenth water brings the total to exactly 20.00, and that is enough.
		assertEquals("10件商品总计 20.00元 选好了 true", homeBar(home));
		tap(goods, 0, REMOVE, 1);
		assertEquals("9件商品总计 18.00元 还差2.00元 false", homeBar(home));
		tap(goods, 0, ADD, 1);
		home.findViewById(R.id.layout_cart).performClick();
		ShoppingCartActivity cart = launch(ShoppingCartActivity.class, nextStarted());
		assertEquals("10件商品总计 20.00元 选好了 true", cartBar(cart));
		tap(pulled(cart, R.id.lv_cars), 0, REMOVE, 1);
		// The cart screen keeps the same rule: one water less and the button is off again.
		assertEquals("9件商品总计 18.00元 还差2.00元 false", cartBar(cart));
	}

	@Test
	public void eachShopKeepsItsOwnSavedCartUntilItsCartIsCleared() throws Exception {
		login("13810000009");
		ShopHomeActivity one = shopHome(1);
		tap((ListView) one.findViewById(R.id.listview_goods), 0, ADD, 10);
		// Confirming saves shop 1's ten waters; nextStarted only takes the checkout intent off the
		// queue.
		one.findViewById(R.id.button_confirm).performClick();
		nextStarted();
		leave();
		ShopHomeActivity two = shopHome(2);
		// Shop 2 starts with an empty bar and its own 15.00 delivery price.
		assertEquals("0件商品总计 0.00元 还差15.00元 false", homeBar(two));
		tap((ListView) two.findViewById(R.id.listview_goods), 0, ADD, 2);
		two.findViewById(R.id.button_confirm).performClick();
		nextStarted();
		leave();

		ShopHomeActivity again = shopHome(1);
		// Back at shop 1, the ten saved waters are restored to the bar and the row.
		assertEquals("10件商品总计 20.00元 选好了 true", homeBar(again));
		assertEquals("10", amount((ListView) again.findViewById(R.id.listview_goods), 0));
		again.findViewById(R.id.layout_cart).performClick();
		ShoppingCartActivity cart = launch(ShoppingCartActivity.class, nextStarted());
		cart.findViewById(R.id.btn_clear_cart).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要清空购物车吗？", text(ask, R.id.tv_alert_message));
		ask.findViewById(R.id.btn_alert_confirm).performClick();
		assertEquals(0, rows(pulled(cart, R.id.lv_cars)).getCount());
		assertEquals("", amounts(saved(1)));
		// Clearing shop 1's cart leaves shop 2's saved goods in place.
		assertEquals("201x2", amounts(saved(2)));
	}

	@Test
	public void searchHistoryKeepsTheLastTenKeywordsNewestFirst() throws Exception {
		activate();
		ShopHomeActivity home = shopHome(1);
		ShopProductSearchActivity search = openSearch(home).get();
		EditText box = search.findViewById(R.id.search_edit);
		for (int i = 1; i <= 11; i++) {
			enter(box, "k" + i);
		}
		enter(box, "k5");
		// The list keeps ten keywords. After k1 to k11 the oldest, k1, is gone, and searching k5
		// again moves it to the front without adding a second entry.
		assertEquals("k5 k11 k10 k9 k8 k7 k6 k4 k3 k2", history(search));
		((ListView) search.findViewById(R.id.lv_search_history)).performItemClick(null, 2, 2);
		// Position 2 is k10; picking it fills the box and moves it to the front.
		assertEquals("k10", box.getText().toString());
		assertEquals("k10 k5 k11 k9 k8 k7 k6 k4 k3 k2", history(search));
		leave();
		// A new search screen shows the same order, so the history outlives the screen.
		assertEquals("k10 k5 k11 k9 k8 k7 k6 k4 k3 k2", history(openSearch(home).get()));
	}

	@Test
	public void promotionBuysAtOnceRefusesAnEmptySelectionAndReloadsWhenTheCountdownEnds() throws Exception {
		activate();
		EventActivity flash = promotion(3, 1); // one item bought straight away
		tap(goods(flash), 0, BUY, 1);
		assertEquals("您尚未登录，请先登录！", alert());
		login("13810000010");
		flash.findViewById(R.id.cart_submit_btn).performClick();
		assertEquals("请选择商品", toast());
		tap(goods(flash), 0, BUY, 2);
		// The first of the two taps opens checkout for that one item; the second opens nothing, as
		// checked below.
		Intent buy = opened(SettlementCenterActivity.class);
		assertEquals(3, buy.getIntExtra("activityId", 0));
		// The single item travels in the "goods" extra rather than as a cart list.
		assertEquals("102x1", amounts(Collections.singletonList((GoodsBean) buy.getSerializableExtra("goods"))));
		assertTrue("bought once until the page shows again", openedNothing());
		GoodsBean water = new GoodsBean(); // already in the shop's cart
		water.id = 101;
		water.amount = 2;
		CartDatabase.saveGoods(water, 1);
		SettlementCenterActivity settle = launch(SettlementCenterActivity.class, buy);
		waitFor("the settlement", () -> text(settle, R.id.payable_price).length() > 0);
		settle.findViewById(R.id.pickup_type_radio).performClick();
		settle.findViewById(R.id.submit_button).performClick();
		opened(OrderDetailActivity.class);
		// Settling the promotion item leaves the water already saved in shop 1's cart.
		assertEquals("the rest of the cart stays", "101x2", amounts(saved(1)));
		leave();

		EventActivity soon = promotion(2, 2); // starts in two hours
		assertEquals("距离开始还有：", text(soon, R.id.event_time_text));
		assertEquals("未开始", text(row(goods(soon), 0), BUY));
		Field shown = EventActivity.class.getDeclaredField("event"); // two hours pass, all but two seconds
		shown.setAccessible(true);
		((EventBean) shown.get(soon)).times = 2;
		// The countdown reaches zero after 2 s of the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("00分钟00秒", text(soon, R.id.event_time));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One more second ends the countdown, and the page reloads the promotion, answered by
		// Response 28 again. After that it counts down to the end in hours.
		await(28);
		assertTrue(text(soon, R.id.event_time).contains("小时"));
	}

	@Test
	public void shopDetailsShowNoReviewsAndAskForLogin() throws Exception {
		activate();
		ShopHomeActivity closed = shopHome(3);
		closed.findViewById(R.id.layout_content).performClick();
		ShopDetialsActivity details = launch(ShopDetialsActivity.class, nextStarted());
		// Shop 3 has no reviews, so the empty view shows and the title is hidden.
		waitFor("the empty reviews", () -> details.findViewById(R.id.empty_assess).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, details.findViewById(R.id.shop_assess_title).getVisibility());
		CheckBox favourite = details.findViewById(R.id.right_check);
		favourite.performClick();
		assertEquals("您尚未登录，请先登录！", alert());
		assertFalse("the box keeps the shop's state", favourite.isChecked());
		login("13810000011");
		favourite.performClick();
		waitFor("the favourite saved", () -> "添加收藏成功".equals(toast()));
		assertTrue(favourite.isChecked());
		// An unknown user token makes the favourite request fail, and the screen opens the login
		// screen and finishes.
		prefs().putString("usertoken", "no-longer-known");
		favourite.performClick();
		opened(LoginActivity.class);
		assertTrue(details.isFinishing());
	}
}
