/*
 * Computes MD5 hashes as hexadecimal text.
 */
package com.mireno.dzlife.utils;

import java.security.MessageDigest;

public final class Md5Utils {

	/** UTF-8字节的MD5，小写十六进制 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask maps the signed byte to 0-255 so that %02x writes two digits, e.g. -1
				// becomes "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
