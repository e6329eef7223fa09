/*
 * Shows one shop's goods, grouped by product category, for a category of shops, and keeps a local
 * cart whose count, total and row amounts stay in step. initData asks for the shops of the
 * intent's category and location. A reply with code 34 fills the shop header and category list,
 * then asks for the first category's goods. A reply with code 19 fills the goods rows, taking each
 * row's amount from cartGoods by goods id. The add and remove buttons change a row, the matching
 * cart entry and the running totals together, and checkout is enabled only once the total reaches
 * the shop's delivery price. The cart list is handed to the cart and search screens and replaced
 * by what they return; on checkout it is written to CartDatabase.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.os.Message;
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
import com.mireno.dzlife.callback.ShopHomeInfoResponse;
import com.mireno.dzlife.customer.FadeInImageListener;
import com.mireno.dzlife.customer.ShopHomeBusyDialog;
import com.mireno.dzlife.customer.ShopListDialog;
import com.mireno.dzlife.database.CartDatabase;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.CategoryLocationParams;
import com.mireno.dzlife.request.CategoryShopParams;
import com.mireno.dzlife.request.ShopDetailParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.PriceFormatter;
import com.mireno.dzlife.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Iterator;

public class ShopCategoryActivity
  extends BaseActivity
{
  GoodsCategoryListAdapter categoryAdapter;
  private CartDatabase cartDao;
  /**
   * Cart entries for the current shop. They are separate GoodsBean objects from the goodsList rows
   * and are matched to rows only by id.
   */
  public ArrayList<GoodsBean> cartGoods;
  /**
   * Units in the cart. Add and remove change it by one; refreshCartSummary recounts it from
   * cartGoods.
   */
  private int cartCount;
  /**
   * Sum of amount times price over the cart, kept in step with cartCount in the same way.
   */
  private double cartTotal;
  private RelativeLayout cartLayout;
  private TextView totalCountView;
  private TextView totalPriceView;
  private Button confirmButton;
  /**
   * Shops of the same category from the last shop reply. With more than one, the title opens a
   * dialog to switch shop.
   */
  public ArrayList<ShopHomeInfoBean.ShopSimpleInfo> categoryShops;
  public ArrayList<GoodsCategoryListBean.GoodsCategory> categories;
  /**
   * Rows of the selected category. Each row's amount mirrors the cart entry with the same id, or 0
   * if there is none.
   */
  public ArrayList<GoodsBean> goodsList;
  private LinearLayout errorLayout;
  private LinearLayout emptyLayout;
  private Button retryButton;
  private DisplayImageOptions imageOptions;
  private ListView categoryListView;
  private ListView goodsListView;
  private TextView titleView;
  private ShopHomeBusyDialog busyDialog;
  private TextView hoursView;
  private TextView distanceView;
  private TextView deliveryPriceView;
  private TextView statusView;
  private ImageView shopImageView;
  private FrameLayout backLayout;
  ShopListDialog shopListDialog;
  private FrameLayout searchLayout;
  private RelativeLayout detailLayout;
  private ShopHomeInfoBean shopInfo;
  private ShoppingCartGoodsAdapter goodsAdapter;
  /**
   * Row index read from the tag of the clicked add or remove button; -1 until the first click.
   */
  private int selectedPosition;
  /**
   * The request-code fields are final and declared further down, so they are assigned here. The
   * category click listener is given this activity so it can call back into it.
   */
  public ShopCategoryActivity()
  {
    REQUEST_DETAIL = 1001;
    REQUEST_CART = 1002;
    REQUEST_SEARCH = 1003;
    imageLoadListener = new FadeInImageListener();
    cartGoods = new ArrayList();
    categoryShops = new ArrayList();
    cartCount = 0;
    cartTotal = 0.0D;
    selectedPosition = -1;
    categoryClickListener = new ShopCategoryItemListener(this);
  }
  /**
   * Needs shopInfo to be set already, since the shop id goes into the request. The reply arrives
   * in onResponse.
   */
  private void requestGoodsList(int categoryId)
  {
	  
    CategoryShopParams params = new CategoryShopParams();
    params.setShopId(this.shopInfo.id);
    params.setCategoryId(categoryId);
    String goodsListUrl = CategoryShopParams.buildSignedUrl(ApiUrls.SHOP_GOODS_LIST);
    RequestHelper.postSignedJson(this.context, goodsListUrl, params.getParams(), new ShopGoodsListResponse());
  }
  // Loads the home info of the shop picked in the shop list dialog.
  static void requestShopHomeInfo(ShopCategoryActivity activity, int shopId)
  {
    ShopDetailParams params = new ShopDetailParams();
    params.setShopId(shopId);
    String shopHomeInfoUrl = ShopDetailParams.buildSignedUrl(ApiUrls.SHOP_HOME_INFO);
    RequestHelper.postSignedJson(activity.context, shopHomeInfoUrl, params.getParams(), new ShopHomeInfoTypedResponse(34));
  }
  /**
   * Static bridge that lets code outside this class reach the private goods request.
   */
  static void loadGoodsList(ShopCategoryActivity activity, int categoryId)
  {
    activity.requestGoodsList(categoryId);
  }
  private final int REQUEST_DETAIL;
  /**
   * The detail screen only reports the favorite flag. The cart and
   * search screens send back the whole cart list, which replaces the local one and is then copied
   * onto the visible rows.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Copying the flag onto shopInfo means the next opening of the detail screen starts from the
    // state chosen there.
    if ((resultCode == RESULT_OK) && (data != null) && (requestCode == REQUEST_DETAIL))
      this.shopInfo.favorite = data.getBooleanExtra("favorite", false);
    else if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CART))
    {
      this.cartGoods = ((ArrayList)data.getSerializableExtra("shopCarProductList"));
      syncCartAmounts();
    }
    else if ((resultCode == RESULT_OK) && (requestCode == REQUEST_SEARCH))
    {
      this.cartGoods = ((ArrayList)data.getSerializableExtra("shopCarProductList"));
      syncCartAmounts();
    }
  }
  /**
   * Recounts the cart from scratch instead of adjusting it. Example: items of 2 × 3.5 and 1 × 10
   * give count 3 and total 17. With a delivery price of 20, the button is disabled and shows the 3
   * still missing.
   */
  private void refreshCartSummary(ShopHomeInfoBean shopHomeInfo)
  {
    this.cartCount = 0;
    this.cartTotal = 0.0D;
    // Stored items are read only when the in-memory cart is empty and a DAO exists, so edits made
    // on this screen are not overwritten by saved rows.
    if ((this.cartDao != null) && (this.cartGoods.size() == 0))
      this.cartGoods = this.cartDao.queryGoodsByShop(shopHomeInfo.id);
    for (int i = 0; i < this.cartGoods.size(); i++)
    {
      GoodsBean goodsBean = this.cartGoods.get(i);
      this.cartCount += goodsBean.amount;
      this.cartTotal += goodsBean.amount * goodsBean.price;
    }
    this.totalCountView.setText(this.cartCount + "件商品总计");
    this.totalPriceView.setText(PriceFormatter.format(this.cartTotal) + "元");
    // The threshold is inclusive: a total equal to the delivery price already enables checkout.
    if (this.cartTotal >= shopHomeInfo.deliveryprice)
    {
      this.confirmButton.setEnabled(true);
      this.confirmButton.setText("选好了");
    }
    else
    {
      this.confirmButton.setEnabled(false);
      this.confirmButton.setText("还差" + PriceFormatter.format(shopHomeInfo.deliveryprice - this.cartTotal) + "元");
    }
  }
  @Override
  public final void initLayout()
  {
    setContentView(R.layout.shop_category_activity);
  }
  @Override
  public void onClick(View v)
  {
    // One Intent serves every case; only the branches that start a screen fill it.
    Intent intent = new Intent();
    switch (v.getId())
    {
      case R.id.left_layout:
        handleBackPress();
        break;
      case R.id.check_out_layout:
        // shopInfo stays null until the first successful shop reply, so the header does nothing
        // before that.
        if (this.shopInfo != null)
        {
          intent.setClass(this.context, ShopDetialsActivity.class);
          intent.putExtra("shopHomeInfo", this.shopInfo);
          startActivityForResult(intent, REQUEST_DETAIL);
        }
        break;
      case R.id.open_shopcat:
        // The cart screen opens only when the cart holds something; it returns the edited list
        // under REQUEST_CART.
        if ((this.shopInfo != null) && (this.cartGoods.size() > 0))
        {
          intent.putExtra("shopCarProductList", this.cartGoods);
          intent.putExtra("shopHomeInfo", this.shopInfo);
          intent.setClass(this.context, ShoppingCartActivity.class);
          startActivityForResult(intent, REQUEST_CART);
          overridePendingTransition(R.anim.push_up_in, 0);
        }
        break;
      case R.id.select_check_out:
        // An empty stored account means the user is not logged in, so the login dialog is shown
        // instead of checking out.
        if (AppPreferences.getInstance().getString("account", "").length() == 0)
          showLoginDialog(this);
        else if (this.cartGoods.size() > 0)
        {
          // Each cart item is saved under the current shop id before going to settlement, so the
          // stored cart matches what is being paid for.
          Iterator iterator = this.cartGoods.iterator();
          while (iterator.hasNext())
          {
            GoodsBean goodsBean = (GoodsBean)iterator.next();
            this.cartDao.saveGoods(goodsBean, this.shopInfo.id);
          }
          intent.putExtra("shopCarProductList", this.cartGoods);
          intent.putExtra("shop_id", this.shopInfo.id);
          intent.setClass(this.context, SettlementCenterActivity.class);
          startActivity(intent);
        }
        else
        {
          ToastUtil.show("请选择商品");
        }
        break;
      case R.id.layout_item_shopping_cart_activity_order_remove:
        if (AppPreferences.getInstance().getString("account", "").length() == 0)
          showLoginDialog(this);
        else
        {
          // The button's tag must hold the row position as an Integer.
          this.selectedPosition = (Integer)v.getTag();
          // The row is decremented first, and its new amount is copied onto the cart entry with
          // the same id. The entry is dropped when it reaches 0, and breaking right after the
          // remove keeps the iterator from being used again.
          this.goodsList.get(this.selectedPosition).amount -= 1;
          Iterator iterator = this.cartGoods.iterator();
          while (iterator.hasNext())
          {
            GoodsBean goodsBean = (GoodsBean)iterator.next();
            if (goodsBean.id == this.goodsList.get(this.selectedPosition).id)
            {
              goodsBean.amount= this.goodsList.get(this.selectedPosition).amount;
              if (this.goodsList.get(this.selectedPosition).amount != 0) break;
              this.cartGoods.remove(goodsBean);
              break;
            }
          }
          this.goodsAdapter.setGoods(this.goodsList);
          this.goodsAdapter.notifyDataSetChanged();
          // Totals move by exactly one unit. Example: a total of 12.0 and a row price of 4.0 leave
          // 8.0, and the button text is redone against the delivery price.
          this.cartCount -= 1;
          this.cartTotal -= this.goodsList.get(this.selectedPosition).price;
          this.totalCountView.setText(this.cartCount + "件商品总计");
          this.totalPriceView.setText(PriceFormatter.format(this.cartTotal) + "元");
          if (this.cartTotal >= this.shopInfo.deliveryprice)
          {
            this.confirmButton.setEnabled(true);
            this.confirmButton.setText("选好了");
          }
          else
          {
            this.confirmButton.setEnabled(false);
            this.confirmButton.setText("还差" + PriceFormatter.format(this.shopInfo.deliveryprice - this.cartTotal) + "元");
          }
          // An empty cart gets no click listener, so the cart bar cannot open the cart screen.
          if (this.cartCount == 0)
            this.cartLayout.setOnClickListener(null);
          else
            this.cartLayout.setOnClickListener(this);
        }
        break;
      case R.id.select_shop_categories:
        // The switcher dialog opens only when the category has more than one shop. Its list clicks
        // go to a listener holding this activity.
        if ((this.categoryShops != null) && (this.categoryShops.size() > 1))
        {
          this.shopListDialog.show();
          this.shopListDialog.setShops(this.categoryShops);
          ListView dialogListView = (ListView)this.shopListDialog.findViewById(R.id.shop_list_view);
          dialogListView.setOnItemClickListener(new ShopCategoryDialogItemListener(this));
        }
        break;
      case R.id.layout_item_shopping_cart_activity_order_add: {
        if (AppPreferences.getInstance().getString("account", "").length() == 0)
          showLoginDialog(this);
        else
        {
        	
          this.selectedPosition = (Integer)v.getTag();
          // On add, the row's new amount is written to every cart entry with the same id. If none
          // exists, a new GoodsBean is filled field by field from the row, so the cart never
          // shares the row object.
          this.goodsList.get(this.selectedPosition).amount += 1;
          boolean isExist = false;
          Iterator iterator = this.cartGoods.iterator();
          while (iterator.hasNext())
          {
            GoodsBean goodsBean = (GoodsBean)iterator.next();
            if (goodsBean.id == this.goodsList.get(this.selectedPosition).id)
            {
              goodsBean.amount= this.goodsList.get(this.selectedPosition).amount;
              isExist = true;
            }
          }
          if (!isExist)
          {
            GoodsBean goodsBean = new GoodsBean();
            goodsBean.activityid = this.goodsList.get(this.selectedPosition).activityid;
            goodsBean.amount= this.goodsList.get(this.selectedPosition).amount;
            goodsBean.enablebuy = this.goodsList.get(this.selectedPosition).enablebuy;
            goodsBean.id = this.goodsList.get(this.selectedPosition).id;
            goodsBean.imgurl = this.goodsList.get(this.selectedPosition).imgurl;
            goodsBean.limitamount = this.goodsList.get(this.selectedPosition).limitamount;
            goodsBean.name = this.goodsList.get(this.selectedPosition).name;
            goodsBean.price = this.goodsList.get(this.selectedPosition).price;
            goodsBean.salesprice = this.goodsList.get(this.selectedPosition).salesprice;
            goodsBean.shopid = this.goodsList.get(this.selectedPosition).shopid;
            goodsBean.stock = this.goodsList.get(this.selectedPosition).stock;
            this.cartGoods.add(goodsBean);
          }
          this.goodsAdapter.setGoods(this.goodsList);
          this.goodsAdapter.notifyDataSetChanged();
          // Same incremental update as the remove path, in the other direction.
          this.cartCount += 1;
          this.cartTotal += this.goodsList.get(this.selectedPosition).price;
          this.totalCountView.setText(this.cartCount + "件商品总计");
          this.totalPriceView.setText(PriceFormatter.format(this.cartTotal) + "元");
          if (this.cartTotal >= this.shopInfo.deliveryprice)
          {
            this.confirmButton.setEnabled(true);
            this.confirmButton.setText("选好了");
          }
          else
          {
            this.confirmButton.setEnabled(false);
            this.confirmButton.setText("还差" + PriceFormatter.format(this.shopInfo.deliveryprice - this.cartTotal) + "元");
          }
          // After an add the count is at least 1, so this branch sets the cart bar's listener.
          if (this.cartCount == 0)
          {
        	 
            this.cartLayout.setOnClickListener(null);
          }
          else
          {
           
            this.cartLayout.setOnClickListener(this);
          }
        }
        break;
      }
      case R.id.right_layout:
        // The search screen gets the shop and the current cart; its result replaces cartGoods
        // under REQUEST_SEARCH.
        intent.putExtra("shopHomeInfo", this.shopInfo);
        intent.putExtra("shopCarProductList", this.cartGoods);
        intent.setClass(this.context, ShopProductSearchActivity.class);
        startActivityForResult(intent, REQUEST_SEARCH);
        break;
      case R.id.retry_button:
        // A retry reloads the whole page from the shop-category request, not just the goods.
        showCancelableProgressDialog();
        requestShopCategory();
        break;
      default:
        break;
    }
  }
  @Override
  public boolean handleMessage(Message msg)
  {
    return false;
  }
  @Override
  public final void initListeners()
  {
    // Product images fall back to one default drawable while loading, for an empty URL and on
    // failure, and are cached in memory and on disk.
    imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.commodity_default).showImageForEmptyUri(R.drawable.commodity_default).showImageOnFail(R.drawable.commodity_default).cacheInMemory().cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();
    backLayout = ((FrameLayout)findViewById(R.id.left_layout));
    confirmButton = ((Button)findViewById(R.id.select_check_out));
    retryButton = ((Button)findViewById(R.id.retry_button));
    titleView = ((TextView)findViewById(R.id.select_shop_categories));
    searchLayout = ((FrameLayout)findViewById(R.id.right_layout));
    cartLayout = ((RelativeLayout)findViewById(R.id.open_shopcat));
    detailLayout = ((RelativeLayout)findViewById(R.id.check_out_layout));
    errorLayout = ((LinearLayout)findViewById(R.id.error_layout));
    emptyLayout = ((LinearLayout)findViewById(R.id.empty_layout));
    shopImageView = ((ImageView)findViewById(R.id.category_shop_logo));
    hoursView = ((TextView)findViewById(R.id.category_shop_hours));
    distanceView = ((TextView)findViewById(R.id.category_shop_distance));
    deliveryPriceView = ((TextView)findViewById(R.id.category_shop_delivery));
    statusView = ((TextView)findViewById(R.id.category_shop_status));
    totalCountView = ((TextView)findViewById(R.id.goods_count));
    totalPriceView = ((TextView)findViewById(R.id.total_price));
    categoryListView = ((ListView)findViewById(R.id.goods_category_list));
    goodsListView = ((ListView)findViewById(R.id.goods_list_view));
    // The back and search buttons in the shared title bar are hidden by default in the layout, so
    // they are shown here.
    backLayout.setVisibility(View.VISIBLE);
    searchLayout.setVisibility(View.VISIBLE);
    
    backLayout.setOnClickListener(this);
    searchLayout.setOnClickListener(this);
    cartLayout.setOnClickListener(this);
    detailLayout.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    titleView.setOnClickListener(this);
    retryButton.setOnClickListener(this);
   
    categoryAdapter = new GoodsCategoryListAdapter(this.context);
    categoryListView.setAdapter(this.categoryAdapter);
    categoryListView.setOnItemClickListener(categoryClickListener);
   
    
    
    goodsAdapter = new ShoppingCartGoodsAdapter(this);
    goodsListView.setAdapter(this.goodsAdapter);
  
    
    // The busy dialog is built once here and reused by every shop reply.
    busyDialog = new ShopHomeBusyDialog(this, (byte) 0);
    
    shopListDialog = new ShopListDialog(this);
  }
  /**
   * Resets every row to 0 and then takes the amount of the cart entry with the same id. Example:
   * rows with ids 5 and 7 and a cart holding only 7 × 2 end as 0 and 2. It does nothing before the
   * first goods reply.
   */
  private void syncCartAmounts()
  {
    if (this.goodsList != null)
    {
      for (GoodsBean goodsBean : this.goodsList) {
        goodsBean.amount=0;
        Iterator iterator = this.cartGoods.iterator();
        while (iterator.hasNext())
        {
          GoodsBean cartGoodsBean = (GoodsBean)iterator.next();
          if (cartGoodsBean.id == goodsBean.id)
          {
        	  goodsBean.amount=cartGoodsBean.amount;
            break;
          }
        }
      }
      this.goodsAdapter.setGoods(this.goodsList);
      this.goodsAdapter.notifyDataSetChanged();
    }
  }
  @Override
  public final void initData()
  {
    showCancelableProgressDialog();
    requestShopCategory();
  }
  private void requestShopCategory()
  {
    CategoryLocationParams params = new CategoryLocationParams();
    // A missing category_id is sent as -1.
    params.setCategoryId(getIntent().getIntExtra("category_id", -1));
    params.setLocation(getIntent().getStringExtra("location"));
    String categoryShopUrl = CategoryLocationParams.buildSignedUrl(ApiUrls.CATEGORY_SHOP);
    RequestHelper.postSignedJson(this.context, categoryShopUrl, params.getParams(), new ShopHomeInfoResponse());
  }
  @Override
  public final void onError(Response errorResp, String error)
  {
    super.onError(errorResp, error);
    hideProgressDialog();
    // Any failed request shows the error layout, whose retry button starts the page over.
    this.errorLayout.setVisibility(View.VISIBLE);
  }
  @Override
  public final void onResponse(Response response, Object result)
  {
	  hideProgressDialog();
    // Both the initial category request and a shop switch from the dialog come back here as code
    // 34.
    if (response.code == 34)
    {
      // A switch to another shop of the category takes that shop's own saved cart.
      if ((this.shopInfo != null) && (this.shopInfo.id != ((ShopHomeInfoBean)result).id))
        this.cartGoods = new ArrayList();
      this.shopInfo = ((ShopHomeInfoBean)result);
      if (this.shopInfo.errcode == 0)
      {
        // A reload after a failure takes the page back from the error layout.
        this.errorLayout.setVisibility(View.GONE);
        this.detailLayout.setVisibility(View.VISIBLE);
        this.categoryListView.setVisibility(View.VISIBLE);
        this.goodsListView.setVisibility(View.VISIBLE);
        this.searchLayout.setVisibility(View.VISIBLE);
        // A non-empty busy time shows the busy dialog. Status 2 shows it with closed-shop text,
        // cannot be dismissed by back or an outside touch, and its close button gets a listener
        // holding this activity.
        if (this.shopInfo.busytime.length() > 0)
        	busyDialog.show();
        if (this.shopInfo.status ==2)
        {
        	busyDialog.show();
        	 busyDialog.setCancelable(false);
        	 busyDialog.setCanceledOnTouchOutside(false);
        	 busyDialog.setTexts("打烊啦！","该时间段店员都在休息\n\n您可以选择其他时间段光顾本店，谢谢...");
        	 Button close = (Button) busyDialog.findViewById(R.id.btn_busy_dialog_dismiss);
        	 close.setOnClickListener(new ShopCategoryBusyDialogCloseListener(this));
        	
        }
        // Each reply lists the category's shops anew.
        this.categoryShops.clear();
        if (this.shopInfo.shopcategory != null)
          this.categoryShops.addAll(this.shopInfo.shopcategory);
        // The down arrow marks the title as tappable only when there are other shops to switch to.
        if ((this.categoryShops != null) && (this.categoryShops.size() > 1))
        {
        
        	titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.top_bar_down_arrow_normal, 0);
        }
        titleView.setText(this.shopInfo.name);
        this.hoursView.setText(this.shopInfo.shophours);
        this.distanceView.setText(this.shopInfo.deliverydistance + "米");
        this.deliveryPriceView.setText("￥" + this.shopInfo.deliveryprice);
        this.statusView.setText(this.shopInfo.statusname);
        this.categories = this.shopInfo.productcategory;
        // The first category is marked checked and its goods are requested. With no categories, no
        // goods request is made and goodsList keeps its previous rows.
        if ((this.categories != null) && (this.categories.size() > 0))
        {
          this.categories.get(0).isChecked = true;
          requestGoodsList(this.categories.get(0).id);
        }
        this.categoryAdapter.setCategories(this.categories);
        this.categoryAdapter.notifyDataSetChanged();
        imageLoader.displayImage(this.shopInfo.imgurl, this.shopImageView, this.imageOptions, this.imageLoadListener);
        // The cart summary is rebuilt for the shop just loaded; after a switch, the cart emptied
        // above is refilled from that shop's stored items.
        refreshCartSummary(this.shopInfo);
      }
      else if ((this.shopInfo.errcode == 10007) || (this.shopInfo.errcode == 10006))
      {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
      }
      else
      {
        // Any other error shows the server message, hides the shop content behind the error layout
        // and falls back to a generic title.
        ToastUtil.show(this.shopInfo.errmsg);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
        this.detailLayout.setVisibility(View.GONE);
        this.categoryListView.setVisibility(View.GONE);
        this.goodsListView.setVisibility(View.GONE);
        this.searchLayout.setVisibility(View.GONE);
        this.titleView.setText("附近活动");
      }
    }
    else if (response.code == 19)
    {
      // The goods reply replaces goodsList and sets row amounts from the cart by the same id match
      // as syncCartAmounts.
      GoodsListBean bean = (GoodsListBean)result;
      if (bean.errcode == 0)
      {
        this.goodsList = bean.productlist;
        for (GoodsBean goodsBean : this.goodsList) {
          goodsBean.amount=0;
          Iterator iterator = this.cartGoods.iterator();
          while (iterator.hasNext())
          {
            GoodsBean cartGoodsBean = (GoodsBean)iterator.next();
            if (cartGoodsBean.id == goodsBean.id)
            {
              goodsBean.amount=cartGoodsBean.amount;
              break;
            }
          }
        }
        this.goodsAdapter.setGoods(this.goodsList);
        this.goodsAdapter.notifyDataSetChanged();
      }
      else if ((bean.errcode == 10007) || (bean.errcode == 10006))
      {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
      }
      else
      {
        ToastUtil.show(bean.errmsg);
      }
    }
  }
  /**
   * The cart DAO is opened for the current account each time, so a login made on another screen
   * takes effect on return. The summary and row amounts are then redone from the cart.
   */
  @Override
  public final void refreshOnResume()
  {
    if (AppPreferences.getInstance().getString("account", "").length() > 0)
      this.cartDao = CartDatabase.getInstance(this.context, AppPreferences.getInstance().getString("account", ""));
    if (this.shopInfo != null)
      refreshCartSummary(this.shopInfo);
    syncCartAmounts();
  }
  @Override
  public final boolean shouldHandleMessage()
  {
    return false;
  }
  /**
   * Request codes telling onActivityResult which screen is answering.
   */
  private final int REQUEST_CART;
  private final int REQUEST_SEARCH;
  private ImageLoadingListener imageLoadListener;
  private AdapterView.OnItemClickListener categoryClickListener;
}
