/*
 * A quantity counter with a plus button, a minus button and a number between them. Touches on
 * either button reach onTouch; on release a ContinuousClickTimer is created. Twenty ms later it
 * sends one message, whose handler raises or lowers number, updates the text and reports the count
 * to circleClickListener. setState shows or hides the minus button and the number. It slides the
 * minus button with an animation chosen by language, but only while canAnim is true; a touch
 * release sets canAnim and the end of each animation clears it.
 */
package com.dorrorel.dinner.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.tools.FlyAnimUtil;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.ScreenUtil;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.SystemConfig;

import java.util.Timer;
import java.util.TimerTask;

public class TwoCercelTextView extends RelativeLayout implements View.OnTouchListener {

	Animation hideAnim;
	Animation hideAnimRtl;
	Animation showAnim;
	Animation showAnimRtl;

	/**
	 * True only between a touch release and the end of an animation. setState calls that don't
	 * follow a touch, such as those from setNumber, switch visibility without animating.
	 */
	private boolean canAnim = false;

	AnimationSet hideSet;
	AnimationSet showSet;

	TextView numberText;
	LinearLayout plusButton;
	LinearLayout minusButton;

	/**
	 * Current count, kept at 0 or above; setState(true) resets it to 0.
	 */
	private int number = 0;

	OnFilterClickListener circleClickListener;

	private boolean showing;
	ContinuousClickTimer repeater;
	SystemConfig config;
	private Activity activity;

	private Context context;

	public boolean isShowing() {
		return showing;
	}

	public TwoCercelTextView(Context context, String layout_direction) {
		super(context);
		this.context = context;
		initViews(context, null);
	}

	private void initLayout(Context context) {
		this.clickable = true;
		LayoutInflater.from(context).inflate(R.layout.view_two_cercel_textview, this, true);
	}

