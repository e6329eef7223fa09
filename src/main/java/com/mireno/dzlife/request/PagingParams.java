/*
 * Builds a paging request body with pageindex and pagesize in the inherited json object that
 * getParams returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页参数
 * 
 */
public final class PagingParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		return json;
	}

	/**
	 * 页码
	 * 
	 * @param pageindex
	 */
	public final void setPageIndex(int pageindex) {
		try {
			// No range check is made, so zero or negative page numbers are sent as given; a failed
			// put is only printed.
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
