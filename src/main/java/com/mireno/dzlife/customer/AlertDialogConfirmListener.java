/*
 * Handles the confirm button: dismisses the dialog first, then calls its callback only if one is
 * set, so a null callback just closes.
 */
package com.mireno.dzlife.customer;

import android.view.View;

final class AlertDialogConfirmListener implements View.OnClickListener {
    final AlertDialog dialog;
    AlertDialogConfirmListener(AlertDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.onConfirm();
        }
    }
}
