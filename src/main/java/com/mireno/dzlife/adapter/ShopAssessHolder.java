/*
 * Caches the review text, time and rating views of one row that ShopAssessAdapter builds.
 */
package com.mireno.dzlife.adapter;

import android.widget.RatingBar;
import android.widget.TextView;

public final class ShopAssessHolder {
    public TextView contentText;
    public TextView timeText;
    public RatingBar ratingBar;

    final ShopAssessAdapter owner;

    public ShopAssessHolder(ShopAssessAdapter adapter) {
        this.owner = adapter;
    }
}
