/*
 * Lowers the dialog's goods amount by one on each click, clamping it at zero, and shows the new
 * count in its amount view.
 */
package com.mireno.dzlife.customer;

import android.view.View;

final class AddGoodsDecrementListener implements View.OnClickListener {
    final AddGoodsDialog dialog;
    AddGoodsDecrementListener(AddGoodsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.goods.amount--;
        if (dialog.goods.amount < 0) {
            dialog.goods.amount = 0;
        }
        dialog.amountView.setText(dialog.goods.amount + "");
    }
}
