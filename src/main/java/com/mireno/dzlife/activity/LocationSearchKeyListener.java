/*
 * Key listener for the location search field that starts an address search on Enter, passing the
 * field's text as typed.
 */
package com.mireno.dzlife.activity;

import android.view.KeyEvent;
import android.view.View;

import com.mireno.dzlife.utils.Validator;

final class LocationSearchKeyListener implements View.OnKeyListener {
    LocationSearchKeyListener(final LocationActivity activity){
        this.activity = activity;
    }
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // 回车触发搜索
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!Validator.isEmpty(activity.searchEdit, "关键字")) {
                        activity.showDefaultProgressDialog();
                        LocationActivity.searchAddress(activity, activity.searchEdit.getText().toString());
                    }
                    // Enter key-down is consumed even when the field is empty; Enter key-up and
                    // every other key return false so the view handles them normally.
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    private final LocationActivity activity;
}
