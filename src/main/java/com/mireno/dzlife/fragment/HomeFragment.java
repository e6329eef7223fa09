/*
 * Shows the home screen for a chosen location. Shops, activities and specials come from a signed
 * POST built from poi.location, and until that answer arrives a DES-encrypted cache file is read
 * and shown. The poi given at construction, or picked later in LocationActivity, gates everything:
 * without it the list's pull gesture is off and no request is sent. onDataEvent fills homeData,
 * the header and the adapter, and HomeItemClickListener and the click handlers then read homeData
 * to open shops, categories, web pages or events.
 */
package com.mireno.dzlife.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.activity.BaseActivity;
import com.mireno.dzlife.activity.EventActivity;
import com.mireno.dzlife.activity.LocationActivity;
import com.mireno.dzlife.activity.ShopCategoryActivity;
import com.mireno.dzlife.activity.WebViewActivity;
import com.mireno.dzlife.adapter.HomeAdapter;
import com.mireno.dzlife.bean.HomeDataBean;
import com.mireno.dzlife.bean.PoiBean;
import com.mireno.dzlife.callback.HomeDataResponse;
import com.mireno.dzlife.customer.HomeHeaderView;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.LocalLocationParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.FileUtils;
import com.mireno.dzlife.utils.ToastUtil;

