/*
 * Caches the banner row's ImageView so a recycled row need not look it up again.
 */
package com.mireno.dzlife.adapter;

import android.widget.ImageView;

public final class ActivityBannerHolder {

	/**
	 * 图像
	 */
	public ImageView image;

	final ActivityBannerAdapter adapter;

	public ActivityBannerHolder(ActivityBannerAdapter adapter) {
		this.adapter = adapter;
	}
}
