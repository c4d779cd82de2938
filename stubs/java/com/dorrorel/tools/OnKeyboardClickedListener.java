// Stand-in for the maker's unpublished widget library (com.dorrorel.tools).
package com.dorrorel.tools;

/** Key presses of the on-screen Uyghur keyboard on a UyEditText. */
public interface OnKeyboardClickedListener {
    void onTextChanged();

    void onEnterClicked();
}
