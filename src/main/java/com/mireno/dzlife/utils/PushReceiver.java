package com.mireno.dzlife.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;

/**
 * 推送服务的广播接收者：保存本机的推送客户端ID
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.ACTION_CLIENT_ID.equals(intent.getAction())) {
			AppPreferences.getInstance().putString("push_id", intent.getStringExtra(PushManager.EXTRA_CLIENT_ID));
		}
	}
}
