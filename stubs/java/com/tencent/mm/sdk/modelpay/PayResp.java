/*
 * Stand-in for the WeChat SDK's payment answer (com.tencent.mm.sdk.modelpay.PayResp).
 * Own code written from what the app's pay-result activity needs (it gets this through
 * IWXAPI.handleIntent and reads errCode); not the maker's SDK.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** The answer to a PayReq; errCode 0 means paid, -2 that the user cancelled. */
public class PayResp extends BaseResp {
}
