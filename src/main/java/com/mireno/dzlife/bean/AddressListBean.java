/*
 * Wraps a list of ShippingAddressBean entries; the list is null until assigned.
 */
package com.mireno.dzlife.bean;

import java.util.ArrayList;

public class AddressListBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public ArrayList<ShippingAddressBean> addresslist;
}
