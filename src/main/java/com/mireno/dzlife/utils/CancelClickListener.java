/*
 * Dialog button listener that holds the activity but does nothing on click, so the dialog simply
 * closes.
 */
package com.mireno.dzlife.utils;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final TXAbsActivity activity;

	CancelClickListener(final TXAbsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
	}
}
