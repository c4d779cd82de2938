/*
 * Builds its children in code: an EditText and a UyTextView hint that is laid over the edit field,
 * either centered or near the right edge. The text watcher shows the hint when the text is empty
 * and hides it otherwise. Clicking the hint or the field also hides the hint and turns on the
 * cursor. onMeasure gives the edit field the full width and sizes the group to the edit field's
 * height, and onLayout then centers the hint vertically over it. Both passes depend on child 0
 * being the edit field and child 1 the hint, which is the order initViews adds them in.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.keyboard.UyghurKeyboardView;
import com.dorrorel.view.UyTextView;

public class EditText_WithHint extends ViewGroup implements View.OnClickListener{
    private UyTextView hintView;
    private EditText editText;
    /**
     * Pixels kept between the hint and the right edge in the right-aligned layout;
     * setEditTextPadding also adds this value to the right padding.
     */
    private int editPadding = 20;
    /**
     * Read only in onLayout, so a change takes effect at the next layout pass.
     */
    public boolean centerText = true;
    private static boolean debugFlag;

    /**
     * Every constructor runs initViews, so both children exist before any setter runs.
     */
    public EditText_WithHint(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public EditText_WithHint(Context context) {
        super(context);
        initViews();
    }

    public EditText_WithHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        final Context context = getContext();
        this.hintView = new UyTextView(context);
        this.hintView.setTextColor(getResources().getColor(R.color.line_color));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.hintView.setLayoutParams(layoutParams);
        this.hintView.setGravity(Gravity.CENTER);
        this.hintView.setClickable(true);
        this.hintView.setFocusable(true);
        // Default hint click: hides the hint, makes the field focusable and asks the input method
        // to show. The setHintClickHideKeyboard methods replace this listener.
        this.hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("text----");
                EditText_WithHint.this.hintView.setVisibility(View.GONE);
                EditText_WithHint.this.editText.setFocusable(true);
                ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(EditText_WithHint.this.editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Hidden here; setSingleLine below sets the empty text again, so the watcher shows the hint
        // from the start.
        this.hintView.setVisibility(View.GONE);
        this.editText = new EditText(context);
        this.editText.setTextColor(getResources().getColor(R.color.base_text_color));
        this.editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.editText.setGravity(Gravity.CENTER);
        this.editText.setClickable(true);
        this.editText.setFocusable(true);
        // textWatcher is assigned by its field initializer, which runs after super(...) and before
        // the constructor calls initViews, so it is non-null here.
        this.editText.addTextChangedListener(this.textWatcher);
        this.editText.setSingleLine(true);
        // Sets the default click behavior of the edit field; setEditClickHideKeyboard and
        // setEditClickHideKeyboards replace it.
        initEditClickListener();
        // The edit field is added first so it is child 0, as onMeasure and onLayout expect. The
        // hint is added later, so it draws on top of the field.
        addView(this.editText);
        addView(this.hintView);
        requestLayout();
    }

    /**
     * Returns the current text as a String, not the EditText view.
     */
    public String getEditText() {
        Logger.e("getEditText----");
        return editText.getText().toString();
    }

    /**
     * Every edit turns the cursor on. The hint is visible exactly when the length is 0, so text
     * made only of spaces still hides it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            EditText_WithHint.this.editText.setCursorVisible(true);
            if (s.length() == 0) {
                EditText_WithHint.this.hintView.setVisibility(View.VISIBLE);
            } else {
                EditText_WithHint.this.hintView.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };


    @Override
    public void onClick(View v) {
        editText.setCursorVisible(true);
    }

    /**
     * The bounds passed in are ignored: the children are placed relative to this group's own
     * origin, using their measured sizes.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int editWidth = editText.getMeasuredWidth();
        int hintWidth = hintView.getMeasuredWidth();
        editText.layout(0, 0, editWidth, editText.getMeasuredHeight());
        // Holds the edit field's height minus the hint's height, the free vertical space; half of
        // it becomes the hint's top. For an edit 100 tall and a hint 40 tall, the value is 60 and
        // the hint spans 30..70. A taller hint gives a negative value, and the hint then extends
        // above the field.
        int editHeight = editText.getMeasuredHeight() - hintView.getMeasuredHeight();
        if (centerText) {
            // Centers the hint horizontally: with editWidth 600 and hintWidth 200, i is 200 and
            // the hint spans 200..400.
            int i = (editWidth - hintWidth) / 2;
            hintView.layout(i, editHeight >> 1, editWidth - i, (editHeight >> 1) + hintView.getMeasuredHeight());
            // 剧中显示
            this.hintView.setGravity(Gravity.CENTER);
        } else {
            // Right-aligned case: with editWidth 600 and hintWidth 200, the hint spans 360..580,
            // which is 20 px wider than its measured width and ends editPadding short of the edge.
            hintView.layout(editWidth - hintWidth - this.editPadding - 20, editHeight >> 1, editWidth - this.editPadding, (editHeight >> 1) + hintView.getMeasuredHeight());
        }
        Log.e("padd", "left=" + (editWidth - hintWidth - this.editPadding + 25) + "right" + (editWidth - this.editPadding + 25));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This view's width comes from the spec, and the edit field is measured with that same
        // width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int viewcount = getChildCount();
        for (int i = 0; i < viewcount; i++) {
            // Index 0 is the edit field; its width is forced to exactly the group's width.
            if (i == 0) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            } else {
                // The hint is measured UNSPECIFIED, so it takes its natural text size; the sizes
                // passed in are its previous ones, and UNSPECIFIED ignores them.
                TextView hint = (TextView) getChildAt(i);
                hint.measure(MeasureSpec.makeMeasureSpec(hint.getWidth(), MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(hint.getHeight(), MeasureSpec.UNSPECIFIED));
            }
        }
        View editView = getChildAt(0);
        // Only the edit field decides the group's height; a hint taller than the field is not
        // counted and extends past it.
        setMeasuredDimension(width, editView.getMeasuredHeight());
    }

    /**
     * Sets the hint's background, not the background of the edit field.
     */
    public void setClearImageDrawableId(int drawableId) {
        this.hintView.setBackgroundResource(drawableId);
    }

    /**
     * Sets the hint's text.
     */
    public void setClearText(String text) {
        this.hintView.setText(text);
    }

    public void setEditLayoutGravity() {
        this.editText.setGravity(Gravity.RIGHT);
    }

    public void setEditLayoutGravityLeft() {
        this.editText.setGravity(Gravity.LEFT);
    }

    public void setEditText(String text) {
        this.editText.setText(text);
    }

    public void setEditTextBackGround(int drawable) {
        this.editText.setBackgroundResource(drawable);
    }

    /**
     * Enlarges the right padding so typed text stays clear of the hint: a padding of 10 with a 120
     * px hint becomes 10+20+120=150. Before the first layout the hint's width is 0, so only
     * editPadding is added.
     */
    public void setEditTextPadding(int leftPadding, int top, int rightpadding, int bottom) {
        rightpadding += editPadding + hintView.getWidth();
        this.editText.setPadding(leftPadding, top, rightpadding, bottom);
    }


    /**
     * Nothing requests a new layout here; the new mode appears at the next layout pass.
     */
    public void setIsTextCenter(boolean centerText){
        this.centerText = centerText;
    }


    public void setTextColor(int color) {
        this.editText.setTextColor(color);
    }

    public void setTextColorSize(float size) {
        this.editText.setTextSize(size);
    }

    /**
     * In centered mode onLayout sets the hint's gravity back to CENTER, so this only lasts in the
     * right-aligned mode; the same holds for the left variant below.
     */
    public void setTextLayoutGravity() {
        this.hintView.setGravity(Gravity.RIGHT);
    }

    public void setTextLayoutGravityLeft() {
        this.hintView.setGravity(Gravity.LEFT);
    }

    public void setTextViewColor(int color) {
        this.hintView.setTextColor(color);
    }

    /**
     * Despite the name, sets the hint's padding on all four sides.
     */
    public void setTop(int left, int top, int right, int bottom) {
        this.hintView.setPadding(left, top, right, bottom);
    }

    /**
     * Shows the typed characters as password dots; setTransformationMethodShow shows them in plain
     * form again.
     */
    public void setTransformationMethodHide() {
        this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setTransformationMethodShow() {
        this.editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    public void setNumberInput(boolean isNumber) { setNumericInput(isNumber); }

    /**
     * Only true changes the input type, to numbers; false leaves the current input type as it is.
     */
    public void setNumericInput(boolean isNumber) {
        if (isNumber) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

    }

    /**
     * Replaces the default hint click from initViews, so the input method is not asked to show
     * here. With ishied false a click does nothing; with ishied true, all three views must be
     * non-null.
     */
    public void setHintClickHideKeyboards(final boolean ishied, final UyghurKeyboardView v, final UyghurKeyboardView va, final UyghurKeyboardView vb) {
        this.hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ishied) {
                    v.setVisibility(View.GONE);
                    va.setVisibility(View.GONE);
                    vb.setVisibility(View.GONE);
                    EditText_WithHint.this.hintView.setVisibility(View.GONE);
                    EditText_WithHint.this.editText.setCursorVisible(true);
                    EditText_WithHint.this.editText.setFocusable(true);
                }
            }
        });
    }

    /**
     * Public so that the default edit click can be restored after setEditClickHideKeyboard or
     * setEditClickHideKeyboards has replaced it.
     */
    public void initEditClickListener() {
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Logger.e("edit----");
                EditText_WithHint.this.hintView.setVisibility(View.GONE);
                EditText_WithHint.this.editText.setCursorVisible(true);
                EditText_WithHint.this.editText.setFocusable(true);
            }
        });

    }

    /**
     * Single-keyboard form of setHintClickHideKeyboards; with ishied false a click on the hint
     * does nothing.
     */
    public void setHintClickHideKeyboard(final boolean ishied, final UyghurKeyboardView v) {
        this.hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ishied) {
                    v.setVisibility(View.GONE);
                    EditText_WithHint.this.hintView.setVisibility(View.GONE);
                    EditText_WithHint.this.editText.setCursorVisible(true);
                    EditText_WithHint.this.editText.setFocusable(true);
                }
            }
        });
    }

    /**
     * Replaces the edit field's click listener. With ishied false a click does nothing, and the
     * hint is not hidden by the click.
     */
    public void setEditClickHideKeyboards(final boolean ishied, final UyghurKeyboardView v, final UyghurKeyboardView va, final UyghurKeyboardView vb) {
        this.editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ishied) {
                    v.setVisibility(View.GONE);
                    va.setVisibility(View.GONE);
                    vb.setVisibility(View.GONE);
                    EditText_WithHint.this.hintView.setVisibility(View.GONE);
                    EditText_WithHint.this.editText.setCursorVisible(true);
                    EditText_WithHint.this.editText.setFocusable(true);
                }
            }
        });
    }

    public boolean isTextCenter() {
        return centerText;
    }

    /**
     * Single-keyboard form of setEditClickHideKeyboards; it also replaces the default listener
     * from initEditClickListener.
     */
    public void setEditClickHideKeyboard(final boolean ishied, final UyghurKeyboardView v) {
        this.editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ishied) {
                    v.setVisibility(View.GONE);
                    EditText_WithHint.this.hintView.setVisibility(View.GONE);
                    EditText_WithHint.this.editText.setCursorVisible(true);
                    EditText_WithHint.this.editText.setFocusable(true);
                }
            }
        });
    }
}
