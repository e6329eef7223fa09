/*
 * Opens EventActivity for a tapped banner item, passing the item's id, its shop id and the
 * header's current poi as extras; items whose type is 2 open nothing.
 */
package com.mireno.dzlife.customer;

import android.content.Intent;

import com.mireno.dzlife.activity.EventActivity;
import com.mireno.dzlife.bean.HomeDataBean;

final class HomeActivityClickListener implements OnItemClickListener {
    final HomeHeaderView header;

    HomeActivityClickListener(HomeHeaderView header) {
        this.header = header;
    }

    @Override
    public final void onItemClick(int position) {
        if (header.activities != null && header.activities.size() > 0) {
            // position indexes the list directly, so a position outside it throws; a null or empty
            // list does nothing.
            HomeDataBean.AcitivityItem activity = header.activities.get(position);
            if (activity.type == 2) {
                // items of type 2 are not opened
            } else {
                Intent intent = new Intent();
                intent.putExtra("activity_id", activity.id);
                intent.putExtra("shop_id", activity.shopid);
                intent.putExtra("current_poi", header.poi);
                intent.setClass(header.activity, EventActivity.class);
                header.activity.startActivity(intent);
            }
        }
    }
}
