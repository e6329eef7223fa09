/*
 * Small helpers for the app's version name and for dip-to-pixel conversion.
 */
package com.mireno.dzlife.utils;

import android.content.Context;

public final class AppUtils {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel, e.g. 7 dip at density 1.5 gives 10.5 + 0.5 = 11.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
