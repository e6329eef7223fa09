/*
 * Builds a payment request body with payid, couponid and paytype in the inherited json object that
 * getParams returns. Each key is present only if its setter was called.
 */
package com.mireno.dzlife.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数
 * 
 */
public final class PaymentParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return payid 支付id couponid 优惠券id
	 */
	public final JSONObject getParams() {
		return json;
	}

	/**
	 * 支付ID
	 * 
	 * @param payid
	 */
	public final void setPayId(int payid) {
		try {
			json.put("payid", payid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 优惠券ID
	 */
	public final void setCouponId(int couponid) {
		try {
			// A failed put is only printed, so the request then goes out without a coupon id.
			json.put("couponid", couponid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付方式为1
	 */
	public final void setPayTypeDefault() {
		try {
			// paytype is fixed at 1; this class has no setter for any other value.
			json.put("paytype", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
