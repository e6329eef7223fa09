/*
 * Opens OrderDetailActivity for a tapped order row and records the row index in selectedPosition,
 * so the activity's result can update that order.
 */
package com.mireno.dzlife.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mireno.dzlife.activity.OrderDetailActivity;
import com.mireno.dzlife.utils.AppPreferences;

final class OrderItemClickListener implements AdapterView.OnItemClickListener {
    OrderItemClickListener(OrderFragment orderFragment) {
        this.orderFragment = orderFragment;
    }

    final OrderFragment orderFragment;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 maps to orders index 0 and position 4 to index 3; the order id goes through
        // the "orderId" preference.
        orderFragment.selectedPosition = position - 1;
        Intent intent = new Intent();
        AppPreferences.getInstance().putInt("orderId", orderFragment.orders.get(orderFragment.selectedPosition).orderid);
        intent.setClass(orderFragment.baseActivity, OrderDetailActivity.class);
        orderFragment.startActivityForResult(intent, orderFragment.orderDetailRequestCode);
    }
}
