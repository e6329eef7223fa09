/*
 * Bound to one tab index; a click first redraws the widget's tabs for that index, then tells the
 * tab listener if one is set.
 */
package com.mireno.dzlife.customer;

import android.content.Context;
import android.view.View;

final class MyTabWidgetClickListener implements View.OnClickListener {
    final MyTabWidget       tabWidget;
    final Context           context;
    /**
     * Fixed at construction, so each tab view needs its own listener.
     */
    final int               index;

    MyTabWidgetClickListener(MyTabWidget widget, Context context, int index) {
        this.tabWidget = widget;
        this.context = context;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        tabWidget.setTabsDisplay(context, this.index);
        if (tabWidget.tabSelectListener != null) {
            tabWidget.tabSelectListener.onTabSelected(this.index);
        }

    }

}
