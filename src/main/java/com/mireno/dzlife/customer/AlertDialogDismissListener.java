/*
 * Closes the alert dialog without calling its callback, unlike the confirm listener, which also
 * notifies it.
 */
package com.mireno.dzlife.customer;

import android.view.View;

final class AlertDialogDismissListener implements View.OnClickListener {
    final AlertDialog dialog;
    AlertDialogDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
