package com.dorrorel.dinner.view;

/** Scroll position changes of ObservableScrollView. */
public interface OnScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
