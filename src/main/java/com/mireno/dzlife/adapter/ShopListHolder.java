/*
 * Caches a shop row's name text view and keeps a reference to its owning ShopListAdapter.
 */
package com.mireno.dzlife.adapter;

import android.widget.TextView;

public final class ShopListHolder {

    public TextView nameText;

    final ShopListAdapter owner;

    public ShopListHolder(ShopListAdapter adapter) {
        this.owner = adapter;
    }
}
