/*
 * Shrinks its text to fit the view's width. Whenever the width or text changes, fitTextToWidth
 * measures with a private Paint copy and steps down from maxSize, the text size at construction,
 * until the text fits or minSize is reached. Only the two-argument constructor reads the
 * ICONTextView attributes and installs the touch listener that swaps text and colour and reports
 * clicks.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.util.FontUtil;

public class ICONTextView extends TextView {
	private Paint paint;
	private float minSize;
	private float maxSize;
	private static float defaultMinSize = 8;
	private static float defaultMaxSize = 16;
	private boolean isCheckable;
	private String downText;
	private String upText;
	private int upTextColor;
	private int downTextColor;
	private IconClickListener clickListener;

	public ICONTextView(Context context) {
		super(context);
		initView(context);
	}

	private void setTypeFace(Context context) {
		setTypeface(FontUtil.getIconTypeface(context));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw) {
			fitTextToWidth(getText().toString(), w);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Before layout getWidth() is 0, so fitTextToWidth does nothing; that also keeps it from
		// touching paint before initView or initAttributes has assigned it.
		fitTextToWidth(text.toString(), getWidth());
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

	public void setOnClickIconText(IconClickListener clickIconText) {
		this.clickListener = clickIconText;
	}

	public void setUpTextColor(int upTextColor) {
		this.upTextColor = upTextColor;
	}

	public void setUp_text(String up_text) {
		this.upText = up_text;
	}

	private void initView(Context context) {
		// The typeface is set before the Paint is copied so measurements use the icon font.
		setTypeFace(context);
		paint = new Paint();
		paint.set(getPaint());
		// Size in pixels at construction; every fit restarts from it, so text can grow back after
		// a long string is replaced by a shorter one.
		maxSize = getTextSize();
		minSize = defaultMinSize;

	}

	public ICONTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);

	}

	public ICONTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Like the Context-only constructor, this reads no attributes and installs no touch
		// listener.
		initView(context);
	}

	@SuppressWarnings("deprecation")
	private void initAttributes(Context context, AttributeSet attrs) {
		setTypeFace(context);
		paint = new Paint();
		paint.set(getPaint());
		maxSize = getTextSize();
		minSize = defaultMinSize;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ICONTextView);
		downText = a.getString(R.styleable.ICONTextView_down_text);
		upText = a.getString(R.styleable.ICONTextView_up_text);
		downTextColor = a.getColor(R.styleable.ICONTextView_down_textColor,
				context.getResources().getColor(R.color.base_text_color));
		upTextColor = a.getColor(R.styleable.ICONTextView_up_textColor,
				context.getResources().getColor(R.color.base_text_color));
		isCheckable = a.getBoolean(R.styleable.ICONTextView_is_check, false);
		a.recycle();
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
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
						// Clicks are reported only when the view is checkable.
						if (clickListener != null) {
							clickListener.onClick();
						}
					}

				default:
					break;
				}
				return false;
			}

		});

	}

	private void fitTextToWidth(String text, int width) {
		if (width > 0) {
			// Available width excludes horizontal padding.
			int textWidth = width - getPaddingLeft() - getPaddingRight();
			float soZo = maxSize;
			paint.setTextSize(soZo);
			// Example with minSize 8: if the text is still too wide at 9, the size drops to 8 and
			// the loop stops without remeasuring, so overlong text is set at 8 px.
			while ((soZo > minSize) && (paint.measureText(text) > textWidth)) {
				--soZo;
				if (soZo <= minSize) {
					soZo = minSize;
					break;
				}
				paint.setTextSize(soZo);
			}
			// Applied in pixels, the unit of maxSize and getTextSize; this sets TextView's own
			// size, not the copied paint's.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, soZo);
		}
	}

	/**
	 * The argument goes straight to setTextColor, so it must be a colour value, not a colour
	 * resource id.
	 */
	public void applyTextColor(int colorId) {
		setTextColor(colorId);
	}

	public void setColorAndText(int textColor, String text) {
		setTextColor(textColor);
		setText(text);
	}

}
