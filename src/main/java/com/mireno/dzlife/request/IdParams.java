/*
 * Builds a request body holding one id key in the inherited json object that getParams returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ID参数
 * 
 */
public final class IdParams extends SignedRequestBase {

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
	 * @param id
	 */
	public final void setId(int id) {
		try {
			// Calling setId again replaces the earlier id; a failed put is only printed.
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
