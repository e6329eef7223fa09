package com.mireno.dzlife.activity;

import android.view.View;

final class ShopHomeClickListener implements View.OnClickListener {
    final ShopHomeActivity activity;

    ShopHomeClickListener(ShopHomeActivity paramShopHomeActivity) {
        activity = paramShopHomeActivity;
    }
    
    @Override
    public final void onClick(View paramView) {
        activity.handleBackPress();
    }
}
