package com.mireno.dzlife.activity;

import android.view.View;

/**
 * Close button of the closed-shop dialog: leaves the screen the way the back button does.
 */
final class ShopHomeBusyDialogCloseListener implements View.OnClickListener {
    final ShopHomeActivity activity;

    ShopHomeBusyDialogCloseListener(ShopHomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        activity.handleBackPress();
    }
}
