/*
 * Closes the add-goods dialog it was built with when its view is clicked; no goods state is
 * changed.
 */
package com.mireno.dzlife.customer;

import android.view.View;

final class AddGoodsDismissListener implements View.OnClickListener {
    final AddGoodsDialog dialog;
    AddGoodsDismissListener(AddGoodsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
