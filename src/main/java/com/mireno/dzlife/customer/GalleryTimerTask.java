package com.mireno.dzlife.customer;

import java.util.TimerTask;

/**
 * Posts to the gallery's handler instead of moving pages itself, so moveNext runs on the handler's
 * thread. The byte argument is ignored.
 */
final class GalleryTimerTask extends TimerTask {

    final CustomHomeGallery gallery;

    private GalleryTimerTask(CustomHomeGallery c) {
        gallery = c;

    }

    GalleryTimerTask(CustomHomeGallery c, byte unused) {
        this(c);
    }


    @Override
    public final void run() {
        gallery.autoScrollHandler.sendEmptyMessage(0);
    }
}
