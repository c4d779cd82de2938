/*
 * Builds a settings row from setting_item2 that pairs a title and an icon with a checkbox set to
 * the given state, and hides the row's trailing arrow.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;

public class SettingItemView2 extends LinearLayout {
	public SettingItemView2(Context context, String title, int imageId,
			boolean checked) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.setting_item2, this, true);
		((TextView) findViewById(R.id.item_title)).setText(title);
		((ImageView) findViewById(R.id.item_image)).setImageResource(imageId);
		((CheckBox) findViewById(R.id.checkbox)).setChecked(checked);
		// In this layout the arrow is a plain ImageView, unlike the ICONResizeTextView in
		// setting_item1, and it is hidden with GONE.
		ImageView item_arrow = (ImageView) findViewById(R.id.item_arrow);

		item_arrow.setVisibility(View.GONE);

	}

	public void setImage(int imageId) {
		((ImageView) findViewById(R.id.item_image)).setImageResource(imageId);
	}
	
	public void setTitle(String title) {
		((TextView) findViewById(R.id.item_title)).setText(title);
	}
}
