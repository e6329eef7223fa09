/*
 * Builds an address request body: each setter puts one key (id, name, address, location) into the
 * inherited json object, and getParams returns that object itself. Setters may be called in any
 * order, and calling one again replaces the earlier value for its key.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址参数
 * 
 */
public final class AddressParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		return json;
	}

	/**
	 * 地址ID
	 * 
	 * @param addressId
	 */
	public final void setId(int addressId) {
		try {
			// A failed put is only printed, so the request goes out without this key rather than
			// failing.
			json.put("id", addressId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 联系人
	 * 
	 * @param name
	 * 
	 */
	public final void setName(String name) {
		try {
			json.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 地址
	 * 
	 * @param address
	 * 
	 */
	public final void setAddress(String address) {
		try {
			json.put("address", address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 位置
	 * 
	 * @param location
	 * 
	 */
	public final void setLocation(String location) {
		try {
			// Per org.json, a null location removes the key instead of storing null.
			json.put("location", location);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
