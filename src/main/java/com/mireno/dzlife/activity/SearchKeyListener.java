/*
 * Starts a product search on Enter in the search field and then saves the keyword to history;
 * input Validator reports as empty starts nothing.
 */
package com.mireno.dzlife.activity;

import android.view.KeyEvent;
import android.view.View;

import com.mireno.dzlife.utils.Validator;

final class SearchKeyListener implements View.OnKeyListener {
	SearchKeyListener(final ShopProductSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			// 回车触发搜索
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (!Validator.isEmpty(activity.searchEdit, "关键字")) {
					activity.showDefaultProgressDialog();
					ShopProductSearchActivity.searchGoods(activity);
					ShopProductSearchActivity.saveSearchHistory(activity);
				}
				// Returning true on Enter key-down consumes it whether or not a search started;
				// Enter key-up and other keys go back to the view.
				return true;
			}
			break;
		default:
			return false;
		}
		return false;
	}

	private final ShopProductSearchActivity activity;
}
