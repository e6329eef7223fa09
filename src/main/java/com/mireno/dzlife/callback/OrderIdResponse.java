/*
 * Reads an order id from the decrypted "result" and posts it on EventBus with type 29. Unlike the
 * other handlers it parses with org.json instead of Gson and returns a boxed int, never null.
 */
package com.mireno.dzlife.callback;

import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.Logger;

import org.json.JSONObject;

public final class OrderIdResponse extends BaseResponseHandler {

    private int eventType = 29;

    @Override
    public final Object parseResult(JSONObject jsonResult) {
        String result = jsonResult.optString("result");
        // Stays -1 if decrypting fails, the JSON is malformed, or "orderid" is absent or not
        // convertible to an int.
        int orderId = -1;
        try {
            String responseStr = DesCipher.decrypt(result, AppPreferences.getInstance().getString("noncestr", ""));
            Logger.logDebug("-------------->", responseStr);
            JSONObject object = new JSONObject(responseStr);
            if (object.has("orderid")) {
                // getInt also accepts a numeric string, so "123" gives 123. Any other value throws
                // and the -1 is kept.
                orderId = object.getInt("orderid");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is never null, so the base class posts even -1 through postSuccess. Its
        // BaseBean cast fails there and is caught.
        return orderId;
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
