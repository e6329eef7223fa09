/*
 * Builds a request body for searching within one shop, with shopid and keyword in the inherited
 * json object that getParams returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺内搜索
 * 
 */
public final class ShopSearchParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		return json;
	}

	/**
	 * 店铺ID
	 * 
	 * @param shopid
	 */
	public final void setShopId(int shopid) {
		try {
			// Per org.json, a null keyword removes its key; a failed put is only printed.
			json.put("shopid", shopid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索关键字
	 */
	public final void setKeyword(String keyword) {
		try {
			json.put("keyword", keyword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
