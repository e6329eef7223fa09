/*
 * Adds no keys of its own; getParams returns the inherited json object as it stands.
 */
package com.mireno.dzlife.request;

import org.json.JSONObject;

/**
 * 空参数
 * 
 */
public final class BareParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		return json;
	}
}
