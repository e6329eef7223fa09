/*
 * Prepares the process on start. It makes the instance reachable through getInstance, initialises
 * the shared image loader with default settings, and makes sure a random nonce is stored under
 * "noncestr" in AppPreferences.
 */
package com.mireno.dzlife;

import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.TXAbsApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.security.SecureRandom;

public class DzLifeApplication extends TXAbsApplication {

	private static final String NONCE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private static DzLifeApplication instance = null;

	public static DzLifeApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate so that anything the base class runs during start-up can
		// already reach getInstance.
		instance = this;
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 请求与返回的DES密钥，首次启动时生成，之后保持不变
		if (AppPreferences.getInstance().getString("noncestr", "").length() < 8) {
			SecureRandom random = new SecureRandom();
			StringBuilder nonce = new StringBuilder();
			// Draws 16 characters from the 62 in NONCE_CHARS. A stored value shorter than 8
			// characters counts as missing and is replaced.
			for (int i = 0; i < 16; i++) {
				nonce.append(NONCE_CHARS.charAt(random.nextInt(NONCE_CHARS.length())));
			}
			AppPreferences.getInstance().putString("noncestr", nonce.toString());
		}
	}

	@Override
	public void run() {
	}

	@Override
	public void onEventMainThread(Object event) {
	}
}
