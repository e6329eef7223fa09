/*
 * Stand-in for the QR capture helper's camera manager (com.mining.app.zxing.camera.CameraManager).
 * Own code written from ScanQrCodeActivity's calls (init, get, openDriver, closeDriver); not the
 * helper's code.
 *
 * There is no camera here. While the driver is open, a frame is the picture file (PNG or JPEG)
 * named by the system property "dzlife.camera.frame", read anew each time one is asked for.
 * No setting (or no readable picture), no frame.
 */
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class CameraManager {

    /** The system property naming the picture file that stands for the camera's frame. */
    public static final String FRAME_PROPERTY = "dzlife.camera.frame";

    private static CameraManager instance;

    private boolean open;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    public static CameraManager get() {
        return instance;
    }

    /** Opens the stand-in camera; it always opens, and the preview surface is not drawn on. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
    }

    public void closeDriver() {
        open = false;
    }

    /** The current frame, or null when the driver is closed or no readable picture is set. */
    public Bitmap readFrame() {
        String path = System.getProperty(FRAME_PROPERTY);
        if (!open || path == null || path.isEmpty()) {
            return null;
        }
        try {
            byte[] picture = Files.readAllBytes(Paths.get(path));
            return BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
