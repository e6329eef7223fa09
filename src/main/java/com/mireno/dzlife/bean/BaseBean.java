/*
 * Serializable base that gives response beans an error code, zero by default, and an error
 * message.
 */
package com.mireno.dzlife.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int errcode = 0;
	public String errmsg;

}
