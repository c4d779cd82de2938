/*
 * A horizontal tab strip that first inflates home_indicator_view and then, on setTitles, swaps its
 * children for equal-weight text tabs, one per title, with a green line drawn under one tab's
 * width. onPageScrolled sets the line's left edge, typically from a pager's scroll callback.
 * onSizeChanged sets the line's width. setTitles has to run before the view is sized and before
 * any scroll callback, because both calculations divide by the title count.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.view.UyTextView;

public class SimpleViewPagerIndicator extends LinearLayout
{
	private static final int BLACK = Color.BLACK;
	private int indicatorColor = Color.GREEN;
	private static final int GREEN = Color.GREEN;
	private String[] titles;
	private Paint paint = new Paint();
	private Context context;
	
	private int titleCount;
	private int itemWidth;
	/**
	 * Left x of the indicator line in pixels. onPageScrolled writes it and dispatchDraw reads it.
	 */
	private float indicatorX;
	public SimpleViewPagerIndicator(Context context )
	{
		this(context, null);
	}
	public SimpleViewPagerIndicator(Context context , int type )
	{
		this(context,null);
	}
	public void onPageScrolled( int position , float offset )
	{
		// The integer division runs first. With width 1080, three titles and position 1 at offset
		// 0.5, each slot is 360 and the line starts at 540.
		indicatorX = getWidth() / titleCount * ( position + offset );
		invalidate();
	}
	public SimpleViewPagerIndicator(final Context context , AttributeSet attrs )
	{
		super( context , attrs );
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from( context );
		View view = inflater.inflate( R.layout.home_indicator_view , null );
		addView( view );
		
		paint.setColor( indicatorColor );
		paint.setStrokeWidth( 7f );
	}
    
    @Override
    protected void dispatchDraw( Canvas canvas )
    {
    	super.dispatchDraw( canvas );
    	// the indicator line under the tabs, one tab wide, at the pager's position
    	canvas.drawLine( indicatorX , getHeight() - 2 , indicatorX + itemWidth , getHeight() - 2 , paint );
    }
    
    @Override
    public boolean dispatchTouchEvent( MotionEvent ev )
    {
    	return super.dispatchTouchEvent( ev );
    }
    
	
	@Override
	protected void onSizeChanged( int w , int h , int oldw , int oldh )
	{
		super.onSizeChanged( w , h , oldw , oldh );
		itemWidth = w / titleCount;
	}
	
	public void setIndicatorColor( int indicatorColor )
	{
		this.indicatorColor = indicatorColor;
	}
	
	public void setTitles( String[] titles )
	{
		this.titles = titles;
		titleCount = titles.length;
		buildTabs();
	}
	
	private void buildTabs()
	{
		// Removes the inflated layout and any tabs from an earlier setTitles, so only the new tabs
		// remain.
		if( getChildCount() > 0 ) removeAllViews();
		
		final int tabNum = this.titles.length;
		setWeightSum(tabNum);
		
		for( int loop = 0; loop < tabNum; loop++ )
		{
			final UyTextView tab = new UyTextView(getContext());
			// A zero width with weight 1 lets LinearLayout split the full width evenly among the
			// tabs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			params.weight = 1;
			
			tab.setGravity( Gravity.CENTER );
			tab.setTextColor( Color.BLACK );
			
			tab.setText( titles[ loop ] );
			tab.setTextSize( TypedValue.COMPLEX_UNIT_SP , 16f );
			tab.setLayoutParams( params );
			tab.setOnClickListener( new OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					tab.setTextColor( Color.RED );
				}
			} );
			
			addView( tab );
		}
	}

}
