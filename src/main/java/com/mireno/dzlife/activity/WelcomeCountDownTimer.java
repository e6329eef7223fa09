/*
 * Five-second splash timer whose 500 ms ticks do nothing; finishing, by time or by WelcomeActivity
 * calling onFinish directly, opens MainActivity with the activity's poi and closes the splash.
 */
package com.mireno.dzlife.activity;

import android.content.Intent;
import android.os.CountDownTimer;

final class WelcomeCountDownTimer extends CountDownTimer{
    WelcomeCountDownTimer(final WelcomeActivity activity){
        super(5000, 500);
        this.activity = activity;
    }
    @Override
    public final void onFinish(){
        Intent intent = new Intent();
        intent.putExtra("poi", activity.poi);
        intent.setClass(activity.context, MainActivity.class);
        activity.startActivity(intent);
        // Nulling activity.countDownTimer is what WelcomeActivity checks before calling onFinish
        // itself.
        activity.countDownTimer.cancel();
        activity.countDownTimer = null;
        activity.handleBackPress();
    }
    @Override
    public final void onTick(long millisUntilFinished){
    }

    private final WelcomeActivity activity;
}
