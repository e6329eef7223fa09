/*
 * Base application that, on create, registers with EventBus, initializes AppPreferences, starts a
 * named HandlerThread and posts this Runnable to it, so a subclass's run executes on that
 * background thread. getLooper hands that thread's looper to activities for their background
 * handlers and returns null before onCreate.
 */
package com.mireno.dzlife.utils;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import de.greenrobot.event.EventBus;

public abstract class TXAbsApplication extends Application implements Runnable {
	private static final String TAG = TXAbsApplication.class.getName();

	private HandlerThread handlerThread;
	private Looper looper;
	private Handler handler;

	public final Looper getLooper() {
		return this.looper;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logException(new Exception());
		EventBus.getDefault().register(this);
		AppPreferences.getInstance().init(this);
		this.handlerThread = new HandlerThread(TAG);
		this.handlerThread.start();
		this.looper = this.handlerThread.getLooper();
		this.handler = new Handler(this.looper);
		this.handler.post(this);
	}

	public abstract void onEventMainThread(Object event);
}
