/*
 * Filter button for the home screen: a title with an arrow image inflated from one layout, built
 * either from XML attributes or from a title string. setSelect switches both together, colouring
 * the title with the base colour and showing the up arrow when selected, or black text and the
 * down arrow otherwise, and records the state that getSelect returns.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.view.UyTextView;

/**
 * 界面：首页筛选按钮自定义控件
 */
public class Home_Filter_Button extends RelativeLayout {
	ImageView filterImage;
	UyTextView titleView;

	/**
	 * Only setSelect changes this after construction; setTextColor and setImage change the look
	 * without touching it.
	 */
	private boolean selected = false;

	public Home_Filter_Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(context, attrs);
	}

	public Home_Filter_Button(Context context, String title) {
		super(context);
		initWithTitle(context, title);
	}

	public boolean getSelect() {
		return selected;
	}

	private void initWithAttributes(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.home_filter_button_view, this, true);
		filterImage = (ImageView) findViewById(R.id.filter_image);
		titleView = (UyTextView) findViewById(R.id.title);
		TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.filter_button);
		// Index 0 is the first attribute of the filter_button styleable; the value is read before
		// recycle, and a missing attribute keeps the layout's own text.
		CharSequence title = styleAttrs.getText(0);
		styleAttrs.recycle();
		if (title != null)
			titleView.setText(title);
		selected = false;
	}

	private void initWithTitle(Context context, String title) {
		LayoutInflater.from(context).inflate(R.layout.home_filter_button_view, this, true);
		filterImage = (ImageView) findViewById(R.id.filter_image);
		titleView = (UyTextView) findViewById(R.id.title);
		// Unlike the XML path, the title is passed to setText directly, null included.
		titleView.setText(title);
	}

	public void setImage(int img) {
		filterImage.setImageResource(img);
	}

	public void setSelect(boolean isSelect) {
		if (isSelect) {
			titleView.setTextColor(getResources().getColor(R.color.base_color));
			setImage(R.drawable.arrow_icon_up_greed);
		} else {
			titleView.setTextColor(getResources().getColor(R.color.base_color_text_black));
			setImage(R.drawable.arrow_icon_down_black);
		}
		selected = isSelect;
	}

	/**
	 * Takes a colour value, not a resource id, and leaves selected unchanged; the next setSelect
	 * overwrites it.
	 */
	public void setTextColor(int color) {
		titleView.setTextColor(color);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
