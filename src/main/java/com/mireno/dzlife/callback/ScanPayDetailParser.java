/*
 * Decrypts the "result" field of a scan-to-pay detail reply with the stored "noncestr" key and
 * maps it to a ScanPayDetailBean. Outcomes are posted to the greenrobot EventBus as Responses
 * tagged with requestCode 0x16, holding either the parsed object or an error code and message.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.bean.ScanPayDetailBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.Logger;

import org.json.JSONObject;

/**
 * 扫码支付界面详情信息
 */
public final class ScanPayDetailParser extends BaseResponseHandler{
    /**
     * Subscribers filter on this value to pick out this parser's Responses.
     */
    private int requestCode = 0x16;


    @Override
    public final Object parseResult(JSONObject jsonObject) {
        String result = jsonObject.optString("result");
        Gson gson = new Gson();
        ScanPayDetailBean scanPayDetailBean = null;
        // If decryption or parsing throws, the exception is printed and null is returned.
        try {
            result = DesCipher.decrypt(result,AppPreferences.getInstance().getString("noncestr",""));
            Logger.logDebug("------------>", result);
            scanPayDetailBean = gson.fromJson(result, ScanPayDetailBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scanPayDetailBean;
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
