/*
 * Closes the given dialog when its button is clicked, leaving everything else as it was.
 */
package com.mireno.dzlife.activity;

import android.app.Dialog;
import android.view.View;

final class UpdateDialogCancelListener
	implements View.OnClickListener {
	
	final MainActivity activity;
	final Dialog dialog;

	UpdateDialogCancelListener(
		MainActivity activity, 
		Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
