/*
 * Handles any message posted to it, whatever its what value, by telling the user there is no more
 * coupon data and ending the list's refresh.
 */
package com.mireno.dzlife.activity;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.mireno.dzlife.R;
import com.mireno.dzlife.utils.ToastUtil;

final class CouponRefreshHandler extends Handler{
    CouponRefreshHandler(final CouponActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void handleMessage(Message msg){
        super.handleMessage(msg);
        ToastUtil.show(activity.getResources().getString(R.string.no_more_data));
        activity.couponListView.onRefreshComplete();
        // Switching to PULL_FROM_START leaves only pull-down refresh enabled, so pulling from the
        // end no longer asks for more.
        activity.couponListView.setMode(Mode.PULL_FROM_START);
    }

    private final CouponActivity activity;
}
