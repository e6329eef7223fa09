/*
 * Shows message as a short toast on the application instance, so callers need no Context of their
 * own.
 */
package com.mireno.dzlife.utils;

import android.widget.Toast;

import com.mireno.dzlife.DzLifeApplication;

/**
 * 在应用上显示提示
 */
public final class ToastUtil {

	public static void show(String message) {
		Toast.makeText(DzLifeApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
	}
}
