package com.mireno.dzlife.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the add-goods dialog for the tapped result. The position indexes resultGoods, which must match the
 * adapter's order.
 */
final class ShopSearchItemClickListener implements AdapterView.OnItemClickListener {
	ShopSearchItemClickListener(final ShopProductSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.addGoodsDialog.show();
		activity.selectedGoods = activity.resultGoods.get(position);
		activity.addGoodsDialog.showGoods(activity.selectedGoods);
	}

	private final ShopProductSearchActivity activity;
}
