/*
 * Dismisses the ShopHomeBusyDialog it holds when its view is clicked, with no other effect.
 */
package com.mireno.dzlife.customer;

import android.view.View;

final class BusyDialogDismissListener implements View.OnClickListener {
    final ShopHomeBusyDialog dialog;
    BusyDialogDismissListener(ShopHomeBusyDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
