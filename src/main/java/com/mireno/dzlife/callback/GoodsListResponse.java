/*
 * Decodes a goods-list reply into a GoodsListBean and posts it on EventBus with type 20. Unlike
 * several siblings it does not log the decrypted text.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.bean.GoodsListBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;

import org.json.JSONObject;

public final class GoodsListResponse extends BaseResponseHandler {

    /**
     * Tag 20 marks every success, failure and server-error event from this handler.
     */
    private int eventType = 20;

    @Override
    public final Object parseResult(JSONObject jsonResult) {
        String result = jsonResult.optString("result");
        Gson gson = new Gson();
        GoodsListBean goodsListBean = null;
        try {
            // Decrypts with the "noncestr" preference. Any exception here or in Gson is printed,
            // and null comes back.
            String responseStr = DesCipher.decrypt(result, AppPreferences.getInstance().getString("noncestr", ""));
            goodsListBean = gson.fromJson(responseStr, GoodsListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base class posts a non-null bean through postSuccess and a null one through
        // postFailure(-1, ...).
        return goodsListBean;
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
