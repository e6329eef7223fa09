/*
 * Shows the stored nickname and account from AppPreferences, with a back control and a logout
 * button that asks for confirmation and hands the dialog's buttons to LogoutCallback.
 */
package com.mireno.dzlife.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.customer.AlertDialog;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.PriceFormatter;

/**
 * 这是用户信息Activity
 */
public class ShowUserInfoActivity extends BaseActivity {

    private FrameLayout backLayout;
    private TextView titleText, nickNameText, accountText;
    private Button logoutButton;

    @Override
    public final void initLayout() {
        setContentView(R.layout.activity_show_user_info);
    }

    @Override
    public final void onResponse(Response response,
            Object object) {
    }

    @Override
    public final void initData() {
    }

    @Override
    public final void initListeners() {
    	backLayout = (FrameLayout) findViewById(R.id.layout_back_container);
        titleText = (TextView) findViewById(R.id.tv_title);
        nickNameText = (TextView) findViewById(R.id.tv_nickname);
        accountText = (TextView) findViewById(R.id.tv_telenumber);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        
        titleText.setText(getResources().getString(
                R.string.title_user_info));
        // The nickname is read under the key "nike_name"; if that key is absent, the text is
        // empty.
        nickNameText.setText(AppPreferences.getInstance().getString("nike_name", ""));
        // The stored account is shown through PriceFormatter.formatAccount rather than as stored.
        accountText.setText(PriceFormatter.formatAccount(AppPreferences.getInstance().getString("account", "")));
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public final void refreshOnResume() {
    }

    @Override
    public final boolean shouldHandleMessage() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_back_container:
        	// Back only closes the screen; nothing is saved or returned to the caller.
        	handleBackPress();
            break;
        case R.id.btn_logout:
            // Nothing is cleared here; the confirmation dialog gets LogoutCallback as its button
            // callback.
            final AlertDialog dialog = new AlertDialog(
                    ShowUserInfoActivity.this, (byte) 0);
            dialog.setMode(0);
            dialog.show();
            dialog.setTitleText("温馨提示");
            dialog.setMessage(getResources()
                    .getString(R.string.tip_logout));
            dialog.setButtonTexts("取消", "确定", new LogoutCallback(this));
            break;
        default:
            break;
        }
    }
}
