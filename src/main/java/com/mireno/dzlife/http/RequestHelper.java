package com.mireno.dzlife.http;

import android.content.Context;

import com.mireno.dzlife.utils.DesCipher;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.HttpCallback;
import com.mireno.dzlife.utils.HttpRequestManager;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Request helper
 */
public final class RequestHelper {

    /**
     * Post request with the json body encrypted by the stored nonce key.
     *
     * @param context  context
     * @param url      url
     * @param jsonData json object
     * @param callback callback
     */
    public static void postSignedJson(final Context context, final String url, final JSONObject jsonData, final HttpCallback callback) {
        HttpRequestManager.getInstance().removeAllHeaders();
        ByteArrayEntity byteArrayEntity = null;
        try {
            String key = AppPreferences.getInstance().getString("noncestr", "");
            String src = jsonData.toString();

            byte bytes[] = DesCipher.encrypt(src, key).getBytes("UTF-8");
            byteArrayEntity = new ByteArrayEntity(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequestManager.getInstance().sendRequest(context, url, byteArrayEntity, "Content-Type", callback);
    }
}
