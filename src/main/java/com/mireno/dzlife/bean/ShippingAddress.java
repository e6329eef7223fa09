/*
 * Serializable holder for one shipping address; id starts at 0 and isdefault at false until set.
 */
package com.mireno.dzlife.bean;

import java.io.Serializable;

public class ShippingAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id = 0;
	public String name;
	public String mobile;
	public String address;
	public boolean isdefault;

}
