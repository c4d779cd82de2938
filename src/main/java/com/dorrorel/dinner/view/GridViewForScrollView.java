/*
 * A GridView that, when measured, takes the height of all its rows, so a surrounding scroll view
 * does the scrolling. The listener and loading fields are only stored here, and init does nothing.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GridViewForScrollView extends GridView {

    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean loadingState;

    public GridViewForScrollView(Context context) {
        super(context);
        init();
    }

    /**
     * The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the largest
     * size that fits; AT_MOST with that size lets GridView measure every row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the grid take its full content height inside a scroll view
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        View.MeasureSpec.AT_MOST));
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener l) {
        onLastItemVisibleListener = l;
    }

    public interface OnLastItemVisibleListener {
        public void onLastItemVisible();
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridViewForScrollView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {


    }
}
