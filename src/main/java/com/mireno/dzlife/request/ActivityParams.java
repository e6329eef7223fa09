/*
 * Builds a request body for an activity: each setter puts one key (activityid, shopid, location)
 * into the inherited json object, and getParams hands back that same object, so later setter calls
 * still change what an earlier caller holds.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动参数
 * 
 */
public final class ActivityParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public final JSONObject getParams() {
		return json;
	}

	/**
	 * 活动id
	 * 
	 * @param activityid
	 */
	public final void setActivityId(int activityid) {
		// The two int setters catch any Exception while setLocation catches only JSONException; in
		// each case a failed put is only printed and the key stays as it was.
		try {
			json.put("activityid", activityid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 店铺id
	 * 
	 * @param shopid
	 */
	public final void setShopId(int shopid) {
		try {
			json.put("shopid", shopid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 位置
	 * 
	 * @param location
	 */
	public final void setLocation(String location) {
		try {
			// Per org.json, a null location removes any existing location key instead of storing
			// null.
			json.put("location", location);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
