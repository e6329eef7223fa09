/*
 * Decodes a login reply into a LoginBean and posts it on EventBus with type 2. The base class
 * handles the outer errcode and routes the parsed bean or its absence to the matching post method.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.bean.LoginBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.Logger;

import org.json.JSONObject;

/**
 * 登录
 */
public final class LoginResponse extends BaseResponseHandler {

    /**
     * Subscribers recognise login results by tag 2.
     */
    private int eventType = 2;

    @Override
    public final Object parseResult(JSONObject jsonResult) {
        String result = jsonResult.optString("result");
        Gson gson = new Gson();
        LoginBean loginBean = null;
        try {
            // The key is the "noncestr" preference. Decrypt or Gson exceptions are printed and
            // swallowed.
            String responseStr = DesCipher.decrypt(result, AppPreferences.getInstance().getString("noncestr", ""));
            // Logs the decrypted reply, which is the whole login payload.
            Logger.logDebug("response--->",responseStr);
            loginBean = gson.fromJson(responseStr, LoginBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null leads to postFailure(-1, ...). Otherwise postSuccess receives this LoginBean.
        return loginBean;
    }

    @Override
    public final void postFailure(int errorCode, String errorMsg) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(eventType, errorCode, errorMsg));
    }

    @Override
    public final void postSuccess(Object data) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(eventType, data));
    }

    @Override
    public final void postServerError(int errorCode, String errorMsg) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(eventType, errorCode, errorMsg));
    }
}
