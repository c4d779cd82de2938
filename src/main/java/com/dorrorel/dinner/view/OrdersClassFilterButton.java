/*
 * A two-button toggle for filtering orders: classButton stands for filter index 0 and singerButton
 * for index 1. setCheckedButton colours the chosen button white on a selected background and the
 * other in the base colour, and it swaps which background pair is used when the app language is
 * "ug". The XML constructor wires both clicks to notify the OnFilterClickListener and starts with
 * index 0 selected. The String constructor only inflates a different layout and finds the buttons,
 * with no click handlers and no initial highlight. The right flag records the selection, true for
 * index 0, while filterIndex is stored separately and changes only through its setter.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;

public class OrdersClassFilterButton extends RelativeLayout {

    private boolean initialized;
    Button singerButton;
    Button classButton;
    /**
     * This is set only by setGetFilterIndex. Button clicks do not update it.
     */
    private int filterIndex;
    private OnFilterClickListener filterClickListener;

    /**
     * true means index 0, the classButton, is the highlighted one.
     */
    private boolean right = true;


    public OrdersClassFilterButton(Context context, String filterName) {
        super(context);
        setupHomeView(context, filterName);

    }


    public int getGetFilterIndex() {
        return filterIndex;
    }

    public OnFilterClickListener getiFilterClick() {
        return filterClickListener;
    }


    /**
     * Index 0 highlights classButton and index 1 highlights singerButton, and any other value
     * changes nothing. Under "ug" the drawables are swapped: for index 0, classButton gets
     * filter_order_today_bg_select instead of filter_order_whole_bg_select. Both buttons must
     * already be found, which both setup methods do.
     */
    public void setCheckedButton(int index) {
        if (index == 0) {
            if (AppContext.getInstance().getLanguageSettings().getLanguage().equals("ug")) {
                classButton.setTextColor(getResources().getColor(R.color.white));
                classButton.setBackgroundResource(R.drawable.filter_order_today_bg_select);
                singerButton.setTextColor(getResources().getColor(R.color.base_color));
                singerButton.setBackgroundResource(R.drawable.filter_order_whole_bg);
            } else {
                classButton.setTextColor(getResources().getColor(R.color.white));
                classButton.setBackgroundResource(R.drawable.filter_order_whole_bg_select);
                singerButton.setTextColor(getResources().getColor(R.color.base_color));
                singerButton.setBackgroundResource(R.drawable.filter_order_today_bg);

            }
            setRight(true);
        } else if (index == 1) {
            if (AppContext.getInstance().getLanguageSettings().getLanguage().equals("ug")) {
                classButton.setTextColor(getResources().getColor(R.color.base_color));
                classButton.setBackgroundResource(R.drawable.filter_order_today_bg);
                singerButton.setTextColor(getResources().getColor(R.color.white));
                singerButton.setBackgroundResource(R.drawable.filter_order_whole_bg_select);
            } else {
                classButton.setTextColor(getResources().getColor(R.color.base_color));
                classButton.setBackgroundResource(R.drawable.filter_order_whole_bg);
                singerButton.setTextColor(getResources().getColor(R.color.white));
                singerButton.setBackgroundResource(R.drawable.filter_order_today_bg_select);
            }
            setRight(false);

        }

    }

    public void setGetFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public void setLeftButtonText(String leftButtonText) {
        singerButton.setText(leftButtonText);
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public void setRightButtonText(String rightButtonText) {
        classButton.setText(rightButtonText);
    }

    public void setiFilterClick(OnFilterClickListener filterClick) {
        this.filterClickListener = filterClick;
    }

    public boolean isRight() {
        return right;
    }

    /** Callers' names for isRight(): the right button is index 0, the first filter. */
    public boolean isRightChecked() { return right; }

    public boolean isFirstButtonChecked() { return right; }

    /**
     * Inflates the filter layout into this view, attaches the click handlers, and selects index 0.
     */
    private void setupView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_order_class_filter, this, true);
        singerButton = (Button) findViewById(R.id.singer_button);
        singerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // When no listener is set, a click does nothing, not even changing the highlight.
                // When one is set, it is told the index before the colours change.
                if (filterClickListener != null) {

                    filterClickListener.onFilterClick(1);
                    setCheckedButton(1);
                    setRight(false);
                }
            }
        });
        classButton = (Button) findViewById(R.id.class_button);
        classButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (filterClickListener != null) {
                    filterClickListener.onFilterClick(0);
                    setCheckedButton(0);
                    setRight(true);
                }
            }
        });
        initialized = true;
        // Sets the starting highlight to index 0 without calling the listener.
        setCheckedButton(0);
        setRight(true);
    }

    public OrdersClassFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs);
    }


    /**
     * Inflates home_filter_button_view and only looks up the two buttons. Callers set the text and
     * highlight through the public setters.
     */
    private void setupHomeView(Context context, String filterName) {

        LayoutInflater.from(context).inflate(R.layout.home_filter_button_view, this, true);
        singerButton = (Button) findViewById(R.id.singer_button);
        classButton = (Button) findViewById(R.id.class_button);
        initialized = true;

    }


}
