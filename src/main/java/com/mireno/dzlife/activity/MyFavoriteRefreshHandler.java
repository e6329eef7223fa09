/*
 * Ends a pull-to-refresh on the favorites list when any message arrives. It does not read the
 * message; it shows the no-data toast, stops the refresh indicator and leaves pulling from the top
 * as the only enabled pull.
 */
package com.mireno.dzlife.activity;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.mireno.dzlife.R;
import com.mireno.dzlife.utils.ToastUtil;

final class MyFavoriteRefreshHandler extends Handler {
    final MyFavoriteActivity activity;

    MyFavoriteRefreshHandler(MyFavoriteActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        ToastUtil.show(activity.getResources().getString(
                R.string.loading_nodata));
        activity.listView.onRefreshComplete();
        activity.listView.setMode(Mode.PULL_FROM_START);
    }
}
