/*
 * Dialog confirm action that opens LoginActivity from the given activity's context; the current
 * screen stays open beneath it.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;

import com.mireno.dzlife.customer.AlertDialogCallback;

final class LoginRedirectCallback implements AlertDialogCallback{
    LoginRedirectCallback(final BaseActivity activity) {
    	this.activity = activity;
    }
    @Override
    public final void onConfirm(){
        activity.startActivity(new Intent(activity.context, LoginActivity.class));
    }

    private final BaseActivity activity;
}
