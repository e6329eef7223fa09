/*
 * Runs a camera QR scan that hands its text to the payment screen. initListeners initialises
 * CameraManager and the InactivityTimer. onResume opens the camera once the preview surface
 * exists, either directly or later through surfaceCreated, and creates the CaptureActivityHandler.
 * When the ringer is normal, onResume also prepares the beep player. handleDecode beeps, vibrates,
 * and then either shows a failure alert for empty text or starts ScanPayDetailActivity with the
 * text as "qrCode" and closes. onPause stops the handler and closes the camera driver, and
 * onDestroy shuts down the timer and releases the player.
 */
package com.mireno.dzlife.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;
import com.mireno.dzlife.R;
import com.mireno.dzlife.customer.AlertDialog;
import com.mireno.dzlife.event.Response;

import java.io.IOException;
import java.util.Vector;

public class ScanQrCodeActivity extends BaseActivity implements SurfaceHolder.Callback {
	
	/* Handled Views. */
	private ViewfinderView viewfinderView;
	private FrameLayout backLayout;
	private TextView titleView;

	/* The evaluation of scan result. */
	private boolean hasSurface;
	/**
	 * Reset to null in each onResume and passed as is to the CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Listener for the end of the beep, registered on the MediaPlayer built in onResume.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new ScanQrCodeBeepRewindListener(this);
	
	/**
	 * Non-null only between a successful initCamera and the next onPause.
	 */
	private CaptureActivityHandler captureHandler;

	@Override
	public void initLayout() {

		setContentView(R.layout.activity_scan_qr_code);
	}

	@SuppressWarnings("boxing")
	public void handleDecode(Result result) {
		
		// Reports activity to the inactivity timer before handling the result.
		inactivityTimer.onActivity();
		
		// mediaPlayer is null when the ringer is not normal or preparing the beep failed, so the
		// sound is skipped.
		if (playBeep && (mediaPlayer != null)) {
			
			mediaPlayer.start();
			
		}
		
		// vibrate is set true in every onResume, so each decode vibrates for 200 ms.
		if (vibrate) {
			
			((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
			
		}
		
		String resultString = result.getText();
		
		// An empty decode shows the scan_qr_failed alert and keeps the scanner open.
		if (resultString.equals("")) {
			
			AlertDialog dialog = new AlertDialog(this, (byte) 0);
			
			dialog.setMode(1);
			dialog.show();
			dialog.setMessage(getResources().getString(R.string.scan_qr_failed));
			dialog.setTitleText("温馨提示");
			dialog.setButtonTexts(null, "确定", null);
			
		} else {
			
			Intent intent = new Intent();
			intent.putExtra("qrCode", resultString);
			intent.setClass(this, ScanPayDetailActivity.class);
			
			startActivity(intent);
			
			// The scanner closes after starting the detail screen, so going back from it does not
			// return here.
			handleBackPress();
			
		}
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.view_back:
			
			handleBackPress();
			
			break;
			
		default:
			break;
			
		}
	}

	@Override
	public void onDestroy() {
		
		// The timer is shut down and the beep player released before super.onDestroy.
		inactivityTimer.shutdown();
		// The player is released and nulled so a later check does not use a released instance.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		super.onDestroy();
	}

	@Override
	public void onResponse(Response response, Object data) {
	}

	@Override
	public void refreshOnResume() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListeners() {
		
		CameraManager.init(getApplication());
		
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		titleView = (TextView) findViewById(R.id.text_title);
		backLayout = (FrameLayout) findViewById(R.id.view_back);
		
		titleView.setText(getResources().getString(R.string.scan_qr_title));
		backLayout.setVisibility(View.VISIBLE);
		
		backLayout.setOnClickListener(this);
		
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	public boolean shouldHandleMessage() {

		return false;
	}

	public ViewfinderView getViewfinderView() {

		return viewfinderView;
	}

	/**
	 * Returns null while the camera is not open.
	 */
	public Handler getCaptureHandler() {

		return captureHandler;
	}

	@Override
	public boolean handleMessage(Message message) {

		return false;
	}

	public void redrawViewfinder() {
		
		viewfinderView.drawViewfinder();
	}

	/**
	 * Initialize the camera.
	 * 
	 * @param surfaceHolder
	 *            The holder of surface.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		
		try {
			
			// If the driver fails to open with either exception, the method returns without
			// creating the handler, so no decoding starts.
			CameraManager.get().openDriver(surfaceHolder);
			
		} catch (IOException ioe) {
			
			return;
			
		} catch (RuntimeException e) {
			
			return;
		}
		
		// A handler is made only when none exists; onPause nulls it, so each resume gets a fresh
		// one.
		if (captureHandler == null) {
			
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void onPause() {
		
		super.onPause();
		
		if (captureHandler != null) {
			
			// The handler is stopped before the driver is closed, and nulling it lets initCamera
			// create a new one.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		
		CameraManager.get().closeDriver();
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		SurfaceView surfaceView = (SurfaceView)findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		
		// If the surface already exists, no surfaceCreated callback would come, so the camera is
		// opened here; otherwise opening waits for the callback.
		if (hasSurface) {
			
			initCamera(surfaceHolder);
			
		} else {
			
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		// Neither field is set anywhere else in this class, so the handler always receives null
		// formats and charset.
		decodeFormats = null;
		characterSet = null;
		
		playBeep = true;
		AudioManager audioService = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			
			playBeep = false;
		}
		
		/* Prepare the sound played when a scan is over. */
		if (playBeep && (mediaPlayer == null)) {
			
			// While this screen is shown, the volume keys act on the music stream the beep uses.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			
			try {
				
				// The descriptor is closed once the data source is set, and the beep plays at 0.1
				// volume on both channels.
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
				
			} catch (IOException e) {
				
				// On failure the player is dropped, so handleDecode plays no sound.
				mediaPlayer = null;
			}
			
		}
		
		vibrate = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// The camera opens only on the first creation; surfaceDestroyed clears the flag so a new
		// surface opens it again.
		if (!hasSurface) {
			
			hasSurface = true;
			
			initCamera(holder);
			
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		hasSurface = false;
	}

}
