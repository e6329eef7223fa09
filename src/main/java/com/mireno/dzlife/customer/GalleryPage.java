/*
 * Holds one of the gallery's page slots: a full-size LinearLayout added to the parent frame that
 * shows at most one adapter view. setPage swaps the shown view, and scrollToPage moves the
 * container to this slot's offset from the selected page plus a drag offset.
 */
package com.mireno.dzlife.customer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

final class GalleryPage {
    final CustomHomeGallery gallery;
    private int position;
    private View currentView;
    private LinearLayout container;

    GalleryPage(CustomHomeGallery gallery, int newIndex, FrameLayout parentLayout) {
        this.gallery = gallery;

        this.position = newIndex;
        this.container = new LinearLayout(gallery.context);
        this.container.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        parentLayout.addView(this.container);
    }

    public final int getScrollPosition() {
        return this.container.getScrollX();
    }

    public final void setPage(int index) {
        // The old view is removed before the adapter is asked, because the adapter may hand it
        // back reused as convertView.
        if (this.currentView != null) {
            this.container.removeView(this.currentView);
        }

        // An out-of-range index or a missing adapter keeps the previous view, which is then added
        // back below.
        if ((gallery.adapter != null) &&
                (index >= 0) && (index <= gallery.lastPosition)) {
            this.currentView = gallery.adapter.getView(index,
                    this.currentView, this.container);
        }

        if (this.currentView != null) {
            this.container.addView(this.currentView,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * Scroll x is this slot's view offset for the selected index plus the extra scrollPosition.
     */
    public final void scrollToPage(int scrollPosition, int selectionIndex) {
        this.container.scrollTo(
                gallery.getViewOffset(this.position, selectionIndex) +
                        scrollPosition, 0);
    }


    public final void focusPage() {
        this.container.requestFocus();
    }
}
