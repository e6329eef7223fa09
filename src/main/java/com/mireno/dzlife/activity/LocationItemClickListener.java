/*
 * Switches the current location when a row is tapped: it shows a progress dialog, stores the
 * adapter position as selectedIndex and hands that index to LocationActivity.saveAddress.
 */
package com.mireno.dzlife.activity;

import android.view.View;
import android.widget.AdapterView;

final class LocationItemClickListener implements AdapterView.OnItemClickListener {
    LocationItemClickListener(final LocationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showProgressDialog("正在切换位置...");
        activity.selectedIndex = position;
        LocationActivity.saveAddress(activity, activity.selectedIndex);
    }

    private final LocationActivity activity;
}
