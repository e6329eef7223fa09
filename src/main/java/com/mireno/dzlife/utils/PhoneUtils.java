/*
 * Checks only that a number is exactly 11 digits; null fails.
 */
package com.mireno.dzlife.utils;

public final class PhoneUtils {

	/** 11位数字的手机号 */
	public static boolean isMobileNumber(String number) {
		return number != null && number.matches("\\d{11}");
	}
}
