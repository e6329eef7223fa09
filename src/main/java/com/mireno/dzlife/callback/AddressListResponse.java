/*
 * Turns an encrypted address-list reply into an AddressListBean and broadcasts it through EventBus
 * under a tag chosen by the caller. The constructor fixes that tag; handleResponse in the base
 * class calls parseResult and then exactly one post method.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.bean.AddressListBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;

import org.json.JSONObject;

/**
 * 地址列表
 */
public final class AddressListResponse extends BaseResponseHandler {

    /**
     * The initial 0 is always replaced, because the only constructor assigns it.
     */
    private int eventType = 0;

    /**
     * Lets the same parser post its results under whichever event type the caller needs.
     */
    public AddressListResponse(int type) {
        eventType = type;
    }

    @Override
    public final Object parseResult(JSONObject jsonResult) {
        String result = jsonResult.optString("result");
        Gson gson = new Gson();
        AddressListBean addressListBean = null;
        try {
            // Decrypts "result" with the saved "noncestr" value. Any exception here or in Gson is
            // printed, and the method returns null.
            String responseStr = DesCipher.decrypt(result, AppPreferences.getInstance().getString("noncestr", ""));
            addressListBean = gson.fromJson(responseStr, AddressListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addressListBean;
    }

    @Override
    public final void postFailure(int errorCode, String errorMsg) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(eventType, errorCode, errorMsg));
    }

    @Override
    public final void postSuccess(Object data) {
        // Here data is the non-null AddressListBean returned by parseResult.
        de.greenrobot.event.EventBus.getDefault().post(new Response(eventType,data));
    }

    @Override
    public final void postServerError(int errorCode, String errorMsg) {
        de.greenrobot.event.EventBus.getDefault().post(new Response(eventType, errorCode, errorMsg));
    }
}
