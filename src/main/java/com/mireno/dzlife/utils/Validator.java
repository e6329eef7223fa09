/*
 * Input checks on text views that flag failures with setError and make the field focusable.
 */
package com.mireno.dzlife.utils;

import android.widget.TextView;

public final class Validator {
	static boolean pending = false;
	static String lastValue = "";
	
	public static boolean validatePhone(TextView view)
	  {
	    boolean result = true;
	    if (!PhoneUtils.isMobileNumber(view.getText().toString().trim()))
	    {
	      view.setError("手机号码为11位数字！");
	      view.setFocusable(true);
	      result = false;
	    }
	    return result;
	  }
	
	/**
	 * Returns true when the trimmed text is empty, after flagging the field and moving focus to
	 * it; returns false for non-empty text.
	 */
	public static boolean isEmpty(TextView view, String fieldName)
	  {
	    boolean result = true;
	    if (PriceFormatter.isEmpty(view.getText().toString().trim()))
	    {
	      view.setError(fieldName + "不能为空！");
	      view.setFocusable(true);
	      view.requestFocus();
	    }
	    else {
	      result = false;
	    }
	    return result;
	  }
}
