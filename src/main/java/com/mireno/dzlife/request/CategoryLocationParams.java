/*
 * Builds a request body with a category id and a location, put into the inherited json object that
 * getParams returns.
 */
package com.mireno.dzlife.request;

import org.json.JSONObject;

/**
 * 
 * 分类位置参数
 * 
 */
public final class CategoryLocationParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		return json;
	}


	/**
	 * 分类id
	 * 
	 * @param id
	 */
	public final void setCategoryId(int id) {
		try {
			// Both setters catch any Exception; a failure is only printed and the key is left as
			// it was.
			json.put("categoryid", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 位置
	 * 
	 */
	public final void setLocation(String location) {
		try {
			json.put("location", location);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
