/*
 * ScrollView that can hold a reference to its owning Activity, set through setParentActivity and
 * kept in a package-visible field.
 */
package com.mireno.dzlife.customer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可持有所属Activity的ScrollView组件
 * 
 */
public class CustomScrollView extends ScrollView {

	Activity parentActivity;
	
	public CustomScrollView(Context context) {
		super(context);
	}
	
	/**
	 * Android uses this overload when inflating from XML. It delegates with defStyle 0.
	 */
	public CustomScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setParentActivity(Activity activity) {
		this.parentActivity = activity;
	}
	
}
