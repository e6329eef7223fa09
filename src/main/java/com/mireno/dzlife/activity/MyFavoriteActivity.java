/*
 * Shows the user's favorite shops in a pull-to-refresh list. initData and both pull directions
 * call the same favorites request. onResponse (code 15) either replaces the list or, when a
 * pull-up has set loadingMore, appends to it. When a shop opened from the list returns with
 * request code 1001 and is no longer a favorite, its entry at selectedIndex is dropped locally
 * without a new request.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.adapter.FavoriteShopListAdapter;
import com.mireno.dzlife.bean.MyFavoriteBean;
import com.mireno.dzlife.bean.ShopInfoBean;
import com.mireno.dzlife.callback.MyFavoriteParser;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.NoOpParams;
import com.mireno.dzlife.utils.ToastUtil;

import java.util.ArrayList;

public class MyFavoriteActivity extends BaseActivity implements
        OnRefreshListener2<ListView> {
    PullToRefreshListView listView;

    /**
     * Backing list handed to the adapter after each change; it is cleared only when a reply is not
     * an append.
     */
    ArrayList<ShopInfoBean> favorites = new ArrayList<>();

    private FrameLayout backLayout;
    private TextView titleView;

    private FavoriteShopListAdapter favoriteAdapter;
    private TextView emptyView;

    private int page = 0;
    /**
     * True after a pull-up, so the next successful reply is appended. A pull-down sets it back to
     * false, so the reply replaces the list.
     */
    private boolean loadingMore = false;

    /**
     * Position of the shop last opened. onActivityResult removes the entry at this index, so it
     * must be valid when a 1001 result arrives.
     */
    int selectedIndex = -1;

    /**
     * Posts the favorites request on a signed URL; onResponse handles the reply under code 15.
     */
    private void requestFavorites() {
        NoOpParams params = new NoOpParams();
        String url = NoOpParams.buildSignedUrl(ApiUrls.MY_FAVORITES);
        RequestHelper.postSignedJson(context, url, params.getParams(),
                new MyFavoriteParser());
    }

    @Override
    public final void initLayout() {
        setContentView(R.layout.activity_my_favorite);
    }

    @Override
    public final void onResponse(Response response, Object result) {
        // The spinner and the pull indicator are cleared before the code check, so they stop for
        // any reply.
        hideProgressDialog();
        listView.onRefreshComplete();
        if (response.code == 15) {
            MyFavoriteBean favoriteBean = (MyFavoriteBean) result;
            if (favoriteBean.errcode == 0) {
                if (!loadingMore)
                    favorites.clear();
                favorites.addAll(favoriteBean.shoplist);
                // The empty-state text is shown only when the list holds no shops after clearing
                // or appending.
                if (favorites.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                favoriteAdapter.setShops(favorites);
                favoriteAdapter.notifyDataSetChanged();
            } else if (favoriteBean.errcode == 10007
                    || favoriteBean.errcode == 10006) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                ToastUtil.show(favoriteBean.errmsg);
            }
        }
    }

    @Override
    public final void onError(Response response, String errorMessage) {
        super.onError(response, errorMessage);
        // Also ends the pull indicator on failure, so the list does not stay in its refreshing
        // state.
        listView.onRefreshComplete();
    }

    @Override
    public final void initData() {
        showDefaultProgressDialog();
        requestFavorites();
    }

    @Override
    public final void initListeners() {
        backLayout = (FrameLayout) findViewById(R.id.title_back_btn);
        titleView = (TextView) findViewById(R.id.public_title);
        emptyView = (TextView) findViewById(R.id.text_empty_data);
        listView = (PullToRefreshListView) findViewById(R.id.list_favorite);
        // BOTH enables pull-down refresh at the top and pull-up at the bottom; the labels below
        // are set only on the bottom loading layout.
        listView.setMode(Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        listView.setOnRefreshListener(this);

        favoriteAdapter = new FavoriteShopListAdapter(MyFavoriteActivity.this);
        listView.getRefreshableView().setAdapter(favoriteAdapter);

        titleView.setText(getResources().getString(
                R.string.activity_my_favorite));
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);

        listView.setOnItemClickListener(new MyFavoriteItemClickListener(MyFavoriteActivity.this));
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // A missing "favorite" extra counts as false, so the shop is removed unless the
                // result says it is still a favorite.
                boolean favorite = data.getBooleanExtra("favorite", false);
                if (!favorite) {
                    favorites.remove(selectedIndex);

                    favoriteAdapter.setShops(favorites);
                    favoriteAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                handleBackPress();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadingMore = false;
        // The mode is reset to BOTH so both pull directions stay enabled after each full refresh.
        listView.setMode(Mode.BOTH);
        requestFavorites();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadingMore = true;
        if (favorites.size() < page) {
            requestFavorites();
        } else {
            // In this branch no request is sent; a MyFavoriteRefreshHandler message is posted
            // after 200 ms instead.
            new MyFavoriteRefreshHandler(MyFavoriteActivity.this).sendEmptyMessageDelayed(0, 200);
        }
    }
}
