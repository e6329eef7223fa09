/*
 * Dialog button listener that calls the activity's releaseOnExit; TXAbsActivity uses it as the
 * exit dialog's positive button.
 */
package com.mireno.dzlife.utils;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	final TXAbsActivity activity;

	ConfirmClickListener(final TXAbsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		this.activity.releaseOnExit();
	}
}
