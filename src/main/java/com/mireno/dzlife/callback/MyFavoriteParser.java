/*
 * Decrypts the "result" field of a favorites reply with the stored "noncestr" key and maps it to a
 * MyFavoriteBean through Gson. Outcomes go to the greenrobot EventBus as Responses tagged with
 * requestCode 0x0F: parsed data on success, a code and message otherwise.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.bean.MyFavoriteBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.Logger;

import org.json.JSONObject;

/**
 * 解析-我的收藏
 */
public final class MyFavoriteParser extends BaseResponseHandler{

    /**
     * Subscribers filter on this value to receive only this parser's Responses.
     */
    private int requestCode = 0x0F;

    @Override
    public final Object parseResult(JSONObject jsonObject) {
        String result = jsonObject.optString("result");
        Gson gson = new Gson();
        MyFavoriteBean myFavoriteBean = null;
        // A failure in decryption, logging or parsing is caught and printed, and null is returned.
        try {
            result = DesCipher.decrypt(result, AppPreferences.getInstance().getString("noncestr",""));
            Logger.logDebug("----------------->", result);
            myFavoriteBean = gson.fromJson(result, MyFavoriteBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myFavoriteBean;
    }

    @Override
    public final void postFailure(int errorCode, String msg) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(requestCode,errorCode,msg));

    }

    @Override
    public final void postSuccess(Object data) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(requestCode,data));

    }

    @Override
    public final void postServerError(int state, String msg) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(requestCode,state,msg));

    }
}
