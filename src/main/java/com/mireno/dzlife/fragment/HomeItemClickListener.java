/*
 * Opens ShopHomeActivity for a tapped shop row on the home list, passing the shop's shopid as
 * "shop_id".
 */
package com.mireno.dzlife.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mireno.dzlife.activity.ShopHomeActivity;

final class HomeItemClickListener implements AdapterView.OnItemClickListener {
    HomeItemClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    final HomeFragment homeFragment;

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions 0 to 2 are ignored; position 3 maps to shoplist index 0, and position 5 maps
        // to index 2.
        if (position - 3 >= 0) {
            Intent intent = new Intent();
            intent.putExtra("shop_id", (homeFragment.homeData.shoplist.get(position - 3)).shopid);
            intent.setClass(homeFragment.activity, ShopHomeActivity.class);
            homeFragment.startActivity(intent);
        }
    }
}
