/*
 * Holds one shipping address row's views for ShippingAddressAdapter; the class and its constructor
 * are package-private, so only this package can create it.
 */
package com.mireno.dzlife.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

final class ShippingAddressHolder {
    public TextView addressText;
    public TextView phoneText;
    public CheckBox defaultCheckBox;
    public Button editButton;

    final ShippingAddressAdapter owner;

    ShippingAddressHolder(ShippingAddressAdapter adapter) {
        this.owner = adapter;
    }
}
