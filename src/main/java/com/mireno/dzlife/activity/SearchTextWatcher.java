/*
 * After each edit, shows the search clear button only for non-empty text and gives the search
 * field fresh layout parameters; the other two callbacks are empty.
 */
package com.mireno.dzlife.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

final class SearchTextWatcher implements TextWatcher {
	SearchTextWatcher(final ShopProductSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// A new RelativeLayout.LayoutParams carries no rules or margins, so applying it drops any
		// positioning the field had and makes it fill its parent both ways.
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		if (s.length() == 0) {
			activity.clearSearchButton.setVisibility(View.GONE);
		} else {
			activity.clearSearchButton.setVisibility(View.VISIBLE);
		}
		activity.searchEdit.setLayoutParams(editParams);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	private final ShopProductSearchActivity activity;
}
