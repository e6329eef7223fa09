/*
 * Splash screen that prepares the device before MainActivity opens. initData starts a
 * WelcomeCountDownTimer and, when no device token or app secret is stored, sends a device
 * activation request; initListeners starts push and a network location request. Location and
 * activation may finish in either order, so onLocationChanged and the activation branch of
 * onResponse both upload the location, each only once the other's data exists. A good nearby-place
 * response stores the location and ends the splash early; otherwise the timer ends it.
 */
package com.mireno.dzlife.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.ant.liao.GifView;
import com.igexin.sdk.PushManager;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.ActiveBean;
import com.mireno.dzlife.bean.BaseBean;
import com.mireno.dzlife.bean.PoiBean;
import com.mireno.dzlife.callback.ActiveLogResponse;
import com.mireno.dzlife.callback.ActiveResponse;
import com.mireno.dzlife.callback.PoiResponse;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.http.RequestHelper;
import com.mireno.dzlife.request.DeviceInfoParams;
import com.mireno.dzlife.request.NearbyParams;
import com.mireno.dzlife.request.PushParams;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.Logger;
import com.mireno.dzlife.utils.ToastUtil;

public class WelcomeActivity extends BaseActivity implements AMapLocationListener {
	CountDownTimer countDownTimer;
	private LocationManagerProxy locationManager;
	private AMapLocation currentLocation;
	/**
	 * Filled by the nearby-place response and passed on to MainActivity by WelcomeCountDownTimer;
	 * it is still null if that response has not arrived.
	 */
	PoiBean poi;

	/**
	 * Sends the "longitude,latitude" string in a signed request to the nearby endpoint, e.g.
	 * longitude 113.2 and latitude 23.1 give "113.2,23.1", with a PoiResponse callback.
	 */
	private void uploadLocation(String location) {
		NearbyParams params = new NearbyParams();
		params.setLocation(location);
		String url = NearbyParams.buildSignedUrl(ApiUrls.NEARBY_URL);
		RequestHelper.postSignedJson(this.context, url, params.getParams(), new PoiResponse());
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.welcome_view);
	}

	@Override
	public void onResponse(Response response, Object res) {
		hideProgressDialog();
		switch (response.code) {
		case 0: // 设备激活
			ActiveBean active = (ActiveBean) res;
			if (active.errcode == 0) {
				// appsecret and devicetoken are the values initData and onLocationChanged test, so
				// once saved the next start skips activation.
				AppPreferences.getInstance().putString("appsecret", active.appsecret);
				AppPreferences.getInstance().putString("devicetoken", active.devicetoken);
				AppPreferences.getInstance().putString("img_server_path", active.config.imgserver);
				// 激活成功之后上传用户位置
				if (currentLocation != null) {
					uploadLocation(currentLocation.getLongitude() + "," + currentLocation.getLatitude());
				}
				// devicetoken has just been written, so this push upload mainly depends on a
				// non-empty push_id being stored.
				if(AppPreferences.getInstance().getString("push_id", "").length() > 0
						&& AppPreferences.getInstance().getString("devicetoken", "").length() > 0){
					PushParams params = new PushParams();
					params.setDeviceToken(AppPreferences.getInstance().getString("devicetoken", ""));
					params.setPushId(AppPreferences.getInstance().getString("push_id", ""));
					String url = PushParams.buildSignedUrl(ApiUrls.PUSH_URL);
					RequestHelper.postSignedJson(this, url, params.getParams(), new ActiveLogResponse());
				}
			} else {
				ToastUtil.show(active.errmsg);
			}
			break;
		case 12: // 附近位置
			poi = (PoiBean) res;
			if (poi.errcode == 0) {
				AppPreferences.getInstance().putString("location", poi.location);
				// Leaves the splash early instead of waiting for the timer. onFinish cancels the
				// timer so it does not navigate a second time; once the timer has fired it is null.
				if (countDownTimer != null) {
					countDownTimer.onFinish();
				}
			} else {
				ToastUtil.show(poi.errmsg);
			}
			break;
		case 37: // 推送信息上传
			BaseBean baseBean = (BaseBean)res;
			if(baseBean.errcode == 0){
				Logger.logDebug(TAG, "***************上传成功*******************");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		// The timer starts before any request, so the splash ends after its fixed run even if
		// activation or location never answers.
		countDownTimer = new WelcomeCountDownTimer(this);
		countDownTimer.start();
		// Because of trim, whitespace-only values count as missing and the device is activated
		// again.
		if (AppPreferences.getInstance().getString("devicetoken", "").trim().length() == 0
				|| AppPreferences.getInstance().getString("appsecret", "").trim().length() == 0) {
			DeviceInfoParams params = new DeviceInfoParams();
			params.fillDeviceInfo(this);
			String url = DeviceInfoParams.buildSignedUrl(ApiUrls.DEVICE_ACTIVE_URL);
			RequestHelper.postSignedJson(this, url, params.getParams(), new ActiveResponse());
		}
	}

	@Override
	public void initListeners() {
		// 初始化推送
		PushManager.getInstance().initialize(this.getApplicationContext());

		locationManager = LocationManagerProxy.getInstance(this);
		// lbs 定位
		locationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 2000, 15, this);
		GifView gif = (GifView) findViewById(R.id.load_view);
		gif.setGifImage(R.raw.loading);
	}

	@Override
	public void refreshOnResume() {

	}

	@Override
	public boolean shouldHandleMessage() {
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
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only error code 0 is accepted; failed fixes are ignored and updates keep running.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			// The first good fix removes updates and destroys the proxy, and the field is nulled
			// so onPause does not destroy it a second time.
			if (locationManager != null) {
				locationManager.removeUpdates(this);
				locationManager.destroy();
			}
			locationManager = null;
			currentLocation = location;
			Logger.logDebug(TAG, location.getLongitude() + "," + location.getLatitude());
			Logger.logDebug(TAG, location.getPoiName());
			if(AppPreferences.getInstance().getString("devicetoken", "").trim().length() > 0 && AppPreferences.getInstance().getString("appsecret", "").trim().length() > 0){
				// 上传用户当前位置
				uploadLocation(location.getLongitude() + "," + location.getLatitude());
			}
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
		// 结束定位
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
	}
}
