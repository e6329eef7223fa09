/*
 * Base activity that wires shared services, tracks lifecycle and routes the back key. onCreate
 * adds the activity to ActivityStack and EventBus, builds a main-thread handler, a handler on the
 * application's background looper and a progress dialog, then calls initLayout, initListeners and
 * initData in that order. onDestroy undoes both registrations. Back presses from onKeyDown or a
 * progress dialog's key listener reach handleBackPress, whose effect follows backPressMode.
 */
package com.mireno.dzlife.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireno.dzlife.R;

import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
public abstract class TXAbsActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener {

	public abstract void initLayout();
	public abstract void initListeners();
	public abstract void initData();
	public abstract void refreshOnResume();

	public abstract boolean shouldHandleMessage();
	public abstract void releaseOnExit();

	public static final int BACK_PRESS_MODE_DO_NOT_SHOW_TIP_AND_EXIT = 1;
	public static final int BACK_PRESS_MODE_SHOW_TIP_AND_EXIT = 2;
	public static final int BACK_PRESS_MODE_SHOW_DIALOG_TIP_AND_EXIT = 3;

	/**
	 * Starts as finish-at-once; enableDoubleBackExit switches to the press-twice mode.
	 */
	private int backPressMode = BACK_PRESS_MODE_DO_NOT_SHOW_TIP_AND_EXIT;

	public TXAbsApplication application;
	public Context context;
	public Handler handler;
	public Handler messageHandler;

	public TXProgressDialog progressDialog;
	
	public ImageLoader imageLoader;

	/**
	 * Press count for the press-twice mode; ExitCountDownTimer resets it to 0 two seconds after
	 * the first press.
	 */
	int backPressCount = 0;

	// 1 create, 2 start, 3 restart, 4 resume, 6 stop, 7 destroy
	public int lifecycleState = 0;

	public DisplayMetrics displayMetrics = null;

	public final void showProgressDialog(String message) {
		progressDialog.setMessage(message);
		// This key listener stays on the shared dialog, so later shows, including
		// showDefaultProgressDialog, also route back presses to handleBackPress.
		progressDialog.setOnKeyListener(new DialogBackKeyListener(this));
		progressDialog.show();
	}

	public final void showDefaultProgressDialog() {
		progressDialog.setMessage(getString(R.string.loading_processing));
		progressDialog.show();
	}

	public final void showCancelableProgressDialog() {
		progressDialog.setMessage(getString(R.string.loading_processing));
		progressDialog.setOnKeyListener(new ActivityBackKeyListener(this));
		progressDialog.show();
	}

	public final void hideProgressDialog() {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 供BACK键主动触发，或BACK键直接触发的handleBackPress方法
	 */
	public final void handleBackPress() {
		if(backPressMode==BACK_PRESS_MODE_DO_NOT_SHOW_TIP_AND_EXIT){
			finish();
		}
		else if(backPressMode==BACK_PRESS_MODE_SHOW_TIP_AND_EXIT){

			// The first press shows a tip and starts the 2-second timer; a second press before the
			// reset calls releaseOnExit and clears the image memory cache, and a third press in
			// the same window does nothing.
			backPressCount++;
			if (backPressCount == 1) {
				Toast.makeText(TXAbsActivity.this, getString(R.string.tip_click_back_again), Toast.LENGTH_SHORT).show();

				ExitCountDownTimer timer = new ExitCountDownTimer(this);
				timer.start();
			}
			if (backPressCount == 2) {
				releaseOnExit();
				ImageLoader.getInstance().clearMemoryCache();
			}

		} else if (backPressMode == BACK_PRESS_MODE_SHOW_DIALOG_TIP_AND_EXIT) {
			// Asks for confirmation: the positive button calls releaseOnExit, the negative one
			// only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.tip_click_back_again);
			builder.setTitle(getString(R.string.tip_system));
			builder.setPositiveButton(getString(R.string.text_ensure), new ConfirmClickListener(this));
			builder.setNegativeButton(getString(R.string.text_cancel), new CancelClickListener(this));
			builder.show();
		}
	}

	public final void enableDoubleBackExit() {
			this.backPressMode = BACK_PRESS_MODE_SHOW_TIP_AND_EXIT;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleState = 1;

		// The cast throws unless the application class extends TXAbsApplication.
		application = (TXAbsApplication) getApplication();
		context = getApplicationContext();

		ActivityStack.getInstance().activities.add(this);
		
		// Window features must be requested before content is set, so this comes before
		// initLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// EventBus rejects subscribers without an onEvent method; the abstract onEventMainThread
		// gives each subclass one.
		EventBus.getDefault().register(this);
		handler = new Handler(this);
		// 初始化屏幕参数
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Messages sent here run on the application's background thread and are answered by
		// shouldHandleMessage.
		this.messageHandler = new Handler(this.application.getLooper(), new ActivityMessageCallback(this));
		this.imageLoader = ImageLoader.getInstance();
		this.progressDialog = TXProgressDialog.create(this);
		this.progressDialog.setCanceledOnTouchOutside(false);
		initLayout();
		initListeners();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lifecycleState = 7;
		EventBus.getDefault().unregister(this);
		ActivityStack.getInstance().activities.remove(this);
	}

	public abstract void onEventMainThread(Object event);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		// back key pressed
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed, so the framework's default finish never runs;
			// handleBackPress alone decides.
			handleBackPress();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		lifecycleState = 3;
	}

	@Override
	public void onResume() {
		super.onResume();
		lifecycleState = 4;
		refreshOnResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		lifecycleState = 2;
	}

	@Override
	protected void onStop() {
		super.onStop();
		lifecycleState = 6;
	}
}
