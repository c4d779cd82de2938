package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForScrollView extends ListView {
	private OnLastItemVisibleListener listener;
	private boolean isAtBottom;

	public ListViewForScrollView(Context context) {
		super(context);
		init();
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	/**
	 * Add last item listener
	 */
	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		this.listener = listener;
	}

	/**
	 * Measures with an unbounded AT_MOST height so that all items are laid out,
	 * which lets the list sit inside a ScrollView.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits.
		// Shifting MAX_VALUE right by 2 gives the largest usable size.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

}
