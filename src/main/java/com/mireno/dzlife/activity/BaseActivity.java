/*
 * Common base for the app's screens, built on TXAbsActivity. It turns each Response event into a
 * call to onResponse or onError, and it checks the network on every resume. It also provides a
 * login prompt and an exit that closes every activity in ActivityStack. Subclasses must implement
 * onResponse and may override onError.
 */
package com.mireno.dzlife.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.mireno.dzlife.customer.AlertDialog;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.ActivityStack;
import com.mireno.dzlife.utils.NetworkUtil;
import com.mireno.dzlife.utils.TXAbsActivity;
import com.mireno.dzlife.utils.ToastUtil;

import de.greenrobot.event.EventBusException;

public abstract class BaseActivity extends TXAbsActivity {

	public static final String TAG = BaseActivity.class.getSimpleName();

	private AlertDialog networkDialog;
	
	/**
	 * 显示登录对话框(警告)
	 * 
	 * @param context
	 */
	public final void showLoginDialog(Context context)
	{
		// A new dialog is built on each call. The second button hands off to
		// LoginRedirectCallback.
		AlertDialog dialog = new AlertDialog(context, (byte) 0);

		dialog.setMode(0);
		dialog.show();
		dialog.setMessage("您尚未登录，请先登录！");
		dialog.setTitleText("温馨提示");
		dialog.setButtonTexts("下次再说", "立即登录", new LoginRedirectCallback(this));
	}

	/**
	 * 请求返回结果
	 * 
	 * @param response
	 */
	public abstract void onResponse(Response response, Object data);

	/**
	 * 请求错误
	 * 
	 * @param message
	 */
	public void onError(Response response, String message) {
		// The default shows only the message. Subclasses that open progress dialogs override this
		// to add their own cleanup.
		ToastUtil.show(message);
	}

	@Override
	public final void releaseOnExit()
	{
		ActivityStack stack = ActivityStack.getInstance();
		// Finishes every tracked activity and then empties the list, so a later exit does not
		// finish them again.
		for (TXAbsActivity activity : stack.activities) {
			activity.finish();
		}
		stack.activities.clear();
	}

	@Override
	@SuppressLint("NewApi")
	public void onEventMainThread(Object object) {
		if (object instanceof Response) {
			// Hides the progress dialog for every Response, whether it succeeded or failed, before
			// the subclass sees it.
			hideProgressDialog();

			Response response = (Response) object;
			// Status 200 passes args[0] as the parsed data. An empty or null args array throws
			// instead of calling onResponse.
			if (response.status == 200) {
				if (response.args != null && response.args.length > 0)
					onResponse(response, response.args[0]);
				else
					throw new EventBusException("事件对象不能为空");
			} else {
				// A failure with no message is dropped, so onError, and any subclass cleanup
				// inside it, does not run.
				if (response.message == null || response.message.isEmpty()) {
					return;
				} else {
					onError(response, response.message);
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (!NetworkUtil.isNetworkAvailable(context))
		{
			// The dialog is created once and reused, so repeated resumes without a network do not
			// stack new dialogs.
			if (networkDialog == null)
			{
				networkDialog = new AlertDialog(this, (byte) 0);
			}
			// Cannot be dismissed by back or by tapping outside. The first button text is empty,
			// and the second uses WirelessSettingsCallback.
			networkDialog.setCancelable(false);
			networkDialog.setCanceledOnTouchOutside(false);
			networkDialog.setMode(1);
			networkDialog.show();
			networkDialog.setMessage("当前网络不可用，请检查您的网络！");
			networkDialog.setTitleText("温馨提示");
			networkDialog.setButtonTexts("", "设置网络", new WirelessSettingsCallback(this));
		}
	}
}
