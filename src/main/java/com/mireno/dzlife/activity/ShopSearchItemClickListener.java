package com.mireno.dzlife.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the add-goods dialog for the tapped result. arg2 indexes resultGoods, which must match the
 * adapter's order.
 */
final class ShopSearchItemClickListener implements AdapterView.OnItemClickListener {
	ShopSearchItemClickListener(final ShopProductSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		activity.addGoodsDialog.show();
		activity.selectedGoods = activity.resultGoods.get(arg2);
		int shopId = activity.shopInfo.id;
		activity.addGoodsDialog.showGoods(activity.selectedGoods);
	}

	private final ShopProductSearchActivity activity;
}
