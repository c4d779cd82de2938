package com.dorrorel.dinner.util;

/** Result of an ImageLoader.load. */
public interface ImageLoadCallback {
    void onSuccess();

    void onFailure();
}
