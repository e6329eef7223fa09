/*
 * Handles the delayed message posted when no pages remain: it toasts the first_load string, ends
 * the pull-up spinner, and limits the list to pull-down until onPullDownToRefresh restores BOTH.
 */
package com.mireno.dzlife.fragment;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.mireno.dzlife.R;
import com.mireno.dzlife.utils.ToastUtil;

final class RefreshHandler extends Handler {
    RefreshHandler(OrderFragment orderFragment) {
        this.orderFragment = orderFragment;
    }

    final OrderFragment orderFragment;

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        ToastUtil.show(orderFragment.getResources().getString(R.string.first_load));
        orderFragment.listView.onRefreshComplete();
        orderFragment.listView.setMode(Mode.PULL_FROM_START);
    }
}
