/*
 * Builds a request body holding one payid key in the inherited json object that getParams returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付ID参数
 * 
 */
public final class PayIdParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		return json;
	}

	/**
	 * ID
	 * 
	 * @param payId
	 */
	public final void setPayId(int payId) {
		try {
			// Calling setPayId again replaces the earlier id; a failed put is only printed.
			json.put("payid", payId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
