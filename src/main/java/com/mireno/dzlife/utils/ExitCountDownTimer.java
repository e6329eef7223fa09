/*
 * Two-second timer that resets the activity's back-press count on finish, so a second back press
 * counts only within that window.
 */
package com.mireno.dzlife.utils;

import android.os.CountDownTimer;

final class ExitCountDownTimer extends CountDownTimer {

	final TXAbsActivity activity;

	ExitCountDownTimer(final TXAbsActivity activity) {
		super(2000l, 500);
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		this.activity.backPressCount = 0;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
