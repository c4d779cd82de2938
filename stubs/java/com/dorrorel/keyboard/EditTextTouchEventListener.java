// Stand-in for the maker's unpublished widget library (com.dorrorel.keyboard).
package com.dorrorel.keyboard;

/** Touches on a UyEditText: down, up, and every touch event. */
public interface EditTextTouchEventListener {
    void OnTouchDown();

    void OnTouchUp();

    void OnTouchAll();
}
