/*
 * Shows the cart list passed in by the caller and lets the user raise or lower each item's amount,
 * clear the cart, or go on to settlement. totalCount and totalPrice are summed once in initData,
 * and each add or remove tap then adjusts them. Every change checks the totals against the shop's
 * delivery price to decide whether the settle button is enabled. A goods whose amount reaches zero
 * is deleted from the account's CartDatabase and dropped from the list. On back, the edited list
 * is returned with RESULT_OK so the opening screen can take it over.
 */
package com.mireno.dzlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.dzlife.R;
import com.mireno.dzlife.adapter.ShoppingCartGoodsAdapter;
import com.mireno.dzlife.bean.GoodsBean;
import com.mireno.dzlife.bean.ShopHomeInfoBean;
import com.mireno.dzlife.customer.AlertDialog;
import com.mireno.dzlife.database.CartDatabase;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.PriceFormatter;
import com.mireno.dzlife.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 这是购物车Acrivity
 */
public class ShoppingCartActivity extends BaseActivity {

    private FrameLayout backLayout;
    RelativeLayout cartListLayout;
    LinearLayout cartFooterRight, cartFooterLeft;
    private PullToRefreshListView cartList;
    private TextView titleText, totalPriceText, totalCountText, shopNameText;
    private Button backButton, settleButton, clearCartButton;
    
    /**
     * Set in initListeners only when an account is stored.
     */
    CartDatabase cartDao;
    
    ShopHomeInfoBean shopInfo;
    ArrayList<GoodsBean> cartGoods = new ArrayList<GoodsBean>();
    ShoppingCartGoodsAdapter cartAdapter;
    /**
     * Running totals: initData adds onto them, and the add and remove taps change them by one unit
     * at a time.
     */
    private int totalCount = 0;
    private double totalPrice = 0;
    /**
     * Index into cartGoods of the last tapped row, read from the tapped view's tag; -1 until a row
     * button is tapped.
     */
    private int selectedPosition = -1;

    @Override
    public final void initLayout() {
        setContentView(R.layout.activity_shopping_cart);
    }

    @Override
    public final void onResponse(Response response,
            Object object) {
    }

    @Override
    public final void initData() {
        // Adds onto the current field values, which start at 0; amounts 2 at 3.5 and 1 at 5 give 3
        // items and 12.
        for (int i = 0; i < cartGoods.size(); i++) {
            GoodsBean g = cartGoods.get(i);
            totalCount += g.amount;
            totalPrice += g.amount * g.price;
        }
        totalCountText.setText(totalCount + "件商品总计");
        totalPriceText.setText(PriceFormatter.formatPrice(totalPrice) + "元");
        // Same threshold rule as the search screen: with deliveryprice 20 and a total of 12, the
        // button stays disabled and shows the 8 still missing.
        if (totalPrice >= shopInfo.deliveryprice) {
            settleButton.setEnabled(true);
            settleButton.setText("选好了");
        } else {
            settleButton.setEnabled(false);
            settleButton.setText("还差"
                    + PriceFormatter.formatPrice(shopInfo.deliveryprice - totalPrice) + "元");
        }
        // Reads shopInfo, which initListeners assigns from the "shopHomeInfo" extra.
        shopNameText.setText(shopInfo.name);
    }

