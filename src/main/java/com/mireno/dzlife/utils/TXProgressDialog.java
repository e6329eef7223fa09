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
		WindowManager.LayoutParams localLayoutParams = instance.getWindow()
				.getAttributes();
		localLayoutParams.gravity = Gravity.CENTER;
		return instance;
	}

	public TXProgressDialog setMessage(String message) {
		TextView localTextView = (TextView) getWindow()
				.findViewById(R.id.tv_loading_message);
		if (localTextView != null) {
			localTextView.setText(message);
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
