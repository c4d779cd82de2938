// Stand-in for the maker's unpublished widget library (com.dorrorel.keyboard): a small working on-screen Uyghur keyboard.
package com.dorrorel.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Rows of Uyghur letter keys plus space, delete and enter. Keys go to the KeyboardUtil that binds
 * this view to a UyEditText.
 */
public class UyghurKeyboardView extends LinearLayout {
    static final String DELETE = "\u232B";
    static final String ENTER = "\u21B5";
    private static final String[][] ROWS = {
            {"ئ", "ا", "ە", "ب", "پ", "ت", "ج", "چ", "خ"},
            {"د", "ر", "ز", "ژ", "س", "ش", "غ", "ف", "ق"},
            {"ك", "گ", "ڭ", "ل", "م", "ن", "ھ", "و", "ۇ"},
            {"ۆ", "ۈ", "ۋ", "ې", "ى", "ي", "،", "؟", DELETE},
            {" ", ENTER}};

    interface KeyHandler {
        void onKey(String key);
    }

    private KeyHandler handler;
    private Button enterKey;

    public UyghurKeyboardView(Context context) {
        this(context, null);
    }

    public UyghurKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] keys : ROWS) {
            LinearLayout row = new LinearLayout(context);
            for (final String key : keys) {
                Button button = new Button(context);
                button.setText(key);
                button.setAllCaps(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            handler.onKey(key);
                        }
                    }
                });
                if (ENTER.equals(key)) {
                    enterKey = button;
                }
                // the space bar is wider than a letter key
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, " ".equals(key) ? 3f : 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    void setKeyHandler(KeyHandler handler) {
        this.handler = handler;
    }

    void setEnterLabel(String label) {
        enterKey.setText(label);
    }
}
