/*
 * Decrypts the "result" field of a shop review list reply and parses it into a ShopAssessListBean,
 * reporting outcomes on the greenrobot EventBus. Every Response is tagged with requestCode 0x12
 * and holds either the parsed data or an error code and message.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.bean.ShopAssessListBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;

import org.json.JSONObject;

/***商家评价列表*/
public final class ShopAssessListParser extends BaseResponseHandler {

    /**
     * Fixed tag subscribers use to identify this parser's Responses.
     */
    private int requestCode = 0x12;

    @Override
    public final Object parseResult(JSONObject jsonObject) {
        ShopAssessListBean shopAssessListBean = null;
        String result = jsonObject.optString("result");
        Gson gson = new Gson();
        // Errors in decryption or parsing are printed and the bean stays null; the decrypted text
        // is not logged here.
        try {
            result = DesCipher.decrypt(result,AppPreferences.getInstance().getString("noncestr",""));
            shopAssessListBean = gson.fromJson(result, ShopAssessListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shopAssessListBean;
    }

    @Override
    public final void postFailure(int errorCode, String msg) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(requestCode, errorCode, msg));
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
