package com.dorrorel.dinner.view;

/** EditTextHint reports whether its field holds text. */
public interface OnTextStateListener {
    void onTextStateChanged(boolean hasText);
}
