package com.mireno.dzlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Returns the tapped address to the caller as the "address" extra, closes the screen, then marks
 * that address as default.
 */
final class AddressItemClickListener implements AdapterView.OnItemClickListener{
    AddressItemClickListener(final AddressManageActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
        Intent intent = new Intent();
        intent.putExtra("address", activity.addresses.get(position));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.handleBackPress();
        // position indexes addresses directly, so the list must be in the same order as the adapter.
        activity.setDefaultAddress(activity.addresses.get(position).id);
    }

    private final AddressManageActivity activity;
}
