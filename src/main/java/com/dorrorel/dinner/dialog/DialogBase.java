/*
 * Abstract base dialog that builds one shared layout from settings stored on the instance: title,
 * message or custom view, up to two buttons, window size and cancel behaviour. onCreate reads
 * these settings once. It calls initViews right after the content view is set, so subclass setters
 * called there still shape the dialog. Button clicks go to the abstract hooks
 * shouldDismissOnPositive and onNegativeClick. On dismissal, onReleaseResources runs, the base
 * clears its view and context references, and only then is the listener from setDismissListener
 * told.
 */
package com.dorrorel.dinner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;

public abstract class DialogBase extends Dialog {

	private int contentType = 0;

	protected OnClickListener positiveClickListener;

	// Getters - Setters

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public int getContentType() {
		return contentType;
	}

	public void setPositiveClickListener(OnClickListener positiveClickListener) {
		this.positiveClickListener = positiveClickListener;
	}

	public void setNegativeClickListener(OnClickListener negativeClickListener) {
		this.negativeClickListener = negativeClickListener;
	}

	public void setDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
	public boolean isFullScreen() {
		return fullScreen;
	}

	/**
	 * Defaults to shown; when false, onCreate hides both the top bar and the red line under the
	 * title.
	 */
	private boolean titleBarVisible = true;

	public void setTitleBarVisible(boolean titleBarVisible) {
		this.titleBarVisible = titleBarVisible;
	}
	public boolean isTitleBarVisible() {
		return titleBarVisible;
	}

	/**
	 * "" means no positive button
	 * 
	 * @param positiveText
	 *            : "" is no positive button
	 */
	protected void setPositiveText(String positiveText) {
		// A null text hides the button as well, because onCreate checks for null before it checks
		// the length.
		this.positiveText = positiveText;
	}
	protected String getPositiveText() {
		return positiveText;
	}

