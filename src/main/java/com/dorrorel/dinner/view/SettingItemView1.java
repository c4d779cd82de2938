/*
 * Builds one settings row from the setting_item1 layout, inflated into this LinearLayout, with a
 * title, an icon, a subtitle and a trailing arrow or checkbox. Each constructor inflates the same
 * layout and then decides which of the icon and subtitle stay visible. The setters look each child
 * up again by id, so they can be called in any order after construction.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;

public class SettingItemView1 extends LinearLayout {
	public SettingItemView1(Context context, String title, int imageId,
			boolean isRequired) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.setting_item1, this, true);
		((TextView) findViewById(R.id.item_title)).setText(title);
		((ImageView) findViewById(R.id.item_image)).setImageResource(imageId);
		TextView subtitle = (TextView) findViewById(R.id.item_subtitle);
		// A required row shows a red asterisk in the subtitle slot. An optional row removes the
		// subtitle with GONE, so it takes no space.
		if (isRequired) {
			subtitle.setTextColor(getResources().getColor(R.color.red));
			subtitle.setText("*");
		} else {
			subtitle.setVisibility(View.GONE);
		}
	}

	public SettingItemView1(Context context, String title, int imageId) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.setting_item1, this, true);
		((TextView) findViewById(R.id.item_title)).setText(title);
		((ImageView) findViewById(R.id.item_image)).setImageResource(imageId);
		TextView subtitle = (TextView) findViewById(R.id.item_subtitle);

		// The subtitle is GONE here. A later setSubTitle call changes its text but does not make
		// it visible again.
		subtitle.setVisibility(View.GONE);

	}

	/**
	 * Swaps the trailing arrow for the checkbox by hiding one and showing the other. In this
	 * layout both are ICONResizeTextView views.
	 */
	public void setCheckImage(int imageId) {
		ICONResizeTextView item_arrow = (ICONResizeTextView) findViewById(R.id.item_arrow);
		ICONResizeTextView checkbox = (ICONResizeTextView) findViewById(R.id.checkbox);
		item_arrow.setVisibility(View.GONE);
		checkbox.setVisibility(View.VISIBLE);
	}
	
	public void setImage(int imageId) {
		((ImageView) findViewById(R.id.item_image)).setImageResource(imageId);
	}
	
	public void setSubTitle(String title) {
		((TextView) findViewById(R.id.item_subtitle)).setText(title);
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.item_title)).setText(title);
	}

	public SettingItemView1(Context context, String title, int imageId,
			String subtitle) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.setting_item1, this, true);
		((TextView) findViewById(R.id.item_title)).setText(title);
		((ImageView) findViewById(R.id.item_image)).setImageResource(imageId);
		TextView item_subtitle = (TextView) findViewById(R.id.item_subtitle);
		item_subtitle.setText(subtitle);
	}

	public void setTitleColor(int color) {
		((TextView) findViewById(R.id.item_title)).setTextColor(color);
	}

	public SettingItemView1(Context context, String title, String subtitle) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.setting_item1, this, true);
		((TextView) findViewById(R.id.item_title)).setText(title);
		((ImageView) findViewById(R.id.item_image)).setVisibility(View.GONE);
		TextView item_subtitle = (TextView) findViewById(R.id.item_subtitle);
		item_subtitle.setText(subtitle);
	}

	/**
	 * The colour is a resolved colour int, as TextView.setTextColor takes, not a colour resource
	 * id.
	 */
	public void setSubTitle(String title, int color) {
		TextView subtitle = (TextView) findViewById(R.id.item_subtitle);
		subtitle.setText(title);
		subtitle.setTextColor(color);
	}

}
