/*
 * Builds the JSON body for adding a comment by writing orderid, star and content into the json
 * object inherited from SignedRequestBase. getJson returns that same object.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加评论请求所需参数
 */
public final class CommentParams extends SignedRequestBase {

	public final JSONObject getJson() {
		return json;
	}
	
	public final void setOrderId(int orderId) {
		try {
			json.put("orderid", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final void setStar(int star) {
		try {
			json.put("star", star);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null content removes any earlier content key, as JSONObject.put does for null values. A
	 * repeated call overwrites the earlier text.
	 */
	public final void setContent(String content) {
		try {
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
