/*
 * Selects a tapped category and shows its goods, from the goodsByCategory cache when present or by
 * loading them, then scrolls the goods list back to the top.
 */
package com.mireno.dzlife.activity;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.mireno.dzlife.bean.GoodsBean;
import com.mireno.dzlife.bean.GoodsCategoryListBean.GoodsCategory;

final class ShopHomeCategoryClickListener implements AdapterView.OnItemClickListener{
    ShopHomeCategoryClickListener(final ShopHomeActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // Clearing every flag before setting one keeps exactly one category checked.
        for (GoodsCategory each : activity.categories){
            each.isChecked = false;
        }
        activity.categories.get(position).isChecked = true;
        activity.categoryAdapter.setCategories(activity.categories);
        activity.categoryAdapter.notifyDataSetChanged();
        activity.selectedCategoryId = activity.categories.get(position).id;
        if (activity.goodsByCategory.containsKey(activity.selectedCategoryId)){
            activity.goods = activity.goodsByCategory.get(activity.selectedCategoryId);
            // Cached goods are updated in place: each amount is reset to 0, then copied from the
            // cart item with the same id, e.g. a cart entry for id 5 with amount 3 gives that
            // goods row 3.
            for (GoodsBean each: activity.goods){
                each.amount = 0;
                for (GoodsBean cart: activity.cartGoods){
                    if (cart.id == each.id){
                        each.amount = cart.amount;
                        break;
                    }
                }
            }
            activity.goodsAdapter.setGoods(activity.goods);
            activity.goodsAdapter.notifyDataSetChanged();
        }else{
            activity.showCancelableProgressDialog();
            activity.loadGoods(activity.selectedCategoryId);
        }
        // smoothScrollToPosition is available from API level 8; older versions jump to the top
        // with setSelection.
        if(Build.VERSION.SDK_INT >= 8){
            activity.goodsListView.smoothScrollToPosition(0);
        }else{
            activity.goodsListView.setSelection(0);
        }
    }

    private final ShopHomeActivity activity;
}
