/*
 * Lists the user's orders page by page for a logged-in account, where logged-in means a non-empty
 * "account" preference. loadOrders posts a signed page request. onDataEvent then either replaces
 * the list (on pull-down or first load) or appends to it (on pull-up), guided by loadingMore, page
 * and totalCount. Before the first answer arrives, a DES-encrypted cache file may fill the list.
 * Tapping a row or its action view opens OrderDetailActivity, and that activity's result patches
 * the chosen row's status in place.
 */
package com.mireno.dzlife.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.activity.LoginActivity;
import com.mireno.dzlife.activity.OrderDetailActivity;
import com.mireno.dzlife.adapter.OrderListAdapter;
import com.mireno.dzlife.bean.OrderListBean;
import com.mireno.dzlife.callback.OrderListParser;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.PageParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.FileUtils;
import com.mireno.dzlife.utils.ToastUtil;

import java.util.ArrayList;

public class OrderFragment extends BaseFragment implements
        OnRefreshListener2<ListView> {
    private TextView titleText;
    private TextView emptyText;
    /**
     * listView and orders are package-private so that OrderItemClickListener and RefreshHandler
     * can use them.
     */
    PullToRefreshListView listView;
    private OrderListAdapter adapter;
    ArrayList<OrderListBean.Order> orders = new ArrayList<>();
    private Button loginButton;

    /**
     * Set true by a pull-up, so the next response is appended instead of replacing the list; only
     * onPullDownToRefresh resets it.
     */
    private boolean loadingMore = false;

    /**
     * page is 1-based and pageSize stays 10; totalCount comes from the last successful response
     * and decides whether more pages exist.
     */
    private int page = 1;
    private int pageSize = 10;
    private int totalCount = 0;

    @Override
    protected final View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_orders, null);
    }

    private void loadOrders() {
        PageParams params = new PageParams();
        params.setPageIndex(page);
        params.setPageSize(pageSize);

        String url = PageParams.buildSignedUrl(ApiUrls.ORDER_LIST_URL);
        // RequestHelper encrypts and sends the body, and OrderListParser handles the reply.
        RequestHelper.postSignedJson(activity, url, params.getJson(), new OrderListParser());
    }

    @Override
    protected final void initViews() {
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        emptyText = (TextView) rootView.findViewById(R.id.order_empty_layout);
        loginButton = (Button) rootView.findViewById(R.id.login_btn);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.content_xlistview);
        titleText.setText(getResources().getString(R.string.title_order_tab));
        // BOTH allows a pull-down to reload page 1 and a pull-up to fetch the next page.
        this.listView.setMode(Mode.BOTH);
        // 设置上拉加载时的提示
        this.listView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.xlistview_footer_hint_normal));
        // 设置正在加载时的提示
        this.listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.xlistview_footer_hint_ready));
        // 设置松开加载时的提示
        this.listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.xlistview_footer_hint_loading));
        this.listView.setOnRefreshListener(this);
        adapter = new OrderListAdapter(OrderFragment.this);
        listView.getRefreshableView().setAdapter(adapter);

        listView.getRefreshableView().setOnItemClickListener(new OrderItemClickListener(this));

        // Logged out: only the login button is made visible. Logged in with an empty list: the
        // cache is tried, and cached orders are shown only when errcode is 0 and the list is
        // non-empty.
        if (!(AppPreferences.getInstance().getString("account", "").length() > 0)) {
            loginButton.setVisibility(View.VISIBLE);
        } else {
            if (orders.size() == 0) {
                String cacheFile = ApiUrls.CACHE_DIR + "-10010002";
                String json = FileUtils.readFile(cacheFile);
                Gson gson = new Gson();
                OrderListBean data = null;
                try {
                    data = gson.fromJson(DesCipher.decrypt(json, ApiUrls.DES_KEY), OrderListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null && data.errcode == 0) {
                    orders = data.orderlist;
                    if (orders != null && orders.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        adapter.setOrders(orders);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }
        loginButton.setOnClickListener(this);
    }

    @Override
    public final void onDataEvent(Response response, Object result) {
        hideProgressDialog();
        // The dialog and the refresh spinner end before the code check; only code 16 is handled as
        // an order list.
        listView.onRefreshComplete();
        if (response.code == 16) {
            OrderListBean data = (OrderListBean) result;

            if (data.errcode == 0) {
                // Example: with 10 orders from page 1, a pull-up response with 10 more gives 20
                // rows because loadingMore is true; after a pull-down loadingMore is false, so the
                // list is cleared first and holds only the new page.
                this.totalCount = data.totalcount;
                if (!loadingMore) {
                    orders.clear();
                }
                orders.addAll(data.orderlist);
                if (orders.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
                adapter.setOrders(orders);
                adapter.notifyDataSetChanged();
            } else if (data.errcode == 10007 || data.errcode == 10006) {
                refreshOnResume();
            } else {
                ToastUtil.show(data.errmsg);
            }
        }
    }

    @Override
    public void onErrorEvent(Response response, String error) {
        super.onErrorEvent(response, error);
        // The empty text shows only when no orders remain at all, so a failed page fetch keeps the
        // rows already loaded.
        if (orders.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        listView.onRefreshComplete();
    }

    @Override
    public final void initData() {
        // Requests orders only when "account" is non-empty.
        if (AppPreferences.getInstance().getString("account", "").length() > 0) {
            showProgressDialog();
            loadOrders();
        }
    }

    @Override
    public final void refreshOnResume() {
        if (!(AppPreferences.getInstance().getString("account", "").length() > 0)) {
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);

            loginButton.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            // The "should_load_data" flag is cleared before reloading, so each time it is set it
            // causes one reload from page 1.
            if (AppPreferences.getInstance().getBoolean("should_load_data")) {
                AppPreferences.getInstance().putBoolean("should_load_data", false);

                showProgressDialog();
                onPullDownToRefresh(null);
            }

        }
    }

    /**
     * Index into orders of the row opened in OrderDetailActivity; onClick or
     * OrderItemClickListener sets it, and onActivityResult reads it back.
     */
    int selectedPosition;
    final int orderDetailRequestCode = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == orderDetailRequestCode
                && resultCode == Activity.RESULT_OK) {
            // The detail screen's "statusname" and "status" extras (status defaults to 0) are
            // written into the row at selectedPosition, updating it without a new request.
            String statusName = data.getStringExtra("statusname");
            int status = data.getIntExtra("status", 0);
            orders.get(selectedPosition).statusname = statusName;
            orders.get(selectedPosition).status = status;
            adapter.setOrders(orders);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                startActivity(new Intent(activity, LoginActivity.class));
                break;
            case R.id.order_action:
                // The action view's tag carries the row index, and the order id is passed through
                // the "orderId" preference rather than an Intent extra.
                selectedPosition = (Integer) v.getTag();
                Intent intent = new Intent();
                AppPreferences.getInstance().putInt("orderId", orders.get(selectedPosition).orderid);
                intent.setClass(baseActivity, OrderDetailActivity.class);
                startActivityForResult(intent, orderDetailRequestCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        // super handles Response events; Integer events 32 and 39 reload the list from page 1.
        super.onEventMainThread(event);

        if (event instanceof Integer) {
            int code = (Integer) event;
            if (code == 32 || code == 39) {
                onPullDownToRefresh(null);
            }
        }
    }


    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        this.loadingMore = false;
        // Resets paging and re-enables pull-up, which RefreshHandler may have turned off after the
        // last page.
        this.page = 1;
        this.listView.setMode(Mode.BOTH);

        loadOrders();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        this.loadingMore = true;
        // Example: with totalCount 25 and pageSize 10, once pages 1 to 3 hold 25 orders the next
        // pull-up sends nothing, and RefreshHandler stops the spinner 200 ms later.
        if (orders.size() < totalCount) {
            this.page += 1;
            loadOrders();
        } else {
            new RefreshHandler(this).sendEmptyMessageDelayed(0, 200);
        }
    }
}