	public TwoCercelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context, attrs);
	}

	/**
	 * This flag replaces View's clickable state. The timer handler checks isClickable, so
	 * setClickable(false) freezes the count while touches are still consumed.
	 */
	private boolean clickable = true;

	@Override
	public boolean isClickable() {
		return this.clickable;
	}

	@Override
	public void setClickable(boolean bool) {
		this.clickable = bool;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 初始化
	 * 
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initViews(Context context, AttributeSet attrs) {
		this.context = context;
		config = new SystemConfig(context);
		// Inflating with attachToRoot true adds the layout's views to this view, so the
		// findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.view_two_cercel_textview, this, true);

		numberText = (TextView) findViewById(R.id.textView_circel_number);
		plusButton = (LinearLayout) findViewById(R.id.linear_image_circel_plus);
		minusButton = (LinearLayout) findViewById(R.id.linear_image_circel_minus);

		plusButton.setOnTouchListener(this);
		minusButton.setOnTouchListener(this);

		showAnimRtl = ActivityTransition.createShowRtlAnim(context);
		showAnimRtl.setDuration(300);
		showAnimRtl.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setCanAnim(false);
			}
		});

		showAnim = ActivityTransition.createShowAnim(context);
		showAnim.setDuration(300);
		showAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setCanAnim(false);
			}
		});

		hideAnimRtl = ActivityTransition.createHideRtlAnim(context);
		hideAnimRtl.setDuration(300);
		hideAnimRtl.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setCanAnim(false);

			}
		});

		// Slide distance for hideAnim: half the box width minus 25 px. Example: a 200 px box gives
		// a 75 px slide to the right.
		int boxWidth = context.getResources().getDimensionPixelSize(R.dimen.basket_two_circle_width);
		int distance = boxWidth / 2 - 25;

		hideAnim = new TranslateAnimation(0, distance, 0, 0);
		hideAnim.setDuration(300);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setCanAnim(false);
				// Only this hide animation hides the minus button when it ends; the other paths
				// hide it in setState.
				minusButton.setVisibility(View.GONE);

			}
		});

		// showSet wraps the RTL show animation and is replayed only in onConfigurationChanged;
		// hideSet is built the same way around the RTL hide animation.
		showSet = new AnimationSet(true);
		showSet.addAnimation(showAnimRtl);
		showSet.setDuration(500);

		hideSet = new AnimationSet(true);
		hideSet.addAnimation(hideAnimRtl);
		hideSet.setDuration(500);

		// Starts hidden, with the minus button and number gone; canAnim is still false here, so no
		// animation runs.
		showing = false;
		setState(showing);
	}

	public boolean isCanAnim() {
		return this.canAnim;
	}

	public void setCanAnim(boolean bool) {
		this.canAnim = bool;
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setCanAnim(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Replays the show set only if it has started before, after clearing any animation the
		// minus button holds.
		if(showSet != null && minusButton != null && showSet.hasStarted()) {
			minusButton.clearAnimation();
			minusButton.startAnimation(showSet);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops context, activity and the timer. release also removes a queued message, so no
		// counter step runs after detaching.
		context = null;

		if (repeater != null) {
			repeater.release();
			repeater = null;
		}

		if (activity == null) {
			return;
		}
		activity = null;
	}

	// 开关
	public void setState(boolean bool) {
		// Records the state first, so isShowing reflects it at once. Showing makes the minus
		// button and number visible and resets number to 0; callers that want another count must
		// set it afterwards.
		setIsShow(bool);
		if (bool) {
			minusButton.setVisibility(View.VISIBLE);
			numberText.setVisibility(View.VISIBLE);
			// Language "ug" in the app settings selects the RTL show animation and any other
			// language the plain one; either runs only when canAnim is set.
			if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
				if (isCanAnim()) {
					minusButton.startAnimation(showAnimRtl);
				}
			} else {
				if (isCanAnim()) {
					minusButton.startAnimation(showAnim);
				}
			}
			number = 0;
		} else {
			numberText.setVisibility(View.GONE);
			
			// Without animation the minus button disappears now. In the "ug" branch it is hidden
			// even when animating, and hideAnimRtl runs on the hidden button. In the other branch
			// with animation it stays visible until hideAnim ends.
			if(!isCanAnim()) {
				minusButton.setVisibility(View.GONE);
			}

			if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {

				minusButton.setVisibility(View.GONE);
				if (isCanAnim()) {
					minusButton.startAnimation(hideAnimRtl);
				}

			} else {
				if (isCanAnim()) {
					minusButton.startAnimation(hideAnim);
				}

			}
		}
	}

	public void setIsShow(boolean bool) {
		this.showing = bool;
	}

	/**
	 * One delayed counter step for the button it was created for. The no-argument Handler binds to
	 * the creating thread's looper, which is the UI thread when created from onTouch, so view
	 * changes happen there. The TimerTask runs on the Timer's own thread and only sends message 1.
	 */
	private class ContinuousClickTimer {
		Timer timer;
		Handler handler;
		TimerTask timerTask;

		public ContinuousClickTimer(final View view) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (view.getId()) {
					case R.id.linear_image_circel_minus:
						if (isClickable()) {
							// Minus lowers the count. At 0 or below the count is clamped to 0, the
							// minus button and number are hidden and the timer is cancelled.
							// Example: from 1 the count becomes 0 and the control collapses.
							number = number - 1;
							if (number <= 0) {
								number = 0;
								setState(false);
								timer.cancel();
							}
							numberText.setText("" + number);
							if (circleClickListener != null)
								circleClickListener.onCountChanged(number);
						}
						break;
					case R.id.linear_image_circel_plus:
						if (isClickable()) {
							// Plus on a hidden control first shows it, which resets number to 0,
							// so that first press always yields 1.
							if (!isShowing()) {
								setState(true);
							}
							number = number + 1;
							numberText.setText("" + number);
							if (circleClickListener != null)
								circleClickListener.onCountChanged(number);
						}

						break;
					}

				}
			};
			this.timer = new Timer();
			this.timerTask = new TimerTask() {
				@Override
				public void run() {
					Logger.logDebug((Object) "---time---");
					if (ContinuousClickTimer.this.handler != null) {
						handler.sendEmptyMessage(1);

					}
				}
			};
			// Scheduled once, 20 ms ahead, and nothing reschedules it, so each timer gives a
			// single step.
			timer.schedule(timerTask, 20);
		}

		/**
		 * Cancels the timer and removes a message already queued, so no step runs after release.
		 */
		public void release() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (handler != null) {
				handler.removeMessages(1);
				handler = null;
			}

		}

		/**
		 * Only cancels the timer; a message it has already sent is still handled.
		 */
		public void stop() {
			timer.cancel();
			Logger.logDebug((Object) "被谁调用了");
		}

	}

	/**
	 * Consumes every event on the buttons. A release enables animation and replaces any earlier
	 * timer with a new one for this button, so a tap counts when the finger lifts. Any other
	 * action except a move, such as a press or a cancel, stops a timer that is still waiting to
	 * fire.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setCanAnim(true);
			if (repeater != null) {
				repeater.stop();
				repeater = null;
			}
			if (repeater == null) {
				repeater = new ContinuousClickTimer(view);
			}

		} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
			if (repeater != null) {
				repeater.stop();
				repeater = null;
			}
		}
		return true;
	}

	public void setOnClickCircle(OnFilterClickListener listener) {
		this.circleClickListener = listener;
	}

	/**
	 * Sets the count from outside without notifying circleClickListener. For a positive value the
	 * control is shown first, and number is assigned after setState because showing resets it to
	 * 0. Example: setNumber(3) on a hidden control shows it and displays 3. Zero or less stores 0
	 * and hides the control if it is shown, without changing the text.
	 */
	public void setNumber(int num) {
		if (num > 0) {
			if (!isShowing()) {
				setState(true);

			}
			numberText.setText("" + num);
			number = num;
		} else {
			number = 0;
			if (isShowing()) {
				setState(false);
			}
		}

	}

	private void flyToCart(View view) {
		int[] start = new int[2];
		view.getLocationInWindow(start);
		int w = view.getWidth();
		int startX = start[0];
		int startY = start[1];

		ImageView targetView = new ImageView(context);
		targetView.setImageResource(R.drawable.circle_green_bg);
		ViewGroup animContainer = FlyAnimUtil.getAnimContainer(activity);
		animContainer.addView(targetView);

		View endView = FlyAnimUtil.createFlyView(context, animContainer, targetView, start, true);
		if (endView == null) {
			return;
		}

		int host_height = context.getResources().getDimensionPixelSize(R.dimen.cart_height);
		int endX = host_height;
		int endY = (ScreenUtil.getScreenHeight(context) - context.getResources().getDimensionPixelSize(
				R.dimen.cart_height));

		int stickdistenceY = ((endY + startY) / 2) - (ScreenUtil.getScreenHeight(context) / 5);

		if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
			FlyAnimUtil.startFlyAnim(endView, 0, 0, startX + w / 2, startY, (host_height + startX) / 2,
					stickdistenceY, endX, endY, new FlyAnimUtil.EndCallback() {
						@Override
						public void onEnd() {

						}
					});
		} else {
			FlyAnimUtil.startFlyAnim(endView, 0, 0, startX, startY, (host_height + startX) / 2, stickdistenceY, endX,
					endY, new FlyAnimUtil.EndCallback() {
						@Override
						public void onEnd() {

						}
					});
		}
	}

	private void flyFromView(View view) {
		int screenHeight = ScreenUtil.getScreenHeight(context) - 150;
		int[] endPicLoc = { 50, screenHeight };
		ImageView targetView = new ImageView(context);
		targetView.setImageResource(R.drawable.circle_green_bg);

		ViewGroup animContainer = FlyAnimUtil.getAnimContainer(activity);
		animContainer.addView(targetView);

		View endView = FlyAnimUtil.createFlyView(context, animContainer, targetView, endPicLoc, true);
		if (endView == null) {
			return;
		}

		int[] startPicLoc = new int[2];
		view.getLocationInWindow(startPicLoc);
		int startX = startPicLoc[0] - view.getWidth() / 2 - 16;
		int startY = startPicLoc[1] - view.getHeight() / 2 - 16;

		int endX = endPicLoc[0];
		int endY = endPicLoc[1];

		int newX = ((startX + endX) / 2);
		int newY = ((startY + endY) / 2) - (ScreenUtil.getScreenHeight(context) / 5);

		FlyAnimUtil.startFlyAnim(endView, 0, 0, endX, endY, newX, newY, startX, startY, new FlyAnimUtil.EndCallback() {
			@Override
			public void onEnd() {

			}
		});
	}
}
