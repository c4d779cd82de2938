package com.dorrorel.dinner.view;

/** Older name of OnScrollViewListener. */
public interface ScrollViewListener extends OnScrollViewListener {
}
