/*
 * Stand-in for the Umeng social SDK's WeChat platform handler
 * (com.umeng.socialize.weixin.controller.UMWXHandler).
 * Own code written from how the app calls it (customer/ShareDialog: new UMWXHandler(Context, appId,
 * appSecret), showCompressToast(boolean), setToCircle(boolean), addToSocialSDK()); not the maker's SDK.
 * No WeChat runs here, so there is nothing to configure or register: these calls do nothing, and
 * UMSocialService.postShare answers the same whether or not a handler was added.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /** Whether a toast tells that a large image is compressed; the stand-in shows none. */
    public void showCompressToast(boolean show) {
    }

    /** true: the handler shares to Moments rather than to a chat. */
    public void setToCircle(boolean toCircle) {
    }

    /** Registers the handler with the share service; there is no WeChat to register with. */
    public void addToSocialSDK() {
    }
}
