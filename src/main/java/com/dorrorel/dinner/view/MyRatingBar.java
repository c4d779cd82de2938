/*
 * Wraps a RatingBar in a RelativeLayout that can swap between a small and a big star layout. Both
 * constructors call setBigStar(false), so the small layout exists from construction. setBigStar
 * clears the children, re-inflates and replaces ratingStar, so any rating, drawable or indicator
 * setting made earlier is lost and must be applied again after switching. The other setters all
 * act on the current ratingStar.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;

public class MyRatingBar extends RelativeLayout {

    View inflatedView;
    RatingBar ratingStar;
    Context context;

    public MyRatingBar(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        setBigStar(false);
    }

    public RatingBar getRatingStar() {
        return ratingStar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to AT_MOST with a very large size, so the parent's height limit is
        // ignored and the stars are measured at their full content height, e.g. inside scrolling
        // containers.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
    }

    /**
     * 设置是否大星星
     *
     * @param isBig
     */
    public void setBigStar(boolean isBig) {
        if (isBig) {
            // Inflating with this as root appends children, so without removeAllViews the old and
            // new star layouts would both stay attached.
            removeAllViews();
            inflatedView = LayoutInflater.from(context).inflate(R.layout.my_big_rating_layout, this);
            ratingStar = (RatingBar) inflatedView.findViewById(R.id.rate_comment_star);
            // Each newly inflated bar starts read-only; setIsIndicator(false) makes it touchable
            // again.
            ratingStar.setIsIndicator(true);
        } else {
            removeAllViews();
            inflatedView = LayoutInflater.from(context).inflate(R.layout.my_rating_layout, this);
            ratingStar = (RatingBar) inflatedView.findViewById(R.id.rate_comment_star);
            ratingStar.setIsIndicator(true);
        }
    }

    /**
     * 设置是否可以点击
     * @param isIndicator
     */
    public void setIsIndicator(boolean isIndicator){
        getRatingStar().setIsIndicator(isIndicator);
    }

    /**
     * 设置评分stars
     * @param faR
     */
    public void setRatingDrawable(Drawable faR){
        ratingStar = (RatingBar) findViewById(R.id.rate_comment_star);
        ratingStar.setProgressDrawable(faR);
    }

    /**
     * 设置评分星级
     * @param rate
     */
    public void setRatingValues(float rate){
        ratingStar.setRating(rate);
    }
}
