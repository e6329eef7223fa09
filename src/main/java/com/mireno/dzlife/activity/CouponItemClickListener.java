/*
 * Item-click listener for a CouponActivity list; onItemClick has an empty body, so tapping a
 * coupon changes nothing.
 */
package com.mireno.dzlife.activity;

import android.view.View;
import android.widget.AdapterView;

final class CouponItemClickListener implements AdapterView.OnItemClickListener{
    CouponItemClickListener(final CouponActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id){
    }

    private final CouponActivity activity;
}
