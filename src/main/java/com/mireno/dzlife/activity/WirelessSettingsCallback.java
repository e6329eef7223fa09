/*
 * Dialog confirm action that opens the system wireless settings screen via
 * Settings.ACTION_WIRELESS_SETTINGS; the calling activity stays open and no result is read back.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.provider.Settings;

import com.mireno.dzlife.customer.AlertDialogCallback;

final class WirelessSettingsCallback implements AlertDialogCallback{
    WirelessSettingsCallback(final BaseActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onConfirm(){
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivity(intent);
    }

    private final BaseActivity activity;
}
