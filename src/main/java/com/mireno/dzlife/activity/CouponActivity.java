/*
 * Shows a list of coupons in a pull-to-refresh list. The coupons either come from the caller
 * through the "couponList" extra or are fetched from the server. When the caller passes a list,
 * refreshing is turned off and tapping a coupon's use button returns that coupon as the activity
 * result. Otherwise the list is loaded with requestCoupons and the reply arrives in onResponse.
 * The loadingMore flag, set by the two pull callbacks, decides whether onResponse replaces the
 * list or appends to it.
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
import com.mireno.dzlife.adapter.CouponAdapter;
import com.mireno.dzlife.bean.CouponListBean;
import com.mireno.dzlife.callback.CouponListResponse;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.BasicParams;
import com.mireno.dzlife.utils.ToastUtil;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class CouponActivity extends BaseActivity implements OnRefreshListener2<ListView> {

	private FrameLayout backLayout;
	private TextView titleView;
	private TextView emptyView;

	PullToRefreshListView couponListView;

	private CouponAdapter couponAdapter;

	/**
	 * Backing list shared with the adapter; initData replaces it with either the caller's list or
	 * a fresh empty one.
	 */
	private ArrayList<CouponListBean.Coupon> coupons = new ArrayList<CouponListBean.Coupon>();
	private int totalCount = 0;
	/**
	 * True when the coupons came from the caller; onClick uses it to choose between returning a
	 * result and posting to EventBus.
	 */
	private boolean localList = false;

	@Override
	public final void initLayout() {
		setContentView(R.layout.activity_coupon);
	}

	/**
	 * Runs on every reply, and the dialog and refresh spinner are stopped first so they end even
	 * on error codes. Only response code 17 is handled: errcode 0 merges the page, 10006 or 10007
	 * sends the user to LoginActivity and closes this screen, and any other code shows errmsg.
	 */
	@Override
	public final void onResponse(Response response, Object data) {
		hideProgressDialog();
		couponListView.onRefreshComplete();
		if (response.code == 17) {
			CouponListBean couponBean = (CouponListBean) data;
			if (couponBean.errcode == 0) {
				// A pull-down reply replaces the list; a pull-up reply is appended to what is
				// already shown.
				if (!loadingMore)
					coupons.clear();
				coupons.addAll(couponBean.couponlist);
				if (coupons.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
				couponAdapter.setCoupons(coupons);
				couponAdapter.notifyDataSetChanged();
			} else if (couponBean.errcode == 10007
					|| couponBean.errcode == 10006) {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				ToastUtil.show(couponBean.errmsg);
			}
		}
	}

	@Override
	public final void onError(Response response, String error) {
		super.onError(response, error);
		couponListView.onRefreshComplete();
	}

	/**
	 * Depends on couponListView and couponAdapter created in initListeners, so it must run after
	 * that method. getSerializableExtra gives null when no "couponList" extra was passed, which
	 * selects the server-fetch branch.
	 */
	@Override
	public final void initData() {
		coupons = (ArrayList<CouponListBean.Coupon>) getIntent()
				.getSerializableExtra("couponList");
		if (coupons != null) {
			couponListView.setMode(Mode.DISABLED);
			couponAdapter.setCoupons(coupons);
			couponAdapter.notifyDataSetChanged();
			localList = true;
		} else {
			coupons = new ArrayList<CouponListBean.Coupon>();
			showDefaultProgressDialog();
			requestCoupons();
		}
	}

	@Override
	public final void initListeners() {
		backLayout = (FrameLayout) findViewById(R.id.back_layout);
		titleView = (TextView) findViewById(R.id.tv_title);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		couponListView = (PullToRefreshListView) findViewById(R.id.refresh_list);
		couponListView.setMode(Mode.BOTH);
		couponListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh));
		couponListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.refreshing));
		couponListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_refresh));
		couponListView.setOnRefreshListener(this);

		titleView.setText(getResources().getString(R.string.coupon));
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);

		couponAdapter = new CouponAdapter(this);
		couponListView.setAdapter(couponAdapter);
		couponListView
				.setOnItemClickListener(new CouponItemClickListener(this));

	}

	/**
	 * Posts a signed request to COUPON_LIST with only the basic parameters and no page number; the
	 * reply reaches onResponse through CouponListResponse.
	 */
	private void requestCoupons() {
		BasicParams params = new BasicParams();
		String url = BasicParams.buildSignedUrl(ApiUrls.COUPON_LIST);
		RequestHelper.postSignedJson(this, url, params.getParams(),
				new CouponListResponse());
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
		switch (v.getId()) {
		case R.id.back_layout:
			handleBackPress();
			break;
		// The button's tag holds the list position of its coupon. When there is no caller's list,
		// the screen closes and the integer 27 is posted on the default EventBus.
		case R.id.btn_use_coupon:
			if (localList) {
				// Coupons were handed in by the caller: return the picked one
				int position = (Integer) v.getTag();
				Intent intent = new Intent();
				intent.putExtra("coupon", coupons.get(position));
				setResult(RESULT_OK, intent);
				handleBackPress();
			} else {
				handleBackPress();
				EventBus.getDefault().post(27);
			}
			break;
		default:
			break;
		}
	}

	private boolean loadingMore = false;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always means a full reload, and both pull directions are re-enabled.
		loadingMore = false;
		couponListView.setMode(Mode.BOTH);
		requestCoupons();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadingMore = true;
		// Pull-up fetches more only while fewer coupons are held than totalCount; otherwise
		// CouponRefreshHandler is sent message 0 after 200 ms instead of a request being issued.
		if (coupons.size() < totalCount) {
			requestCoupons();
		} else {
			new CouponRefreshHandler(this).sendEmptyMessageDelayed(0, 200);
		}
	}
}
