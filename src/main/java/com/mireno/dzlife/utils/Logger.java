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
				new StringBuffer().append(getErrorFile(exception))
						.append(" : ")
						.append(getErrorLine(exception))
						.append(" : ")
						.append(getErrorMethod(exception)).toString());
	}

	public static void logExceptionWithMessage(Exception exception,
			String message) {
		if (!LogConfig.debugEnabled) {
			return;
		}
		Log.d(
				TAG,
				new StringBuffer().append(getErrorFile(exception))
						.append(" : ")
						.append(getErrorLine(exception))
						.append(" : ")
						.append(getErrorMethod(exception)).append(" : ")
						.append(message).toString());
	}

	public static void logDebug(String tag, String message) {
		if (!LogConfig.debugEnabled) {
			return;
		}
		Log.d(tag, message);
	}

	private static int getErrorLine(Exception exception) {
		return exception.getStackTrace()[0].getLineNumber();
	}

	private static String getErrorMethod(Exception exception) {
		return exception.getStackTrace()[0].getMethodName();
	}

	private static String getErrorFile(Exception exception) {
		return exception.getStackTrace()[0].getFileName();
	}
}
