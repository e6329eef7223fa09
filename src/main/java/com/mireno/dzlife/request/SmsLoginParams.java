/*
 * Builds an SMS login request body with mobile, smscode and a type key in the inherited json
 * object that getParams returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码参数
 * 
 */
public final class SmsLoginParams extends SignedRequestBase {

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
	 * 短信验证码
	 * 
	 * @param smsCode
	 *            短信验证码
	 */
	public final void setSmsCode(String smsCode) {
		try {
			// Per org.json, a null code removes the key; a failed put is only printed, leaving the
			// request without it.
			json.put("smscode", smsCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 类型设为1
	 */
	public final void setTypeFirst() {
		try {
			// type is fixed at 1; this class has no setter for another value, and without this
			// call the key is absent.
			json.put("type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
