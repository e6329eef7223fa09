/*
 * Themed, centered dialog with a loading layout, whose message text view setMessage fills in.
 * create builds a new dialog on each call and stores it in the static instance field, replacing
 * the previous one.
 */
package com.mireno.dzlife.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.mireno.dzlife.R;

public class TXProgressDialog extends Dialog {
	private static TXProgressDialog instance = null;

	public TXProgressDialog(Context context) {
		super(context);
	}

	private TXProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static TXProgressDialog create(Context context) {
		instance = new TXProgressDialog(context, R.style.TXProgressDialog);
		instance.setContentView(R.layout.dialog_progress);
		WindowManager.LayoutParams params = instance.getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		return instance;
	}

	public TXProgressDialog setMessage(String message) {
		TextView messageView = (TextView) getWindow()
				.findViewById(R.id.tv_loading_message);
		// A layout without that text view leaves the message unchanged rather than failing.
		if (messageView != null) {
			messageView.setText(message);
		}
		return this;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (instance == null) {
			return;
		}
	}
}
