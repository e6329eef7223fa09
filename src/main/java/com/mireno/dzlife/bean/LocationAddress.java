/*
 * Serializable location whose latitude and longitude default to zero and whose road and address
 * strings start empty rather than null.
 */
package com.mireno.dzlife.bean;

import java.io.Serializable;

public class LocationAddress implements Serializable {

	private static final long serialVersionUID = 1L;
	public double latitude;     // 纬度
    public double longitude;    // 经度
    public String road;        // 精确的路名（>=city）
    public String address;      // 详细地址（属于某路）

    public LocationAddress() {
        this.road = "";
        this.address = "";
    }
}
