/*
 * Shows the user's points balance and a paged history of point records in a pull-to-refresh list,
 * plus a button that opens the exchange page in a web view. initListeners binds the views, adds
 * the balance header and installs the adapter, and initData shows a progress dialog and fetches
 * page 0. The pull callbacks set pageIndex and isLoadingMore before calling loadIntegralList.
 * onResponse then either replaces or extends integralList according to isLoadingMore, hands the
 * list to the adapter and updates the header balance, while failed replies swap the list for the
 * empty view.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.adapter.IntegralListAdapter;
import com.mireno.dzlife.bean.IntegralListBean;
import com.mireno.dzlife.bean.IntegralListBean.Integral;
import com.mireno.dzlife.callback.IntegralListParser;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.PagingParams;
import com.mireno.dzlife.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 我的积分页面
 */
public class MyIntegralActivity extends BaseActivity implements OnRefreshListener2<ListView> {

    private TextView mTitleView;
    private FrameLayout mBackLayout;
    private Button mExchangeButton;
    PullToRefreshListView mListView;
    private TextView mIntegralView;
	private TextView mEmptyView;

	/**
	 * Decides in onResponse whether the next reply replaces the list (first load or pull down) or
	 * is appended to it (pull up).
	 */
	private boolean isLoadingMore = false;
	/**
	 * Zero-based page sent to the server; pull down resets it to 0, and pull up increments it only
	 * when another page will actually be requested.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	/**
	 * Total taken from the last successful reply and compared with integralList.size() to decide
	 * whether another page exists; it stays 0 until a success arrives, so a pull up before then
	 * fetches nothing.
	 */
	private int totalCount = 0;

	/**
	 * Accumulates records across pages; the adapter is given this same list after every successful
	 * reply.
	 */
	private ArrayList<Integral> integralList = new ArrayList<IntegralListBean.Integral>();
	/**
	 * Latest reply, kept so that the exchange button can read its page URL.
	 */
	private IntegralListBean listBean;
	private IntegralListAdapter adapter;

	@Override
    public final void initLayout() {
        setContentView(R.layout.activity_my_integral);
    }

	@Override
	public final void onResponse(Response response, Object object) {
		// Both the progress dialog and the pull indicator are ended before the code is checked, so
		// neither stays up for reply codes this screen ignores.
		hideProgressDialog();
		mListView.onRefreshComplete();

		switch (response.code) {

		case 3:

			// The clear runs before errcode is checked, so a refresh that returns an error still
			// drops the records held so far.
			if (!isLoadingMore) {
				integralList.clear();
			}

			listBean = (IntegralListBean) object;
			if (listBean.errcode == 0) {
				mEmptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// Example with pageSize 20 and totalcount 45: after pages 0 and 1 the list holds
				// 40, which is less than 45, so a pull up requests page 2; once 45 are held, pull
				// up only ends the refresh.
				totalCount = listBean.totalcount;
				integralList.addAll(listBean.pointlist);
				mIntegralView.setText(listBean.points + "");
				adapter.setIntegrals(integralList);
				adapter.notifyDataSetChanged();

			} else if (listBean.errcode == 10007 || listBean.errcode == 10006) {
				// the login is no longer valid
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				ToastUtil.show(listBean.errmsg);

				// Any other error code hides the list, removes its adapter and shows the
				// empty-state text after the server's message.
				mListView.setAdapter(null);
				mListView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public final void onError(Response response, String errMsg) {
		super.onError(response, errMsg);
		hideProgressDialog();
		mListView.onRefreshComplete();

		// Network failures end in the same empty state as an error reply.
		mListView.setAdapter(null);
		mListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);

	}

    @Override
    public final void initData() {
		// pageIndex is 0 and isLoadingMore is false at this point, so the first reply replaces the
		// empty list.
		showCancelableProgressDialog();
		loadIntegralList();
    }

    @Override
    public final void initListeners() {
        mTitleView = (TextView) findViewById(R.id.tv_title);
		mEmptyView = (TextView) findViewById(R.id.tv_empty);
        mBackLayout = (FrameLayout) findViewById(R.id.fl_back);
        mExchangeButton = (Button) findViewById(R.id.btn_exchange);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_content);

		// The header holds the balance text that onResponse fills; it is inflated without a parent
		// and attached below.
		View headerView = LayoutInflater.from(context).inflate(R.layout.item_header_my_integral, null);
		mIntegralView = (TextView) headerView.findViewById(R.id.tv_integral);

		// Mode.BOTH allows both pull down (reload) and pull up (next page); only the end-of-list
		// loading labels are customised.
		mListView.setMode(Mode.BOTH);
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
		mListView.setOnRefreshListener(this);
		// The header is added to the inner ListView before setAdapter, the order that older
		// Android versions require for header views.
		mListView.getRefreshableView().addHeaderView(headerView);

        mTitleView.setText(getResources().getString(R.string.title_my_integral));
        mBackLayout.setVisibility(View.VISIBLE);
        mBackLayout.setOnClickListener(this);
        mExchangeButton.setOnClickListener(this);

		adapter = new IntegralListAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setVisibility(View.VISIBLE);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fl_back:
			handleBackPress();
			break;

		case R.id.btn_exchange:
			// The exchange page URL comes from the latest integral list reply held in listBean,
			// so the button does nothing until one has arrived.
			if (listBean == null)
				break;
			Intent intent = new Intent();
			intent.putExtra("web_url", listBean.pointurl);
			intent.setClass(context, WebViewActivity.class);  
			startActivity(intent);  
			
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull down always restarts from page 0 and marks the coming reply as a replacement.
		isLoadingMore = false;
		pageIndex = 0;
		mListView.setMode(Mode.BOTH);
		loadIntegralList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isLoadingMore = true;
		// Example: 20 records held of 20 total skips the request and only schedules the end of the
		// refresh 200 ms later.
		if (integralList.size() < totalCount) {
			pageIndex++;
			loadIntegralList();

		} else {
			// nothing more to load: just end the refresh after a short delay
			MyIntegralRefreshHandler refreshHandler = new MyIntegralRefreshHandler(this);
			refreshHandler.sendEmptyMessageDelayed(0, 200);
		}
	}

	/**
	 * Posts the current pageIndex and pageSize as signed JSON; the reply arrives later through
	 * onResponse or onError.
	 */
	private void loadIntegralList() {
		PagingParams params = new PagingParams();
		params.setPageIndex(pageIndex);
		params.setPageSize(pageSize);

		String url = PagingParams.buildSignedUrl(ApiUrls.INTEGRAL_LIST);
		RequestHelper.postSignedJson(context, url, params.getParams(), new IntegralListParser());
	}

}
