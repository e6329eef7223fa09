/*
 * Holds payment call parameters as strings: app, partner and prepay ids, package value, nonce
 * string, timestamp and signature.
 */
package com.mireno.dzlife.bean;

public class WxPayParamBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String appid;
	public String partnerid;
	public String prepayid;
	public String packagevalue;
	public String noncestr;
	public String timestamp;
	public String sign;


}
