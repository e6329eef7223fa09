package com.mireno.dzlife.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mireno.dzlife.bean.ShopInfoBean;

/**
 * Opens the shop page for the tapped favorite and waits for a result.
 */
final class MyFavoriteItemClickListener implements AdapterView.OnItemClickListener {
	final MyFavoriteActivity activity;

	MyFavoriteItemClickListener(MyFavoriteActivity paramMyFavoriteActivity) {
        activity = paramMyFavoriteActivity;
    }
	
    @Override
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt,
            long paramLong) {
        // List positions run one higher than favorites indexes, so position 1 maps to index 0.
        activity.selectedIndex = paramInt - 1;
        Intent localIntent = new Intent();
        localIntent.putExtra("shop_id", ((ShopInfoBean) activity.favorites.get(activity.selectedIndex)).shopid);
        localIntent.setClass(activity.context, ShopHomeActivity.class);
        // 1001 is the request code the activity's result handling receives back.
        activity.startActivityForResult(localIntent, 1001);
    }
}
