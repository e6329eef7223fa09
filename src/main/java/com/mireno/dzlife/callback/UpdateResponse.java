/*
 * Decodes an update-check reply into an UpdateBean and posts the outcome on EventBus with type 4.
 * Unlike the other handlers it has no tag field; the literal 4 is written into each post method.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.bean.UpdateBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.Logger;

import org.json.JSONObject;

public final class UpdateResponse extends BaseResponseHandler {

    @Override
    public final Object parseResult(JSONObject jsonResult) {
        String result = jsonResult.optString("result");
        Gson gson = new Gson();
        UpdateBean updateBean = null;
        try {
            // The key is the "noncestr" preference. Any exception is printed, and updateBean stays
            // null.
            String responseStr = DesCipher.decrypt(result, AppPreferences.getInstance().getString("noncestr", ""));
            Logger.logDebug("response--->", responseStr);
            updateBean = gson.fromJson(responseStr, UpdateBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null makes the base class call postFailure(-1, ...).
        return updateBean;
    }

    @Override
    public final void postFailure(int errorCode, String errorMsg) {
        // Network and parse failures both arrive here under tag 4, told apart only by errorCode.
        de.greenrobot.event.EventBus.getDefault().post(new Response(4, errorCode, errorMsg));
    }

    @Override
    public final void postSuccess(Object data) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(4, data));
    }

    @Override
    public final void postServerError(int errorCode, String errorMsg) {
        // The server's numeric errcode and errmsg pass through unchanged under tag 4.
        de.greenrobot.event.EventBus.getDefault().post(new Response(4, errorCode,errorMsg));
    }

}