	/**
	 * "" means no negative button
	 * 
	 * @param negativeText
	 *            : "" is no negative button
	 */
	protected void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}
	protected String getNegativeText() {
		return negativeText;
	}

	public void setDialogTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}

	protected void setMessage(String message) {
		this.message = message;
	}
	protected String getMessage() {
		return message;
	}

	protected void setCustomView(View customView) {
		this.customView = customView;
	}
	protected View getCustomView() {
		return customView;
	}

	/**
	 * Only a positive value is applied in onCreate; 0 or below keeps the width the window already
	 * has.
	 */
	protected void setWidth(int width) {
		this.width = width;
	}
	protected int getWidth() {
		return width;
	}

	protected void setHeight(int height) {
		this.height = height;
	}
	protected int getHeight() {
		return height;
	}

	/**
	 * Applied after the plain width, so a positive alternate value wins: width 400 with
	 * alternateWidth 600 gives a 600-pixel window.
	 */
	public void setAlternateWidth(int alternateWidth) {
		this.alternateWidth = alternateWidth;
	}
	public int getAlternateWidth() {
		return alternateWidth;
	}

	public void setAlternateHeight(int alternateHeight) {
		this.alternateHeight = alternateHeight;
	}
	public int getAlternateHeight() {
		return alternateHeight;
	}

	/**
	 * The constructor sets this to true; false turns off both back-key cancelling and cancelling
	 * by touching outside the dialog.
	 */
	public void setDialogCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	// Getters - Setters End

	// Params
	private String title;
	private String positiveText;
	private String negativeText;
	private String message;

	private View customView;
	/**
	 * When true, onCreate sets both window dimensions to fill the parent after the width and
	 * height settings, so it overrides them all.
	 */
	private boolean fullScreen = false;
	private boolean cancelable;
	private int width = 0;
	private int height = 0;
	private int alternateWidth = 0;
	private int alternateHeight = 0;

	protected OnDismissListener dismissListener;

	private final int unsetValue = -1;

	protected OnClickListener negativeClickListener;

	protected Context context;

	protected Button positiveButton;
	protected Button negativeButton;

	/**
	 * Called from the dismiss listener before the base nulls its buttons, custom view and context,
	 * so subclasses can still use them here.
	 */
	abstract protected void onReleaseResources();

	/**
	 * Runs after the layout is inflated and before any setting is read, which is what lets a
	 * subclass set title, text, custom view or size here.
	 */
	abstract protected void initViews();

	/**
	 * Returning false keeps the dialog open after a positive click.
	 */
	abstract protected boolean shouldDismissOnPositive();

	/**
	 * Runs before the base dismisses the dialog; the dismissal itself is not optional.
	 */
	abstract protected void onNegativeClick();

	/**
	 * Uses the alert style as the dialog theme.
	 */
	public DialogBase(Context context) {
		super(context, R.style.alert);
		this.context = context;
		cancelable = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_dialog_base);
		initViews();
		// These ids must exist in v2_dialog_base; findViewById returns null otherwise and the
		// visibility calls would fail.
		LinearLayout linearLayout = ((LinearLayout) findViewById(R.id.dialog_top));
		View linetitle = findViewById(R.id.title_red_line);
		// 隐藏标题栏
		if (this.titleBarVisible == true) {
			linearLayout.setVisibility(View.VISIBLE);
			linetitle.setVisibility(View.VISIBLE);
		} else {
			linearLayout.setVisibility(View.GONE);
			linetitle.setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.dialog_title)).setText(this.getTitle());
		// 正文
		((TextView) findViewById(R.id.dialog_message)).setText(this
				.getMessage());
		
		// view if the dialog show a view
		if (customView != null) {
			((FrameLayout) findViewById(R.id.dialog_custom)).addView(customView,
					new WindowManager.LayoutParams(
							WindowManager.LayoutParams.FILL_PARENT,
							WindowManager.LayoutParams.FILL_PARENT));
			// A custom view takes the place of the message, so the message panel is hidden and any
			// message text is not seen.
			findViewById(R.id.dialog_contentPanel).setVisibility(View.GONE);
		} else {
			// set as viewGroup not visible
			findViewById(R.id.dialog_customPanel).setVisibility(View.GONE);
		}
		positiveButton = (Button) findViewById(R.id.dialog_positivebutton);
		negativeButton = (Button) findViewById(R.id.dialog_negativebutton);
		// A button is shown only for non-null, non-empty text; otherwise it is set to GONE.
		if (positiveText != null && positiveText.length() > 0) {
			positiveButton.setText(positiveText);
			positiveButton.setOnClickListener(createPositiveListener());
		} else {
			positiveButton.setVisibility(View.GONE);
			// With no positive button, the two spacers are made visible so they take its place in
			// the button row.
			findViewById(R.id.dialog_leftspacer).setVisibility(View.VISIBLE);
			findViewById(R.id.dialog_rightspacer).setVisibility(View.VISIBLE);
		}
		if (negativeText != null && negativeText.length() > 0) {
			negativeButton.setText(negativeText);
			negativeButton.setOnClickListener(this.createNegativeListener());
		} else {
			negativeButton.setVisibility(View.GONE);
		}

		// get params - change system params indeed
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();

		// width
		if (this.getWidth() > 0)
			params.width = this.getWidth();
		// Height follows the same rule as width: a positive plain value first, then a positive
		// alternate value over it.
		if (this.getHeight() > 0)
			params.height = this.getHeight();

		if (this.getAlternateWidth() > 0)
			params.width = this.getAlternateWidth();
		if (this.getAlternateHeight() > 0)
			params.height = this.getAlternateHeight();

		// full Screen
		if (fullScreen) {
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.height = WindowManager.LayoutParams.FILL_PARENT;
		}
		// cancelable
		if (cancelable == true) {
			this.setCanceledOnTouchOutside(true);
			this.setCancelable(true);
		} else {
			this.setCanceledOnTouchOutside(false);
			this.setCancelable(false);
		}
		// set params to system
		getWindow().setAttributes(params);

		// This replaces any OnDismissListener set straight on the Dialog before show; outside code
		// has to use setDismissListener to be told of dismissal.
		this.setOnDismissListener(createDismissListener());
		// 软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public boolean isCancelable() {
		return cancelable;
	}

	// Utility Functions
	protected View.OnFocusChangeListener createFocusListener() {
		// When an EditText gains focus, all of its text is selected, so typing replaces it.
		return new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && v instanceof EditText) {
					EditText text = (EditText) v;
					text.setSelection(0, text.getText().length());
				}
			}
		};
	}

	protected android.view.View.OnClickListener createNegativeListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNegativeClick();
				dismiss();
			}
		};
	}

	protected OnDismissListener createDismissListener() {
		return new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onReleaseResources();
				// After this cleanup, context, the buttons and the custom view are null, so
				// subclass code must not touch them after dismissal.
				setOnDismissListener(null);
				customView = null;
				context = null;
				positiveButton = null;
				negativeButton = null;

				// The external listener is called last, after the subclass hook and the reference
				// clearing.
				if (dismissListener != null)
					dismissListener.onDismiss(dialog);
			}
		};
	}

	protected View.OnClickListener createPositiveListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shouldDismissOnPositive())
					dismiss();
			}
		};
	}

}
