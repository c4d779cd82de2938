/*
 * A one-method callback, onCancel, taking and returning nothing.
 */
package com.dorrorel.dinner.listener;

public interface OnDialogCancelListener {
    void onCancel();
}
