/*
 * A ScrollView that stretches a header view while the user over-scrolls past the top by touch, and
 * animates it back to its base height when the finger lifts. The header view and its base height
 * come from setHeaderContainer and setHeaderSize, and both touch paths read the header view, so it
 * must be set before the first touch. overScrollBy grows or shrinks the header's layout height
 * within a range. onTouchEvent starts a HeightAnimation that returns it to the base height.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ScrollView;

public class ObserScrollView extends ScrollView {
    private View headerContainer;
    private Context context;
    /**
     * headerSize is the header's resting height. maxHeaderHeight stays 0 until setHeaderSize
     * derives it.
     */
    private double maxHeaderHeight = 0, headerSize;

    public ObserScrollView(Context context) {
        super(context);
        init(context);
    }

    public ObserScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ObserScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Removes the over-scroll glow effect
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The header is animated back only when it is taller than headerSize. For example,
            // with headerSize 200 and a current height of 260, a 300 ms animation shrinks it to
            // 200.
            if(!(headerSize < headerContainer.getHeight())){
                return super.onTouchEvent(event);
            }
            Animation a = new HeightAnimation(headerContainer, (int) headerSize);
            a.setDuration(300);
            headerContainer.startAnimation(a);
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected boolean overScrollBy(final int deltaX, final int deltaY,
                                   final int scrollX, final int scrollY,
                                   final int scrollRangeX, final int scrollRangeY,
                                   final int maxOverScrollX, final int maxOverScrollY,
                                   final boolean isTouchEvent) {

        // Stretch the header while over-scrolling by touch, clamped between its base and maximum height
        if (((headerContainer.getHeight()) <= (maxHeaderHeight)) && (isTouchEvent)) {
            // deltaY is negative when dragging down past the top, so subtracting it grows the
            // header. With height 200 and deltaY -15 the new height is 215, which is then clamped
            // to [200, 300] for a headerSize of 200.
            int newHeight = headerContainer.getHeight() - deltaY;
            headerContainer.getLayoutParams().height = ((int) Math.min((maxHeaderHeight), Math.max(newHeight, headerSize)));
            headerContainer.requestLayout();
        }
        // Delegating afterwards keeps the normal scroll and over-scroll handling of the
        // ScrollView.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Animates a view's layout height from its height at construction to endHeight, requesting a
     * layout on every frame.
     */
    public class HeightAnimation extends Animation {
        final int endHeight;
        final int heightDelta;
        final View target;

        /**
         * heightDelta is the end height minus the
         * height at construction. With an end of 200 and a current height of 260, the delta is
         * -60.
         */
        protected HeightAnimation(View target, final int endHeight) {
            this.target = target;
            this.endHeight = endHeight;
            this.heightDelta = this.endHeight - this.target.getHeight();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // At interpolatedTime 0 this yields endHeight - heightDelta, the starting height, and
            // at 1 it yields endHeight. With an end of 200 and a delta of -60, time 0.5 gives 200
            // + 30 = 230.
            target.getLayoutParams().height = (int) (this.endHeight - this.heightDelta * (1.0F - interpolatedTime));
            target.requestLayout();
        }
    }

    public void setHeaderContainer(View headerContainer) {
        this.headerContainer = headerContainer;
    }

    public void setHeaderSize(double size) {
        headerSize = size;
        // The header may stretch to one and a half times its base height, so a base of 200 allows
        // up to 300.
        maxHeaderHeight = (headerSize * 1.5);
    }
}
