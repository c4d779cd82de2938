/*
 * Builds a settings row from setting_item3 with a title, a subtitle and a trailing arrow that can
 * be hidden. The constructors keep the title and subtitle views in fields, and the colour and text
 * setters use those fields directly. hideArrow and setSubGravity look their views up by id again.
 * setSubGravity delays its alignment choice until the subtitle has been laid out.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.tools.Logger;

public class SettingItemView3 extends LinearLayout {
	TextView title;
	TextView subtitle;
	ImageView image;
	ICONResizeTextView arrow;

	public SettingItemView3(Context context, String title, String subtitle,
			boolean border) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.setting_item3, this, true);
		this.title = ((TextView) findViewById(R.id.item_title));
		this.title.setText(title);
		this.subtitle = ((TextView) findViewById(R.id.item_subtitle));
		this.subtitle.setText(subtitle);

		// When border is true, the subtitle becomes a multi-line view, so long values wrap instead
		// of being cut to one line.
		if (border) {
			this.subtitle.setMaxLines(3);
			this.subtitle.setSingleLine(false);
		}
	}

	public SettingItemView3(Context context, String title, String subtitle) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.setting_item3, this, true);
		this.title = ((TextView) findViewById(R.id.item_title));
		this.title.setText(title);
		this.subtitle = ((TextView) findViewById(R.id.item_subtitle));
		this.subtitle.setText(subtitle);
		// Only this constructor fills arrow. hideArrow looks the view up by id, so it works
		// whichever constructor built the row.
		this.arrow = (ICONResizeTextView) findViewById(R.id.item_arrow);
	}
	public void setTitleTouchListener()
	{
		this.title =(TextView) findViewById(R.id.item_title);
		// Gives press feedback on the title: base_text_color on ACTION_DOWN and text_color_clicked
		// on ACTION_UP. Returning false leaves the event to the view's own touch handling and to
		// any click listener.
		this.title.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					title.setTextColor(SettingItemView3.this.getResources().getColor(R.color.base_text_color));
		          }          
				if (event.getAction() == MotionEvent.ACTION_UP) {
					title.setTextColor(SettingItemView3.this.getResources().getColor(R.color.text_color_clicked));
		          }                
				return false;
			}
		});
		
	}
	/**
	 * INVISIBLE, unlike GONE, keeps the arrow's space in the row.
	 */
	public void hideArrow() {
		((ICONResizeTextView) findViewById(R.id.item_arrow)).setVisibility(INVISIBLE);
	}

	public void setPhoneState(boolean isPhone) {
		if (isPhone) {
			// Only true changes anything. False leaves the title's input type as it was.
			this.title.setInputType(InputType.TYPE_CLASS_PHONE);
		}
	}

	public void setSubGravity(String content) {
		final TextView subtitle =(TextView) findViewById(R.id.item_subtitle);
		subtitle.setText(content);
		this.subtitle.setMaxLines(3);
		// The line count is read inside post, so it runs after the subtitle has been laid out with
		// the new text. Read earlier, getLineCount could still reflect the old layout or none at
		// all.
		subtitle.post(new Runnable() {

			@Override
			public void run() {
				Logger.e("行数：" + subtitle.getLineCount());
				// Uyghur ("ug") is right-to-left, so the alignment is mirrored
				if(AppContext.getInstance().getLanguageConfig().getLanguage().equals("ug"))
				{
					// Example: a value that wraps to two lines gets RIGHT, and a one-line value
					// gets LEFT.
					if (subtitle.getLineCount() > 1) {
						subtitle.setGravity(Gravity.RIGHT);
						
					} else {
						subtitle.setGravity(Gravity.LEFT);
					}
				}else
				{
					// Outside Uyghur the rule flips: a wrapped subtitle is left-aligned, and a
					// single line stays RIGHT.
					if (subtitle.getLineCount() > 1) {
						subtitle.setGravity(Gravity.LEFT);
						
					} else {
						subtitle.setGravity(Gravity.RIGHT);
					}
				}
				
			}
		});
	}

	public void setSubTitle(String title) {
		this.subtitle.setText(title);
	}

	public void setSubTitleColor(int color) {
		this.subtitle.setTextColor(color);
	}

	public void setTitle(String titles) {
		this.title =(TextView) findViewById(R.id.item_title);
		this.title.setText(titles);
	}

	public void setTitleColor(int color) {
		this.title.setTextColor(color);
	}
	
}
