// Stand-in for the maker's unpublished widget library (com.dorrorel.keyboard): binds the on-screen keyboard to a UyEditText.
package com.dorrorel.keyboard;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.dorrorel.view.UyEditText;

/**
 * One keyboard view writing into one UyEditText: letters and space are appended, delete removes
 * the last character, enter reaches the field's OnKeyboardClickedListener.onEnterClicked().
 */
public class KeyboardUtil {
    private final UyghurKeyboardView keyboardView;

    public KeyboardUtil(Activity activity, final UyEditText editText, UyghurKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        keyboardView.setKeyHandler(new UyghurKeyboardView.KeyHandler() {
            @Override
            public void onKey(String key) {
                String text = editText.getText();
                if (UyghurKeyboardView.ENTER.equals(key)) {
                    editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                } else if (UyghurKeyboardView.DELETE.equals(key)) {
                    if (text.length() > 0) {
                        editText.setText(text.substring(0, text.length() - 1));
                    }
                } else {
                    editText.setText(text + key);
                }
            }
        });
    }

    /** Label of the Enter key (e.g. "send", "search"). */
    public void setEnterText(String text) {
        keyboardView.setEnterLabel(text);
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }
}
