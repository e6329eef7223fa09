/*
 * Lets the user pick an address from nearby, searched or previously saved places, and returns the
 * chosen place to the caller. initData starts an AMap network location request and fetches the
 * user's saved list. A tap on the locate row sets locating, so the next good fix becomes a
 * "longitude,latitude" query for nearby places. Search and save requests go through the static
 * helpers, and every server reply arrives in onResponse, where the integer response code picks the
 * branch. The current result set is kept in poiList and mirrored into the adapter, and
 * selectedIndex points into it when a save succeeds.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.adapter.LocationAddressAdapter;
import com.mireno.dzlife.bean.PoiBean;
import com.mireno.dzlife.bean.PoiListBean;
import com.mireno.dzlife.callback.PoiListTypedResponse;
import com.mireno.dzlife.callback.PoiParser;
import com.mireno.dzlife.customer.AlertDialog;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.AddressParams;
import com.mireno.dzlife.request.LocationParams;
import com.mireno.dzlife.request.MinimalParams;
import com.mireno.dzlife.request.SearchParams;
import com.mireno.dzlife.utils.ToastUtil;

import java.util.ArrayList;

public class LocationActivity extends BaseActivity implements
        AMapLocationListener {
    private TextView titleView;
    private FrameLayout backLayout;
    Button clearButton;
    EditText searchEdit;
    private ListView resultList;
    private RelativeLayout locateLayout;

    private LocationAddressAdapter addressAdapter;

    /**
     * Holds whichever list came back last (saved, nearby or search). It is null until the first
     * successful reply, and both selectedIndex and saveAddress index into it.
     */
    ArrayList<PoiBean> poiList;

    /**
     * Null whenever updates have been torn down, either after a good fix or in onPause; onClick
     * creates it again on demand.
     */
    private LocationManagerProxy locationManager;

    /**
     * False for the fix requested in initData, so that fix only stops updates. It becomes true
     * when the locate row is tapped, and only then does a fix trigger the nearby-places request.
     */
    private boolean locating = false;

    /**
     * Stays -1 until an entry is chosen. The case 31 branch of onResponse reads poiList at this
     * index, so it has to match the entry that was saved.
     */
    int selectedIndex = -1;

    private AdapterView.OnItemClickListener itemClickListener = new LocationItemClickListener(
            LocationActivity.this);

    TextWatcher textWatcher = new LocationTextWatcher(LocationActivity.this);

    // Searches addresses matching the given keyword
    static void searchAddress(LocationActivity activity, String keyword) {
        SearchParams searchParams = new SearchParams();
        searchParams.setKeyword(keyword);
        String url = SearchParams.buildSignedUrl(ApiUrls.POI_SEARCH);
        RequestHelper.postSignedJson(activity.context, url,
            searchParams.getParams(), new PoiListTypedResponse(14));
    }

    // Saves the address at the given position of the result list
    static void saveAddress(LocationActivity activity, int position) {
        // Copies id, name, address and location of the entry at position in poiList, so position
        // must be a valid index into the current list.
        AddressParams addressParams = new AddressParams();
        addressParams.setId(activity.poiList.get(position).id);
        addressParams.setName(activity.poiList.get(position).name);
        addressParams.setAddress(activity.poiList.get(position).address);
        addressParams.setLocation(activity.poiList.get(position).location);
        String url = AddressParams.buildSignedUrl(ApiUrls.SAVE_POI);
        RequestHelper.postSignedJson(activity.context, url,
            addressParams.getParams(), new PoiParser());
    }

    @Override
    public final void initLayout() {
        setContentView(R.layout.activity_location);
    }

    @Override
    public final void onResponse(Response response, Object result) {
        // Dismisses any progress dialog before branching, so every response code clears the
        // spinner, including codes with no case here.
        hideProgressDialog();
        switch (response.code) {
            case 13:
                PoiListBean nearbyBean = (PoiListBean) result;
                // Nearby-places reply. On success the list replaces poiList; codes 10007 and 10006
                // send the user to LoginActivity and close this screen; any other code shows
                // errmsg.
                if (nearbyBean.errcode == 0) {
                    poiList = nearbyBean.poislist;
                    addressAdapter.setAddresses(poiList);
                    addressAdapter.notifyDataSetChanged();
                } else if (nearbyBean.errcode == 10007
                    || nearbyBean.errcode == 10006) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    ToastUtil.show(nearbyBean.errmsg);
                }
                break;
            case 14:
                PoiListBean searchBean = (PoiListBean) result;
                if (searchBean.errcode == 0) {
                    poiList = searchBean.poislist;
                    addressAdapter.setAddresses(searchBean.poislist);
                    addressAdapter.notifyDataSetChanged();
                    // A successful but empty search shows a one-button notice, so the empty list
                    // comes with a message.
                    if (poiList.size() == 0) {
                        AlertDialog dialog = new AlertDialog(this, (byte) 0);
                        dialog.setMode(1);
                        dialog.show();
                        dialog.setMessage("没有找到相关位置");
                        dialog.setTitleText("温馨提示");
                        dialog.setButtonTexts(null, "确定", null);
                    }
                } else if (searchBean.errcode == 10007
                        || searchBean.errcode == 10006) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    ToastUtil.show(searchBean.errmsg);
                }
                break;
            case 25:
                PoiListBean savedBean = (PoiListBean) result;
                // The saved-list reply only acts on success. Error codes, including 10006 and
                // 10007, are passed over here without a message.
                if (savedBean.errcode == 0) {
                    poiList = savedBean.poislist;
                    addressAdapter.setAddresses(savedBean.poislist);
                    addressAdapter.notifyDataSetChanged();
                }
                break;
            case 31:
                PoiBean poiBean = (PoiBean) result;
                // On a successful save, the entry at selectedIndex goes back to the caller as the
                // "address" extra with RESULT_OK, and then the screen closes.
                if (poiBean.errcode == 0) {
                    Intent data = new Intent();
                    data.putExtra("address", poiList.get(selectedIndex));
                    setResult(RESULT_OK, data);
                    handleBackPress();
                } else if (poiBean.errcode == 10007
                    || poiBean.errcode == 10006) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    ToastUtil.show(poiBean.errmsg);
                }
                break;
        }
    }

    @Override
    public final void initData() {
        locationManager = LocationManagerProxy.getInstance(this);
        // Starts network-based location updates with a time argument of 2000 and a distance
        // argument of 15; each fix is handled in onLocationChanged(AMapLocation).
        locationManager.requestLocationData(
                LocationProviderProxy.AMapNetwork, 2000, 15, this);
        // This cancelable dialog is cleared by onResponse when a reply arrives, such as the
        // saved-list reply requested just below.
        showCancelableProgressDialog();

        MinimalParams minimalParams = new MinimalParams();
        String url = MinimalParams.buildSignedUrl(ApiUrls.USER_POI_LIST);
        RequestHelper.postSignedJson(context, url, minimalParams.getParams(),
            new PoiListTypedResponse(25));
    }

    @Override
    public final void initListeners() {
        titleView = (TextView) findViewById(R.id.public_title);
        backLayout = (FrameLayout) findViewById(R.id.title_back_layout); // 返回
        clearButton = (Button) findViewById(R.id.btn_clear_search);
        searchEdit = (EditText) findViewById(R.id.edit_address_search);
        resultList = (ListView) findViewById(R.id.list_search_result);
        locateLayout = (RelativeLayout) findViewById(R.id.layout_location_of_my);

        addressAdapter = new LocationAddressAdapter(context);
        resultList.setAdapter(addressAdapter);
        resultList.setOnItemClickListener(itemClickListener);

        titleView.setText(getResources().getString(R.string.activity_location));
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);

        clearButton.setOnClickListener(this);
        locateLayout.setOnClickListener(this);
        // Typing and key presses in the search box are handled by the listener objects that
        // receive this activity.
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnKeyListener(new LocationSearchKeyListener(LocationActivity.this));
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
            case R.id.btn_clear_search:
                // setText fires the registered text watcher, so clearing the box is seen like a
                // typed edit.
                searchEdit.setText("");
                break;
            case R.id.layout_location_of_my:
                showProgressDialog("定位中...");
                searchEdit.setText("");
                // Marks this request as user-initiated, so onLocationChanged sends the nearby
                // query once a fix arrives.
                locating = true;
                // onPause or an earlier fix may have destroyed and nulled the manager, so a fresh
                // instance is obtained before requesting.
                if (locationManager == null) {
                    locationManager = LocationManagerProxy.getInstance(this);
                }
                locationManager.requestLocationData(
                        LocationProviderProxy.AMapNetwork, 2000, 15, this);
                break;
            case R.id.title_back_layout:
                handleBackPress();
                overridePendingTransition(0, R.anim.dialog_exit);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the title back button, including the exit
        // animation. It returns true so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            overridePendingTransition(0, R.anim.dialog_exit);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Plain platform fixes are not used; only the AMapLocation overload below acts on a fix.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location or a nonzero SDK error code ends the progress dialog and shows a failure
        // toast. Updates keep running, so a later fix can still succeed.
        if (location == null
                || location.getAMapException().getErrorCode() != 0) {
            hideProgressDialog();
            ToastUtil.show("定位失败");
            return;
        }
        // One good fix is enough. Updates are removed and the manager destroyed and nulled, so no
        // further callbacks arrive until the locate row is tapped again.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;

        if (locating) {
            // Longitude comes first: a fix at longitude 116.4 and latitude 39.9 becomes
            // "116.4,39.9".
            String coor = location.getLongitude() + ","
                    + location.getLatitude();
            LocationParams locationParams = new LocationParams();
            locationParams.setLocation(coor);
            String url = LocationParams.buildSignedUrl(ApiUrls.POI_BY_LOCATION);
            // The 13 matches the nearby-places branch of onResponse. The progress dialog shown in
            // onClick stays up until a reply arrives.
            RequestHelper.postSignedJson(context, url,
                locationParams.getParams(),
                new PoiListTypedResponse(13));
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates while the screen is paused; a later tap on the locate row
        // recreates the manager.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }
}
