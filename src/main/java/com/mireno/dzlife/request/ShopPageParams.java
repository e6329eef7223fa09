/*
 * Builds a request body for one page of a shop's data, with shopid, pageindex and pagesize in the
 * inherited json object that getParams returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺分页
 * 
 */
public final class ShopPageParams extends SignedRequestBase {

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
			// Each setter is independent; a key whose setter was never called, or whose put
			// failed, is simply absent.
			json.put("shopid", shopid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页码
	 * 
	 * @param pageindex
	 */
	public final void setPageIndex(int pageindex) {
		try {
			// No range check is made, so the page index is sent as given.
			json.put("pageindex", pageindex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页大小
	 */
	public final void setPageSize(int pagesize) {
		try {
			json.put("pagesize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
