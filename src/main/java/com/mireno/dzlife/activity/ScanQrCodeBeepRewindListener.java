package com.mireno.dzlife.activity;

import android.media.MediaPlayer;

/**
 * Rewinds the beep player when playback finishes, so the next start() plays it from the top.
 */
final class ScanQrCodeBeepRewindListener implements MediaPlayer.OnCompletionListener {
    final ScanQrCodeActivity activity;

    ScanQrCodeBeepRewindListener(ScanQrCodeActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		// This only rewinds; playback starts again only on a later start() call.
		mp.seekTo(0);
	}
}
