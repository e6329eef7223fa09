/*
 * Stand-in for the GifView library's view (com.ant.liao.GifView).
 * Own code written from how the app uses it (layout welcome_view inflates it as load_view;
 * WelcomeActivity calls setGifImage(R.raw.loading)); not the library's code.
 *
 * Decoding is left to the platform: the raw GIF is decoded with android.graphics.Movie and played in
 * a loop; where the platform gives no Movie for it, the first frame is decoded with BitmapFactory and
 * shown still. The image is scaled to fit the view, centred, keeping its aspect ratio.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class GifView extends View {

    private Movie movie;
    private Bitmap firstFrame;
    private long movieStart;

    /** The constructor the layout inflater uses. */
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the GIF in the raw resource rawId, replacing any image shown before. */
    public void setGifImage(int rawId) {
        movie = null;
        firstFrame = null;
        movieStart = 0;
        byte[] data = readRaw(rawId);
        if (data != null && data.length > 0) {
            Movie decoded = Movie.decodeByteArray(data, 0, data.length);
            if (decoded != null && decoded.width() > 0 && decoded.height() > 0) {
                movie = decoded;
                // Movie draws through a software canvas only.
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            } else {
                firstFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }
        requestLayout();
        invalidate();
    }

    private byte[] readRaw(int rawId) {
        InputStream in = null;
        try {
            in = getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to read
                }
            }
        }
    }

    private int imageWidth() {
        return movie != null ? movie.width() : firstFrame != null ? firstFrame.getWidth() : 0;
    }

    private int imageHeight() {
        return movie != null ? movie.height() : firstFrame != null ? firstFrame.getHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = imageWidth() + getPaddingLeft() + getPaddingRight();
        int h = imageHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int iw = imageWidth();
        int ih = imageHeight();
        int aw = getWidth() - getPaddingLeft() - getPaddingRight();
        int ah = getHeight() - getPaddingTop() - getPaddingBottom();
        if (iw <= 0 || ih <= 0 || aw <= 0 || ah <= 0) {
            return;
        }
        float scale = Math.min((float) aw / iw, (float) ah / ih);
        float left = getPaddingLeft() + (aw - iw * scale) / 2f;
        float top = getPaddingTop() + (ah - ih * scale) / 2f;
        int save = canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration();
            movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
            movie.draw(canvas, 0, 0);
        } else {
            canvas.drawBitmap(firstFrame, 0, 0, null);
        }
        canvas.restoreToCount(save);
        if (movie != null && movie.duration() > 0) {
            // Loop: draw the next frame on the next animation tick.
            postInvalidateOnAnimation();
        }
    }
}
