/*
 * Shows one shop's page with its categories, goods and a running cart. initData posts the shop
 * request using the "shop_id" intent extra. onResponse with code 8 fills the header and
 * categories, then calls loadGoods for the first category; code 19 fills the goods list. cartGoods
 * is the in-memory cart, and each displayed good's amount is copied from it by id. The +/- item
 * buttons, results from the cart and search screens, and CartDatabase on resume all change the
 * cart, and cartCount and cartTotal are then compared with the shop's delivery price to enable the
 * confirm button.
 */
package com.mireno.dzlife.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.adapter.GoodsCategoryListAdapter;
import com.mireno.dzlife.adapter.ShoppingCartGoodsAdapter;
import com.mireno.dzlife.bean.GoodsBean;
import com.mireno.dzlife.bean.GoodsCategoryListBean;
import com.mireno.dzlife.bean.GoodsListBean;
import com.mireno.dzlife.bean.ShopHomeInfoBean;
import com.mireno.dzlife.callback.ShopGoodsListResponse;
import com.mireno.dzlife.callback.ShopHomeInfoTypedResponse;
import com.mireno.dzlife.customer.FadeInImageListener;
import com.mireno.dzlife.customer.ShopHomeBusyDialog;
import com.mireno.dzlife.database.CartDatabase;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.CategoryShopParams;
import com.mireno.dzlife.request.ShopDetailParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.PriceFormatter;
import com.mireno.dzlife.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 店铺首页
 */
@SuppressLint("UseSparseArrays")
public class ShopHomeActivity extends BaseActivity {
	private FrameLayout backLayout, searchLayout;
	private RelativeLayout cartLayout, shopDetailLayout;
	private Button confirmButton, retryButton;
	private ListView categoryListView;
	ListView goodsListView;
	private TextView shopNameView, totalCountView, totalPriceView, shopHoursView, distanceView, deliveryPriceView, statusView;
	private ImageView shopImage;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell which screen
	 * returned.
	 */
	private final int requestFavorite = 1001, requestCart = 1002, requestSearch = 1003;
	private DisplayImageOptions displayOptions;
    private ImageLoadingListener imageListener = new FadeInImageListener();
	private ShopHomeInfoBean shopInfo;
	GoodsCategoryListAdapter categoryAdapter;
	ShoppingCartGoodsAdapter goodsAdapter;
    private ShopHomeBusyDialog busyDialog;
	private LinearLayout statusLayout;
	/**
	 * categories and goods come from the latest server responses; cartGoods starts empty and is
	 * replaced whenever a returning screen or the database supplies a cart.
	 */
	public ArrayList<GoodsCategoryListBean.GoodsCategory > categories;
	public ArrayList<GoodsBean> goods, cartGoods = new ArrayList<GoodsBean>();
	/**
	 * selectedPosition stays -1 until a +/- button is clicked; it then holds the index into goods
	 * taken from that button's tag.
	 */
	private int cartCount = 0, selectedPosition = -1;
	private double cartTotal = 0;
	private CartDatabase cartDao;
	int selectedCategoryId;
	/**
	 * Goods lists keyed by category id; an entry is stored under whatever selectedCategoryId holds
	 * when the list response arrives.
	 */
	HashMap<Integer, ArrayList<GoodsBean>> goodsByCategory = new HashMap<Integer, ArrayList<GoodsBean>>();

	@Override
	public final void initListeners() {
		// Every loading state (stub, empty URI, failure) shows the same default picture, and
		// images are cached in memory and on disc.
		displayOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.icon_default_pic)
	.showImageForEmptyUri(R.drawable.icon_default_pic)
	.showImageOnFail(R.drawable.icon_default_pic).cacheInMemory()
	.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();

