/*
 * Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI).
 * Own code written from how the app calls it (registerApp, sendReq in OrderDetailActivity,
 * ScanPayDetailActivity, AppRegister) and from what its pay-result activity needs (handleIntent);
 * not the maker's SDK. Made by WXAPIFactory; see there for how a payment is answered.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Registers the app id; returns whether it was taken. */
    boolean registerApp(String appId);

    /** Sends a request; returns whether it was sent. */
    boolean sendReq(BaseReq req);

    /**
     * Reads an answer from an intent that sendReq started and gives it to handler.onResp. Returns
     * false, calling nothing, for an intent that carries no answer.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
