/*
 * Animates the gallery's three pages from their current scroll offset to the offset of a selected
 * index. animateTo records the start, end and delta and takes duration and interpolator from the
 * gallery. applyTransformation scrolls every page by the interpolated fraction. getTransformation
 * snaps all pages to the end when finished and stops producing frames while the gallery is touched
 * or dragged.
 */
package com.mireno.dzlife.customer;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class GalleryScrollAnimation extends Animation {
    final CustomHomeGallery gallery;
    private
    boolean running = false;
    private
    int currentIndex = 0;
    private
    int startOffset = 0;
    private
    int endOffset = 0;
    private
    int delta = 0;

    GalleryScrollAnimation(CustomHomeGallery gallery) {
        this.gallery = gallery;
    }

    public final void animateTo(int selectionIndex) {
        if (currentIndex != selectionIndex) {
            if (this.running) {

                // With a run still going, pages snap to its end offset first if the new target is
                // the previous view and delta is negative, or is not the previous view and delta
                // is non-negative.
                boolean scrollRight =
                        selectionIndex == gallery.getPrevViewNumber(currentIndex);

                if (scrollRight == (delta < 0)) {

                    gallery.pages[0].scrollToPage(
                            endOffset, currentIndex);
                    gallery.pages[1].scrollToPage(
                            endOffset, currentIndex);
                    gallery.pages[2].scrollToPage(
                            endOffset, currentIndex);
                }
            }

            this.currentIndex = selectionIndex;
        }

        this.startOffset = gallery.pages[this.currentIndex]
                .getScrollPosition();
        // Both arguments are currentIndex, so endOffset is the selected page's offset relative to
        // itself.
        this.endOffset = gallery.getViewOffset(
                this.currentIndex, currentIndex);

        this.delta = (this.endOffset - this.startOffset);

        setDuration(gallery.animationDuration);
        setInterpolator(gallery.interpolator);

        this.running = true;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime,
                                             Transformation t) {
        if (interpolatedTime > 1.0F) {
            interpolatedTime = 1.0F;
        }
        // E.g. start 0, end 720 and time 0.5 give position 360.
        int position =
                this.startOffset +
                        (int) (this.delta * interpolatedTime);

        for (int i = 0; i < 3; i++) {
            // A zero delta skips scrolling and leaves the pages where they are.
            if (this.delta != 0) {
                gallery.pages[i].scrollToPage(position,
                        this.currentIndex);
            }
        }
    }

    @Override
    public final boolean getTransformation(long currentTime,
                                           Transformation currentTransformation) {
        boolean animating = true;
        if (!super.getTransformation(currentTime,
                currentTransformation)) {
            gallery.pages[0].scrollToPage(endOffset,
                    currentIndex);
            gallery.pages[1].scrollToPage(endOffset,
                    currentIndex);
            gallery.pages[2].scrollToPage(endOffset,
                    currentIndex);
            this.running = false;
            animating = false;
        } else if ((gallery.isTouched) ||
                (gallery.isDragging)) {
            animating = false;
        }

        return animating;
    }
}
