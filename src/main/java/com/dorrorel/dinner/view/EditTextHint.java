/*
 * Combines an EditText and a separate hint TextView, both inflated from a layout, and shows the
 * hint only while the field is empty. The text watcher installed in initView runs on every text
 * change. Non-empty text hides the hint and reports true to textStateListener when one is set;
 * empty text shows the hint and reports false. Other setters pass colors, gravity, input type and
 * length limits straight to the child views. The touch helpers each replace the edit field's
 * single touch listener, so only the most recent of them stays active.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.keyboard.UyghurKeyboardView;

public class EditTextHint extends RelativeLayout {
    private RelativeLayout editRelative;
    private TextView hintView;
    private EditText editText;
    /**
     * Keyboard views stored by setKeyboardViews and read by its touch listener each time the field
     * is pressed.
     */
    private NumberView numberView;
    private UyghurKeyboardView uyghurKeyboard;
    private UyghurKeyboardView uyghurKeyboardAlt;
    private OftenWordesView oftenWordsView;
    private OnTextStateListener textStateListener;
    /**
     * Only stored by setPhone and setPhoneMode and read back by isPhone; false until one of them
     * is called.
     */
    private boolean phone;

    /**
     * Every constructor runs initView, so the child view fields are set before any setter can use
     * them.
     */
    public EditTextHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditText getEditText() {

        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setCursorVisible(boolean visible) {
        editText.setCursorVisible(visible);
    }

    /**
     * Colors the hint text, not the typed text; setEditTextColor colors the typed text.
     */
    public void setEditColor(int color) {
        hintView.setTextColor(color);
    }

    public void setEditFocuse() {
    }

    public void setEditTextColor(int color) {
        editText.setTextColor(color);
    }

    /**
     * Replaces any existing filters with a single 6-character limit; whichever of this and
     * settextType runs last decides the limit.
     */
    public void setEnableEdit() {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    @Override
    public void setFocusable(boolean b) {
        editText.setFocusable(b);
    }

    public void setHint(String hintString) {
        hintView.setText(hintString);
    }

    public void setPhoneMode(boolean b) { setPhone(b); }

    public void setPhone(boolean b) {
        this.phone = b;
    }

    public void setRequestFocus() {
        editText.requestFocus();
    }

    /**
     * Moves the cursor to the end of the text: for "abc" the selection is placed at 3. Any
     * exception is printed and swallowed.
     */
    public void setSelect() {
        try {
            Editable etext = editText.getText();
            if (etext instanceof Spannable) {
                Selection.setSelection(etext, etext.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An index outside 0..length makes EditText.setSelection throw; the exception is printed and
     * the cursor stays where it was.
     */
    public void setSelectCursor(int start) {
        try {
            editText.setSelection(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting text fires the watcher, so the hint visibility and the state listener update exactly
     * as they do when the user types.
     */
    public void setText(String str) {
        editText.setText(str);
    }

    /**
     * Applying the same gravity to both views makes the hint sit where the typed text will appear.
     */
    public void setTextGravity(int gravity) {
        editText.setGravity(gravity);
        hintView.setGravity(gravity);
    }

    /**
     * Switches to plain text input and replaces any filters with a 50-character limit.
     */
    public void settextType() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }

    /**
     * The layout must contain edit_relative, textview and edittext; if an id is missing,
     * findViewById returns null and the following calls fail.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.hint_edittext_view, this);
        editRelative = (RelativeLayout) findViewById(R.id.edit_relative);
        hintView = (TextView) findViewById(R.id.textview);
        editText = (EditText) findViewById(R.id.edittext);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isEmpty checks only the length, so whitespace counts as text: " "
                // hides the hint and reports true.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (textStateListener != null) {
                        textStateListener.onTextStateChanged(true);
                        s.toString().trim().length();
                    }
                    hintView.setVisibility(GONE);
                } else {
                    hintView.setVisibility(VISIBLE);
                    if (textStateListener != null) {
                        textStateListener.onTextStateChanged(false);
                    }
                }
            }
        });
    }

    /**
     * Requests the keyboard with SHOW_IMPLICIT for the inner field; any exception from the lookup
     * or the call is printed and swallowed.
     */
    public void showSoftInput() {
        try {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EditTextHint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public EditTextHint(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Acts only on ACTION_DOWN. Returning false passes the event on to the EditText, so it still
     * takes focus and places the cursor.
     */
    public void setOnTouchHideKeyboards(final UyghurKeyboardView v, final UyghurKeyboardView va) {
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        Logger.e("edit text down");
                        v.setVisibility(View.GONE);
                        va.setVisibility(View.GONE);
                        break;

                }
                return false;
            }
        });
    }


    /**
     * Single-keyboard form of setOnTouchHideKeyboards; it replaces whichever touch listener was
     * set before.
     */
    public void setOnTouchHideKeyboard(final UyghurKeyboardView v) {
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        v.setVisibility(View.GONE);
                        break;

                }
                return false;
            }
        });
    }


    /**
     * The listener reads all four views through fields at touch time and does not check them for
     * null, so all four must be non-null.
     */
    public void setKeyboardViews(final NumberView numberView, final UyghurKeyboardView uyghurKeyboard,
                                 final UyghurKeyboardView uyghurKeyboardAlt, final OftenWordesView oftenWordsView) {
        this.numberView = numberView;
        this.uyghurKeyboard = uyghurKeyboard;
        this.uyghurKeyboardAlt = uyghurKeyboardAlt;
        this.oftenWordsView = oftenWordsView;
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EditTextHint.this.numberView.setVisibility(View.GONE);
                        EditTextHint.this.uyghurKeyboard.setVisibility(View.GONE);
                        EditTextHint.this.uyghurKeyboardAlt.setVisibility(View.GONE);
                        EditTextHint.this.oftenWordsView.setVisibility(View.GONE);
                        break;

                }
                return false;
            }
        });
    }

    /**
     * Only true changes the input type, to phone; false leaves the current input type as it is.
     */
    public void setNumberInput(boolean b) {
        if (b) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    public boolean isPhone() {
        return phone;
    }
}
