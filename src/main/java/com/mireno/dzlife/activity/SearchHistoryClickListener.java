package com.mireno.dzlife.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reruns a past search. The tapped history entry goes into the search box, is searched, and is
 * saved again.
 */
final class SearchHistoryClickListener implements AdapterView.OnItemClickListener {
	SearchHistoryClickListener(final ShopProductSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		activity.searchEdit
				.setText(ShopProductSearchActivity.getSearchHistory().get(arg2));
		activity.showCancelableProgressDialog();
		ShopProductSearchActivity.searchGoods(activity);
		ShopProductSearchActivity.saveSearchHistory(activity);
	}
	
	private final ShopProductSearchActivity activity;
}