public class HomeFragment extends BaseFragment implements
        OnRefreshListener2<ListView> {
    /**
     * Package-private so HomeItemClickListener can read shoplist; it stays null until the cache or
     * a code-1 response fills it, and onClick indexes its lists.
     */
    HomeDataBean homeData;
    private TextView locationText;
    private FrameLayout locationContainer;
    private PullToRefreshListView listView;

    private HomeAdapter adapter;
    private LinearLayout emptyView;
    private LinearLayout noLocationView;
    /**
     * Null while no location is known; it is set by the constructor or by onActivityResult, and
     * loadData sends nothing while it is null.
     */
    private PoiBean poi;
    private Button locateButton;
    private HomeHeaderView headerView;

    public HomeFragment(PoiBean poi) {
        this.poi = poi;
    }

    @Override
    protected final View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    private void loadData() {
        // With no poi the method returns silently, so initData and a pull-down both do nothing on
        // a location-less screen.
        if (poi != null) {
            showProgressDialog();
            LocalLocationParams params = new LocalLocationParams();
            params.setLocation(poi.location);

            String url = LocalLocationParams.buildSignedUrl(ApiUrls.HOME_DATA_URL);
            // postSignedJson encrypts the JSON body using the "noncestr" preference as the key
            // before sending, and HomeDataResponse handles the reply.
            RequestHelper.postSignedJson(activity, url, params.getParams(), new HomeDataResponse());
        }
    }

    @Override
    protected final void initViews() {
        locationText = (TextView) rootView.findViewById(R.id.title_text);
        locationContainer = (FrameLayout) rootView
                .findViewById(R.id.location_container);
        locateButton = (Button) rootView.findViewById(R.id.locate_button);
        noLocationView = (LinearLayout) rootView
                .findViewById(R.id.home_location_layout);
        emptyView = (LinearLayout) rootView.findViewById(R.id.home_empty_layout);
        this.listView = (PullToRefreshListView) rootView
                .findViewById(R.id.content_xlistview);
        headerView = new HomeHeaderView((BaseActivity) getActivity());
        // The HomeHeaderView is added as a list header, so shop rows do not start at position 0;
        // HomeItemClickListener maps positions to shoplist indexes by subtracting 3.
        this.listView.getRefreshableView().addHeaderView(headerView.createView());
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
        locationContainer.setOnClickListener(this);
        locationText.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location,
                0, R.drawable.pulldown_arrow, 0);
        adapter = new HomeAdapter(HomeFragment.this);
        listView.setAdapter(adapter);
        // Without a poi the no-location panel shows and pulling is disabled; with one, only
        // pull-from-start is allowed, so pull-down is the only gesture that reaches loadData.
        if (poi == null) {
            locationText.setText("我的位置");
            noLocationView.setVisibility(View.VISIBLE);

            this.listView.setMode(Mode.DISABLED);
        } else {
            locationText.setText(poi.name);
            noLocationView.setVisibility(View.GONE);
            headerView.setPoi(poi);

            this.listView.setMode(Mode.PULL_FROM_START);
            // The cache is read only while homeData is still null; a decrypt or parse failure is
            // caught and printed, leaving homeData null and the views as laid out.
            if (homeData == null) {
                String json = FileUtils.readFile(ApiUrls.CACHE_DIR + "-10010001");
                Gson gson = new Gson();
                try {
                    json = DesCipher.decrypt(json, ApiUrls.DES_KEY);
                    this.homeData = gson.fromJson(json, HomeDataBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cached data is shown only when it reports errcode 0 and at least one shop;
                // otherwise the views keep their layout defaults until a response arrives.
                if (homeData != null && homeData.errcode == 0 && homeData.shoplist != null && homeData.shoplist.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    headerView.setActivities(homeData.activitylist);

                    adapter.setData(homeData);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // The listener reads homeFragment.homeData at click time, so it uses whichever data was
        // loaded last.
        listView.setOnItemClickListener(new HomeItemClickListener(this));
    }

    @Override
    public final void onDataEvent(Response response, Object result) {
        // The dialog and the refresh spinner are stopped before the code check, so they end even
        // for responses this fragment does not handle.
        hideProgressDialog();
        listView.onRefreshComplete();
        // Only code 1 is treated as home data, and the cast to HomeDataBean relies on that code.
        if (response.code == 1) {
            homeData = (HomeDataBean) result;
            if (homeData.errcode == 0) {
                // Example: errcode 0 with an empty shoplist still switches to the empty view and
                // toasts errmsg, exactly as a non-zero errcode does.
                if (homeData.shoplist != null && homeData.shoplist.size() != 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    headerView.setActivities(homeData.activitylist);

                    adapter.setData(homeData);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    ToastUtil.show(homeData.errmsg);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                ToastUtil.show(homeData.errmsg);
            }
        }
    }

    @Override
    public void onErrorEvent(Response response, String error) {
        // The base handler hides the dialog and toasts the error; ending the refresh here as well
        // keeps a pulled list from spinning after a failed request.
        super.onErrorEvent(response, error);
        listView.onRefreshComplete();
    }

    @Override
    public final void initData() {
        // Sends the first request only when a poi is known; see loadData.
        loadData();
    }

    @Override
    public final void refreshOnResume() {
    }

    /**
     * Must stay final with a constant initializer, which makes it a compile-time constant usable
     * as the switch case label in onActivityResult.
     */
    private final int locationRequestCode = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves poi and the screen unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case locationRequestCode:
                    // The picked PoiBean arrives in the "address" extra; its location is also
                    // saved to the "location" preference before a new request is sent for it.
                    poi = (PoiBean) data.getSerializableExtra("address");
                    noLocationView.setVisibility(View.GONE);
                    listView.setMode(Mode.PULL_FROM_START);
                    headerView.setPoi(poi);
                    locationText.setText(poi.name);
                    AppPreferences.getInstance().putString("location", poi.location);
                    showProgressDialog();
                    loadData();
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Both the title text and the locate button open LocationActivity for a result with
            // locationRequestCode, so the choice comes back through onActivityResult.
            case R.id.title_text:
                startActivityForResult(new Intent(baseActivity,
                                LocationActivity.class), locationRequestCode
                );
                activity.overridePendingTransition(R.anim.slide_up_in,
                        0);
                break;
            case R.id.locate_button:
                startActivityForResult(new Intent(baseActivity,
                                LocationActivity.class), locationRequestCode
                );
                activity.overridePendingTransition(R.anim.slide_up_in,
                        0);
                break;
            // Category tiles 1 to 3 open ShopCategoryActivity for categorylist entries 0 to 2,
            // passing the current poi location; they read both homeData and poi.
            case R.id.layout_item_home_header_category_layout_1:
                intent.setClass(baseActivity, ShopCategoryActivity.class);
                intent.putExtra("category_id", homeData.categorylist.get(0).id);
                intent.putExtra("location", poi.location);
                startActivity(intent);
                break;
            case R.id.layout_item_home_header_category_layout_2:
                intent.setClass(baseActivity, ShopCategoryActivity.class);
                intent.putExtra("category_id", homeData.categorylist.get(1).id);
                intent.putExtra("location", poi.location);
                startActivity(intent);
                break;
            case R.id.layout_item_home_header_category_layout_3:
                intent.setClass(baseActivity, ShopCategoryActivity.class);
                intent.putExtra("category_id", homeData.categorylist.get(2).id);
                intent.putExtra("location", poi.location);
                startActivity(intent);
                break;
            case R.id.special_layout:
                // The view's tag holds the special's index in speciallist. A non-empty url opens
                // WebViewActivity; otherwise both activityid and shopid must be non-zero to open
                // EventActivity, and each missing id gives its own toast.
                int index = (Integer) v.getTag();
                HomeDataBean.SpecialBean special = homeData.speciallist.get(index);
                if (special.url.length() > 0) {
                    intent.putExtra("web_url", special.url);
                    intent.setClass(baseActivity, WebViewActivity.class);
                    startActivity(intent);
                } else {
                    if (special.activityid != 0) {
                        if (special.shopid != 0) {
                            intent.putExtra("activity_id", special.activityid);
                            intent.putExtra("shop_id", special.shopid);
                            intent.putExtra("current_poi", poi);
                            intent.setClass(baseActivity, EventActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtil.show("附近无此活动店铺");
                        }
                    } else {
                        ToastUtil.show("附近无此活动");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Each pull-down resends the whole home request; there is no paging here.
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

}
