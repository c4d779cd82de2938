/*
 * Draws a row of numStars star bitmaps, each filled in proportion to a float rating, and lets the
 * user set a whole-number rating by touching or dragging. The constructors read indicator, rating
 * and type from styled attributes. They choose right-to-left drawing when the saved "lang" setting
 * is "ug", which is also its default, and load the rated and empty bitmaps for the type. onMeasure
 * sizes the view to the bitmaps and onDraw calls drawStar for each index. Every rating change goes
 * through updateRating, which redraws and tells the listener whether the user caused it.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.util.SystemConfig;

public class ColoredRatingBar extends View {

	private static final int TYPE_DEFAULT = 0;
	private static final int TYPE_ALTERNATE = 1;
	private static final String TAG = "ColoredRatingBar";
	private boolean ltr = false;
	private int numStars = 5;
	private RatingBarChangeListener ratingChangeListener;
	private float rating = 0.0F;
	private boolean indicatorOnly;
	private int type;

	private float touchRating;

	public ColoredRatingBar(Context context) {
		this(context, null);
	}

	Bitmap ratedStarBitmap;
	Bitmap emptyStarBitmap;
	Context context;

	/**
	 * Runs once, from the constructor after setType, so the type set there decides the bitmaps.
	 * Calling setType later does not reload them.
	 */
	private void initBitmaps(Context context1) {
		context = context1;
		Resources res = getResources();
		if (type == TYPE_ALTERNATE) {
			ratedStarBitmap = BitmapFactory.decodeResource(res, R.drawable.star_selected);
			emptyStarBitmap = BitmapFactory.decodeResource(res, R.drawable.star_normall);
		} else {
			ratedStarBitmap = BitmapFactory.decodeResource(res, R.drawable.star_new_pressed);
			emptyStarBitmap = BitmapFactory.decodeResource(res, R.drawable.star_new);
		}

	}

	private Bitmap getRatedStar() {
		return ratedStarBitmap;
	}

	public boolean isLtr() {
		return ltr;
	}

	public int getNumStars() {
		return numStars;
	}

	public RatingBarChangeListener getOnRatingBarChangeListener() {
		return ratingChangeListener;
	}

	public float getRating() {
		return rating;
	}

	public int getType() {
		return type;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < numStars; i++) {
			drawStar(canvas, i);
		}
	}

	/**
	 * Star i is drawn at x = i × bitmap width.
	 */
	private void drawStar(Canvas canvas, int i) {
		if (ltr) {
			float relativeRaing = rating - i;
			Bitmap ratedStarBitmap = getRatedStar();
			// Left to right, star i is full when i + 1 < rating, split when 0 < rating − i ≤ 1,
			// and empty otherwise. Example with rating 3.5 and 40 px stars: stars 0–2 are full,
			// star 3 takes 20 px from the rated bitmap and 20 px from the empty one, and star 4 is
			// empty.
			if (i + 1 < rating) {
				canvas.drawBitmap(ratedStarBitmap, i * ratedStarBitmap.getWidth(), 0, null);
			} else if (relativeRaing > 0 && relativeRaing <= 1) {
				int ratedBitmapWidth = ratedStarBitmap.getWidth();
				int ratedBitmapHeight = ratedStarBitmap.getHeight();
				int ratedLength = (int) (ratedStarBitmap.getWidth() * relativeRaing);
				int emptyLength = ratedBitmapWidth - ratedLength;
				// A whole rating such as 3.0 splits star 2 with ratedLength 40 and emptyLength 0,
				// which draws it full. These guards skip zero-width crops, which
				// Bitmap.createBitmap rejects.
				if (ratedLength > 0) {
					Bitmap rated = Bitmap
							.createBitmap(ratedStarBitmap, 0, 0, ratedLength, ratedBitmapHeight);
					canvas.drawBitmap(rated, i * ratedBitmapWidth, 0, null);
				}
				if (emptyLength > 0) {
					Bitmap empty = Bitmap.createBitmap(emptyStarBitmap, ratedLength, 0,
							emptyLength, ratedBitmapHeight);
					canvas.drawBitmap(empty, i * ratedBitmapWidth + ratedLength, 0, null);
				}
			} else {
				canvas.drawBitmap(emptyStarBitmap, i * emptyStarBitmap.getWidth(), 0, null);
			}
		} else {
			// Right to left, the filled stars sit at the right end. Example with 5 stars and
			// rating 3.5: star 0 is empty because 1 < 1.5. Star 1 has a relative value of 0.5, so
			// its left 20 px come from the empty bitmap and its right 20 px from the rated one.
			// Stars 2–4 are full.
			float relativeRaing = 1 - (rating - (getNumStars() - i - 1));
			Bitmap ratedStarBitmap = getRatedStar();
			if (i + 1 < (getNumStars() - rating)) {
				canvas.drawBitmap(emptyStarBitmap, i * emptyStarBitmap.getWidth(), 0, null);
			} else if (relativeRaing > 0 && relativeRaing <= 1) {
				int ratedBitmapWidth = emptyStarBitmap.getWidth();
				int ratedBitmapHeight = emptyStarBitmap.getHeight();
				int ratedLength = (int) (emptyStarBitmap.getWidth() * relativeRaing);
				int emptyLength = ratedBitmapWidth - ratedLength;
				if (ratedLength > 0) {
					Bitmap rated = Bitmap.createBitmap(emptyStarBitmap, 0, 0, ratedLength,
							ratedBitmapHeight);
					canvas.drawBitmap(rated, i * ratedBitmapWidth, 0, null);
				}
				if (emptyLength > 0) {
					Bitmap empty = Bitmap.createBitmap(ratedStarBitmap, ratedLength, 0,
							emptyLength, ratedBitmapHeight);
					canvas.drawBitmap(empty, i * ratedBitmapWidth + ratedLength, 0, null);
				}
			} else {
				canvas.drawBitmap(ratedStarBitmap, i * ratedStarBitmap.getWidth(), 0, null);
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a decoded bitmap, the size from super.onMeasure stays. Otherwise the wanted size
		// is one star high and numStars stars wide, fitted to the parent's constraints.
		if (emptyStarBitmap != null) {
			int desiredWidth = emptyStarBitmap.getWidth() * numStars;
			int desiredHeight = emptyStarBitmap.getHeight();
			int measuredWidth = resolveSizeAndState(desiredWidth, widthMeasureSpec, 0);
			int measuredHeight = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);
			setMeasuredDimension(measuredWidth, measuredHeight);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Returning false in indicator mode lets the touch go to other views.
		if (indicatorOnly) {
			return false;
		}
		// Asking the grandparent not to intercept keeps a scrolling container from taking over a
		// drag on the stars.
		getParent().getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Example with 40 px stars and five of them: x = 90 gives round(2.25) = 2. Left to
			// right the rating becomes 2; right to left it becomes 5 − 2 = 3.
			touchRating = getRatingAt(event.getX());
			float newRating = ltr ? (int) touchRating : getNumStars()
					- (int) touchRating;

			if (newRating != rating) {
				updateRating(newRating, true);
			}
		// ACTION_UP falls through to this break.
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			touchRating = getRatingAt(event.getX());
			newRating = ltr ? (int) touchRating : getNumStars()
					- (int) touchRating;

			if (newRating != rating) {
				updateRating(newRating, true);
			}
			break;
		}
		// Returning true keeps the later move and up events of the gesture coming to this view.
		return true;
	}

	public void setIndicator(boolean indicator) {
		indicatorOnly = indicator;
	}

	public void setLtr(boolean ltr) {
		this.ltr = ltr;
	}

	public void setNumStars(int numStars) {
		this.numStars = numStars;
	}

	public void setOnRatingBarChangeListener(RatingBarChangeListener listener) {
		ratingChangeListener = listener;
	}

	/**
	 * Calls made from code report fromUser as false to the listener.
	 */
	public void setRating(float rating) {
		updateRating(rating, false);
	}

	public void setType(int type) {
		this.type = type;
	}

	public ColoredRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.coloredRatingBarStyle);
	}

	public ColoredRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColoredRatingBar,
				defStyle, 0);
		boolean indicator = typedArray.getBoolean(4, false);
		float rating = typedArray.getFloat(5, -1.0F);
		int type = typedArray.getInt(6, 0);
		typedArray.recycle();
		SystemConfig config = new SystemConfig(context);
		if (config.getString("lang", "ug").equals("ug")) {
			setLtr(false);
		} else {
			setLtr(true);
		}
		setIndicator(indicator);
		setRating(rating);
		setType(type);
		initBitmaps(context);
	}

	void updateRating(float rating, boolean fromUser) {
		// Ratings above numStars are capped, so 7 becomes 5 with five stars.
		if (rating > numStars) {
			rating = numStars;
		}
		if (rating < 1.0f) {
			this.rating = 1.0f;
		}
		this.rating = rating;
		invalidate();
		notifyListener(fromUser);
	}

	public boolean isIndicator() {
		return indicatorOnly;
	}

	/**
	 * Rounds to the nearest star boundary and clamps to 0..numStars. The result counts stars from
	 * the left edge.
	 */
	private float getRatingAt(float x) {
		if (ltr) {
			return Math.min(Math.max(Math.round(x / (float) emptyStarBitmap.getWidth()), 0f),
					numStars);
		} else {
			return Math.min(Math.max(Math.round(x / (float) emptyStarBitmap.getWidth()), 0f),
					numStars);
		}
	}

	void notifyListener(boolean fromUser) {
		if (ratingChangeListener != null) {
			ratingChangeListener.onRatingChanged(this, getRating(), fromUser);
		}
	}

	public static interface RatingBarChangeListener {
		void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser);
	}
}
