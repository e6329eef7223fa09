/*
 * Re-runs a past product search when a history row is tapped: the stored keyword at that position
 * goes into the search field, then the goods search and the history save run behind a cancelable
 * progress dialog.
 */
package com.mireno.dzlife.activity;

import android.view.View;
import android.widget.AdapterView;

final class SearchHistoryClickListener implements AdapterView.OnItemClickListener {
	SearchHistoryClickListener(final ShopProductSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.searchEdit
				.setText(ShopProductSearchActivity.getSearchHistory().get(position));
		activity.showCancelableProgressDialog();
		ShopProductSearchActivity.searchGoods(activity);
		ShopProductSearchActivity.saveSearchHistory(activity);
	}
	
	private final ShopProductSearchActivity activity;
}
