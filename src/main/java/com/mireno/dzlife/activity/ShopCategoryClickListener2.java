package com.mireno.dzlife.activity;

import android.view.View;

/**
 * Back button handler that defers to the activity's back handling.
 */
final class ShopCategoryClickListener2
	implements View.OnClickListener
{

	final ShopCategoryActivity activity;

	ShopCategoryClickListener2(ShopCategoryActivity shopcategoryactivity)
	{
		activity = shopcategoryactivity;
	}

	@Override
	public final void onClick(View view)
	{
		// Uses the same path as the activity's own back handling.
		activity.handleBackPress();
	}
}
