/*
 * Stand-in for the QR capture helper's decode handler
 * (com.mining.app.zxing.decoding.CaptureActivityHandler). Own code written from
 * ScanQrCodeActivity's calls (the constructor, quitSynchronously, and its callbacks
 * handleDecode(Result) and redrawViewfinder()); not the helper's code.
 *
 * It reads a frame from the stand-in CameraManager on the main looper (posted when it is made, so
 * it comes when the looper runs), decodes it for real with zxing core (the formats and character
 * set given; zxing's defaults when null) and hands a code found to handleDecode. No frame or no
 * code: nothing is handed over, and the next try comes with the next handler (the next resume).
 * After a result, if the activity stays open (an empty text), it reads again after
 * RESCAN_DELAY_MS. quitSynchronously stops all further reads.
 */
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;
import com.mireno.dzlife.activity.ScanQrCodeActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

    /** Wait before another read once a result has been handed over and the activity stays. */
    public static final long RESCAN_DELAY_MS = 2000L;

    private static final int DECODE = 1;

    private final ScanQrCodeActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private boolean running = true;

    public CaptureActivityHandler(ScanQrCodeActivity activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        sendEmptyMessage(DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != DECODE || !running) {
            return;
        }
        activity.redrawViewfinder();
        Bitmap frame = CameraManager.get().readFrame();
        Result result = (frame == null) ? null : decode(frame);
        if (result == null) {
            return;
        }
        activity.handleDecode(result);
        if (running && !activity.isFinishing()) {
            sendEmptyMessageDelayed(DECODE, RESCAN_DELAY_MS);
        }
    }

    /** Stops reading frames; nothing more reaches the activity. */
    public void quitSynchronously() {
        running = false;
        removeMessages(DECODE);
    }

    private Result decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return reader.decode(image, hints);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
