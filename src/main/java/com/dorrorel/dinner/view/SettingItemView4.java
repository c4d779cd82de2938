/*
 * Builds a settings row from setting_item4 that holds only a title.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;

public class SettingItemView4 extends LinearLayout {
	TextView title;

	public SettingItemView4(Context context, String title) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.setting_item4, this, true);
		this.title = ((TextView) findViewById(R.id.item_title));

		this.title.setText(title);
	}
	public void setTitle(String title) {
		// Looks the title view up again by id and stores it back in the field before setting the
		// text.
		this.title =(TextView) findViewById(R.id.item_title);
		this.title.setText(title);
	}
}
