package com.dorrorel.dinner.view;

/** Tap on an icon-font text view; the views call onClick, implementations define onIconClick. */
public interface IconClickListener {
    void onIconClick();

    default void onClick() {
        onIconClick();
    }
}
