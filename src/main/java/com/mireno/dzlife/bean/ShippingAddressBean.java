/*
 * Serializable holder with the same fields as ShippingAddress; id starts at 0 and isdefault at
 * false.
 */
package com.mireno.dzlife.bean;

import java.io.Serializable;

public class ShippingAddressBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id = 0;
	public String name;
	public String mobile;
	public String address;
	public boolean isdefault;

}
