/*
 * Full-window loading dialog that starts a rotation animation on its background image once it is
 * created and cannot be cancelled by the user.
 */
package com.dorrorel.dinner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.view.LoadingView;

public class LoadingDialog extends Dialog {

	LoadingView loadingView;
	TextView messageView;
	String message;
	private Context context;
	private ImageView cityBackground;

	/**
	 * Uses the CustomDialog style as the default theme.
	 */
	public LoadingDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout);
		cityBackground = (ImageView) findViewById(R.id.city_bg_iv);
		// The stored context is used to load the rotate animation, so it has to be set before
		// onCreate runs, which each constructor does.
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.rotate_animation);
		cityBackground.startAnimation(animation);
		// The back key cannot close this dialog; it has to be dismissed from code.
		setCancelable(false);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Both dimensions fill the parent, so the overlay covers the whole window.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);
	}
}
