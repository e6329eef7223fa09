package com.mireno.dzlife.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mireno.dzlife.utils.Logger;

/**
 * 购物车
 * 
 */
public final class CartParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		// Logs the full body, including the cart, each time the params are read.
		Logger.logDebug("requestParams________________>", json.toString());
		return json;
	}


	/**
	 * 店铺ID
	 * 
	 * @param shopid
	 */
	public final void setShopId(int shopid) {
		try {
			json.put("shopid", shopid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 活动ID
	 * 
	 * @param activityid
	 */
	public final void setActivityId(int activityid) {
		try {
			json.put("activityid", activityid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * shopcart 产品规格集合
	 * 
	 * @param shopCart
	 * 
	 */
	public final void setShopCart(String shopCart) {
		try {
			// Malformed cart text is only logged, leaving shopcart unset or at its earlier value.
			JSONArray arr = new JSONArray(shopCart);
			json.put("shopcart", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
