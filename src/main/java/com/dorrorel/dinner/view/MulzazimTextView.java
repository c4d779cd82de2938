/*
 * A TextView subclass whose three constructors all pass through to TextView and then call an empty
 * init, so it behaves as a plain TextView.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MulzazimTextView extends TextView {

	private Context context;

	public MulzazimTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MulzazimTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MulzazimTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
	}

}
