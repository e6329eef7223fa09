/*
 * Gives the whole process one accessor for the private "dzlife_preferences" file. init must run
 * with a Context before any read or write, because preferences stays null until then.
 */
package com.mireno.dzlife.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用偏好设置（SharedPreferences单例）
 */
public final class AppPreferences {

	private static final String NAME = "dzlife_preferences";

	private static AppPreferences instance = null;

	private SharedPreferences preferences;

	private AppPreferences() {
	}

	public static AppPreferences getInstance() {
		if (instance == null) {
			instance = new AppPreferences();
		}
		return instance;
	}

	public void init(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes to storage synchronously on the calling thread, so each put is saved on
		// its own.
		preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/**
	 * A missing key reads as false.
	 */
	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
