/*
 * A two-button toggle whose highlighted button marks the chosen filter: 0 for the tamak button and
 * 1 for the axhana button. When built from XML, it inflates one layout and wires each button to
 * report its index to the optional OnFilterClickListener and then move the highlight. When built
 * in code with a filter string, it inflates a different layout and only looks the buttons up, so
 * this class handles no clicks in that case.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.view.UyButton;

public class Canteen_Footer_Button extends RelativeLayout {
	UyButton axhanaButton;
	UyButton tamakButton;

	private boolean initialized;
	private OnFilterClickListener filterClickListener;

	public Canteen_Footer_Button(Context context, String filter) {
		super(context);
		initFilterView(context, filter);
	}

	public OnFilterClickListener getiFilterClick() {
		return filterClickListener;
	}

	/**
	 * Position 0 gives the tamak button the base colour and selected background and resets axhana
	 * to white on its normal background. Position 1 does the reverse, and any other value leaves
	 * both buttons as they are.
	 */
	public void setCheckedButton(final int position) {
		if (position == 0) {
			tamakButton.setTextColor(getResources().getColor(R.color.base_color));
			tamakButton.setBackgroundResource(R.drawable.tamak_bg_select);
			axhanaButton.setTextColor(getResources().getColor(R.color.white));
			axhanaButton.setBackgroundResource(R.drawable.axhana_bg_normal);
		} else if (position == 1) {
			tamakButton.setTextColor(getResources().getColor(R.color.white));
			tamakButton.setBackgroundResource(R.drawable.tamak_bg_normal);
			axhanaButton.setTextColor(getResources().getColor(R.color.base_color));
			axhanaButton.setBackgroundResource(R.drawable.axhana_bg_select);
		}
	}

	public void setiFilterClick(OnFilterClickListener iFilterClick) {
		this.filterClickListener = iFilterClick;
	}

	private void initView(final Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.view_canteen_rice_uybuttons, this, true);
		// 根据布局文件初始化uybutton
		axhanaButton = (UyButton) findViewById(R.id.axhana_button);
		axhanaButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional, so the highlight still moves when none is set.
				if (filterClickListener != null) {
					filterClickListener.onFilterClick(1);
				}
				setCheckedButton(1);
			}
		});

		tamakButton = (UyButton) findViewById(R.id.tamak_button);
		tamakButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filterClickListener != null) {
					filterClickListener.onFilterClick(0);
				}
				setCheckedButton(0);
			}
		});
		// The initial state selects index 1 without calling the listener.
		setCheckedButton(1);

	}

	public Canteen_Footer_Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initFilterView(final Context context, final String filterName) {
		LayoutInflater.from(context).inflate(R.layout.home_filter_button_view, this, true);
		// 根据布局文件初始化uybutton
		axhanaButton = (UyButton) findViewById(R.id.axhana_button);

		tamakButton = (UyButton) findViewById(R.id.tamak_button);

		initialized = true;
	}
}
