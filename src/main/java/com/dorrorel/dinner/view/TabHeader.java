/*
 * A three-tab header inflated from tab_layout into this view, each tab being a text label over an
 * underline. Clicks on the three containers reach onClick. onClick calls setSelect, which colours
 * the chosen label and underline with base_color and resets the others. onClick then reports the
 * index to the listener. setSelect(0) runs during setup, so the first tab starts selected. Label
 * text can be set one label at a time or for all three from a list.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;

import java.util.List;

public class TabHeader extends RelativeLayout implements View.OnClickListener
{
	private Context context;
	
	private TextView firstText;
	private TextView secondText;
	private TextView thirdText;
	
	private View firstLine;
	private View secondLine;
	private View thirdLine;
	
	/**
	 * Index from the last setSelect call. It starts at 0 from initView.
	 */
	private int selectedIndex;
	
	private LinearLayout firstLinear;
	private LinearLayout secondLinear;
	private LinearLayout thirdLinear;
	
	/**
	 * May stay null, in which case clicks only move the highlight.
	 */
	private OnFilterClickListener listener;
	
	public TabHeader(Context context)
	{
		super(context);
		initView( context , null );
	}
	public TabHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView( context , attrs );
	}
	
	public void setOnTabSelectListener( OnFilterClickListener l )
	{
		listener = l;
	}

	@Override
	public void onClick(View v)
	{
		// The container ids map to indices 0, 1 and 2. The highlight changes before the listener
		// runs, so the listener sees the new selection already drawn.
		switch (v.getId())
		{
			case R.id.first_linear:
				setSelect(0);
				if( listener != null )
				{
					listener.onFilterClick( 0 );
				}
				break;
			case R.id.second_linear:
				setSelect(1);
				if( listener != null )
				{
					listener.onFilterClick( 1 );
				}
				break;
			case R.id.third_linear:
				setSelect(2);
				if( listener != null )
				{
					listener.onFilterClick( 2 );
				}
				break;
		}
	}
	
	public void setFirst_text(String first_text)
	{
		firstText.setText(first_text);
	}

	public void setScond_text(String scond_text)
	{
		secondText.setText(scond_text);
	}

	/**
	 * Any index other than 0, 1 or 2 is stored but leaves every colour as it was.
	 */
	public void setSelect(int index)
	{
		selectedIndex = index;
		if (index == 0)
		{
            //选中首项
			firstText.setTextColor(context.getResources().getColor(R.color.base_color));
			secondText.setTextColor(context.getResources().getColor(R.color.base_text_color));
			thirdText.setTextColor(context.getResources().getColor(R.color.base_text_color));
			
			firstLine.setBackgroundColor(context.getResources().getColor(R.color.base_color));
			secondLine.setBackgroundColor(context.getResources().getColor(R.color.white));
			thirdLine.setBackgroundColor(context.getResources().getColor(R.color.white));
			
		}
		else if (index == 1)
		{//选中中间项
			firstText.setTextColor(context.getResources().getColor(R.color.base_text_color));
			secondText.setTextColor(context.getResources().getColor(R.color.base_color));
			thirdText.setTextColor(context.getResources().getColor(R.color.base_text_color));
			
			firstLine.setBackgroundColor(context.getResources().getColor(R.color.white));
			secondLine.setBackgroundColor(context.getResources().getColor(R.color.base_color));
			thirdLine.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		else if (index == 2)
		{
            //选中后一项
			firstText.setTextColor(context.getResources().getColor(R.color.base_text_color));
			secondText.setTextColor(context.getResources().getColor(R.color.base_text_color));
			thirdText.setTextColor(context.getResources().getColor(R.color.base_color));
			
			firstLine.setBackgroundColor(context.getResources().getColor(R.color.white));
			secondLine.setBackgroundColor(context.getResources().getColor(R.color.white));
			thirdLine.setBackgroundColor(context.getResources().getColor(R.color.base_color));
		}
	}

	public void setThird_text(String third_text) {
		thirdText.setText(third_text);
	}

	/**
	 * 设置文本
	 * @param str
	 */
	public void setTv_text(List<String> str){
        // Reads indices 0 to 2, so the list needs at least three entries. A null or empty entry
        // keeps that label's current text.
        if(!TextUtils.isEmpty(str.get(0))){
            firstText.setText(str.get(0));
        }
        if(!TextUtils.isEmpty(str.get(1))){
            secondText.setText(str.get(1));
        }
        if(!TextUtils.isEmpty(str.get(2))){
            thirdText.setText(str.get(2));
        }
    }
	
	/**
	 * 初始化
	 * @param context
	 * @param attrs
	 */
	private void initView( Context context , AttributeSet attrs )
	{
		// Inflating tab_layout with this view as root attaches its views as children, so the
		// lookups below find them. setSelect(0) runs last because it colours those views.
		this.context = context;
		
		// 初始化布局
		LayoutInflater.from(context).inflate( R.layout.tab_layout , this , true );
		
		// 控件初始化
		firstText = (TextView) findViewById( R.id.first_tv );
		secondText = (TextView) findViewById( R.id.second_tv );
		thirdText = (TextView) findViewById( R.id.third_tv );
		
		firstLine = findViewById( R.id.line_one );
		secondLine = findViewById( R.id.line_second );
		thirdLine = findViewById( R.id.line_third );
		
		// All three containers send their clicks to this view's onClick, which tells them apart by
		// id.
		firstLinear = (LinearLayout) findViewById( R.id.first_linear );
		secondLinear = (LinearLayout) findViewById( R.id.second_linear );
		thirdLinear = (LinearLayout) findViewById( R.id.third_linear );
		
		//设置点击 由本控件处理
        firstLinear.setOnClickListener(this);
        secondLinear.setOnClickListener(this);
        thirdLinear.setOnClickListener(this);
        
        //设置默认显示
        setSelect(0);
	}
}
