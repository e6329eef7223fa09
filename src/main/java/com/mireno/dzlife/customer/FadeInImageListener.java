/*
 * Runs a 500 ms fade-in on an image view the first time each URI finishes loading, recording shown
 * URIs in a static list so later loads of the same URI appear without animation.
 */
package com.mireno.dzlife.customer;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class FadeInImageListener extends SimpleImageLoadingListener {
    /**
     * Shared by every instance and synchronized per call; contains is a linear scan of the list.
     */
    static final List<String> loadedUris =
            Collections.synchronizedList(new LinkedList<String>());
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap is skipped, so its URI is not recorded and a later successful load still
        // fades in.
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !loadedUris.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                loadedUris.add(imageUri);
            }
        }
    }
}
