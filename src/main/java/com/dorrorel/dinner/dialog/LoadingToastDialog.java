/*
 * Small loading dialog whose foreground view, bound by ButterKnife, dismisses it on click. The
 * back key cannot close it.
 */
package com.dorrorel.dinner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;

public class LoadingToastDialog extends Dialog {

	/**
	 * Filled in by ButterKnife.bind at the end of onCreate, so it is null before the dialog is
	 * created.
	 */
	@BindView(R.id.loading_toast_foreground)
	View v_fore;

	private Context context;
	private boolean cancelable = false;

	public LoadingToastDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
	}

	public LoadingToastDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	/**
	 * The flag given here is read when the foreground is clicked.
	 */
	public LoadingToastDialog(Context context, int theme, boolean cancelable) {
		super(context, theme);
		this.context = context;
		this.cancelable = cancelable;
	}
	@OnClick(R.id.loading_toast_foreground)
	void dismissToastDialog() {
		// A click on the foreground dismisses the dialog only when the cancelable flag is false.
		if (!cancelable) {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toast_loading_layout);
		if (!cancelable) {
			setCancelable(true);
		} else {
			setCancelable(false);
		}
		setCancelable(false);
		// Binding has to follow setContentView, because the foreground view must already be
		// inflated to be found.
		ButterKnife.bind(this);
	}
}
