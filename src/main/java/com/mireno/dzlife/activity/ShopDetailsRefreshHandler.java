/*
 * On any message, shows the no-data toast and stops the refresh on the assessment list. It then
 * disables pulling altogether, so no further refresh can start from either end.
 */
package com.mireno.dzlife.activity;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.mireno.dzlife.R;
import com.mireno.dzlife.utils.ToastUtil;

final class ShopDetailsRefreshHandler
	extends Handler
{
    final ShopDetialsActivity activity;

    ShopDetailsRefreshHandler(ShopDetialsActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
        ToastUtil.show(activity.getResources().getString(R.string.loading_nodata));
        activity.assessListView.onRefreshComplete();
        activity.assessListView.setMode(Mode.DISABLED);
	}
}
