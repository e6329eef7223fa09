/*
 * Debug logging gated by LogConfig.debugEnabled. The exception methods log the file, line and
 * method of the exception's top stack frame; for a freshly created Exception that frame is the
 * code that created it, giving a cheap location trace.
 */
package com.mireno.dzlife.utils;

import android.util.Log;

public final class Logger {
	private static final String TAG = "frame";

	public static void logException(Exception exception) {
		if (!LogConfig.debugEnabled) {
			return;
		}
		Log.d(
				TAG,
				getErrorFile(exception) + " : " + getErrorLine(exception)
						+ " : " + getErrorMethod(exception));
	}

	public static void logExceptionWithMessage(Exception exception,
			String message) {
		if (!LogConfig.debugEnabled) {
			return;
		}
		Log.d(
				TAG,
				getErrorFile(exception) + " : " + getErrorLine(exception)
						+ " : " + getErrorMethod(exception) + " : " + message);
	}

	public static void logDebug(String tag, String message) {
		if (!LogConfig.debugEnabled) {
			return;
		}
		Log.d(tag, message);
	}

	private static int getErrorLine(Exception exception) {
		// Expects a non-empty stack trace; index 0 is the frame where the exception was
		// constructed.
		return exception.getStackTrace()[0].getLineNumber();
	}

	private static String getErrorMethod(Exception exception) {
		return exception.getStackTrace()[0].getMethodName();
	}

	private static String getErrorFile(Exception exception) {
		return exception.getStackTrace()[0].getFileName();
	}
}
