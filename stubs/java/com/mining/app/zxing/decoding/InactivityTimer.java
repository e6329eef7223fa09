/*
 * Stand-in for the QR capture helper's inactivity timer
 * (com.mining.app.zxing.decoding.InactivityTimer). Own code written from ScanQrCodeActivity's calls
 * (the constructor, onActivity, shutdown); not the helper's code.
 *
 * It closes the activity after TIMEOUT_MS (five minutes, this stand-in's choice) with no decode;
 * each onActivity starts the wait again, and shutdown cancels it.
 */
package com.mining.app.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {

    public static final long TIMEOUT_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closer;

    public InactivityTimer(Activity activity) {
        closer = activity::finish;
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(closer);
        handler.postDelayed(closer, TIMEOUT_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(closer);
    }
}
