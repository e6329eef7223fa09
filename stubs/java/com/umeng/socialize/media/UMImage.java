/*
 * Stand-in for the Umeng social SDK's share image (com.umeng.socialize.media.UMImage).
 * Own code written from how the app calls it (customer/ShareDialog: new UMImage(Context, String url));
 * not the maker's SDK. Nothing is kept or loaded, as there is no WeChat to send it to.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
