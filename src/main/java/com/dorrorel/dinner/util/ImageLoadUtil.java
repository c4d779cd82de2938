/*
 * Forwards the older loadImage call unchanged to ImageLoader.loadImage, so both names load images
 * the same way.
 */
package com.dorrorel.dinner.util;

import android.content.Context;
import android.widget.ImageView;

/** Older name of ImageLoader.loadImage. */
public class ImageLoadUtil {
    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error) {
        ImageLoader.loadImage(context, url, view, placeholder, error);
    }
}
