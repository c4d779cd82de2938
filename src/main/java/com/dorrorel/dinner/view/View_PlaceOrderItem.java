/*
 * Shows one order line: a title, a current price and a quantity counter; the second constructor
 * also shows an old price with a strikethrough. Both constructors inflate the same layout into
 * this view, fill in the text, then show the counter before setting its count.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.view.UyTextView;

public class View_PlaceOrderItem extends LinearLayout {

	private Context context;
	private String title;
	private String newPrice;
	private String oldPrice;
	private int position;
	
	private UyTextView titleView;
	private TextView newPriceView;
	private TextView oldPriceView;
	
	private TwoCercelTextView counter;
	
	/**
	 * setState(true) comes before setNumber, so a positive qty leaves the counter visible with qty
	 * displayed, while zero or less makes setNumber hide it again. Example: qty 2 gives a visible
	 * counter reading 2.
	 */
	public View_PlaceOrderItem(Context context,String title,String newPrice,int qty) {
		super(context);

		this.context = context;
		this.title = title;
		this.newPrice = newPrice;
	

		LayoutInflater.from(context).inflate(R.layout.view_place_order_item, this, true);
		
		titleView = (UyTextView) findViewById(R.id.title_tv);
		titleView.setText(title);
		
		newPriceView = (TextView) findViewById(R.id.new_price_tv);
		newPriceView.setText(newPrice);

		counter = (TwoCercelTextView) findViewById(R.id.two_circle);
		counter.setState(true);
		counter.setNumber(qty);
	}
	
   public View_PlaceOrderItem(Context context,String title,String newPrice,String oldPrice,int qty) {
		super(context);

		this.context = context;
		this.title = title;
		this.newPrice = newPrice;
	

		LayoutInflater.from(context).inflate(R.layout.view_place_order_item, this, true);
		
		titleView = (UyTextView) findViewById(R.id.title_tv);
		titleView.setText(title);
		
		newPriceView = (TextView) findViewById(R.id.new_price_tv);
		newPriceView.setText(newPrice);
		
		oldPriceView = (TextView) findViewById(R.id.old_price_tv);
		oldPriceView.setText(oldPrice);
		// OR-ing the strikethrough flag into the current flags keeps whatever flags the paint
		// already has.
		oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //中间划线

		counter = (TwoCercelTextView) findViewById(R.id.two_circle);
		counter.setState(true);
		counter.setNumber(qty);
	}
}
