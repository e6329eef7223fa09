/*
 * Builds a request body holding one location key in the inherited json object that getParams
 * returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置请求参数
 * 
 */
public final class NearbyParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		return json;
	}


	/**
	 * 位置
	 * 
	 * @param location
	 */
	public final void setLocation(String location) {
		try {
			// Per org.json, a null location removes the key; a failed put is only printed.
			json.put("location", location);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
