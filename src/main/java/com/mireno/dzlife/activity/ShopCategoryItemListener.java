/*
 * Makes the tapped category the only checked one and redraws the category list. It then shows a
 * cancelable progress dialog and asks the activity to load that category's goods.
 */
package com.mireno.dzlife.activity;

import android.view.View;
import android.widget.AdapterView;

import com.mireno.dzlife.bean.GoodsCategoryListBean.GoodsCategory;

import java.util.Iterator;

final class ShopCategoryItemListener implements AdapterView.OnItemClickListener {

	final ShopCategoryActivity activity;

	ShopCategoryItemListener(ShopCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every flag is cleared first so exactly one category stays checked.
		Iterator iterator = activity.categories.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			GoodsCategory category = (GoodsCategory) iterator
				.next();
			category.isChecked = false;
		} while (true);
		// Position indexes categories directly, with no header offset.
		activity.categories.get(position).isChecked = true;
		activity.categoryAdapter.setCategories(activity.categories);
		activity.categoryAdapter.notifyDataSetChanged();
		activity.showCancelableProgressDialog();
		ShopCategoryActivity.loadGoodsList(activity, activity.categories.get(position).id);
	}

}
