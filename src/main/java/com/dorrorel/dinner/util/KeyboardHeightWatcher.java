/*
 * Reports the soft keyboard opening or closing by checking the decor view on every global layout,
 * once the constructor has registered the watcher. keyboardHeight tells the two states apart, so
 * each opening and each closing is reported only once.
 */
package com.dorrorel.dinner.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the height the window loses at the bottom
 * (more than a sixth of the screen counts as the keyboard).
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardChangeListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private final View root;
    private OnKeyboardChangeListener listener;
    /**
     * Zero means closed. While the keyboard is open it holds the height first reported, which
     * onKeyboardHidden later receives.
     */
    private int keyboardHeight;

    public KeyboardHeightWatcher(Activity activity) {
        root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        int height = screenHeight - visible.bottom;
        // Example: with a 1920 px root the threshold is 320. A visible bottom at 1100 leaves 820
        // px, which counts as the keyboard; a 100 px bar does not.
        boolean shown = height > screenHeight / 6;
        if (shown && keyboardHeight == 0) {
            keyboardHeight = height;
            if (listener != null) {
                listener.onKeyboardShown(height);
            }
        } else if (!shown && keyboardHeight != 0) {
            int old = keyboardHeight;
            keyboardHeight = 0;
            if (listener != null) {
                listener.onKeyboardHidden(old);
            }
        }
    }
}
