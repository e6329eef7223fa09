/*
 * Shared HTTP callback for every handler in the package. handleResponse checks the outer errcode,
 * asks the subclass to decode "result", then calls exactly one of postSuccess, postFailure or
 * postServerError. Network errors skip parsing and go straight to postFailure. The decoded bean's
 * own errcode is checked as well, and 10006 or 10007 wipe the stored login details and a cache
 * file.
 */
package com.mireno.dzlife.callback;

import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.bean.BaseBean;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.FileUtils;
import com.mireno.dzlife.utils.HttpCallback;

import org.json.JSONObject;

/**
 * 常规返回基类
 */
public abstract class BaseResponseHandler extends HttpCallback {

    @Override
    public final void onNetworkError(int errorCode) {
        // Passes the network error code through unchanged, with a fixed message.
        postFailure(errorCode, "网络异常");
    }

    @Override
    public final void handleResponse(JSONObject jsonObject) {
        // For a null reply nothing is posted, so no subscriber is notified.
        if (jsonObject != null) {
            String errcode = jsonObject.optString("errcode");
            // A missing or empty errcode counts as success, and so does "0".
            if (errcode==null||errcode.length()==0||"0".equals(errcode)) {
                Object resultBean = parseResult(jsonObject);

                BaseBean baseBean = new BaseBean();
                // OrderIdResponse returns an Integer, so the cast throws ClassCastException and a
                // fresh BaseBean is used. A null result casts without error and stays null.
                try {
                    baseBean = (BaseBean) resultBean;
                } catch (Exception e) {
                    baseBean = new BaseBean();
                    e.printStackTrace();
                }

                //清除本地保存的登录信息
                if(baseBean!=null&&(baseBean.errcode==10007||baseBean.errcode==10006)){
                    AppPreferences.getInstance().putString("usertoken","");
                    AppPreferences.getInstance().putString("account","");
                    AppPreferences.getInstance().putString("nike_name","");
                    AppPreferences.getInstance().putString("user_head","");
                    FileUtils.deleteFile(ApiUrls.CACHE_DIR + "-10010002");
                }
                //结果解密或解析失败时按网络异常返回
                if (resultBean == null) {
                    postFailure(-1, "网络异常");
                } else {
                    postSuccess(resultBean);
                }
            } else {
                String errmsg = jsonObject.optString("errmsg");
                // A non-numeric errcode makes parseInt throw out of this method.
                postServerError(Integer.parseInt(errcode), errmsg);
            }
        }
    }

    //用于解析返回结果
    public abstract Object parseResult(JSONObject jsonResult);

    //网络异常返回
    public abstract void postFailure(int errorCode, String errorMsg);

    //服务请求成功
    public abstract void postSuccess(Object data);

    //服务请求失败
    public abstract void postServerError(int errorCode,String errorMsg);
}
