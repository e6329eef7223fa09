/*
 * Caches an address row's place-name and detail text views for LocationAddressAdapter; only code
 * in this package can use it.
 */
package com.mireno.dzlife.adapter;

import android.widget.TextView;

final class LocationAddressHolder {
	 /**
     * 地点名称
     */
    public TextView title;
    
    /**
     * 地址详细信息
     */
    public TextView detail;

    final LocationAddressAdapter adapter;

    LocationAddressHolder(LocationAddressAdapter adapter) {
        this.adapter = adapter;
    }
}
