/*
 * Lets the user search one shop's goods by keyword, add results to a cart, and move on to the cart
 * or settlement screens. The shop and the current cart list arrive as intent extras. The cart list
 * is the shared state: after every change, updateCartView turns it into totals, a settle-button
 * state and per-result amounts. searchGoods posts the keyword, onResponse shows either the
 * returned goods or the search history, and the add-goods dialog's confirm button writes the
 * chosen amount back into the cart. Keywords are kept in AppPreferences as one "#"-joined string
 * with the newest last, and shown newest first; on back, the cart list is returned to the caller
 * with RESULT_OK.
 */
package com.mireno.dzlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.GoodsBean;
import com.mireno.dzlife.bean.GoodsListBean;
import com.mireno.dzlife.bean.ShopHomeInfoBean;
import com.mireno.dzlife.adapter.GoodsAdapter;
import com.mireno.dzlife.database.CartDatabase;
import com.mireno.dzlife.customer.AddGoodsDialog;
import com.mireno.dzlife.customer.AlertDialog;
import com.mireno.dzlife.callback.GoodsListResponse;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.ShopSearchParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.PriceFormatter;
import com.mireno.dzlife.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 这里是商店搜索商品界面
 */
public class ShopProductSearchActivity extends BaseActivity {
    
    /**
     * Set from the "shopHomeInfo" extra in initListeners; updateCartView and the click handlers
     * read its id and deliveryprice, so it must be set before they run.
     */
    ShopHomeInfoBean shopInfo;
    // 添加商品对话框
    AddGoodsDialog addGoodsDialog;
    // 购物车里的东西
    private ArrayList<GoodsBean> cartGoods = new ArrayList<GoodsBean>();
    // 商品结果
    ArrayList<GoodsBean> resultGoods = new ArrayList<GoodsBean>();
    // 搜索历史
    ArrayList<String> historyKeys = new ArrayList<String>();
    // 要添加到购物车的商品
    GoodsBean selectedGoods;
    
    /**
     * Created once per activity and attached to searchEdit in initListeners.
     */
    TextWatcher textWatcher = new SearchTextWatcher(this);
    
    Button clearSearchButton;
    private Button backButton, settleButton;
    EditText searchEdit;
    private GridView resultGrid;
    ListView historyList;
    private TextView totalPriceText, totalCountText, historyTitle;
    private RelativeLayout cartLayout;
    /**
     * Grid adapter for resultGoods; updateCartView and onResponse hand it the list again and
     * notify it after amounts change.
     */
    private GoodsAdapter resultAdapter;
    /**
     * This is the request code for the cart screen; onActivityResult matches it.
     */
    private final int cartRequestCode = 1002;
    // 历史记录
    ArrayAdapter<String> searchHistoryAdapter;
    // 商品总数和总价格
    private int goodsCount = 0;
    /**
     * Both totals are recomputed from zero in updateCartView, not adjusted step by step.
     */
    private double totalPrice = 0;
    
    /**
     * Obtained in updateCartView only when an account is stored; the settle click uses it to save
     * each cart goods under the shop id.
     */
    private CartDatabase cartDao;

    /**
     * 按输入的关键字发送搜索商品请求
     */
    static void searchGoods(ShopProductSearchActivity activity) {
        // The shop id comes from the intent extra rather than from shopInfo, and the keyword is
        // sent exactly as typed.
        ShopSearchParams request = new ShopSearchParams();
        request.setShopId(((ShopHomeInfoBean) activity.getIntent()
                .getSerializableExtra("shopHomeInfo")).id);
        request.setKeyword(activity.searchEdit.getText().toString());
        // The URL is signed by ShopSearchParams and the params are posted as signed JSON, with a
        // new GoodsListResponse as the reply callback.
        String url = ShopSearchParams.buildSignedUrl(ApiUrls.URL_SEARCH_GOODS);
        RequestHelper.postSignedJson(activity.context, url, request.getParams(),
                new GoodsListResponse());
    }

