// Stand-in for the maker's unpublished widget library (com.dorrorel.view): a text field fed by the on-screen Uyghur keyboard.
package com.dorrorel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorrorel.keyboard.EditTextTouchEventListener;
import com.dorrorel.keyboard.KeyboardUtil;
import com.dorrorel.tools.OnKeyboardClickedListener;

/**
 * Text field that takes its input from a UyghurKeyboardView (through KeyboardUtil), not from the
 * system input method; getText() gives the text as a String. A touch reports to the touch listener
 * and opens the bound keyboard; key presses report onTextChanged / onEnterClicked.
 */
public class UyEditText extends TextView {
    private KeyboardUtil keyboardUtil;
    private OnKeyboardClickedListener keyboardListener;
    private EditTextTouchEventListener touchListener;

    public UyEditText(Context context) {
        this(context, null);
    }

    public UyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public String getText() {
        CharSequence text = super.getText();
        return text == null ? "" : text.toString();
    }

    public void setKeyboardUtil(KeyboardUtil keyboardUtil) {
        this.keyboardUtil = keyboardUtil;
    }

    public void setOnKeyboardClickedListener(OnKeyboardClickedListener listener) {
        this.keyboardListener = listener;
    }

    public void setTouchListener(EditTextTouchEventListener listener) {
        this.touchListener = listener;
    }

    public void setTextHintColor(int color) {
        setHintTextColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchListener.OnTouchDown();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchListener.OnTouchUp();
            }
            touchListener.OnTouchAll();
        }
        if (event.getAction() == MotionEvent.ACTION_UP && keyboardUtil != null) {
            keyboardUtil.showKeyboard();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (keyboardListener != null) {
            keyboardListener.onTextChanged();
        }
    }

    /** The keyboard's Enter key arrives here as IME_ACTION_DONE. */
    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_DONE && keyboardListener != null) {
            keyboardListener.onEnterClicked();
        } else {
            super.onEditorAction(actionCode);
        }
    }
}
