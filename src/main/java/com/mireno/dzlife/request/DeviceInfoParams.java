/*
 * Fills a request body with device details (platform, client version, model, source, mac, imei) in
 * one call to fillDeviceInfo, and getParams returns that inherited json object.
 */
package com.mireno.dzlife.request;

import android.content.Context;
import android.os.Build;

import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.DzLifeApplication;
import com.mireno.dzlife.utils.DeviceUtils;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 客户端设备信息参数
 * 
 */
public final class DeviceInfoParams extends SignedRequestBase {


	public static HttpEntity createEntity() {
		return null;
	}

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		return json;
	}

	/**
	 * 填充设备相关参数
	 */
	public final void fillDeviceInfo(Context context) {
		// All six puts share one try, so if one throws, the keys after it are left unset;
		// clientver here is the fixed 1.0, not the version name that buildSignedUrl sends.
		try {
			json.put("platform", ApiUrls.PLATFORM);
			json.put("clientver", "1.0");
			json.put("model", Build.MODEL);
			json.put("source", "dazhi");
			json.put("mac", DeviceUtils.getMacAddress(context));
			// The mac lookup uses the passed context while the imei lookup uses the application
			// instance.
			json.put("imei", DeviceUtils.getImei(DzLifeApplication.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