		backLayout = (FrameLayout) findViewById(R.id.layout_back);
		confirmButton = (Button) findViewById(R.id.button_confirm);
		retryButton = (Button) findViewById(R.id.button_retry);
		shopNameView = (TextView) findViewById(R.id.textview_shop_home_title);
		searchLayout = (FrameLayout) findViewById(R.id.layout_search);
		cartLayout = (RelativeLayout) findViewById(R.id.layout_cart);
		shopDetailLayout = (RelativeLayout) findViewById(R.id.layout_content);
		shopImage = (ImageView)findViewById(R.id.imageview_shop_home_shop);
		shopHoursView = (TextView)findViewById(R.id.textview_shop_hours);
		distanceView = (TextView)findViewById(R.id.textview_distance);
		deliveryPriceView = (TextView)findViewById(R.id.textview_delivery_price);
		statusView = (TextView)findViewById(R.id.textview_statusname);
		totalCountView = (TextView) findViewById(R.id.textview_total_count);
		totalPriceView = (TextView) findViewById(R.id.textview_total_price);
		categoryListView = (ListView) findViewById(R.id.listview_category);
		goodsListView = (ListView) findViewById(R.id.listview_goods);
		statusLayout = (LinearLayout)findViewById(R.id.layout_status);

		// Back and search are made visible here, which suggests the layout hides them by default.
		backLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		cartLayout.setOnClickListener(this);
		shopDetailLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		categoryAdapter = new GoodsCategoryListAdapter(context);
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setOnItemClickListener(itemClickListener);
		// The goods adapter gets the activity itself, and onClick handles its item +/- buttons by
		// their ids.
		goodsAdapter = new ShoppingCartGoodsAdapter(this);
		goodsListView.setAdapter(goodsAdapter);
		busyDialog = new ShopHomeBusyDialog(this, (byte) 0);

		}

	private AdapterView.OnItemClickListener itemClickListener = new ShopHomeCategoryClickListener(this);

	@Override
	public final void refreshOnResume() {
		// A cart database is opened only for a non-empty stored account, so cartDao stays null for
		// a guest.
		if (AppPreferences.getInstance().getString("account","").length() > 0) {
			cartDao = CartDatabase.getInstance(
						context,
						AppPreferences.getInstance().getString(
								"account", ""));
		}
		// shopInfo is null until the first successful shop response, so the summary is only
		// recomputed after that.
		if (shopInfo != null) {
			updateCartSummary(shopInfo);
		}
		syncCartAmounts();
	}

	@Override
    public boolean handleMessage(Message msg) {
       // Messages are not handled here.
       return false;
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are used; for the shop detail screen, only the favorite flag is
		// read back into shopInfo.
		if (resultCode == Activity.RESULT_OK && requestCode == requestFavorite) {
				shopInfo.favorite = data.getBooleanExtra("favorite", false);
		} else if (resultCode == Activity.RESULT_OK && requestCode == requestCart) {
			// The cart screen and the search screen both return the whole cart list under the same
			// extra key, which replaces the in-memory cart before amounts are re-synced.
			cartGoods = (ArrayList<GoodsBean>) data.getSerializableExtra("shopCarProductList");
			syncCartAmounts();
		} else if (resultCode == Activity.RESULT_OK && requestCode == requestSearch) {
			cartGoods = (ArrayList<GoodsBean>) data.getSerializableExtra("shopCarProductList");
			syncCartAmounts();
		}
	}

	/**
	 * Each good's amount is reset to 0 before matching, so a good that has left the cart shows
	 * zero. For example, with the cart holding id 5 at amount 2, the good with id 5 shows 2 and
	 * every other good shows 0. This does nothing before the first goods response.
	 */
	private void syncCartAmounts() {
		if (goods != null) {
			for (GoodsBean item : goods) {
				item.amount = 0;
				for (GoodsBean cart : cartGoods) {
					if (cart.id == item.id) {
						item.amount = cart.amount;
						break;
					}
				}
			}
			goodsAdapter.setGoods(goods);
			goodsAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public final void initData() {
		showCancelableProgressDialog();
		loadShopInfo();
	}
	private void loadShopInfo() {
		ShopDetailParams shopDetailParams = new ShopDetailParams();
		// The shop id comes from the launching intent and defaults to -1 when absent.
		shopDetailParams.setShopId(getIntent().getIntExtra("shop_id", -1));
		String url = ShopDetailParams.buildSignedUrl(ApiUrls.SHOP_HOME_URL);
		// The typed response is built with 8, which is the code onResponse checks to recognise the
		// shop info reply.
		RequestHelper.postSignedJson(context, url, shopDetailParams.getParams(), new ShopHomeInfoTypedResponse(8));
	}
	/**
	 * The reply carries no category id, so onResponse files it under the current
	 * selectedCategoryId.
	 */
	void loadGoods(int categoryId) {
		CategoryShopParams params = new CategoryShopParams();
		params.setShopId(getIntent().getIntExtra("shop_id", -1));
		params.setCategoryId(categoryId);
		String url = CategoryShopParams.buildSignedUrl(ApiUrls.GOODS_LIST_URL);
		RequestHelper.postSignedJson(context, url, params.getParams(), new ShopGoodsListResponse());
	}

	@Override
	public final void initLayout() {
		setContentView(R.layout.activity_shop_home);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_cart:
			// The cart screen opens only once shop info has loaded and the cart holds at least one
			// good.
			if (shopInfo != null && cartGoods.size() > 0) {
				intent.putExtra("shopHomeInfo", shopInfo);
				intent.putExtra("shopCarProductList", cartGoods);
				intent.setClass(context, ShoppingCartActivity.class);
				startActivityForResult(intent, requestCart);
				overridePendingTransition(R.anim.push_down_in, 0);
			}
			break;
		case R.id.layout_content:
			if (shopInfo != null) {
				intent.setClass(context, ShopDetialsActivity.class);
				intent.putExtra("shopHomeInfo",shopInfo);
				startActivityForResult(intent, requestFavorite);
			}
			break;
		case R.id.button_confirm:
			// Without a stored account a login dialog is shown instead. Otherwise each cart item
			// is saved under this shop id before moving on to settlement.
			if (AppPreferences.getInstance().getString("account", "").length() == 0) {
				showLoginDialog(this);
			} else if (cartGoods.size() > 0) {
				for (GoodsBean cartItem : cartGoods) {
					cartDao.saveGoods(cartItem, shopInfo.id);
				}
				intent.putExtra("shopCarProductList", cartGoods);
				intent.putExtra("shop_id", shopInfo.id);
				intent.setClass(context, SettlementCenterActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.show("请选择商品");
			}
			break;
		// Retry repeats the shop request from initData; onError shows the status layout holding
		// this button.
		case R.id.button_retry:
			showCancelableProgressDialog();
			loadShopInfo();
			break;
		case R.id.layout_back:
			// The favorite flag goes back to the caller, matching the hardware back path in
			// onKeyDown.
			Intent data = new Intent();
			if (shopInfo != null) {
				data.putExtra("favorite", shopInfo.favorite);
			}
			setResult(Activity.RESULT_OK, data);
			handleBackPress();
			break;
		case R.id.layout_search:
			intent.putExtra("shopHomeInfo", shopInfo);
			intent.putExtra("shopCarProductList", cartGoods);
			intent.setClass(context, ShopProductSearchActivity.class);
			startActivityForResult(intent, requestSearch);
			break;
		case R.id.layout_item_shopping_cart_activity_order_remove:
			if (AppPreferences.getInstance()
					.getString("account", "").length() == 0) {
				showLoginDialog(this);
			} else {
				// The button's tag holds its row index in goods. The count is lowered there first,
				// and then the matching cart entry is updated, or removed when it reaches zero.
				selectedPosition = (Integer) v.getTag();
				goods.get(selectedPosition).amount--;
				for (GoodsBean cartItem : cartGoods) {
					if (cartItem.id == goods.get(selectedPosition).id) {
						cartItem.amount = goods.get(selectedPosition).amount;
						if (goods.get(selectedPosition).amount == 0) {
							cartGoods.remove(cartItem);
						}
						break;
					}
				}
				goodsAdapter.setGoods(goods);
				goodsAdapter.notifyDataSetChanged();
				// Count and total are adjusted by one unit instead of being recomputed. For
				// example, removing one 3.5 good from a total of 17 leaves 13.5.
				cartCount--;
				cartTotal -= goods.get(selectedPosition).price;
				totalCountView.setText(cartCount + "件商品总计");
				totalPriceView.setText(PriceFormatter.format(cartTotal) + "元");
				// The delivery price gates ordering. For example, with a delivery price of 20 and
				// a total of 15, the button is disabled and shows the formatted shortfall of 5.
				if (cartTotal >= shopInfo.deliveryprice) {
					confirmButton.setEnabled(true);
					confirmButton.setText("选好了");
				} else {
					confirmButton.setEnabled(false);
					confirmButton.setText("还差"
							+ PriceFormatter.format(
									shopInfo.deliveryprice
											- cartTotal) + "元");
				}
				// The cart layout accepts clicks only while the count is non-zero.
				if (cartCount == 0) {
					cartLayout.setOnClickListener(null);
				} else {
					cartLayout.setOnClickListener(this);
				}
			}
			break;
		case R.id.layout_item_shopping_cart_activity_order_add:
			if (AppPreferences.getInstance()
					.getString("account", "").length() == 0) {
				showLoginDialog(this);
			} else {
				selectedPosition = (Integer) v.getTag();
				goods.get(selectedPosition).amount++;
				// hasGoods records whether the cart already has this id. If not, a separate
				// GoodsBean copy is added, so the cart entry is a distinct object from the list
				// row.
				boolean hasGoods = false;
				for (GoodsBean cartItem : cartGoods) {
					if (cartItem.id == goods.get(selectedPosition).id) {
						cartItem.amount = goods.get(selectedPosition).amount;
						hasGoods = true;
					}
				}
				if (!hasGoods) {
					GoodsBean cartItem = new GoodsBean();
					cartItem.activityid = goods.get(selectedPosition).activityid;
					cartItem.amount = goods.get(selectedPosition).amount;
					cartItem.enablebuy = goods.get(selectedPosition).enablebuy;
					cartItem.id = goods.get(selectedPosition).id;
					cartItem.imgurl = goods.get(selectedPosition).imgurl;
					cartItem.limitamount = goods.get(selectedPosition).limitamount;
					cartItem.name = goods.get(selectedPosition).name;
					cartItem.price = goods.get(selectedPosition).price;
					cartItem.salesprice = goods.get(selectedPosition).salesprice;
					cartItem.shopid = goods.get(selectedPosition).shopid;
					cartItem.stock = goods.get(selectedPosition).stock;
					cartGoods.add(cartItem);
				}
				goodsAdapter.setGoods(goods);
				goodsAdapter.notifyDataSetChanged();
				// As with removal, one unit's price is added to the running total, and the
				// delivery-price check and cart click state are re-evaluated the same way.
				cartCount++;
				cartTotal += goods.get(selectedPosition).price;
				totalCountView.setText(cartCount + "件商品总计");
				totalPriceView.setText(PriceFormatter.format(cartTotal) + "元");
				if (cartTotal >= shopInfo.deliveryprice) {
					confirmButton.setEnabled(true);
					confirmButton.setText("选好了");
				} else {
					confirmButton.setEnabled(false);
					confirmButton.setText("还差"
							+ PriceFormatter.format(
									shopInfo.deliveryprice
											- cartTotal) + "元");
				}
				if (cartCount == 0) {
					cartLayout.setOnClickListener(null);
				} else {
					cartLayout.setOnClickListener(this);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Recomputes the count and total from scratch. For example, cart items of 2 × 3.5 and 1 × 10
	 * give a count of 3 and a total of 17.
	 */
	private void updateCartSummary(ShopHomeInfoBean shop) {
		cartCount = 0; cartTotal = 0;
		// The database is read only when the in-memory cart is empty, so a cart already held in
		// memory takes precedence over the saved one.
		if (cartDao != null && cartGoods.size() == 0) {
			// 查询是否有购物车内容
			cartGoods = cartDao.queryGoodsByShop(shop.id);
		}
		for (int i = 0; i < cartGoods.size(); i++) {
			GoodsBean cartItem = cartGoods
					.get(i);
			cartCount += cartItem.amount;
			cartTotal = cartTotal + (cartItem.amount * cartItem.price);
		}
		totalCountView.setText(cartCount + "件商品总计");
		totalPriceView.setText(PriceFormatter.format(cartTotal) + "元");
		if (cartCount == 0) {
			cartLayout.setOnClickListener(null);
		} else {
			cartLayout.setOnClickListener(this);
		}
		if (cartTotal >= shop.deliveryprice) {
			confirmButton.setEnabled(true);
			confirmButton.setText("选好了");
		} else {
			confirmButton.setEnabled(false);
			confirmButton.setText("还差"
					+ PriceFormatter.format(
							shop.deliveryprice
									- cartTotal) + "元");
		}
	}

	@Override
	public final void onResponse(Response response, Object bean) {
		// The progress dialog is hidden for any response code. Code 8 carries a ShopHomeInfoBean
		// and code 19 carries a GoodsListBean.
		hideProgressDialog();
		if (response.code == 8) {
				statusLayout.setVisibility(View.GONE);
				shopInfo = (ShopHomeInfoBean) bean;
				if (shopInfo.errcode == 0) {
					// A non-empty busytime shows the busy dialog as it stands. Status 2
					// additionally makes it non-cancelable with closed-shop texts and its own
					// close listener.
					if (shopInfo.busytime.length() > 0) {
						busyDialog.show();
					}
					if (shopInfo.status == 2) {
						busyDialog.show();
						busyDialog.setCancelable(false);
						busyDialog.setCanceledOnTouchOutside(false);
						busyDialog.setTexts("打烊啦！", "该时间段店员都在休息\n\n您可以选择其他时间段光顾本店，谢谢...");
						Button closeButton = (Button)busyDialog.findViewById(R.id.btn_busy_dialog_dismiss);
						closeButton.setOnClickListener(new ShopHomeBusyDialogCloseListener(this));
					}
					shopNameView.setText(shopInfo.name);
					shopHoursView.setText(shopInfo.shophours);
					distanceView.setText(shopInfo.deliverydistance + "米");
					deliveryPriceView.setText("￥" + shopInfo.deliveryprice);
					statusView.setText(shopInfo.statusname);
					this.categories = shopInfo.productcategory;
					// The first category is pre-checked and its goods are requested. With no
					// categories, no goods request is made and the goods list stays as it is.
					if (categories != null && categories.size() > 0) {
						categories.get(0).isChecked = true;
						selectedCategoryId = categories.get(0).id;
						loadGoods(categories.get(0).id);
					}
					categoryAdapter.setCategories(this.categories);
					categoryAdapter.notifyDataSetChanged();
					imageLoader.displayImage(
							shopInfo.imgurl,
							this.shopImage, displayOptions,imageListener);

					// The summary runs after shopInfo is set, because the confirm button check
					// needs deliveryprice.
					updateCartSummary(shopInfo);
				} else {
					// These two error codes open LoginActivity and close this screen without
					// showing the status layout. Any other error shows the status layout with the
					// server message.
					if (shopInfo.errcode == 10007 || shopInfo.errcode == 10006 ) {
						startActivity(new Intent(ShopHomeActivity.this, LoginActivity.class));
						finish();
						return;
					}
					statusLayout.setVisibility(View.VISIBLE);
					ToastUtil.show(shopInfo.errmsg);
				}
		} else if (response.code == 19) {
			GoodsListBean goodsList = (GoodsListBean) bean;
			if (goodsList.errcode == 0) {
				goods = goodsList.productlist;
				// Cart amounts are copied onto the fresh list by id, in the same way as
				// syncCartAmounts, so switching categories keeps the counts already chosen.
				for (GoodsBean item : goods) {
					item.amount = 0;
					for (GoodsBean cart : cartGoods) {
						if (cart.id == item.id) {
							item.amount = cart.amount;
							break;
						}
					}
				}
				goodsAdapter.setGoods(goods);
				goodsAdapter.notifyDataSetChanged();
				goodsByCategory.put(selectedCategoryId, goods);
			} else {
				if (goodsList.errcode == 10007 || goodsList.errcode == 10006 ) {
					startActivity(new Intent(ShopHomeActivity.this, LoginActivity.class));
					finish();
					return;
				}
				ToastUtil.show(goodsList.errmsg);
			}
		}
	}

	@Override
	public final boolean shouldHandleMessage() {
		// Opts out of message handling, consistent with handleMessage returning false.
		return false;
	}

	@Override
	public final void onError(Response response, String msg) {
		// Any failed request, including a goods request, reveals the status layout with its retry
		// button.
		super.onError(response, msg);
		hideProgressDialog();
		statusLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the favorite flag with RESULT_OK in the same way the back layout
		// does, and consumes the event; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			if(shopInfo != null){
				data.putExtra("favorite", shopInfo.favorite);
			}
			setResult(Activity.RESULT_OK, data);
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
