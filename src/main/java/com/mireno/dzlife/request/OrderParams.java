/*
 * Order request parameters. setOrderId writes orderid into the inherited json object, replacing
 * any earlier value, and getJson returns that same object.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单相关请求所需参数
 */
public final class OrderParams extends SignedRequestBase {

	public final JSONObject getJson() {
		return json;
	}
	
	public final void setOrderId(int orderId) {
		try {
			json.put("orderid", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
