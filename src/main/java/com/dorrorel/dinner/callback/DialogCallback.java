package com.dorrorel.dinner.callback;

/** Confirm button of UpdateDialog. */
public interface DialogCallback {
    void onConfirm();
}
