/*
 * Holds a user's head image url, nickname and mobile, each starting as an empty string rather than
 * null.
 */
package com.mireno.dzlife.bean;

public class UserInfoBean {
	public String headimgurl = "";
	public String nickname = "";
	public String mobile = "";

}
