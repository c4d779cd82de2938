/*
 * Plays a staged loading animation over an inflated layout. The city background scales first; when
 * that ends, a person image slides in, the background switches to a rotation, and 200 ms later the
 * wait text and a skating figure fade in together. Those three views start invisible, so each one
 * appears only with its animation. The only constructor runs initView, so rootView is set before
 * setBackground can be called.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;

public class LoadingView extends LinearLayout {
	public LoadingView(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context, attr);
	}

	private ImageView cityBgView;
	private ImageView personView;
	private ImageView personSkateView;
	private TextView waitTextView;
	private RelativeLayout rootView;
	private int displayWidth;
	private int displayHeight;

	Animation scaleAnimation;
	TranslateAnimation slideInAnimation;
	TranslateAnimation slideOutAnimation;
	Animation alphaAnimation;
	AnimationSet skateAnimationSet;
	AnimationSet moreAnimationSet;
	private Animation rotateAnimation;

	public void setBackground(int id) {
		rootView.setBackgroundResource(id);

	};

	private void initView(Context context, AttributeSet attr) {
		LayoutInflater lay = LayoutInflater.from(context);
		lay.inflate(R.layout.view_loading, this, true);
		WindowManager wm = (WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		rootView = (RelativeLayout) findViewById(R.id.rootView);
		cityBgView = (ImageView) findViewById(R.id.city_bg_iv);
		personView = (ImageView) findViewById(R.id.person_iv);
		personView.setVisibility(LinearLayout.INVISIBLE);
		waitTextView = (TextView) findViewById(R.id.text_wait);
		waitTextView.setVisibility(LinearLayout.INVISIBLE);
		personSkateView = (ImageView) findViewById(R.id.person_skate_iv);
		personSkateView.setVisibility(LinearLayout.INVISIBLE);
		rotateAnimation=AnimationUtils.loadAnimation(context, R.anim.rotate_animation);
		
		
		// The listener below uses these final locals, not the fields with the same names.
		final Animation slideOutAnimation=AnimationUtils.loadAnimation(context, R.anim.loadingmore_animation);
		final Animation scaleAnimation=AnimationUtils.loadAnimation(context, R.anim.loading_scale_animation);
		final Animation alphaAnimation=AnimationUtils.loadAnimation(context, R.anim.loading_alpha_animation);
		
		// Attaches the scale animation to the background; its end listener starts the later
		// stages.
		cityBgView.setAnimation(scaleAnimation);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override   
			public void onAnimationStart(Animation arg0) {
				
				
			}
						
			@Override
			public void onAnimationRepeat(Animation arg0) {				
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				personView.setVisibility(LinearLayout.VISIBLE);
				personView.startAnimation(slideOutAnimation);
				// Replaces the finished scale animation on the background with the rotation.
				cityBgView.setAnimation(rotateAnimation);
				// The Handler belongs to the thread running the listener and delays the last stage
				// by 200 ms.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						waitTextView.setVisibility(LinearLayout.VISIBLE);
						// One alpha animation instance serves both views, so they fade in with the
						// same timing.
						waitTextView.startAnimation(alphaAnimation);
						personSkateView.setVisibility(LinearLayout.VISIBLE);
						personSkateView.setAnimation(alphaAnimation);
					}
				}, 200);
			}
		});
	}
}
