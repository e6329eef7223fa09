/*
 * Hosts three main tabs (home, orders and me), each a fragment created on first selection and
 * afterwards only hidden and shown. The launch intent's "poi" extra is handed to the home
 * fragment. initData asks the server for an update, and the reply in onResponse may open a
 * blocking update dialog. currentIndex records the visible tab; it is saved and restored with the
 * instance state and reapplied on each resume. EventBus event 27 and action-carrying intents
 * passed to onNewIntent switch tabs or open the order and coupon screens.
 */
package com.mireno.dzlife.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.PoiBean;
import com.mireno.dzlife.bean.UpdateBean;
import com.mireno.dzlife.callback.UpdateResponse;
import com.mireno.dzlife.customer.MyTabWidget;
import com.mireno.dzlife.customer.TabSelectListener;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.fragment.HomeFragment;
import com.mireno.dzlife.fragment.MeFragment;
import com.mireno.dzlife.fragment.OrderFragment;
import com.mireno.dzlife.request.DeviceInfoParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.HttpRequestManager;

public class MainActivity extends BaseActivity implements TabSelectListener {
    // 首页fragment
    private HomeFragment homeFragment;
    // 订单fragment
    private OrderFragment orderFragment;
    // 我的fragment
    private MeFragment meFragment;
    private FragmentManager fragmentManager;

    private MyTabWidget tabWidget;

    private ImageView homeTabIcon;
    private ImageView orderTabIcon;
    private ImageView meTabIcon;
    // poi address
    private PoiBean poi;

    /**
     * Index of the visible tab, one of TAB_HOME, TAB_ORDER or TAB_ME; refreshOnResume reapplies
     * it.
     */
    private int currentIndex = 0;
    // tab
    private final int TAB_HOME = 0;
    private final int TAB_ORDER = 1;
    private final int TAB_ME = 2;

    @Override
    public final void initLayout() {
        enableDoubleBackExit();
        setContentView(R.layout.activity_main);
    }

