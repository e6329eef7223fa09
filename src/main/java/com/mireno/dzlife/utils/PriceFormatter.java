/*
 * Formats prices and masks account numbers for display.
 */
package com.mireno.dzlife.utils;

import java.util.Locale;

public final class PriceFormatter {

	/** 价格保留两位小数 */
	public static String format(double price) {
		// Locale.US keeps a dot as the separator, e.g. 3.456 becomes "3.46".
		return String.format(Locale.US, "%.2f", price);
	}

	public static String formatPrice(double price) {
		return format(price);
	}

	/** 手机号中间四位显示为星号 */
	public static String formatAccount(String account) {
		if (account == null || account.length() != 11) {
			return account;
		}
		// Example: "12345678901" becomes "123****8901"; strings of any other length come back
		// unchanged.
		return account.substring(0, 3) + "****" + account.substring(7);
	}

	public static boolean isEmpty(Object value) {
		return value == null || value.toString().length() == 0;
	}
}
