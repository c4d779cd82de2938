package com.dorrorel.dinner.view;

/** A pager adapter that fixes the width of its tabs. */
public interface TabWidthProvider {
    int getTabWidth(int position);
}
