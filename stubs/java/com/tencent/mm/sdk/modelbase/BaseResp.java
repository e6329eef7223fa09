/*
 * Stand-in for the WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp).
 * Own code written from what the app's pay-result activity needs (IWXAPIEventHandler.onResp reads
 * errCode); not the maker's SDK.
 */
package com.tencent.mm.sdk.modelbase;

/** An answer to a request; the subclass says which kind (a payment answer is a PayResp). */
public abstract class BaseResp {

    /** 0: done (for a payment: paid). -2: the user cancelled. Other values: it failed. */
    public int errCode;
}
