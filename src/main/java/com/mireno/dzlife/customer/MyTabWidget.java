/*
 * Makes every direct child a tab after inflation, giving each one a click listener that knows its
 * index. setTabsDisplay then marks only the child at the given index as selected.
 */
package com.mireno.dzlife.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 底部标签栏：首页、订单、我的，每个子视图是一个标签
 */
public class MyTabWidget extends LinearLayout {

	TabSelectListener tabSelectListener;

	public MyTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(new MyTabWidgetClickListener(this, getContext(), i));
		}
	}

	public void setOnTabSelectedListener(TabSelectListener listener) {
		this.tabSelectListener = listener;
	}

	/** 选中的标签及其图标和文字显示为选中状态 */
	public void setTabsDisplay(Context context, int index) {
		for (int i = 0; i < getChildCount(); i++) {
			// An index outside the child range leaves all tabs unselected; the context argument is
			// not read.
			getChildAt(i).setSelected(i == index);
		}
	}
}
