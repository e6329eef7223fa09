/*
 * Drives a one-second event countdown: each WHAT_COUNTDOWN message takes one from event.times,
 * shows the time left and queues the next message, and once the count runs out it asks
 * EventActivity to fetch the event again.
 */
package com.mireno.dzlife.activity;

import android.os.Handler;
import android.os.Message;

final class EventCountdownHandler extends Handler{
    EventCountdownHandler(final EventActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        switch(msg.what){
            case EventActivity.WHAT_COUNTDOWN:
                activity.event.times--;
                // The test is below zero, so 0 is still shown: times 1 becomes 0 and is displayed,
                // then the next tick makes it -1 and calls requestEvent without rescheduling.
                if (activity.event.times <= -1){
                    activity.countdownHandler.removeMessages(EventActivity.WHAT_COUNTDOWN);
                    activity.requestEvent();
                    break;
                }
                // timestype 1 labels the time until the end and 2 the time until the start; any
                // other value leaves the views unchanged but the countdown keeps running.
                switch (activity.event.timestype){
                    case 1:
                        activity.timeLabelView.setText("距离结束还有：");
                        activity.timeView.setText(EventActivity.formatDuration(activity.event.times));
                        break;
                    case 2:
                        activity.timeLabelView.setText("距离开始还有：");
                        activity.timeView.setText(EventActivity.formatDuration(activity.event.times));
                        break;
                }
                activity.countdownHandler.sendEmptyMessageDelayed(EventActivity.WHAT_COUNTDOWN, 1000);
                break;
        }
    }

    private final EventActivity activity;
}
