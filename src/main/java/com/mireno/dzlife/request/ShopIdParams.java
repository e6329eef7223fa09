/*
 * Builds a request body holding one shopid key in the inherited json object that getParams
 * returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺ID参数
 * 
 */
public final class ShopIdParams extends SignedRequestBase {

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
			// Calling setShopId again replaces the earlier id; a failed put is only printed.
			json.put("shopid", shopid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
