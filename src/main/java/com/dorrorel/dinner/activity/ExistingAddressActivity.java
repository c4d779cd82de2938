/*
 * Shows a read-only address taken from the launching Intent and a confirm button. onCreate sets
 * the layout and title bar, then initViews binds the views, attaches the click listener and fills
 * the fields from the extras. Confirm clicks only write a log line, and the title bar's back
 * action closes the screen.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.view.TitleBarListener;

public class ExistingAddressActivity extends BaseActivity implements View.OnClickListener {

	private TextView cityView, areaView, roadView, buildingView, titleView,
			spareView, placeholderView;
	private Button confirmButton;
	Bundle  extras;

	private void fillAddressFields() {
		// Expects the launching Intent to carry string extras under the keys city, area, road and
		// building.
		extras = this.getIntent().getExtras();
		setViewText(this.cityView, extras.getString("city"));
		setViewText(this.areaView, extras.getString("area"));
		setViewText(this.roadView, extras.getString("road"));
		setViewText(this.buildingView, extras.getString("building"));

	}

	private void initViews() {
		cityView = (TextView) findViewById(R.id.existes_edit_3);
		areaView = (TextView) findViewById(R.id.existes_edit_4);
		roadView = (TextView) findViewById(R.id.existes_edit_5);
		buildingView = (TextView) findViewById(R.id.existes_edit_6);
		confirmButton = (Button) findViewById(R.id.activity_address_exists_confirm);
		confirmButton.setOnClickListener(this);
		// Must run after the views above are found, because setViewText calls setText on each of
		// them.
		fillAddressFields();
	}

	/**
	 * 给TextView设置文本
	 */
	public void setViewText(TextView v, String text) {
		v.setText(text);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.activity_address_exists_confirm:
			// A confirm click only logs; no address is saved or returned.
			Logger.e("btn--clicked");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address_existes);
		String title = getResources().getString(
				R.string.activity_address_edit_title);
		setTitleBar(title, R.string.str_icon_back_right);
		setTitleBarListener(new TitleBarListener() {

			@Override
			public void onTitleClicked() {

			}

			@Override
			public void onBackClicked() {
				ActivityFinisher.finishActivity(ExistingAddressActivity.this);
			}

			@Override
			public void onRightClicked() {

			}

		});
		// Runs after setContentView, since findViewById can only find views once the layout is
		// set.
		initViews();
	}

}
