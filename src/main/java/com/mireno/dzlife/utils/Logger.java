package com.mireno.dzlife.utils;

import android.util.Log;

public final class Logger {
	private static final String TAG = "frame";

	public static void logException(Exception paramException) {
		if (!LogConfig.debugEnabled) {
			return;
		}
		Log.d(
				TAG,
				new StringBuffer().append(getErrorFile(paramException))
						.append(" : ")
						.append(getErrorLine(paramException))
						.append(" : ")
						.append(getErrorMethod(paramException)).toString());
	}

	public static void logExceptionWithMessage(Exception paramException,
			String paramString) {
		if (!LogConfig.debugEnabled) {
			return;
		}
		Log.d(
				TAG,
				new StringBuffer().append(getErrorFile(paramException))
						.append(" : ")
						.append(getErrorLine(paramException))
						.append(" : ")
						.append(getErrorMethod(paramException)).append(" : ")
						.append(paramString).toString());
	}

	public static void logDebug(String paramString1, String paramString2) {
		if (!LogConfig.debugEnabled) {
			return;
		}
		Log.d(paramString1, paramString2);
	}

	private static int getErrorLine(Exception paramException) {
		return paramException.getStackTrace()[0].getLineNumber();
	}

	private static String getErrorMethod(Exception paramException) {
		return paramException.getStackTrace()[0].getMethodName();
	}

	private static String getErrorFile(Exception paramException) {
		return paramException.getStackTrace()[0].getFileName();
	}
}
