/*
 * An EditText whose four constructors all run the same setup. That setup applies the typeface from
 * ErrorMessages.getTypeface, aligns text right and vertically centred, and sets right-only padding
 * from DensityUtil2.dip2px for 10.
 */
package com.dorrorel.dinner.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.util.ErrorMessages;

/**
 * Logic：UyEditTextView 支持使用 Typeface 字体自定义定义
 */
public class SystemUyEditTextView extends EditText
{
	private Context context;
	
	public SystemUyEditTextView(Context context)
	{
		super(context);
		initView(context, null);
	}

	public SystemUyEditTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}

	public SystemUyEditTextView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	@TargetApi(21)
	public SystemUyEditTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs)
	{
		this.context = context;
		this.setTypeface(ErrorMessages.getTypeface());
        this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// setPadding replaces any padding given in the layout attributes, leaving zero on the
		// left, top and bottom.
		int padding = DensityUtil2.dip2px(context, 10.0F);
		this.setPadding(0, 0, padding, 0);
	}
	
}
