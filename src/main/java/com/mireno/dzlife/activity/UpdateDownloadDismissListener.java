/*
 * Opens the update's url through an ACTION_VIEW intent started from the activity, then dismisses
 * the dialog.
 */
package com.mireno.dzlife.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mireno.dzlife.bean.UpdateBean;

final class UpdateDownloadDismissListener
	implements View.OnClickListener {
	
	final MainActivity activity;
	final UpdateBean updateBean;
	final Dialog dialog;

	UpdateDownloadDismissListener(
		MainActivity activity, 
		UpdateBean updateBean, 
		Dialog dialog) {
		this.activity = activity;
		this.updateBean = updateBean;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateBean.url));
		activity.startActivity(intent);
		// Dismiss runs after startActivity, so the dialog stays open if starting the intent
		// throws.
		dialog.dismiss();
	}
}
