package com.mireno.dzlife.activity;

import android.widget.RatingBar;

/**
 * Stores the chosen rating on the activity as a whole score.
 */
final class OrderAssessRatingListener implements RatingBar.OnRatingBarChangeListener {
    final OrderAssessActivity activity;

    OrderAssessRatingListener(OrderAssessActivity paramOrderAssessActivity) {
        activity = paramOrderAssessActivity;
    }
	
    @Override
    public final void onRatingChanged(RatingBar paramRatingBar, float paramFloat,
            boolean paramBoolean) {
        // The cast truncates, so 3.5 stars becomes 3.
        activity.score = (int) paramFloat;
    }
}
