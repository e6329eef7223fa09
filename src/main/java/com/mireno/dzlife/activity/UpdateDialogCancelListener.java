package com.mireno.dzlife.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the update dialog without opening anything.
 */
final class UpdateDialogCancelListener
	implements View.OnClickListener {
	
	final MainActivity activity;
	final Dialog dialog;

	UpdateDialogCancelListener(
		MainActivity mainactivity, 
		Dialog dialog1) {
		activity = mainactivity;
		dialog = dialog1;
	}
	
	@Override
	public final void onClick(View view) {
		// Only dismisses the dialog.
		dialog.dismiss();
	}
}
