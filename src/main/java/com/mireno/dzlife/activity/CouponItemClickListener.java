package com.mireno.dzlife.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Coupon list taps are accepted without any action.
 */
final class CouponItemClickListener implements AdapterView.OnItemClickListener{
    CouponItemClickListener(final CouponActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3){
    }

    private final CouponActivity activity;
}
