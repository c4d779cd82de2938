/*
 * A ListView whose measured height is capped by setListViewHeight, applied as an AT_MOST limit.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MaxListView extends ListView {
	private int maxHeight;

	public MaxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public MaxListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MaxListView(Context context) {
		super(context);

	}

	public int getListViewHeight() {
		return maxHeight;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// maxHeight starts at 0, so the cap is 0 until a height is set; only a negative value
		// measures with the parent's own spec.
		if (maxHeight > -1) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setListViewHeight(int height) {
		maxHeight = height;
	}
}
