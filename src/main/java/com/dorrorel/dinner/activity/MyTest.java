/*
 * A launcher screen: onCreate inflates activity_test and gives five buttons each a click handler
 * that starts one other activity (MainActivity, ShakeActivity, SearchResultActivity, ListViewTest
 * or LoginActivity) with a plain explicit Intent and no extras.
 */
package com.dorrorel.dinner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.search.SearchResultActivity;
import com.dorrorel.dinner.user.LoginActivity;

public class MyTest extends EmptyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		// findViewById returns null for an id that is not in activity_test, so each of these ids
		// must exist in that layout or onCreate throws a NullPointerException.
		findViewById(R.id.main_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity activity = MyTest.this;
				activity.startActivity(new Intent(activity, MainActivity.class));
			}
		});
		findViewById(R.id.shake_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity activity = MyTest.this;
				activity.startActivity(new Intent(activity, ShakeActivity.class));
			}
		});
		findViewById(R.id.search_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity activity = MyTest.this;
				activity.startActivity(new Intent(activity, SearchResultActivity.class));
			}
		});
		findViewById(R.id.ListViewTest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity activity = MyTest.this;
				activity.startActivity(new Intent(activity, ListViewTest.class));
			}
		});
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity activity = MyTest.this;
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
		});
	}


}
