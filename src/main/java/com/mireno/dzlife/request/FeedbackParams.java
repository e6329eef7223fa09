/*
 * Builds a feedback request body holding one content key in the inherited json object that
 * getParams returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈参数
 * 
 */
public final class FeedbackParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		return json;
	}


	/**
	 * 内容
	 * 
	 * @param content
	 *            内容
	 */
	public final void setContent(String content) {
		try {
			// Per org.json, a null content removes the key; a failed put is only printed.
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
