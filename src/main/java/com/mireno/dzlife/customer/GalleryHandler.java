/*
 * Calls moveNext on the gallery for every message it receives, whatever its content, on the
 * handler's thread.
 */
package com.mireno.dzlife.customer;

import android.os.Handler;
import android.os.Message;

final class GalleryHandler extends Handler {
    final CustomHomeGallery gallery;

    GalleryHandler(CustomHomeGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void handleMessage(Message msg) {
        gallery.moveNext();
    }
}
