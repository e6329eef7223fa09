/*
 * Payment request parameters holding payurl in the inherited json object. A null url removes the
 * key, as JSONObject.put does for null values.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付请求所需参数
 */
public final class PayParams extends SignedRequestBase {

	public final JSONObject getJson() {
		return json;
	}
	
	public final void setPayUrl(String url) {
		try {
			json.put("payurl", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
