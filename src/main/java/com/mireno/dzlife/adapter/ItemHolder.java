/*
 * Holds the child views of one HomeAdapter row; the fields are package-private, so only code in
 * this package can set or read them.
 */
package com.mireno.dzlife.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public final class ItemHolder {
    TextView titleText;
    TextView subtitleText;
    LinearLayout tagsLayout;
    LinearLayout nearbyTitleLayout;
    RatingBar ratingBar;
    TextView statusText;
    ImageView icon;
    
    final HomeAdapter owner;

    public ItemHolder(HomeAdapter adapter) {
        owner = adapter;
    }
}
