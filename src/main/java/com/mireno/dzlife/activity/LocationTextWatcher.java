/*
 * Shows the location screen's clear button only while the search text is non-empty, checked after
 * each edit; the other two TextWatcher callbacks do nothing.
 */
package com.mireno.dzlife.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LocationTextWatcher implements TextWatcher {
    LocationTextWatcher(final LocationActivity activity){
        this.activity = activity;
    }
    @Override
    public final void afterTextChanged(Editable s){
        // Deleting the last character hides the button and typing the first one shows it again.
        if (s.length() == 0) {
            activity.clearButton.setVisibility(View.GONE);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after){
    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count){
    }

    private final LocationActivity activity;
}
