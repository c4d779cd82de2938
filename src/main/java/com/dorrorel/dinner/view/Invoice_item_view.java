/*
 * Inflates a row holding a title and a check box, fills the title from the constructor and lets
 * setTitle change it.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;

public class Invoice_item_view extends LinearLayout {

	TextView titleView;
	CheckBox checkBox;

	public Invoice_item_view(Context context, String title) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.invoke_item_view, this, true);

		titleView = (TextView) findViewById(R.id.item_title);
		titleView.setText(title);

		checkBox = (CheckBox) findViewById(R.id.checkbox);
	}

	public void setTitle(String title) {
		// Looks the title up again on each call; it finds the same child that the constructor
		// found.
		titleView = (TextView) findViewById(R.id.item_title);
		titleView.setText(title);
	}

}
