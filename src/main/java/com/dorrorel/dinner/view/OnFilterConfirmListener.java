package com.dorrorel.dinner.view;

/** Confirm of FilterPopupWindow2: the three chosen filter values. */
public interface OnFilterConfirmListener {
    void onConfirm(int first, int second, int third);
}
