/*
 * Decrypts home-page data, stores a re-encrypted copy in a cache file, parses the data into a
 * HomeDataBean, and posts the result on EventBus with type 1. All steps share one try block, so a
 * failure at any step leaves the bean null. The base class also deletes a different cache file
 * when a bean's errcode is 10006 or 10007.
 */
package com.mireno.dzlife.callback;

import com.google.gson.Gson;
import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.bean.HomeDataBean;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.FileUtils;
import com.mireno.dzlife.utils.Logger;

import org.json.JSONObject;

public final class HomeDataResponse extends BaseResponseHandler {

    /**
     * Tag 1 goes on every Response this handler posts.
     */
    private int eventType = 1;

    @Override
    public final Object parseResult(JSONObject jsonResult) {
        String result = jsonResult.optString("result");
        Gson gson = new Gson();
        HomeDataBean dataBean = null;
        try {
            String responseStr = DesCipher.decrypt(result, AppPreferences.getInstance().getString("noncestr", ""));
            Logger.logDebug("------------>", responseStr);
            // Re-encrypts with the fixed ApiUrls.DES_KEY rather than the "noncestr" preference, so
            // the cached copy does not depend on that preference.
            String cacheText = DesCipher.encrypt(responseStr, ApiUrls.DES_KEY);
            // This runs before Gson, so even JSON that later fails to parse is cached. If this
            // write throws, parsing is skipped and null is returned.
            FileUtils.writeFile(ApiUrls.CACHE_DIR, "-10010001", cacheText);
            dataBean = gson.fromJson(responseStr, HomeDataBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataBean;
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
