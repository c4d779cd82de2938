/*
 * Draws its own text in a copied Paint carrying the icon typeface, without calling TextView's
 * onDraw. On each draw, fitTextSize sizes the text to the canvas's shorter side, and onDraw then
 * centres it both ways. When checkable, a touch listener swaps the text and colour on press and
 * release, and each release also calls the IconClickListener if one is set.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.util.FontUtil;

public class ICONResizeTextView extends TextView {

	private Paint paint;

	/**
	 * defaultMinSize is static, so it is already 8 when this instance field is initialised, even
	 * though it is declared below.
	 */
	private float minSize = defaultMinSize;
	private static int defaultMinSize = 8;
	private static int defaultMaxSize = 50;
	/**
	 * Upper bound for fitTextSize in pixels; initAttributes replaces it with the max_size
	 * attribute, default 50.
	 */
	private float maxSize = defaultMaxSize;
	private boolean isCheckable;
	private String downText;
	private String upText;
	private int upTextColor;
	private int downTextColor;
	private IconClickListener clickListener;

	public ICONResizeTextView(Context context) {
		super(context);
		setTypeFace(context);
		initAttributes(context, null);
	}

	/**
	 * Every constructor calls this before initAttributes, so the Paint copied there already
	 * carries the icon typeface.
	 */
	private void setTypeFace(Context context) {
		setTypeface(FontUtil.getIconTypeface(context));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = getText().toString();
		// Refitting on every draw lets the size follow canvas changes without a layout hook.
		fitTextSize(getText().toString(), canvas.getWidth() - 1,
				canvas.getHeight() - 1);

		// getCurrentTextColor follows setTextColor, so the colour swapped by the touch listener
		// shows on the next draw.
		paint.setColor(getCurrentTextColor());
		paint.setTextAlign(Paint.Align.CENTER);

		// vertically centre the text inside the canvas
		double y = (canvas.getHeight() - Math.abs(paint.getFontMetrics().ascent
				- paint.getFontMetrics().descent)) / 2.0
				- paint.getFontMetrics().ascent;

		// With a 100 px canvas, ascent -30 and descent 10, y = (100 - 40) / 2 + 30 = 60, so the
		// glyphs span 30 to 70.
		canvas.drawText(getText().toString(),
				(float) (canvas.getWidth() / 2.0), (float) y, paint);
	}

	public void setDownTextColor(int downTextColor) {
		this.downTextColor = downTextColor;
	}

	public void setDown_text(String down_text) {
		this.downText = down_text;
	}

	public void setIs_check(boolean is_check) {
		this.isCheckable = is_check;
	}

	public void setMaxSize(float maxSize) {
		this.maxSize = maxSize;
	}

	public void setOnClickIconText(IconClickListener clickIconText) {
		this.clickListener = clickIconText;
	}

	public void setUpTextColor(int upTextColor) {
		this.upTextColor = upTextColor;
	}

	public void setUp_text(String up_text) {
		this.upText = up_text;
	}

	@SuppressWarnings("deprecation")
	private void initAttributes(Context context, AttributeSet attrs) {
		// A private copy, so size changes made while fitting leave TextView's own paint and text
		// size alone.
		paint = new Paint();
		paint.set(getPaint());
		setPadding(0, 0, 0, 0);
		minSize = defaultMinSize;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ICONTextView);
		downText = a.getString(R.styleable.ICONTextView_down_text);
		upText = a.getString(R.styleable.ICONTextView_up_text);
		// getDimensionPixelSize converts the attribute to pixels; when it is absent, the plain 50
		// is used as pixels.
		maxSize = a.getDimensionPixelSize(R.styleable.ICONTextView_max_size,
				defaultMaxSize);
		downTextColor = a.getColor(R.styleable.ICONTextView_down_textColor,
				context.getResources().getColor(R.color.base_text_color));
		upTextColor = a.getColor(R.styleable.ICONTextView_up_textColor,
				context.getResources().getColor(R.color.base_text_color));
		isCheckable = a.getBoolean(R.styleable.ICONTextView_is_check, false);
		a.recycle();
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false leaves the event to TextView's own handling, so ordinary click
				// listeners still fire.
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isCheckable) {
						if (!TextUtils.isEmpty(downText))
							setText(downText);
						setTextColor(downTextColor);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (isCheckable) {
						if (!TextUtils.isEmpty(upText))
							setText(upText);
						setTextColor(upTextColor);
					}
					// This runs on every release, checkable or not; the fall-through into default
					// adds nothing.
					if (clickListener != null) {
						clickListener.onClick();
					}
				default:
					break;
				}
				return false;
			}

		});

	}

	public ICONResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeFace(context);
		initAttributes(context, attrs);
	}

	public ICONResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeFace(context);
		initAttributes(context, attrs);
	}

	private void fitTextSize(String text, int viewWidth, int viewHeight) {
		int minSide = Math.min(viewWidth, viewHeight);
		// A zero or negative side, as before layout, leaves the paint at its previous size.
		if (minSide > 0) {
			float currentsSize = minSize;
			paint.setTextSize(currentsSize);
			// Size rises 1 px at a time until the line height reaches the shorter side or maxSize;
			// e.g. for a 40 px side it stops at the first size whose descent minus ascent is at
			// least 40.
			while (currentsSize < maxSize
					&& Math.abs(paint.descent() - paint.ascent()) < minSide) {
				currentsSize += 1;
				paint.setTextSize(currentsSize);
			}
		}
	}

}
