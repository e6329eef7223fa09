/*
 * Busy notice dialog for the shop home page, with a title, a message and one button. setTexts
 * writes into views looked up in onCreate, so it must be called after the dialog is created, for
 * example after show(). The button hands this dialog to its listener.
 */
package com.mireno.dzlife.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.mireno.dzlife.R;

/**
 * 店铺首页的繁忙提示弹窗
 * 
 */
public class ShopHomeBusyDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;
	private Button confirmButton;
	
	/**
	 * The byte value is ignored. This overload only selects DialogTheme.
	 */
	public ShopHomeBusyDialog(Context context, byte b) {
		super(context, R.style.DialogTheme);
	}

	public ShopHomeBusyDialog(Context context) {
		super(context);
	}
	
	public final void setTexts(String title, String message) {
		titleView.setText(title);
		messageView.setText(message);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_shop_busy);
		
		confirmButton = (Button) findViewById(R.id.btn_busy_dialog_dismiss);
		titleView = (TextView) findViewById(R.id.tv_busy_dialog_title);
		messageView = (TextView) findViewById(R.id.tv_busy_dialog_message);
		
		confirmButton.setOnClickListener(new BusyDialogDismissListener(this));
	}
	
}
