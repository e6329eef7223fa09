/*
 * Raises the dialog's goods amount by one per click, with no upper bound, and writes the new count
 * into its amount view.
 */
package com.mireno.dzlife.customer;

import android.view.View;

final class AddGoodsIncrementListener implements View.OnClickListener {
    final AddGoodsDialog dialog;
    AddGoodsIncrementListener(AddGoodsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.goods.amount++;
        dialog.amountView.setText(dialog.goods.amount + "");
    }
}
