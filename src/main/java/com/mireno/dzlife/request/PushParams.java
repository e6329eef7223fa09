package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送相关参数
 * 
 */
public final class PushParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return deviceToken 设备令牌 pushId 推送ID
	 */
	public final JSONObject getParams() {
		return json;
	}

	/**
	 * 设备令牌
	 * 
	 * @param deviceToken
	 */
	public final void setDeviceToken(String deviceToken) {
		try {
			// Body key is "devicetoken", separate from the devicetoken query parameter
			// buildSignedUrl reads from preferences.
			json.put("devicetoken", deviceToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 推送ID
	 * 
	 * @param pushId
	 * 
	 */
	public final void setPushId(String pushId) {
		try {
			json.put("pushid", pushId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
