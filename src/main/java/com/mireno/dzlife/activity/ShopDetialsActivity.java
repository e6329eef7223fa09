/*
 * Shows one shop's details, a favorite toggle and a paged list of user assessments. The shop comes
 * from the "shopHomeInfo" intent extra. The back button and back key both return RESULT_OK with
 * the current favorite flag, which the caller copies onto its own shop record. Assessments are
 * loaded 20 per page: the first page comes from initData, and each pull at the list's end asks for
 * the next page until the server's total count is reached. A reply with code 18 carries
 * assessments, and one with code 21 answers the favorite toggle, whose new state is read from the
 * checkbox.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.adapter.ShopAssessAdapter;
import com.mireno.dzlife.bean.BaseBean;
import com.mireno.dzlife.bean.ShopAssessListBean;
import com.mireno.dzlife.bean.ShopHomeInfoBean;
import com.mireno.dzlife.callback.BaseResponse;
import com.mireno.dzlife.callback.ShopAssessListParser;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.ShopIdParams;
import com.mireno.dzlife.request.ShopPageParams;
import com.mireno.dzlife.utils.AppPreferences;

import java.util.ArrayList;

public class ShopDetialsActivity
  extends BaseActivity
  implements PullToRefreshBase.OnRefreshListener2<ListView>
{
  private TextView emptyView;
  private TextView titleView;
  private TextView summaryView;
  private TextView nameView;
  private TextView assessTitleView;
  private FrameLayout backLayout;
  private ShopHomeInfoBean shopInfo;
  private CheckBox favoriteCheck;
  PullToRefreshListView assessListView;
  private ShopAssessAdapter assessAdapter;
  /**
   * Every assessment loaded so far; later pages are appended.
   */
  private ArrayList<ShopAssessListBean.ShopAssess> assessList = new ArrayList();
  /**
   * Becomes true on the first pull-up; after that, replies append to assessList instead of
   * replacing it.
   */
  private boolean loading = false;
  private int page = 1;
  private int pageSize = 20;
  /**
   * Total assessments on the server, taken from each reply and compared with assessList's size to
   * decide whether more pages exist.
   */
  private int totalCount = 0;
  @Override
  public final void initLayout()
  {
    setContentView(R.layout.shop_detials_activity);
  }
  /**
   * Asks for the current page number and page size, so page must be set before calling.
   */
  private void requestAssessList()
  {
    ShopPageParams params = new ShopPageParams();
    params.setShopId(this.shopInfo.id);
    params.setPageIndex(this.page);
    params.setPageSize(this.pageSize);
    String assessListUrl = ShopPageParams.buildSignedUrl(ApiUrls.SHOP_ASSESS_LIST);
    RequestHelper.postSignedJson(this.context, assessListUrl, params.getParams(), new ShopAssessListParser());
  }
  @Override
  public void onClick(View v)
  {
    Intent intent = new Intent();
    switch (v.getId())
    {
      case R.id.left_layout:
        // The favorite flag is handed back so the calling screen can keep it.
        intent.putExtra("favorite", this.shopInfo.favorite);
        setResult(RESULT_OK, intent);
        handleBackPress();
        break;
      case R.id.right_check:
        if (AppPreferences.getInstance().getString("account", "").length() == 0)
        {
          // The box goes back to the shop's real state, so the toggle after login reads right.
          this.favoriteCheck.setChecked(this.shopInfo.favorite);
          showLoginDialog(this);
        }
        else
        {
          // The click has already flipped the box; the reply to this request decides whether the
          // flip is kept.
          showCancelableProgressDialog();
          ShopIdParams params = new ShopIdParams();
          params.setShopId(this.shopInfo.id);
          String shopFavoriteUrl = ShopIdParams.buildSignedUrl(ApiUrls.SHOP_FAVORITE);
          RequestHelper.postSignedJson(this.context, shopFavoriteUrl, params.getParams(), new BaseResponse());
        }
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
    // The shop must be present in the intent, since every later step reads its fields.
    this.shopInfo = ((ShopHomeInfoBean)getIntent().getSerializableExtra("shopHomeInfo"));
    this.titleView = ((TextView)findViewById(R.id.select_shop_categories));
    this.nameView = ((TextView)findViewById(R.id.shop_detials_title));
    this.backLayout = ((FrameLayout)findViewById(R.id.left_layout));
    this.summaryView = ((TextView)findViewById(R.id.shop_summary));
    this.emptyView = ((TextView)findViewById(R.id.empty_assess));
    this.assessTitleView = ((TextView)findViewById(R.id.shop_assess_title));
    this.favoriteCheck = ((CheckBox)findViewById(R.id.right_check));
    this.assessListView = ((PullToRefreshListView)findViewById(R.id.shop_assess_list));
    // The list only pulls from its end, so pulling loads more pages and never refreshes from the
    // top.
    this.assessListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    this.assessListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.refresh_pull_label));
    this.assessListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.refresh_refreshing_label));
    this.assessListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.refresh_release_label));
    this.assessListView.setOnRefreshListener(this);
    this.titleView.setText(getResources().getString(R.string.shop_details_title));
    this.backLayout.setVisibility(View.VISIBLE);
    this.backLayout.setOnClickListener(this);
    this.nameView.setText(this.shopInfo.name);
    this.summaryView.setText("营业时间  " + this.shopInfo.shophours + " 起送价  ￥" + this.shopInfo.deliveryprice + "\n" + "店铺地址：" + this.shopInfo.address + "\n" + "联系电话：" + this.shopInfo.mobile);
    this.favoriteCheck.setVisibility(View.VISIBLE);
    if (this.shopInfo.favorite) 
      favoriteCheck.setChecked(true);
    else
    	favoriteCheck.setChecked(false);
    this.favoriteCheck.setOnClickListener(this);
   
    this.assessAdapter = new ShopAssessAdapter(this);
    this.assessListView.getRefreshableView().setAdapter(this.assessAdapter);
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The back key returns the same result as the back button, so the favorite flag is never lost.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      Intent intent = new Intent();
      intent.putExtra("favorite", this.shopInfo.favorite);
      setResult(RESULT_OK, intent);
      handleBackPress();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  @Override
  public final void initData()
  {
    showDefaultProgressDialog();
    requestAssessList();
  }
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}
  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    this.loading = true;
    // Example: with 20 loaded of 45, page goes to 2 and the next 20 are requested. Once all are
    // loaded, a delayed message is posted after 200 ms instead of making a request.
    if (this.assessList.size() < this.totalCount)
    {
      this.page += 1;
      requestAssessList();
    }
    else
    {
    
      ShopDetailsRefreshHandler refreshHandler = new ShopDetailsRefreshHandler(this);
      refreshHandler.sendEmptyMessageDelayed(0, 200L);
    }
  }
  @Override
  public final void onResponse(Response response, Object result)
  {
    // Any reply ends the pull indicator and hides the progress dialog.
    this.assessListView.onRefreshComplete();
    hideProgressDialog();
    if (response.code == 18)
    {
      ShopAssessListBean bean = (ShopAssessListBean)result;
      this.totalCount = bean.totalcount;
      if ((bean.errcode == 10007) || (bean.errcode == 10006))
      {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
      }
      if (!this.loading)
        this.assessList.clear();
      if (bean != null)
        this.assessList.addAll(bean.assesslist);
      // An empty list hides the title and list and shows the empty-text view instead.
      if (this.assessList.size() == 0)
      {
        this.emptyView.setVisibility(View.VISIBLE);
        this.assessTitleView.setVisibility(View.GONE);
        this.assessListView.getRefreshableView().setVisibility(View.GONE);
      }
      else
      {
        this.emptyView.setVisibility(View.GONE);
        this.assessTitleView.setVisibility(View.VISIBLE);
        this.assessListView.getRefreshableView().setVisibility(View.VISIBLE);
        this.assessTitleView.setText("用户评价(" + bean.totalcount + ")");
      }
      this.assessAdapter.setAssessments(this.assessList);
      this.assessAdapter.notifyDataSetChanged();
    }
    else if (response.code == 21)
    {
      BaseBean bean = (BaseBean)result;
      if (bean.errcode == 0)
      {
        // The checkbox, already flipped by the click, becomes the stored favorite flag once the
        // server accepts the change.
        if (this.favoriteCheck.isChecked())
        {
          this.shopInfo.favorite = true;
          Toast.makeText(this.context, "添加收藏成功", Toast.LENGTH_SHORT).show();
        }
        else
        {
          Toast.makeText(this.context, "取消收藏成功", Toast.LENGTH_SHORT).show();
          this.shopInfo.favorite = false;
        }
      }
      else if ((bean.errcode == 10007) || (bean.errcode == 10006))
      {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
      }
      else
      {
        // The box goes back to the shop's stored state.
        this.favoriteCheck.setChecked(this.shopInfo.favorite);
        Toast.makeText(this.context, bean.errmsg, Toast.LENGTH_SHORT).show();
      }
    }
  }
  @Override
  public final void refreshOnResume() {}
  @Override
  public final boolean shouldHandleMessage()
  {
    return false;
  }
}
