/*
 * Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq).
 * Own code written from how the app calls it (PayReq is passed to IWXAPI.sendReq, and
 * IWXAPIEventHandler.onReq takes one); not the maker's SDK. The app reads nothing off it.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
