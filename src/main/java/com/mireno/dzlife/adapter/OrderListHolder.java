/*
 * Holds the child views of one order row, so OrderListAdapter looks them up only once per inflated
 * row; productsLayout is refilled with thumbnails on every bind.
 */
package com.mireno.dzlife.adapter;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class OrderListHolder {
    public TextView shopNameText;
    public TextView timeText;
    public TextView statusText;
    public TextView countText;
    public TextView priceText;
    public LinearLayout productsLayout;
    public ImageButton actionButton;

    final OrderListAdapter owner;

    public OrderListHolder(OrderListAdapter adapter) {
        this.owner = adapter;
    }
}
