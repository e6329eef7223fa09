/*
 * Closes the red packet dialog it holds when clicked, without sharing anything.
 */
package com.mireno.dzlife.customer;

import android.view.View;

final class RedPacketDismissListener implements View.OnClickListener {
    final RedPacketDialog dialog;
    RedPacketDismissListener(RedPacketDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
