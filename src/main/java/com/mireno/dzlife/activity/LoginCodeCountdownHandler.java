/*
 * Runs the resend countdown on the login screen's code button: each message lowers activity.count,
 * shows the seconds left and posts message 0 again a second later, until the count drops below
 * zero.
 */
package com.mireno.dzlife.activity;

import android.os.Handler;
import android.os.Message;

import com.mireno.dzlife.R;

final class LoginCodeCountdownHandler extends Handler {
	LoginCodeCountdownHandler(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.count--;
		// With count 1 the button shows 0s; the following message makes it -1, resets the count
		// and restores the button.
		if (activity.count < 0) {
			LoginActivity.resetCount(activity);
			activity.countdownHandler.removeMessages(0);
			activity.sendCodeButton.setEnabled(true);
			activity.sendCodeButton.setText("获取验证码");
			activity.sendCodeButton.setTextColor(activity.getResources()
					.getColor(R.color.hint_color));
			activity.sendCodeButton.setBackground(activity.getResources()
					.getDrawable(R.drawable.corner_white_bg));
		} else {
			activity.sendCodeButton
					.setText(activity.count + "s后重新获取");
			activity.countdownHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	private final LoginActivity activity;
}
