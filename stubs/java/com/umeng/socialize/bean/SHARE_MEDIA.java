/*
 * Stand-in for the Umeng social SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA).
 * Own code written from how the app calls it (customer/ShareDialog, customer/ShareResultListener);
 * not the maker's SDK. Only the two platforms the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** A WeChat chat. */
    WEIXIN,
    /** WeChat Moments. */
    WEIXIN_CIRCLE
}
