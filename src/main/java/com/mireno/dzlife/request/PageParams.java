/*
 * Paging request parameters that write pagesize and pageindex into the inherited json object
 * returned by getJson. Each setter overwrites only its own key, so calling it again replaces the
 * previous value.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一般翻页请求所需参数
 */
public final class PageParams extends SignedRequestBase {

	public final JSONObject getJson() {
		return json;
	}
	
	public final void setPageSize(int size) {
		try {
			json.put("pagesize", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final void setPageIndex(int index) {
		try {
			json.put("pageindex", index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
