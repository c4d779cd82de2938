package com.dorrorel.dinner.listener;

/** Confirm button of a dialog (or a confirm step of a list). */
public interface ConfirmListener {
    void onConfirm();
}
