/*
 * Redraws the banner's page-dot bitmap whenever the gallery reports a new position, highlighting
 * the dot for that position and doing nothing when the list is null or empty.
 */
package com.mireno.dzlife.customer;

import android.graphics.Bitmap;

import com.mireno.dzlife.R;

final class HomePageIndicatorListener implements OnItemChangedListener {
    final HomeHeaderView header;

    HomePageIndicatorListener(HomeHeaderView header) {
        this.header = header;
    }

    @Override
    public final void onItemChanged(int position) {
        if (header.activities != null && header.activities.size() > 0) {
            // The modulo keeps the dot in range for positions past the list's end; e.g. position 7
            // with 5 items highlights dot 2.
            Bitmap indicator = CustomHomeGallery.drawPoint(header.activities.size(),
                                                                position %header.activities.size(),
                                                                header.activity,
                                                                R.drawable.page_indicator,
                                                                R.drawable
                                                                        .page_indicator_focused,
                                                                50, 4);
            header.indicatorImage.setImageBitmap(indicator);
        }
    }
}
