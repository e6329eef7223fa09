/*
 * Base for the app's fragments. It keeps the host activity as a BaseActivity. It routes each
 * Response event either to the subclass's onDataEvent, with the response's first argument, or to
 * onErrorEvent, with the response's message. It also offers a login prompt whose confirm action
 * opens LoginActivity through LoginRedirectListener.
 */
package com.mireno.dzlife.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.mireno.dzlife.activity.BaseActivity;
import com.mireno.dzlife.customer.AlertDialog;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.TXAbsFragment;
import com.mireno.dzlife.utils.ToastUtil;

import de.greenrobot.event.EventBusException;

public abstract class BaseFragment extends TXAbsFragment {
    public static final String TAG = BaseFragment.class.getSimpleName();
    public BaseActivity baseActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not extend BaseActivity;
        // subclasses use this field to start activities.
        baseActivity = (BaseActivity) activity;
    }

    @Override
    @SuppressLint("NewApi")
    public void onEventMainThread(Object event) {
        if (event instanceof Response) {
            Response response = (Response) event;
            // Status 200 with no args throws EventBusException, while a non-200 status with a null
            // or empty message is dropped without calling either handler.
            if (response.status == 200) {
                if (response.args == null || response.args.length <= 0) {
                    throw new EventBusException("事件对象不能为空");
                } else if (response.args != null && response.args.length > 0) {
                    onDataEvent(response, response.args[0]);
                }
            } else if (response.message != null && !response.message.isEmpty()) {
                onErrorEvent(response, response.message);
            }
        }
    }


    public abstract void onDataEvent(Response response, Object result);

    public void onErrorEvent(Response response, String error) {
        hideProgressDialog();
        ToastUtil.show(error);
    }

    public final void showLoginDialog(Context context) {
        AlertDialog dialog = new AlertDialog(context, (byte) 0);
        dialog.setMode(0);
        dialog.show();
        dialog.setMessage("您尚未登录，请先登录！");
        dialog.setTitleText("温馨提示");
        dialog.setButtonTexts("下次再说", "立即登录", new LoginRedirectListener(this));
    }
}
