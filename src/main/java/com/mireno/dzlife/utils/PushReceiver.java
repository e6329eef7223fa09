/*
 * Client-ID broadcasts store the ID under "push_id" in AppPreferences, and message broadcasts go
 * to showMessage. showMessage parses the payload with Gson, builds the MainActivity intent for the
 * action, and posts an auto-cancelling notification. On Android O and newer it creates the
 * notification channel first.
 */
package com.mireno.dzlife.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.igexin.sdk.PushManager;
import com.mireno.dzlife.R;
import com.mireno.dzlife.activity.MainActivity;
import com.mireno.dzlife.bean.PushMessageBean;

/**
 * 推送服务的广播接收者：保存本机的推送客户端ID，并把推送消息显示为通知。
 * A message's PushMessageBean.action is 1 for an order message (content.orderid) and 2 for a
 * coupon message; a tap on its notification opens MainActivity with the extras that its
 * onNewIntent reads. A payload that does not parse, or another action, shows nothing.
 */
public class PushReceiver extends BroadcastReceiver {

	static final int ACTION_ORDER_MESSAGE = 1;
	static final int ACTION_COUPON_MESSAGE = 2;
	private static final String CHANNEL_ID = "push_message";
	/**
	 * Counter for notification IDs and PendingIntent request codes; it restarts at 1 whenever the
	 * process restarts.
	 */
	private static int nextId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.ACTION_CLIENT_ID.equals(intent.getAction())) {
			AppPreferences.getInstance().putString("push_id", intent.getStringExtra(PushManager.EXTRA_CLIENT_ID));
		} else if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
			showMessage(context, intent.getStringExtra(PushManager.EXTRA_PAYLOAD));
		}
	}

	private static void showMessage(Context context, String payload) {
		PushMessageBean message;
		try {
			message = new Gson().fromJson(payload, PushMessageBean.class);
		} catch (JsonParseException e) {
			return;
		}
		// Gson returns null for a null payload, and a message without content has no title or text
		// to show.
		if (message == null || message.content == null) {
			return;
		}
		Intent open = new Intent(context, MainActivity.class);
		// Needed because the activity is started from a receiver context rather than from an
		// activity.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (message.action == ACTION_ORDER_MESSAGE) {
			open.putExtra("action", "action_order_msg");
			open.putExtra("orderid", message.content.orderid);
		} else if (message.action == ACTION_COUPON_MESSAGE) {
			open.putExtra("action", "action_coupon_msg");
		} else {
			return;
		}
		// Taken only after the action check, so dropped messages use no ID. A distinct request
		// code for each notification keeps FLAG_UPDATE_CURRENT from overwriting the extras of an
		// earlier pending intent.
		int id = nextId++;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists does not add another one, so this can run on
			// every message.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_stub)
				.setContentTitle(message.content.title)
				.setContentText(message.content.text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(id, builder.getNotification());
	}
}