    /**
     * 把当前关键字存入搜索历史（最多十条），并刷新历史列表
     */
    static void saveSearchHistory(ShopProductSearchActivity activity) {
        // A repeated keyword is moved to the end instead of being stored twice: history [a, b, c]
        // with keyword b becomes [a, c] here and [a, c, b] after the add. The break right after
        // remove stops the for-each from going on over the changed list.
        for (String key : activity.historyKeys) {
            if (key.equals(activity.searchEdit.getText().toString())) {
                activity.historyKeys.remove(key);
                break;
            }
        }
        // With ten keys already stored, the oldest at index 0 is dropped, so the list never holds
        // more than ten after the add.
        if (activity.historyKeys.size() > 9) {
            activity.historyKeys.remove(0);
        }
        activity.historyKeys.add(activity.searchEdit.getText().toString());
        List<String> keys = activity.historyKeys;
        if (keys != null && keys.size() > 0) {
            Iterator<String> iterator = keys.iterator();
            // Each key is followed by "#", so [a, c, b] is stored as "a#c#b#"; split in
            // loadSearchHistory drops the trailing empty piece.
            String keyList = "";
            while (iterator.hasNext()) {
                keyList = keyList + iterator.next() + "#";
            }
            AppPreferences.getInstance().putString("key_list", keyList);
        }
        // Reloads from preferences rather than from historyKeys so the list shows newest first,
        // because getSearchHistory reverses the stored order.
        activity.searchHistoryAdapter.clear();
        activity.searchHistoryAdapter.addAll(getSearchHistory());
        activity.historyList.setAdapter(activity.searchHistoryAdapter);
    }

