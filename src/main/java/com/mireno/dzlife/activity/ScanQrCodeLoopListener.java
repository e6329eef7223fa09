package com.mireno.dzlife.activity;

import android.media.MediaPlayer;

/**
 * Rewinds the player when playback finishes.
 */
final class ScanQrCodeLoopListener implements MediaPlayer.OnCompletionListener {
    final ScanQrCodeActivity activity;

    ScanQrCodeLoopListener(ScanQrCodeActivity paramScanQrCodeActivity) {
        activity = paramScanQrCodeActivity;
    }
	
	@Override
	public final void onCompletion(MediaPlayer paramMediaPlayer) {
		// This only rewinds; playback starts again only on a later start() call.
		paramMediaPlayer.seekTo(0);
	}
}
