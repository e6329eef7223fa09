/*
 * Request parameters holding only orderid in the inherited json object. Unlike the other parameter
 * classes, it catches any Exception from put.
 */
package com.mireno.dzlife.request;

import org.json.JSONObject;

public final class OrderIdParams extends SignedRequestBase {

	public final JSONObject getJson() {
		return json;
	}
	
	public final void setOrderId(int orderId) {
		try {
			json.put("orderid", orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
