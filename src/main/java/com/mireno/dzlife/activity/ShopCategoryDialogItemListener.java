package com.mireno.dzlife.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Closes the shop picker and loads categories for the chosen shop.
 */
final class ShopCategoryDialogItemListener
	implements AdapterView.OnItemClickListener
{

	final ShopCategoryActivity activity;

	ShopCategoryDialogItemListener(ShopCategoryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The picker is dismissed before the progress dialog shows.
		activity.shopListDialog.dismiss();
		this.activity.showCancelableProgressDialog();
		// The position indexes categoryShops directly, so the list must match the dialog's rows.
		ShopCategoryActivity.requestShopHomeInfo(this.activity, this.activity.categoryShops.get(position).shopid);
	}
}