    @Override
    public final void onTabSelected(int index) {
        // Every existing fragment is hidden first, so after the switch only the selected one is
        // visible, whichever tab was shown before.
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (orderFragment != null) {
            fragmentTransaction.hide(orderFragment);
        }
        if (meFragment != null) {
            fragmentTransaction.hide(meFragment);
        }

        switch (index) {
            case TAB_HOME:
                if (homeFragment == null) {
                    // Created only once. Later selections show the same instance, so its state and
                    // the poi it received survive tab switches.
                    homeFragment = new HomeFragment(poi);
                    fragmentTransaction.add(R.id.layout_tabs_content,
                            homeFragment);
                } else {
                    fragmentTransaction.show(homeFragment);
                }
                break;
            case TAB_ORDER:
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    fragmentTransaction.add(R.id.layout_tabs_content,
                            orderFragment);
                } else {
                    fragmentTransaction.show(orderFragment);
                }
                break;
            case TAB_ME:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    fragmentTransaction.add(R.id.layout_tabs_content,
                            meFragment);
                } else {
                    fragmentTransaction.show(meFragment);
                }
                break;
        }
        // The index is recorded even when it matches no case, in which case all fragments stay
        // hidden.
        currentIndex = index;
        // commitAllowingStateLoss lets the switch go through even if it runs after the instance
        // state has been saved; the cost is that the change is not part of that saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public final void onResponse(Response response, Object result) {
        switch (response.code) {
            // 检查更新
            case 4:
                UpdateBean updateBean = (UpdateBean) result;
                // A dialog opens only when the update flag is true. updatetype 0 offers download
                // and cancel, 1 offers download only, and any other type shows nothing.
                if (updateBean.update) {
                    if (updateBean.updatetype == 0) {
                        final Dialog dialog = new Dialog(MainActivity.this,
                                R.style.update_dialog);
                        dialog.setContentView(R.layout.dialog_update_warning);
                        // Not cancelable, so back presses and outside touches do not close it;
                        // only the two buttons' listeners act.
                        dialog.setCancelable(false);
                        Window window = dialog.getWindow();
                        ((TextView) window.findViewById(R.id.text_update_desc))
                                .setText(updateBean.desc);
                        window.findViewById(R.id.text_download).setBackgroundResource(R.color.color_data_grey);
                        window.findViewById(R.id.text_download)
                                .setOnClickListener(
                                        new UpdateDownloadDismissListener(
                                                MainActivity.this, updateBean,
                                                dialog));
                        window.findViewById(R.id.text_cancel)
                                .setOnClickListener(
                                        new UpdateDialogCancelListener(
                                                MainActivity.this, dialog));
                        dialog.show();
                    } else if (updateBean.updatetype == 1) {
                        final Dialog dialog = new Dialog(MainActivity.this,
                                R.style.update_dialog);
                        dialog.setContentView(R.layout.dialog_update_choose);
                        // This variant has no cancel listener and cannot be dismissed with back,
                        // so the download button is the only action offered.
                        dialog.setCancelable(false);
                        Window window = dialog.getWindow();
                        ((TextView) window.findViewById(R.id.text_update_desc))
                                .setText(updateBean.desc);
                        window.findViewById(R.id.text_download).setBackgroundResource(R.color.color_data_grey);
                        window.findViewById(R.id.text_download)
                                .setOnClickListener(
                                        new UpdateDownloadListener(
                                                MainActivity.this, updateBean));
                        dialog.show();
                    }
                }
                break;
        }
    }

    @Override
    public final void initData() {
        poi = (PoiBean) getIntent().getSerializableExtra("poi");

        new DeviceInfoParams();
        String url = DeviceInfoParams.buildSignedUrl(ApiUrls.CHECK_UPDATE);
        DeviceInfoParams.createEntity();
        UpdateResponse updateResponse = new UpdateResponse();
        // Headers on the shared HttpRequestManager are cleared before this update check is sent.
        // onResponse reads the update reply under code 4 as an UpdateBean.
        HttpRequestManager.getInstance().removeAllHeaders();
        HttpRequestManager.getInstance().sendRequest(this, url, null,
                "Content-Type", updateResponse);
    }

    @Override
    public final void initListeners() {
        fragmentManager = getSupportFragmentManager();
        tabWidget = (MyTabWidget) findViewById(R.id.tabs);
        homeTabIcon = (ImageView) findViewById(R.id.icon_tab_home);
        orderTabIcon = (ImageView) findViewById(R.id.icon_tab_order);
        meTabIcon = (ImageView) findViewById(R.id.icon_tab_me);
        // The tab listener is attached only when the layout provides the tabs view.
        if (tabWidget != null) {
            tabWidget.setOnTabSelectedListener(this);
        }
    }

    @Override
    public final void refreshOnResume() {
        // Runs on every resume, so the tab in currentIndex is shown and the widget highlights the
        // same index. This includes an index restored from saved state.
        onTabSelected(currentIndex);
        tabWidget.setTabsDisplay(MainActivity.this, currentIndex);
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

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Event 27, posted as an Integer, sends the user back to the home tab; other events only
        // reach the base handler.
        if (event instanceof Integer
                && (Integer) event == 27) {
            currentIndex = TAB_HOME;
            onTabSelected(currentIndex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // Intent actions are acted on only when a user token is stored and the extras carry an
        // "action" string; otherwise the new intent is ignored.
        if (AppPreferences.getInstance()
                .getString("usertoken", "").length() > 0
                && bundle != null
                && bundle.getString("action") != null) {
            String action = bundle.getString("action");
            if (action.equals("action_order_msg")) {
                Intent enter = new Intent(context, OrderDetailActivity.class);
                // The order id goes through AppPreferences under "orderId" rather than as an
                // intent extra, and is -1 when the incoming intent lacks it.
                AppPreferences.getInstance().putInt("orderId",
                        bundle.getInt("orderid", -1));
                startActivity(enter);
            } else if (action.equals("action_coupon_msg")) {
                startActivity(new Intent(context, CouponActivity.class));
            } else if (action.equals("action_order_details_page")) {
                currentIndex = TAB_ORDER;
                onTabSelected(currentIndex);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the tab index that onSaveInstanceState wrote under "index"; refreshOnResume
        // then shows that tab.
        currentIndex = savedInstanceState.getInt("index");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("index", currentIndex);
    }

}
