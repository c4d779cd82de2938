/*
 * Wraps an inflated image-and-text layout and offers setters for its image, text and text color.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.util.ImageLoader;

public class ImageTextButtonOther extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public ImageTextButtonOther(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public ImageTextButtonOther(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated into this view with attachToRoot true, so findViewById finds the iv and tv
		// children; both constructors run this before any setter can be called.
		inflater.inflate(R.layout.image_text_buttton_other, this, true);
		imageView = (ImageView) findViewById(R.id.iv);
		textView = (TextView) findViewById(R.id.tv);
	}

	/**
	 * Has the same effect as setImageResource.
	 */
	public void setDefaultImageResource(int id) {
		imageView.setImageResource(id);
	}

	public void setDefaultTextViewText(String text) {
		textView.setText(text);
	}

	public void setImageResource(int id) {
		imageView.setImageResource(id);
	}
	
	public void setImageUrl(Context context,String url) {
		// ic_launcher shows while loading and if loading fails.
		ImageLoader.loadImage(context, url, imageView, R.mipmap.ic_launcher,R.mipmap.ic_launcher);
	}
		
	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTextViewText(String text) {
		textView.setText(text);
	}
}
