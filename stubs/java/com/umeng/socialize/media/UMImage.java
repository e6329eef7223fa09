/*
 * Stand-in for the Umeng social SDK's share image (com.umeng.socialize.media.UMImage).
 * Own code written from how the app calls it (customer/ShareDialog: new UMImage(Context, String url));
 * not the maker's SDK. It keeps the url; nothing is loaded, as there is no WeChat to send it to.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
