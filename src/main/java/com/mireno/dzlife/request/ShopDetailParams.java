/*
 * Builds a shop detail request body holding one shopid key in the inherited json object that
 * getParams returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情
 * 
 */
public final class ShopDetailParams extends SignedRequestBase {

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
