/*
 * Key listener that showProgressDialog attaches: the back key dismisses the progress dialog, then
 * runs the activity's back-press handling and is reported consumed; other keys pass through.
 */
package com.mireno.dzlife.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {

	final TXAbsActivity activity;

	DialogBackKeyListener(final TXAbsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dlg, int keyCode, KeyEvent keyEvent) {
		boolean consumed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.activity.progressDialog.dismiss();
			this.activity.handleBackPress();
			consumed = true;
		}

		return consumed;
	}
}
