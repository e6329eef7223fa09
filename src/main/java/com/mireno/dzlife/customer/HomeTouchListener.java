/*
 * Decides, for touches on the banner gallery, whether the enclosing scroll view may take over the
 * gesture. It stores the down point in the header, then on each move or up event compares the
 * finger's travel with that point.
 */
package com.mireno.dzlife.customer;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

final class HomeTouchListener implements View.OnTouchListener {
    final HomeHeaderView header;

    HomeTouchListener(HomeHeaderView header) {
        this.header = header;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                header.touchDownY = event.getY();
                header.touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float upY = event.getY();
                float upX = event.getX();
                // Mostly vertical travel, more than 60 px up or down and at most 30 px sideways,
                // lets the parent intercept; e.g. dy 80, dx 10. Any other travel keeps the gesture
                // for the gallery.
                if (Math.abs(upY - header.touchDownY) > 60 && Math.abs(upX - header.touchDownX) <= 30) {
                    // should handle event by it's parent.
                    header.scrollView.requestDisallowInterceptTouchEvent(false);

                } else {
                    // else should handler by itself.
                    header.scrollView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                float moveX = event.getX();
                if (Math.abs(moveY - header.touchDownY) > 60 && Math.abs(moveX - header.touchDownX) <= 30) {
                    // should handle event by it's parent.
                    header.scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    // else should handler by itself.
                    header.scrollView.requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Returning false never consumes the event, so the gallery still receives it.
        return false;
    }
}
