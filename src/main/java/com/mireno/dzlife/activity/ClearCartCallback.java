/*
 * Confirm action for a clear-cart dialog: it deletes this shop's cart from storage, empties the
 * in-memory list and switches the screen to its empty-cart state.
 */
package com.mireno.dzlife.activity;

import android.view.View;

import com.mireno.dzlife.customer.AlertDialogCallback;

final class ClearCartCallback implements AlertDialogCallback{
    ClearCartCallback(final ShoppingCartActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onConfirm(){
        // The selection string limits the delete to the current shop, e.g. shop id 7 gives
        // "shop_id=7".
        activity.cartDao.deleteCart("shop_id=" + activity.shopInfo.id);
        activity.cartGoods.clear();
        activity.cartListLayout.setVisibility(View.GONE);
        activity.cartFooterRight.setVisibility(View.GONE);
        activity.cartFooterLeft.setVisibility(View.VISIBLE);
        activity.cartAdapter.setGoods(activity.cartGoods);
        activity.cartAdapter.notifyDataSetChanged();
    }

    private final ShoppingCartActivity activity;
}
