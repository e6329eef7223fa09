/*
 * Opens the shop home screen for the tapped favorite, passing that shop's id and storing the
 * chosen index on the activity.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MyFavoriteItemClickListener implements AdapterView.OnItemClickListener {
	final MyFavoriteActivity activity;

	MyFavoriteItemClickListener(MyFavoriteActivity activity) {
        this.activity = activity;
    }
	
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Position is shifted down by one, so row 1 maps to favorites index 0.
        activity.selectedIndex = position - 1;
        Intent intent = new Intent();
        intent.putExtra("shop_id", activity.favorites.get(activity.selectedIndex).shopid);
        intent.setClass(activity.context, ShopHomeActivity.class);
        // The result comes back to the activity's onActivityResult under request code 1001.
        activity.startActivityForResult(intent, 1001);
    }
}
