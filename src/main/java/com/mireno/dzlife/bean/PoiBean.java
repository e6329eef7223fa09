/*
 * One point of interest with an id, name, address and location string.
 */
package com.mireno.dzlife.bean;

public class PoiBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public int id;
    public String name;
    public String address;
    public String location;
}
