/*
 * Shows a top-anchored dialog listing shops for the shop category screen. onCreate builds the list
 * and its adapter and makes a tap on the background dismiss the dialog. setShops then hands a new
 * list to that adapter and refreshes it.
 */
package com.mireno.dzlife.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.activity.ShopCategoryActivity;
import com.mireno.dzlife.adapter.ShopListAdapter;
import com.mireno.dzlife.bean.ShopHomeInfoBean;

import java.util.ArrayList;

public class ShopListDialog extends Dialog {
    private ShopCategoryActivity activity;
    private ListView              listView;
    private ShopListAdapter       adapter;
    private ArrayList<ShopHomeInfoBean.ShopSimpleInfo> shops;

    /**
     * Leaves activity null, so the adapter created in onCreate receives null.
     */
    public ShopListDialog(Context context) {
        super(context);
    }

    public ShopListDialog(ShopCategoryActivity activity) {
        super(activity, R.style.DialogTheme);
        this.activity = activity;
    }

    /**
     * The adapter exists only after onCreate has run, so call this only once the dialog has been
     * shown.
     */
    public final void setShops(ArrayList<ShopHomeInfoBean.ShopSimpleInfo> shops) {
        this.shops = shops;
        adapter.setShops(this.shops);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        setContentView(R.layout.dialog_shop_list);
        listView = (ListView) findViewById(R.id.shop_list_view);

        View bg = findViewById(R.id.alert_dialog_bg);
        adapter = new ShopListAdapter(activity);
        listView.setAdapter(adapter);
        bg.setOnClickListener(new ShopListDismissListener(this));
    }
}
