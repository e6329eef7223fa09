/*
 * Dialog for a red packet taken from order details, with a close image button and an open button.
 * setRedPacket stores the packet in a public field. onCreate inflates the layout and hands this
 * dialog to the close and open listeners, so they can reach that field through it.
 */
package com.mireno.dzlife.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.OrderDetailBean;

public class RedPacketDialog extends Dialog {
	
	public OrderDetailBean.RedPackage redPacket;
	
	private ImageButton closeButton;
	private Button openButton;
	
	public RedPacketDialog(Context context) {
		super(context);
	}

	/**
	 * The byte value is ignored. This overload only selects DialogTheme.
	 */
	public RedPacketDialog(Context context, byte b) {
		super(context, R.style.DialogTheme);
	}
	
	public final void setRedPacket(OrderDetailBean.RedPackage packet) {
		this.redPacket = packet;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_red_packet);
		
		closeButton = (ImageButton) findViewById(R.id.ib_red_packet_dismiss);
		openButton = (Button) findViewById(R.id.btn_red_packet_open);
		
		closeButton.setOnClickListener(new RedPacketDismissListener(this));
		openButton.setOnClickListener(new RedPacketShareListener(this));
	}

}
