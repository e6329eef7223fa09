/*
 * Builds a search request body holding one keyword key in the inherited json object that getParams
 * returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 * 
 */
public final class SearchParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		return json;
	}

	/**
	 * 搜索关键字
	 */
	public final void setKeyword(String keyword) {
		try {
			// Per org.json, a null keyword removes the key; a failed put is only printed.
			json.put("keyword", keyword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
