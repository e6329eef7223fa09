/*
 * Decrypts a POI search reply and parses it into a PoiBean, reporting success, failure and server
 * errors on the greenrobot EventBus. Every Response carries requestCode 0x1F so subscribers can
 * tell it apart from other parsers' events.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.bean.PoiBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.Logger;

import org.json.JSONObject;

/**
 * POI检索ParserHandler
 */
public final class PoiParser extends BaseResponseHandler {
    /**
     * Tag shared by all three post methods of this parser.
     */
    private int requestCode = 0x1F;

    @Override
    public final Object parseResult(JSONObject jsonObject) {
        String result = jsonObject.optString("result");
        PoiBean poiBean = null;
        try {
            // The Gson instance is created inside the try, so any exception from it, decryption or
            // parsing ends in a null result.
            Gson gson = new Gson();
            result = DesCipher.decrypt(result,AppPreferences.getInstance().getString("noncestr",""));
            poiBean = gson.fromJson(result,PoiBean.class);
            // Logging runs after parsing, so a Gson failure skips it and only the printed stack
            // trace remains.
            Logger.logDebug("------------->", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return poiBean;
    }

    @Override
    public final void postFailure(int errorCode, String msg) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(requestCode, errorCode, msg));
    }

    @Override
    public final void postSuccess(Object data) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(requestCode, data));
    }

    @Override
    public final void postServerError(int state, String msg) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(requestCode, state, msg));
    }
}
