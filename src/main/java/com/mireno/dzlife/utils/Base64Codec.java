/*
 * Base64 encoding and decoding of byte arrays held fully in memory, using the A–Z, a–z, 0–9, '+',
 * '/' alphabet built in the static block. encode packs each 3 bytes into 4 characters, pads a 1-
 * or 2-byte tail with '=', and adds a space after every 15 groups. decodeTo skips characters at or
 * below ' ' between 4-character groups, so those spaces are read back harmlessly.
 */
package com.mireno.dzlife.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 需要特别注意的是，这个类仅仅适用于小的数据。因为它要对本身直接在内存中的文件进行编码或解码。
 */
public final class Base64Codec {

	/**
	 * 编码表
	 */
	private static final char ALPHABET[];

	/**
	 * Maps one Base64 character to its 6-bit value; '=' counts as 0 so padded groups still
	 * assemble, and any other character throws a RuntimeException.
	 */
	private static int decodeChar(char c) {
		int i;
		if ((c >= 'A') && (c <= 'Z')) {
			i = c - (int)'A';
		} else if ((c >= 'a') && (c <= 'z')) {
			 i = c + (26 - (int)'a');
		} else if ((c >= '0') && (c <= '9')) {
			 i = c + (52 - (int)'0');
		} else {
			switch (c) {
				case '+': {
					i = 62;
					break;
				}

				case '/': {
					i = 63;
					break;
				}

				case '=': {
					i = 0;
					break;
				}

				default: {
					throw new RuntimeException("unexpected code: " + c);
				}
			}
		}
		return i;
	}

	public static String encode(byte originalData[]) {
		int l = originalData.length;
		StringBuffer stringBuffer = new StringBuffer(originalData.length * 3 / 2);
		// m is the last index where a full 3-byte group can start; for 5 bytes m = 2, so one group
		// runs and i ends at 3.
		int m = l - 3;
		int i = 0;
		int lineCount = 0;

		while (i <= m) {
			int code = (0xff & originalData[i]) << 16 | (0xff & originalData[i + 1]) << 8
					| 0xff & originalData[i + 2];
			stringBuffer.append(ALPHABET[(code >> 18) & 0x3f]);
			stringBuffer.append(ALPHABET[(code >> 12) & 0x3f]);
			stringBuffer.append(ALPHABET[(code >> 6) & 0x3f]);
			stringBuffer.append(ALPHABET[code & 0x3f]);
			i += 3;
			// insert a ' ' after every 15 groups (60 chars)
			if (lineCount++ >= 14) {
				lineCount = 0;
				stringBuffer.append(" ");
			}
		}

		// Two leftover bytes give three characters plus one '='; bytes 0x4D 0x61 form code
		// 0x4D6100, which encodes as "TWE=".
		if (i == l - 2) {
			int code = (0xff & originalData[i]) << 16 | (0xff & originalData[i + 1]) << 8;
			stringBuffer.append(ALPHABET[(code >> 18) & 0x3f]);
			stringBuffer.append(ALPHABET[(code >> 12) & 0x3f]);
			stringBuffer.append(ALPHABET[(code >> 6) & 0x3f]);
			stringBuffer.append("=");
		} else if (i == l - 1) {
			int code = (0xff & originalData[i]) << 16;
			stringBuffer.append(ALPHABET[(code >> 18) & 0x3f]);
			stringBuffer.append(ALPHABET[(code >> 12) & 0x3f]);
			stringBuffer.append("==");
		}

		return stringBuffer.toString();
	}

	private static void decodeTo(String s, OutputStream out)
			throws IOException {
		int i = 0;
		int j = s.length();
		while (true) {
			// skip whitespace between groups
			while (i < j && s.charAt(i) <= ' ') {
				i++;
			}
			if (i == j) {
				return;
			}
			int code = (decodeChar(s.charAt(i)) << 18)
					+ (decodeChar(s.charAt(i + 1)) << 12)
					+ (decodeChar(s.charAt(i + 2)) << 6)
					+ decodeChar(s.charAt(i + 3));
			// Padding ends output early: '=' in the third slot yields one byte, in the fourth two,
			// and the method returns without reading further.
			out.write((code >> 16) & 0xff);
			if (s.charAt(i + 2) == '=') {
				return;
			}
			out.write((code >> 8) & 0xff);
			if (s.charAt(i + 3) == '=') {
				return;
			}
			out.write(code & 0xff);
			i += 4;
		}
	}

	public static byte[] decode(String base64String) {

		ByteArrayOutputStream bb = new ByteArrayOutputStream();
		try {
			decodeTo(base64String, bb);
		} catch (IOException ex) {
			throw new RuntimeException();
		}
		byte[] decodeByteArray = bb.toByteArray();
		try {
			bb.close();
		} catch (IOException e) {
			System.err.println("Error while decoding BASE64: " + e.toString());
		}
		return decodeByteArray;
	}

	static {
		ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
				.toCharArray();
	}

}
