package com.mireno.dzlife.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mireno.dzlife.utils.Logger;

/**
 * 结算参数
 * 
 */
public final class SettlementParams extends SignedRequestBase {

	/**
	 * 获取参数
	 * 
	 * @return shopid 店铺ID activityid 活动ID shopcart 产品规格集合 mobile 手机号
	 *         deliverytype 配送方式 addressid 配送地址ID paymenttype 支付方式
	 *         couponid 优惠券ID usepoint 是否使用积分 remark 备注
	 */
	public final JSONObject getParams() {
		// Logs the whole request body, including mobile and remark, every time the params are
		// read.
		Logger.logDebug("requestParams---------------->", json.toString());
		return json;
	}

	/**
	 * 不使用积分抵偿
	 */
	public final void setNoPoints() {
		try {
			// The key is absent unless this or setUsePoints is called.
			json.put("usepoint", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使用积分抵偿
	 */
	public final void setUsePoints() {
		try {
			json.put("usepoint", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 店铺id
	 * 
	 * @param shopId
	 */
	public final void setShopId(int shopId) {
		try {
			json.put("shopid", shopId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * shopcart 产品规格集合
	 * 
	 * @param shopCart
	 * 
	 */
	public final void setShopCart(String shopCart) {
		// Malformed cart text throws JSONException, which is only logged, leaving any earlier
		// shopcart in place.
		try {
			JSONArray arr = new JSONArray(shopCart);
			json.put("shopcart", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 活动ID
	 * 
	 * @param activityId
	 * 
	 */
	public final void setActivityId(int activityId) {
		try {
			json.put("activityid", activityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 配送方式
	 * 
	 * @param deliveryType
	 */
	public final void setDeliveryType(int deliveryType) {
		try {
			json.put("deliverytype", deliveryType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 手机号
	 * 
	 * @param mobile
	 */
	public final void setMobile(String mobile) {
		try {
			// A null mobile removes the key rather than sending null.
			json.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 配送地址ID
	 * 
	 * @param addressId
	 */
	public final void setAddressId(int addressId) {
		try {
			json.put("addressid", addressId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 支付方式
	 * 
	 * @param paymenttype
	 */
	public final void setPaymentType(int paymenttype) {
		try {
			json.put("paymenttype", paymenttype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 备注
	 * 
	 * @param remark
	 */
	public final void setRemark(String remark) {
		try {
			json.put("remark", remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 优惠券ID
	 * 
	 * @param couponid
	 */
	public final void setCouponId(int couponid) {
		try {
			json.put("couponid", couponid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
