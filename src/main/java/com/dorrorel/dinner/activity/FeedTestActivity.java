/*
 * Shows the login layout and sends confirm clicks to onConfirmClicked, which has an empty body.
 * The SystemConfig is built in onCreate, but the other fields are left unset.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.FeedbackResult;
import com.dorrorel.dinner.model.UserInfo;
import com.dorrorel.dinner.util.SystemConfig;

public class FeedTestActivity extends EmptyActivity {
	Button loginButton;
	private SystemConfig systemConfig;
	private UserInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		systemConfig = new SystemConfig(this);
		loginButton = (Button) findViewById(R.id.activity_login_button_confirm);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onConfirmClicked();
			}
		});
	}

	/**
	 * Has an empty body, so a confirm click does nothing.
	 */
	private void onConfirmClicked() {
	}

	FeedbackResult lastResult;
}
