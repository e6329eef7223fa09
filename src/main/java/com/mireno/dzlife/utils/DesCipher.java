/*
 * DES in CBC mode with PKCS5 padding, with ciphertext carried as Base64Codec text. Both methods
 * derive the same material from keyString: the key is its first 8 characters and the IV the first
 * 8 characters of the reversed string, that is, its last 8 in reverse order. So decrypt inverts
 * encrypt only when given the same keyString.
 */
package com.mireno.dzlife.utils;

import android.annotation.SuppressLint;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {
	@SuppressLint("TrulyRandom")
	public static String encrypt(String plainText, String keyString)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// For keyString "abcdefghij" the IV is "jihgfedc" and the key "abcdefgh"; keyString
		// shorter than 8 characters makes substring throw.
		String ivString = (new StringBuilder(keyString)).reverse().toString()
				.substring(0, 8);
		byte[] iv_b = ivString.getBytes();
		IvParameterSpec iv = new IvParameterSpec(iv_b);

		String key8 = keyString.substring(0, 8);

		byte[] key_b = key8.getBytes();
		SecretKeySpec key = new SecretKeySpec(key_b, "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);

		// Text becomes bytes in the platform default charset, and decrypt rebuilds the string with
		// that same default.
		byte[] utf8 = plainText.getBytes();
		byte[] enc = cipher.doFinal(utf8);
		return new String(Base64Codec.encode(enc));
	}

	public static String decrypt(String cipherText, String keyString)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		String ivString = (new StringBuilder(keyString)).reverse().toString()
				.substring(0, 8);
		byte[] iv_b = ivString.getBytes();
		IvParameterSpec iv = new IvParameterSpec(iv_b);

		String key8 = keyString.substring(0, 8);

		byte[] key_b = key8.getBytes();
		SecretKeySpec key = new SecretKeySpec(key_b, "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, iv);

		byte[] enc = Base64Codec.decode(cipherText);
		byte[] utf8 = cipher.doFinal(enc);
		return new String(utf8);
	}
}
