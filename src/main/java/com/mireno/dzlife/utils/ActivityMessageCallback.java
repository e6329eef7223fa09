/*
 * Handler callback whose answer for every message is the activity's shouldHandleMessage result;
 * the message itself is never read.
 */
package com.mireno.dzlife.utils;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageCallback implements Handler.Callback {

	final TXAbsActivity activity;

	ActivityMessageCallback(final TXAbsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		return activity.shouldHandleMessage();
	}
}