    /**
     * 更新购物车的信息
     */
    private void updateCartView() {
        // Totals restart at zero so repeated calls do not add up.
        goodsCount = 0;
        totalPrice = 0d;
        // cartDao is refreshed only when an account is stored; otherwise it keeps whatever it held
        // before.
        if (AppPreferences.getInstance().getString("account", "").length() > 0) {
            cartDao = CartDatabase.getInstance(context, AppPreferences.getInstance()
                    .getString("account", ""));
        }
        for (int i = 0; i < cartGoods.size(); i++) {
            GoodsBean g = cartGoods.get(i);
            goodsCount += g.amount;
            // Example: amounts 2 at 3.5 and 1 at 5 give goodsCount 3 and totalPrice 12.
            totalPrice += g.amount * g.price;
        }
        totalCountText.setText(goodsCount + "件商品总计");
        totalPriceText.setText(PriceFormatter.formatPrice(totalPrice) + "元");
        // With an empty cart the cart bar has no click listener, so tapping it does nothing.
        if (goodsCount == 0) {
            cartLayout.setOnClickListener(null);
        } else {
            cartLayout.setOnClickListener(this);
        }
        // The settle button unlocks once the total reaches the shop's delivery price;
        // deliveryprice 20 with a total of 12 keeps it disabled and shows the 8 still missing.
        if (totalPrice >= shopInfo.deliveryprice) {
            settleButton.setEnabled(true);
            settleButton.setText("选好了");
        } else {
            settleButton.setEnabled(false);
            settleButton.setText("还差"
                    + PriceFormatter.formatPrice(shopInfo.deliveryprice - totalPrice) + "元");
        }
        // Each result is reset to 0 first, so goods removed from the cart no longer show an
        // amount. The goods that the open add dialog edits keeps the amount that it shows.
        for (GoodsBean r : resultGoods) {
            if (r == selectedGoods && addGoodsDialog.isShowing()) {
                continue;
            }
            r.amount = 0;
            for (GoodsBean g : cartGoods) {
                if (r.id == g.id) {
                    r.amount = g.amount;
                    break;
                }
            }
        }
        // Handing the list over again covers the case where onResponse replaced resultGoods with a
        // new list.
        resultAdapter.setGoods(resultGoods);
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * 获取历史纪录
     * 
     * @return 历史记录
     */
    static ArrayList<String> getSearchHistory() {
        // Example: stored "a#c#b#" loads as [a, c, b] and is returned as [b, c, a], newest first.
        ArrayList<String> result = new ArrayList<String>();
        if (loadSearchHistory() != null) {
            for (int i = loadSearchHistory().size() - 1; i >= 0; i--) {
                result.add(loadSearchHistory().get(i));
            }
        }
        return result;
    }

    private static ArrayList<String> loadSearchHistory() {
        ArrayList<String> historyKeys;
        String keyList = AppPreferences.getInstance().getString("key_list", "");
        // An empty stored string yields an empty list instead of split's single empty entry.
        if (keyList.length() == 0) {
            historyKeys = new ArrayList<String>();
        } else {
            String keys[] = keyList.split("#");
            // Wrapped in a new ArrayList because Arrays.asList is fixed-size, and
            // saveSearchHistory removes from and adds to historyKeys.
            historyKeys = new ArrayList<String>(Arrays.asList(keys));
        }
        return historyKeys;
    }

    @Override
    public final void initLayout() {
        setContentView(R.layout.activity_shop_product_search);
    }

    @Override
    public final void onResponse(Response response,
            Object object) {
        // The progress dialog is hidden for every response code before the result is looked at.
        hideProgressDialog();
        switch (response.code) {
        // 搜索商品结果
        case 20:
            GoodsListBean searchGoods = (GoodsListBean) object;
            if (searchGoods.errcode == 0) {
                resultGoods = searchGoods.productlist;
                if (resultGoods != null) {
                    // An empty list shows the history again with a no-goods alert; the break
                    // leaves the switch, so the grid code below is skipped.
                    if (resultGoods.size() == 0) {
                        historyList.setVisibility(View.VISIBLE);
                        historyTitle.setText("搜索历史");
                        resultGrid.setVisibility(View.GONE);
                        final AlertDialog dialog = new AlertDialog(
                                ShopProductSearchActivity.this,
                                (byte) 0);
                        dialog.setMode(1);
                        dialog.show();

                        dialog.setMessage(getResources().getString(
                                R.string.tip_search_no_goods));
                        dialog.setTitleText("温馨提示");
                        dialog.setButtonTexts(null, "确定", null);
                        break;
                    }
                    resultGrid.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.GONE);
                    historyTitle.setVisibility(View.VISIBLE);
                    historyTitle.setText("找到商品 " + resultGoods.size() + " 件");
                    // Copies cart amounts into matching results by id, so goods already in the
                    // cart show their amount in the grid.
                    for (GoodsBean r : resultGoods) {
                        for (GoodsBean g : cartGoods) {
                            if (r.id == g.id) {
                                r.amount = g.amount;
                                break;
                            }
                        }
                    }
                    resultAdapter.setGoods(resultGoods);
                    resultAdapter.notifyDataSetChanged();
                } else {
                    // No list counts as no result; updateCartView goes through resultGoods.
                    resultGoods = new ArrayList<GoodsBean>();
                    final AlertDialog dialog = new AlertDialog(
                            ShopProductSearchActivity.this,
                            (byte) 0);
                    dialog.setMode(1);
                    dialog.show();
                    dialog.setMessage(getResources().getString(
                            R.string.tip_search_no_goods));
                    dialog.setTitleText("温馨提示");
                    dialog.setButtonTexts(null, "确定", null);
                    historyList.setVisibility(View.VISIBLE);
                    historyTitle.setText("搜索历史");
                    resultGrid.setVisibility(View.GONE);
                }
            } else if (searchGoods.errcode == 10007
                    || searchGoods.errcode == 10006) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                this.finish();
            } else {
                // Any other error code shows the server's errmsg as a toast.
                ToastUtil.show(searchGoods.errmsg);
            }
            break;
        }
    }

    @Override
    public final void initData() {
        Intent intent = this.getIntent();
        // Replaces the empty initial list with the list the caller passed. updateCartView reads
        // views and shopInfo assigned in initListeners, so those must be set before this runs.
        cartGoods = (ArrayList<GoodsBean>) intent
                .getSerializableExtra("shopCarProductList");
        updateCartView();
    }

    @Override
    public final void initListeners() {
        Intent intent = this.getIntent();
        shopInfo = (ShopHomeInfoBean) intent.getSerializableExtra(
                "shopHomeInfo");
        // Loaded in stored order, oldest first; saveSearchHistory edits this list in place.
        historyKeys = loadSearchHistory();

        backButton = (Button) findViewById(R.id.btn_back);
        clearSearchButton = (Button) findViewById(R.id.btn_clear_search);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        resultGrid = (GridView) findViewById(R.id.search_product_grid);
        historyTitle = (TextView) findViewById(R.id.tv_history_title);
        settleButton = (Button) findViewById(R.id.btn_settle_select_goods);
        totalCountText = (TextView) findViewById(R.id.tv_total_goods_count);
        totalPriceText = (TextView) findViewById(R.id.tv_goods_total_price);
        cartLayout = (RelativeLayout) findViewById(R.id.layout_go_to_car);
        historyList = (ListView) findViewById(R.id.lv_search_history);
        
        searchHistoryAdapter = new ArrayAdapter<String>(this,
                R.layout.item_search_history, getSearchHistory());
        // The history list gets its adapter and becomes visible only when stored history exists.
        if (historyKeys.size() > 0) {
            historyList.setAdapter(searchHistoryAdapter);
            historyList.setVisibility(View.VISIBLE);
            historyTitle.setText("搜索历史");
        }
        resultAdapter = new GoodsAdapter(this);
        resultGrid.setAdapter(resultAdapter);

        settleButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(textWatcher);
        resultGrid.setOnItemClickListener(new ShopSearchItemClickListener(this));
        historyList.setOnItemClickListener(new SearchHistoryClickListener(this));
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
        // Created last; updateCartView may check whether it is showing while it syncs result
        // amounts.
        addGoodsDialog = new AddGoodsDialog(this);
    }

    @Override
    public final void refreshOnResume() {
        updateCartView();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for cartRequestCode replaces cartGoods, using the list the cart screen
        // puts under "shopCarProductList" when it closes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case cartRequestCode:
                cartGoods = (ArrayList<GoodsBean>) data
                        .getSerializableExtra("shopCarProductList");
                updateCartView();
                break;
            default:
                break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.btn_settle_select_goods:
            // Without a stored account, a login dialog shows and nothing else happens.
            if (AppPreferences.getInstance().getString("account", "").length() == 0) {
                showLoginDialog(this);
                break;
            }
            // Each cart goods is saved to cartDao under the shop id before the settlement screen
            // opens with the same list.
            if (cartGoods.size() > 0) {
                for (GoodsBean g : cartGoods) {
                    cartDao.saveGoods(g, shopInfo.id);
                }
                intent.putExtra("shop_id", shopInfo.id);
                intent.putExtra("shopCarProductList", cartGoods);
                intent.setClass(context, SettlementCenterActivity.class);
                startActivity(intent);
            } else {
            	ToastUtil.show("请选择商品");
            }
            break;
        case R.id.btn_clear_search:
            // Hides the grid; the history list and title come back only when stored history is
            // non-empty.
            searchEdit.setText("");
            resultGrid.setVisibility(View.GONE);
            if (loadSearchHistory().size() > 0) {
                searchHistoryAdapter.clear();
                searchHistoryAdapter.addAll(getSearchHistory());
                searchHistoryAdapter.notifyDataSetChanged();
                historyList.setVisibility(View.VISIBLE);
                historyTitle.setVisibility(View.VISIBLE);
                historyTitle.setText("搜索历史");
            }
            break;
        case R.id.btn_back:
            // Hands the current cart back to the caller as an OK result.
            intent.putExtra("shopCarProductList", cartGoods);
            setResult(Activity.RESULT_OK, intent);
            handleBackPress();
            break;
        case R.id.layout_go_to_car:
            if (AppPreferences.getInstance().getString("account", "").length() == 0) {
                showLoginDialog(this);
                break;
            }
            if (shopInfo != null) {
                // The cart screen opens only when the shop is known and the cart is non-empty,
                // with cartRequestCode so that onActivityResult picks up its edits.
                if (cartGoods.size() > 0) {
                    intent.putExtra("shopHomeInfo", shopInfo);
                    intent.putExtra("shopCarProductList", cartGoods);
                    intent.setClass(context, ShoppingCartActivity.class);
                    startActivityForResult(intent, cartRequestCode);
                    overridePendingTransition(R.anim.push_up_in, 0);
                }
            }
            break;
        case R.id.btn_confirm_buy:
            if (AppPreferences.getInstance().getString("account", "").length() == 0) {
                showLoginDialog(this);
                break;
            }
            // Sets a matching cart entry's amount to the dialog's amount, replacing it rather than
            // adding to it. The loop does not break, so every entry with that id is updated.
            addGoodsDialog.dismiss();
            boolean found = false;
            for (GoodsBean g : cartGoods) {
                if (g.id == selectedGoods.id) {
                    g.amount = selectedGoods.amount;
                    found = true;
                }
            }
            // A new GoodsBean is filled from selectedGoods instead of adding selectedGoods itself:
            // updateCartView resets result amounts to 0, and a shared object would zero the cart
            // entry too.
            if (!found) {
                GoodsBean g = new GoodsBean();
                g.activityid = selectedGoods.activityid;
                g.amount = selectedGoods.amount;
                g.enablebuy = selectedGoods.enablebuy;
                g.id = selectedGoods.id;
                g.imgurl = selectedGoods.imgurl;
                g.limitamount = selectedGoods.limitamount;
                g.name = selectedGoods.name;
                g.price = selectedGoods.price;
                g.salesprice = selectedGoods.salesprice;
                g.shopid = selectedGoods.shopid;
                g.stock = selectedGoods.stock;
                cartGoods.add(g);
            }
            updateCartView();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same as the back button and returns true so the default
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("shopCarProductList", cartGoods);
            setResult(Activity.RESULT_OK, intent);
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
