/*
 * Decodes a POI list reply into a PoiListBean and posts the outcome on EventBus under a tag
 * supplied at construction. The base class calls parseResult and then one post method.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.bean.PoiListBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.Logger;

import org.json.JSONObject;

/**
 * poi点列表
 */
public final class PoiListTypedResponse extends BaseResponseHandler {

    /**
     * The initial 0 is always replaced, because the only constructor sets it.
     */
    private int eventType = 0;

    /**
     * The caller's type becomes the tag on every success, failure and server-error event from this
     * instance.
     */
    public PoiListTypedResponse(int type){
        eventType = type;
    }

    @Override
    public final Object parseResult(JSONObject jsonResult) {
        String result = jsonResult.optString("result");
        Gson gson = new Gson();
        PoiListBean poiListBean = null;
        try {
            // Decrypts with the "noncestr" preference. Any exception is printed, and poiListBean
            // stays null.
            String responseStr = DesCipher.decrypt(result, AppPreferences.getInstance().getString("noncestr", ""));
            Logger.logDebug("------------>",responseStr);
            poiListBean = gson.fromJson(responseStr, PoiListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null routes to postFailure(-1, ...). A bean routes to postSuccess with the same tag.
        return poiListBean;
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
