/*
 * Logs the user out on dialog confirm: it blanks four stored user strings, deletes one cache file
 * under ApiUrls.CACHE_DIR, opens LoginActivity and then leaves the user-info screen.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;

import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.FileUtils;
import com.mireno.dzlife.customer.AlertDialogCallback;

final class LogoutCallback implements AlertDialogCallback{
    LogoutCallback(final ShowUserInfoActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onConfirm(){
        AppPreferences.getInstance().putString("usertoken", "");
        AppPreferences.getInstance().putString("account", "");
        AppPreferences.getInstance().putString("nike_name", "");
        AppPreferences.getInstance().putString("user_head", "");
        FileUtils.deleteFile(ApiUrls.CACHE_DIR + "-10010002");
        activity.startActivity(new Intent(activity.context, LoginActivity.class));
        // handleBackPress runs after startActivity, so the login screen has already been launched
        // when this screen closes.
        activity.handleBackPress();
    }

    private final ShowUserInfoActivity activity;
}
