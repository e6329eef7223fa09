/*
 * Opens the update's url with an ACTION_VIEW intent from the activity; it holds no dialog, so
 * unlike the dismissing variant it leaves any dialog open.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mireno.dzlife.bean.UpdateBean;

final class UpdateDownloadListener implements View.OnClickListener {
	
	final MainActivity activity;
	final UpdateBean updateBean;

	UpdateDownloadListener(
		MainActivity activity, 
		UpdateBean updateBean) {
		this.activity = activity;
		this.updateBean = updateBean;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateBean.url));
		activity.startActivity(intent);
	}
}
