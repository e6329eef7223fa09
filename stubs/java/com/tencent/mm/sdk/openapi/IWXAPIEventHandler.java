/*
 * Stand-in for the WeChat SDK's callback interface (com.tencent.mm.sdk.openapi.IWXAPIEventHandler).
 * Own code written from what the app's pay-result activity needs (IWXAPI.handleIntent calls it back);
 * not the maker's SDK.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    /** A request sent to the app. The stand-in sends none. */
    void onReq(BaseReq req);

    /** The answer to a request the app sent (for a payment, a PayResp). */
    void onResp(BaseResp resp);
}
