/*
 * Builds a fragment whose only view is a TextView made in code, with large centred text on a
 * magenta background. No layout is inflated and the container is unused.
 */
package com.dorrorel.dinner.activity.subfragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SubFragment3 extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView txt = new TextView(getActivity());
		txt.setTextSize(25);
		// Color.parseColor reads the hex digits without regard to case, so the mixed-case string
		// parses as a normal #RRGGBB value.
		txt.setBackgroundColor(Color.parseColor("#FF00ff"));
		txt.setText("\ufffd\ufffd\ufffd");
		txt.setGravity(Gravity.CENTER);
		return txt;
	}
}
