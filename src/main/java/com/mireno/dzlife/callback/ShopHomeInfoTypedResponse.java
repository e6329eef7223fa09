/*
 * Parses shop home information into a ShopHomeInfoBean, like ShopHomeInfoResponse, but posts on
 * EventBus under a tag given to the constructor. The same parsing can then report under different
 * event types.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.bean.ShopHomeInfoBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.Logger;

import org.json.JSONObject;

public final class ShopHomeInfoTypedResponse extends BaseResponseHandler {

    /**
     * The initial 0 is always replaced by the only constructor.
     */
    private int eventType = 0;

    /**
     * The given type is used unchanged as the tag for success, failure and server-error events.
     */
    public ShopHomeInfoTypedResponse(int type){
        eventType = type;
    }

    @Override
    public final Object parseResult(JSONObject jsonResult) {
        String result = jsonResult.optString("result");
        Gson gson = new Gson();
        ShopHomeInfoBean shopHomeInfoBean = null;
        try {
            // The key is the "noncestr" preference. Any decrypt or Gson exception is printed, and
            // null is returned.
            String responseStr = DesCipher.decrypt(result, AppPreferences.getInstance().getString("noncestr", ""));
            Logger.logDebug("------------->", responseStr);
            shopHomeInfoBean = gson.fromJson(responseStr, ShopHomeInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base class turns null into postFailure(-1, ...) and posts a bean through
        // postSuccess.
        return shopHomeInfoBean;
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
