/*
 * Draws a three-bar menu icon whose top two bars shorten from the left as progress rises from 0 to
 * 0.5, animating between the collapsed and expanded shapes. expand and collapse flip the expanded
 * flag, cancel any running animator and start a new one over the same range in the opposite
 * direction; each frame stores the value in progress and redraws. The bar colour switches between
 * white and dark grey through the two style methods.
 */
package com.dorrorel.dinner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class HomeRightMenu extends View {

	/**
	 * Fraction of the width cut from the top bar's left edge, with half of it cut from the middle
	 * bar; stays between 0 and 0.5.
	 */
	private float progress=0.0f;
	private Paint paint;
	private int duration = 150;
	private boolean expanded = false;
	private ValueAnimator animator;
	public HomeRightMenu(Context context) {
		super(context);
		initPaint(context);
	}

	public HomeRightMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public HomeRightMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	public void expand() {
		if(expanded)
			return;
		expanded = true;
		// Cancelling stops the old animation where it is, and the new one still starts from 0, so
		// a reversal mid-way makes the bars jump.
		if (animator != null && animator.isRunning()) {
			animator.cancel();
			animator = null;
		}
		animator = ValueAnimator.ofFloat(0.0f,0.5f);
		animator.setDuration(duration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.setRepeatCount(0);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.start();
	}

	public void collapse() {
		if(!expanded)
			return;
		expanded = false;
		if (animator != null && animator.isRunning()) {
			animator.cancel();
			animator = null;
		}
		animator = ValueAnimator.ofFloat(0.5f,0.0f);
		animator.setDuration(duration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.setRepeatCount(0);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.start();
	}

	/** White bars over the home banner, dark bars once the list has scrolled under the title. */
	public void showTopStyle() { setBarColor(Color.WHITE); }

	public void showScrolledStyle() { setBarColor(Color.DKGRAY); }

	private void setBarColor(int color) {
		// Repeated calls with the current colour neither change the paint nor invalidate.
		if (paint.getColor() != color) {
			paint.setColor(color);
			invalidate();
		}
	}

	public void toggle() {
		if(expanded)
			collapse();
		else
			expand();
	}

	@Override
	public boolean isSelected() {
		return expanded;
	}

	@Override
	public void setSelected(boolean selected) {
		// Changes only the flag, with no animation and no redraw, so the drawn shape keeps its
		// current progress until the next expand or collapse.
		expanded = selected;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float s = 9;
		// Each bar is a ninth of the height, at rows 0, 4 and 8 of nine, with corner radius height
		// / 18. For a 90 by 90 content area at progress 0.5, the top bar spans x 45 to 90, the
		// middle 22.5 to 90 and the bottom 0 to 90, each 10 high.
		RectF r = new RectF(getPaddingLeft() + width * progress, getPaddingTop() + 0, getPaddingLeft() + width, getPaddingTop() + height / s);
		canvas.drawRoundRect(r,height / (s * 2), height / (s * 2), paint);

		RectF r5 = new RectF(getPaddingLeft() + width * progress/2, getPaddingTop() + height / s * 4, getPaddingLeft() + width, getPaddingTop() + height / s * 5);
		canvas.drawRoundRect(r5,height / (s * 2), height / (s * 2), paint);
		RectF r9 = new RectF(getPaddingLeft() + 0, getPaddingTop() + height / s * 8, getPaddingLeft() + width, getPaddingTop() + height);
		canvas.drawRoundRect(r9,height / (s * 2), height / (s * 2), paint);
	}

	private void initPaint(Context context){
		paint = new Paint();
		paint.setAntiAlias(true);
		// Starts white, matching showTopStyle.
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(3);

	}
}
