/*
 * Shows one MyRatingBar from the mytestrate layout at 3.2 and makes its inner star bar an
 * indicator, so the user cannot change the value.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.MyRatingBar;

public class MyTestRate extends EmptyActivity {
	MyRatingBar ratingBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytestrate);
		ratingBar = (MyRatingBar) findViewById(R.id.rate);
		ratingBar.setRatingValues(3.2f);
		ratingBar.getRatingStar().setIsIndicator(true);
	}
}
