package com.mireno.dzlife.activity;

import android.view.View;

final class ShopHomeClickListener implements View.OnClickListener {
    final ShopHomeActivity activity;

    ShopHomeClickListener(ShopHomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        activity.handleBackPress();
    }
}
