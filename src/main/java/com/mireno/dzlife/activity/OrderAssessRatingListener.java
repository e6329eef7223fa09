/*
 * Stores the rating bar's value on the activity as a whole-number score.
 */
package com.mireno.dzlife.activity;

import android.widget.RatingBar;

final class OrderAssessRatingListener implements RatingBar.OnRatingBarChangeListener {
    final OrderAssessActivity activity;

    OrderAssessRatingListener(OrderAssessActivity activity) {
        this.activity = activity;
    }
	
    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating,
            boolean fromUser) {
        // The cast truncates, so 3.5 stars becomes 3.
        activity.score = (int) rating;
    }
}
