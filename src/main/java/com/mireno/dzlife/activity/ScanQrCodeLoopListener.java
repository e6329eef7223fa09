package com.mireno.dzlife.activity;

import android.media.MediaPlayer;

/**
 * Rewinds the player when playback finishes.
 */
final class ScanQrCodeLoopListener implements MediaPlayer.OnCompletionListener {
    final ScanQrCodeActivity activity;

    ScanQrCodeLoopListener(ScanQrCodeActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		// This only rewinds; playback starts again only on a later start() call.
		mp.seekTo(0);
	}
}
