/*
 * Closes the shop list dialog when its background view is tapped, as wired in onCreate.
 */
package com.mireno.dzlife.customer;

import android.view.View;

final class ShopListDismissListener implements View.OnClickListener {
    final ShopListDialog dialog;
    ShopListDismissListener(ShopListDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
    
}
