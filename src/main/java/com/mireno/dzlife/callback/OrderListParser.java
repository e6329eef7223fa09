/*
 * Decrypts an order list reply, stores a re-encrypted copy in the cache directory and parses the
 * text into an OrderListBean. Results and errors are posted to the greenrobot EventBus as
 * Responses tagged with requestCode 0x10.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.bean.OrderListBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.FileUtils;
import com.mireno.dzlife.utils.Logger;

import org.json.JSONObject;

/*** 订单列表*/
public final class OrderListParser extends BaseResponseHandler {

    /**
     * Tag that subscribers match to receive this parser's Responses.
     */
    private int requestCode = 0x10;

    @Override
    public final Object parseResult(JSONObject jsonObject) {
        String result = jsonObject.optString("result");
        Gson gson = new Gson();
        OrderListBean orderListBean = null;
        try {
            result = DesCipher.decrypt(result,AppPreferences.getInstance().getString("noncestr",""));
            Logger.logDebug("----------->", result);
            // The cache file is written before Gson runs, so it holds the reply even when parsing
            // later fails; if this line throws, parsing is skipped and null is returned.
            FileUtils.writeFile(ApiUrls.CACHE_DIR, "-10010002",DesCipher.encrypt(result,ApiUrls.DES_KEY));
            orderListBean = gson.fromJson(result, OrderListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderListBean;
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
