/*
 * Builds a mobile verification request body with the mobile number and a type key, both in the
 * inherited json object that getParams returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证参数
 * 
 */
public final class MobileVerifyParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		return json;
	}

	/**
	 * 手机号
	 * 
	 * @param mobile
	 *            手机号
	 */
	public final void setMobile(String mobile) {
		try {
			json.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 类型设为2
	 */
	public final void setTypeSecond() {
		try {
			// type is fixed at 2; this class offers no way to send another type, and without this
			// call the key is absent.
			json.put("type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
