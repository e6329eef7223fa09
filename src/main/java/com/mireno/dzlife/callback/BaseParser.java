/*
 * Decrypts the "result" field of a server reply into a BaseBean and reports outcomes on the
 * greenrobot EventBus. parseResult returns the bean, or null when decryption or Gson parsing
 * throws. The three post methods wrap either data or an error code and message in a Response
 * tagged with requestCode.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.bean.BaseBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;

import org.json.JSONObject;

/**
 * 通用解析器
 */

public final class BaseParser extends BaseResponseHandler {

    /**
     * Fixed tag carried by every Response this parser posts, so subscribers can tell its events
     * apart.
     */
    private int requestCode = 0x26;


    @Override
    public final Object parseResult(JSONObject jsonObject) {
        String result = jsonObject.optString("result");
        Gson gson = new Gson();
        BaseBean baseBean = null;
        try {
            // Decryption uses the key stored under "noncestr" in AppPreferences; any exception
            // leaves baseBean null.
            baseBean = gson.fromJson(DesCipher.decrypt(result,AppPreferences.getInstance().getString("noncestr","")), BaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseBean;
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
