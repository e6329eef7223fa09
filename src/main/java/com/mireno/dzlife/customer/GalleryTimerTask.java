package com.mireno.dzlife.customer;

import java.util.TimerTask;

/**
 * Posts to the gallery's handler instead of moving pages itself, so moveNext runs on the handler's
 * thread.
 */
final class GalleryTimerTask extends TimerTask {

    final CustomHomeGallery gallery;

    GalleryTimerTask(CustomHomeGallery gallery) {
        this.gallery = gallery;
    }


    @Override
    public final void run() {
        gallery.autoScrollHandler.sendEmptyMessage(0);
    }
}
