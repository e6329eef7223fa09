/*
 * Decrypts a settlement information reply and parses it into a SettlementInfoBean, then reports
 * the outcome on the greenrobot EventBus. Success, failure and server error each post a Response
 * tagged with requestCode 0x18, carrying data or a code with a message.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.bean.SettlementInfoBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.Logger;

import org.json.JSONObject;

/**
 * 结算信息ParserHandler
 */
public final class SettlementInfoParser extends BaseResponseHandler {
    /**
     * Tag that lets subscribers separate this parser's Responses from others on the bus.
     */
    private int requestCode = 0x18;

    @Override
    public final Object parseResult(JSONObject jsonObject) {
        String result = jsonObject.optString("result");
        SettlementInfoBean settlementInfoBean = null;
        // Gson, decryption and parsing all sit in the try, so any of them failing returns null.
        try {
            Gson gson = new Gson();
            result = DesCipher.decrypt(result,AppPreferences.getInstance().getString("noncestr",""));
            settlementInfoBean = gson.fromJson(result,SettlementInfoBean.class);
            // The log comes after parsing, so it is skipped whenever Gson throws.
            Logger.logDebug("----------------->", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return settlementInfoBean;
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
