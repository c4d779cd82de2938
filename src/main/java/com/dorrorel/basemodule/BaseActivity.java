/*
 * Base for the app's screens: each subclass supplies a page tag, and every resume and pause starts
 * or ends Baidu StatService page timing under that tag, skipped when the tag is null.
 */
package com.dorrorel.basemodule;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;

public abstract class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The cast is unchecked, so a wrong view type fails with ClassCastException at the caller's
	 * assignment.
	 */
	protected <T extends View> T getViewElement(int id) {
		return (T) this.findViewById(id);
	}

	@Override
	protected void onPause() {
		if(getBaiduTag()!=null)
			StatService.onPageEnd(this, getBaiduTag());
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(getBaiduTag()!=null)
			StatService.onPageStart(this, getBaiduTag());
		super.onResume();
	}

	protected abstract String getBaiduTag();
}
