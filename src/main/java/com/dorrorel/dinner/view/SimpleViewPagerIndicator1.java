/*
 * A LinearLayout whose two-argument constructor inflates home_indicator_view and adds it as its
 * single child. The one-argument constructor passes null attributes to that constructor, so both
 * paths build the same view.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrorel.dinner.R;

public class SimpleViewPagerIndicator1 extends LinearLayout
{
	private Context context;
	
	public SimpleViewPagerIndicator1(Context context )
	{
		this(context, null);
	}

	public SimpleViewPagerIndicator1(final Context context , AttributeSet attrs )
	{
		super( context , attrs );
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from( context );
		View view = inflater.inflate( R.layout.home_indicator_view , null );
		addView( view );
	}
	
}
