/*
 * A one-method callback, onConfirm, with no arguments or result, the same shape as
 * ConfirmListener.
 */
package com.dorrorel.dinner.listener;

public interface OnDialogConfirmListener {
    void onConfirm();
}
