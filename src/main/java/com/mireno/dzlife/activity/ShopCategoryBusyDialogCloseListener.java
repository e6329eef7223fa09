package com.mireno.dzlife.activity;

import android.view.View;

/**
 * Close button of the closed-shop dialog: leaves the screen the way the back button does.
 */
final class ShopCategoryBusyDialogCloseListener
	implements View.OnClickListener
{

	final ShopCategoryActivity activity;

	ShopCategoryBusyDialogCloseListener(ShopCategoryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Uses the same path as the activity's own back handling.
		activity.handleBackPress();
	}
}
