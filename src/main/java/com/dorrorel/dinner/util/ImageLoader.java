/*
 * Puts a network image into an ImageView with Picasso, showing a placeholder while loading and an
 * error drawable on failure. Every overload ends in the six-argument loadImage, and the load
 * methods are aliases of it. The ImageLoadCallback variant wraps the app's callback in Picasso's
 * Callback.
 */
package com.dorrorel.dinner.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;

/** Loads a network image into a view with Picasso: placeholder while loading, error image on failure. */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error) {
        loadImage(context, url, view, placeholder, error, (Callback) null);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error,
                                 Callback callback) {
        // A null context or view does nothing, and the callback is not called either.
        if (context == null || view == null) {
            return;
        }
        // An empty or null url never reaches Picasso: the error drawable is set at once and the
        // callback gets onError, just as it would for a failed download.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(error);
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        Picasso.with(context).load(url).placeholder(placeholder).error(error).into(view, callback);
    }

    public static void load(Context context, String url, ImageView view, int placeholder, int error) {
        loadImage(context, url, view, placeholder, error);
    }

    public static void load(Context context, String url, ImageView view, int placeholder, int error,
                            Callback callback) {
        loadImage(context, url, view, placeholder, error, callback);
    }

    public static void load(Context context, String url, ImageView view, int placeholder, int error,
                            final ImageLoadCallback callback) {
        // A null ImageLoadCallback becomes a null Picasso Callback rather than an empty wrapper;
        // otherwise Picasso's onError is reported as onFailure.
        loadImage(context, url, view, placeholder, error, callback == null ? null : new Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                callback.onFailure();
            }
        });
    }
}