    @Override
    public final void initListeners() {
        Intent intent = this.getIntent();
        shopInfo = (ShopHomeInfoBean) intent.getSerializableExtra(
                "shopHomeInfo");
        // cartGoods and shopInfo come from the extras the search screen puts in when it opens this
        // screen.
        cartGoods = (ArrayList<GoodsBean>) intent
                .getSerializableExtra("shopCarProductList");
        if(AppPreferences.getInstance().getString("account", "").length() > 0){
        	cartDao = CartDatabase.getInstance(context, AppPreferences.getInstance().getString("account", ""));
        }
        
        backLayout = (FrameLayout) findViewById(R.id.layout_cart_back_container);
        titleText = (TextView) findViewById(R.id.tv_title);
        totalPriceText = (TextView) findViewById(R.id.tv_goods_total_price);
        totalCountText = (TextView) findViewById(R.id.tv_total_goods_count);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        clearCartButton = (Button) findViewById(R.id.btn_clear_cart);
        backButton = (Button) findViewById(R.id.btn_cart_back);
        settleButton = (Button) findViewById(R.id.btn_settle_select_goods);
        cartFooterRight = (LinearLayout) findViewById(R.id.layout_cart_footer_right);
        cartFooterLeft = (LinearLayout) findViewById(R.id.layout_cart_footer_left);
        cartListLayout = (RelativeLayout) findViewById(R.id.layout_cart_empty);
        
        cartList = (PullToRefreshListView) findViewById(R.id.lv_cars);
        // Pull-to-refresh is turned off; the labels below are set only on the end (pull-up)
        // loading layout.
        cartList.setMode(Mode.DISABLED);
        cartList.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.cart_pull_label));
        cartList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.cart_refreshing_label));
        cartList.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.cart_release_label));
        cartAdapter = new ShoppingCartGoodsAdapter(this);
        // An empty cart hides the view with id layout_cart_empty and the right footer and shows
        // the left footer; the remove tap applies the same swap.
        if(cartGoods.size() == 0){
        	cartListLayout.setVisibility(View.GONE);
        	cartFooterRight.setVisibility(View.GONE);
        	cartFooterLeft.setVisibility(View.VISIBLE);
        }else{
        	cartListLayout.setVisibility(View.VISIBLE);
        	cartFooterRight.setVisibility(View.VISIBLE);
        	cartFooterLeft.setVisibility(View.GONE);
        }
        cartAdapter.setGoods(cartGoods);
        cartList.getRefreshableView().setAdapter(cartAdapter);
        
        titleText.setText(getResources().getString(
                R.string.title_shopping_cart));
        backLayout.setVisibility(View.VISIBLE);
        clearCartButton.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);
        clearCartButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        settleButton.setOnClickListener(this);
        totalCountText.setText(totalCount + "件商品总计");
        totalPriceText.setText(PriceFormatter.formatPrice(totalPrice) + "元");
        if (totalPrice >= shopInfo.deliveryprice) {
            settleButton.setText("选好了");
            settleButton.setEnabled(true);
        } else {
            settleButton.setEnabled(false);
        }
        settleButton.setText("还差"
                + new DecimalFormat("##.##").format(shopInfo.deliveryprice)
                + "元");
    }

    @Override
    public final void refreshOnResume() {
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
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.btn_settle_select_goods:
        	// Without a stored account, a login dialog shows and nothing else runs.
        	if (AppPreferences.getInstance().getString("account", "").length() == 0) {
                showLoginDialog(this);
                break;
            }
            if (cartGoods.size() > 0) {
            	for (GoodsBean g : cartGoods) {
            		// Each goods is saved to cartDao under the shop id before the settlement
            		// screen opens.
            		cartDao.saveGoods(g, shopInfo.id);
				}
            	intent.putExtra("shopCarProductList", cartGoods);
                intent.putExtra("shop_id", shopInfo.id);
                intent.setClass(context, SettlementCenterActivity.class);
                startActivity(intent);
            } else {
            	ToastUtil.show("请选择商品");
            }
            break;
        case R.id.btn_cart_back:
        case R.id.layout_cart_back_container:
            // Both back controls return the edited list as an OK result, which the search screen's
            // onActivityResult reads, then play the slide-down exit animation.
            intent.putExtra("shopCarProductList", cartGoods);
            setResult(Activity.RESULT_OK, intent);
            handleBackPress();
            overridePendingTransition(0, R.anim.push_down_out);
            break;
        case R.id.layout_item_shopping_cart_activity_order_add:
        	if (AppPreferences.getInstance().getString("account", "").length() == 0) {
                showLoginDialog(this);
                break;
            }
            // The row's position in cartGoods is carried as the view's Integer tag.
            selectedPosition = (Integer) v.getTag();
            cartGoods.get(selectedPosition).amount++;
            cartAdapter.setGoods(cartGoods);
            cartAdapter.notifyDataSetChanged();
            // Totals move by one unit: adding a goods at 4.5 to a total of 15.5 gives 20, which
            // meets a delivery price of 20 and enables the settle button.
            totalCount++;
            totalPrice += cartGoods.get(selectedPosition).price;
            totalCountText.setText(totalCount + "件商品总计");
            totalPriceText.setText(PriceFormatter.formatPrice(totalPrice) + "元");
            if (totalPrice >= shopInfo.deliveryprice) {
                settleButton.setEnabled(true);
                settleButton.setText("选好了");
            } else {
                settleButton.setEnabled(false);
                settleButton.setText("还差"
                        + PriceFormatter.formatPrice(shopInfo.deliveryprice - totalPrice)
                        + "元");
            }
            break;
        case R.id.layout_item_shopping_cart_activity_order_remove:
        	if (AppPreferences.getInstance().getString("account", "").length() == 0) {
                showLoginDialog(this);
                break;
            }
            selectedPosition = (Integer) v.getTag();
            // Totals are lowered before a zeroed goods is removed, because its price is still read
            // from the list here.
            cartGoods.get(selectedPosition).amount--;
            totalCount--;
            totalPrice -= cartGoods.get(selectedPosition).price;
            // At zero, the goods is deleted from cartDao with the selection "goods_id=<id>" and
            // removed from the list, which shifts later positions down by one.
            if (cartGoods.get(selectedPosition).amount == 0) {
            	cartDao.deleteCart("goods_id="+cartGoods.get(selectedPosition).id);
                cartGoods.remove(selectedPosition);
            }
            cartAdapter.setGoods(cartGoods);
            cartAdapter.notifyDataSetChanged();
            totalCountText.setText(totalCount + "件商品总计");
            totalPriceText.setText(PriceFormatter.formatPrice(totalPrice) + "元");
            if (totalPrice >= shopInfo.deliveryprice) {
                settleButton.setEnabled(true);
                settleButton.setText("选好了");
            } else {
                settleButton.setEnabled(false);
                settleButton.setText("还差"
                        + PriceFormatter.formatPrice(shopInfo.deliveryprice - totalPrice)
                        + "元");
            }
            if(cartGoods.size() == 0){
	        	cartListLayout.setVisibility(View.GONE);
	        	cartFooterRight.setVisibility(View.GONE);
	        	cartFooterLeft.setVisibility(View.VISIBLE);
	        }else{
	        	cartListLayout.setVisibility(View.VISIBLE);
	        	cartFooterRight.setVisibility(View.VISIBLE);
	        	cartFooterLeft.setVisibility(View.GONE);
	        }
            break;
        case R.id.btn_clear_cart:
            // Asks for confirmation first; ClearCartCallback is passed as the dialog's button
            // callback.
            final AlertDialog dialog = new AlertDialog(
                    ShoppingCartActivity.this, (byte) 0);
            dialog.setMode(0);
            dialog.show();
            dialog.setMessage("确定要清空购物车吗？");
            dialog.setTitleText("温馨提示");
            dialog.setButtonTexts("取消", "确定", new ClearCartCallback(this));
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns the list the same way as the back controls and consumes
        // the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("shopCarProductList", cartGoods);
            setResult(Activity.RESULT_OK, intent);
            handleBackPress();
            overridePendingTransition(0, R.anim.push_down_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
