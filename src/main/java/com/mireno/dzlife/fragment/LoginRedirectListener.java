/*
 * Dialog callback used by BaseFragment.showLoginDialog; confirming starts LoginActivity from the
 * fragment's activity.
 */
package com.mireno.dzlife.fragment;

import android.content.Intent;

import com.mireno.dzlife.activity.LoginActivity;
import com.mireno.dzlife.customer.AlertDialogCallback;

final class LoginRedirectListener implements AlertDialogCallback {
    LoginRedirectListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    final BaseFragment fragment;

    @Override
    public final void onConfirm() {
        fragment.startActivity(new Intent(fragment.activity, LoginActivity.class));
    }
}
