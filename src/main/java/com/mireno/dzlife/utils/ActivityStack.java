/*
 * Lazily created single holder that exposes a mutable list of TXAbsActivity objects, which any
 * caller can change directly.
 */
package com.mireno.dzlife.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的界面
 */
public final class ActivityStack {

	private static ActivityStack instance = null;

	public List<TXAbsActivity> activities = new ArrayList<TXAbsActivity>();

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}
}
