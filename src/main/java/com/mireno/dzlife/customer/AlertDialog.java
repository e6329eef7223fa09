/*
 * Custom alert dialog with a title, a message and one or two buttons. setMode must be called
 * before the dialog is first created, because onCreate reads mode once to choose the button
 * layout. The text setters write into views found in onCreate, so they only work after it.
 * setButtonTexts also stores the callback in a package-visible field. Both button listeners
 * receive this dialog.
 */
package com.mireno.dzlife.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mireno.dzlife.R;

/**
 * 自定义弹出窗口 
 * 
 */
public class AlertDialog extends Dialog {
	
	AlertDialogCallback callback;
	
	private TextView titleView;
	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;
	private View   divider;
	
	private int mode = 0;
	
	public AlertDialog(Context context) {
		super(context);
	}

	/**
	 * The byte value is ignored. This overload only selects DialogTheme.
	 */
	public AlertDialog(Context context, byte b) {
		super(context, R.style.DialogTheme);
	}
	
	public final void setMode(int mode) {
		this.mode = mode;
	}
	
	public final void setMessage(String msg) {
		this.messageView.setText(msg);
	}
	
	public final void setButtonTexts(String cancel, String confirm, AlertDialogCallback callback) {
		this.callback = callback;
		this.confirmButton.setText(confirm);
		this.cancelButton.setText(cancel);
	}
	
	public final void setTitleText(String title) {
		this.titleView.setText(title);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		
		titleView = (TextView) findViewById(R.id.tv_alert_title);
		messageView = (TextView) findViewById(R.id.tv_alert_message);
		confirmButton = (Button) findViewById(R.id.btn_alert_confirm);
		cancelButton = (Button) findViewById(R.id.btn_alert_cancel);
		divider = findViewById(R.id.view_alert_divider);
		
		// Mode 0 shows both buttons and the divider with separate backgrounds. Mode 1 hides cancel
		// and the divider and gives confirm a single-button background. Any other value keeps the
		// layout's defaults.
		switch(mode) {
		
		case 0 : {
				 confirmButton.setVisibility(Button.VISIBLE);
				 cancelButton.setVisibility(Button.VISIBLE);
				 divider.setVisibility(View.VISIBLE);
				 confirmButton.setBackgroundResource(R.drawable.bg_alert_confirm);
				 cancelButton.setBackgroundResource(R.drawable.bg_alert_cancel);
			}break;
			
		case 1 : {
				 cancelButton.setVisibility(Button.GONE);
			     divider.setVisibility(View.GONE);
				 confirmButton.setBackgroundResource(R.drawable.bg_alert_single);
			}break;
		
		}
		
		confirmButton.setOnClickListener(new AlertDialogConfirmListener(this));
		cancelButton.setOnClickListener(new AlertDialogDismissListener(this));
	}
	
}
