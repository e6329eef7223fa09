/*
 * Turns touch gestures on a CustomHomeGallery into page moves and drags by writing the gallery's
 * shared touch state and the pages' scroll positions. A down stops any scrolling and marks the
 * gallery touched. A fling of more than 30 px moves to the next or previous page. A scroll drags
 * all three pages together, limited by a speed cap, and a long press resets gestureState and asks
 * the gallery to process it.
 */
package com.mireno.dzlife.customer;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CustomHomeGallery gallery;

    GalleryGestureListener(CustomHomeGallery gallery) {
        this.gallery = gallery;
    }


    @Override
    public final boolean onDown(MotionEvent event) {
        gallery.stopScrolling();
        gallery.isTouched = true;
        gallery.gestureState = 0;
        // Returning true claims the down event so the detector goes on reporting scrolls and
        // flings for this gesture.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2,
                                 float velocityX, float velocityY) {

        // Finger moving left by more than 30 px advances; e.g. start x 200, end x 150 is 50 px, so
        // moveNext runs, and only one of the two checks can pass.
        if (event1.getX() - event2.getX() > 30) {
            gallery.swipeDirection = -1;
            gallery.moveNext();
        }

        if (event2.getX() - event1.getX() > 30) {
            gallery.swipeDirection = 1;
            gallery.movePrevious();
        }


        // Returning false leaves the fling unconsumed.
        return false;
    }


    @Override
    public final void onLongPress(MotionEvent e) {
        gallery.gestureState = 0;
        gallery.processGesture();
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        gallery.gestureState = 0;
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                  float distanceX, float distanceY) {
        // A null event of either kind ends the call without dragging.
        if ((e1 == null) || (e2 == null)) {
            return false;
        }
        if (e2.getAction() == MotionEvent.ACTION_MOVE) {

            if (e1.getX() - e2.getX() > 30) {
                gallery.swipeDirection = -1;

            }
            if (e2.getX() - e1.getX() > 30) {
                gallery.swipeDirection = 1;

            }

            // The first move of a drag records its start time and the current page's scroll
            // offset; later moves measure from both.
            if (!gallery.isDragging) {
                gallery.isTouched = true;
                gallery.isDragging = true;
                gallery.gestureState = 0;
                gallery.scrollTimestamp = System.currentTimeMillis();

                gallery.dragStartOffset = gallery.pages[gallery.currentPageIndex]
                        .getScrollPosition();
            }


            // Caps drag travel at galleryWidth per animationDuration times the seconds since the
            // drag began; e.g. width 720, duration 500 ms and 250 ms elapsed give 720 / 0.5 * 0.25
            // = 360 px.
            float maxDelta =
                    ((((float) gallery.galleryWidth) /
                            (gallery.animationDuration / 1000.0F)) *
                            ((System.currentTimeMillis() -
                                    gallery.scrollTimestamp) /
                                    1000.0F));
            float newDelta = e1.getX() - e2.getX();

            // Clamps the finger's travel to plus or minus maxDelta; a positive value means the
            // finger moved left.
            if (newDelta < (maxDelta * -1)) {
                newDelta = (maxDelta * -1);
            }

            newDelta = ((newDelta > maxDelta) ? maxDelta : newDelta);

            int scrollPos =
                    Math.round((gallery.dragStartOffset + newDelta));

            // The scroll offset is kept within one gallery width either side of zero.
            if (scrollPos >= gallery.galleryWidth) {
                scrollPos = gallery.galleryWidth;
            }
            if (scrollPos <= (gallery.galleryWidth * -1)) {
                scrollPos = (gallery.galleryWidth * -1);
            }
            // All three pages get the same offset, and scrollToPage shifts each one relative to
            // the current page index.
            gallery.pages[0].scrollToPage(scrollPos,
                    gallery.currentPageIndex);
            gallery.pages[1].scrollToPage(scrollPos,
                    gallery.currentPageIndex);
            gallery.pages[2].scrollToPage(scrollPos,
                    gallery.currentPageIndex);
        }

        return false;
    }
}
