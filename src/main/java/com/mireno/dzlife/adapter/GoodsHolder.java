/*
 * Caches the four child views of one goods grid cell, which GoodsAdapter fills once when the cell
 * is inflated.
 */
package com.mireno.dzlife.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class GoodsHolder {
    public ImageView imageView;
    public TextView nameText;
    public TextView priceText;
    public TextView amountText;

    final GoodsAdapter owner;

    public GoodsHolder(GoodsAdapter adapter) {
        this.owner = adapter;
    }
}
