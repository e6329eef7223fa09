/*
 * Builds a request body with a category id and a shop id under that category, put into the
 * inherited json object that getParams returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类店铺参数
 * 
 */
public final class CategoryShopParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return categoryid 分类ID shopid 分类下的店铺ID
	 */
	public final JSONObject getParams() {
		return json;
	}

	/**
	 * 分类ID
	 * 
	 * @param categoryId
	 */
	public final void setCategoryId(int categoryId) {
		try {
			// Calling a setter again replaces the earlier value; a failed put is only printed.
			json.put("categoryid", categoryId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * shopid 分类下的店铺ID
	 * 
	 */
	public final void setShopId(int id) {
		try {
			json.put("shopid", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
