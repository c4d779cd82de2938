/*
 * Animates six dots on the speech layout as a repeating wave. The constructors inflate
 * toast_speech_layout, and initView starts growView on each dot. Every grow chains into shrinkView
 * on the same dot, and when waitingView6 has shrunk, all six grow again. No fields change after
 * construction; the cycle lives entirely in the animations set on the child views.
 */
package com.dorrorel.dinner.toast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;

/**
 * 等待语音识别
 */
public class MySpeechWaitingView extends RelativeLayout {

	/**
	 * 1000 / DOT_ROWS gives the 500 ms phase length, and DOT_ROWS * 3 gives the six dots matching
	 * waitingViewIds.
	 */
	private final static int DOT_ROWS = 2;
	private static int[] waitingViewIds = new int[]{R.id.waitingView1, R.id.waitingView2,
		R.id.waitingView3, R.id.waitingView4, R.id.waitingView5, R.id.waitingView6};
	
	public MySpeechWaitingView(Context context) {
		super(context);
		initView(context);
	}

	public MySpeechWaitingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MySpeechWaitingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Scales height from 0.4 to 1 around the dot's centre, accelerating over 500 ms. The start is
	 * delayed by (index + 1) / 4.0 × 500 ms, so dots 0 to 5 begin at 125, 250, 375, 500, 625 and
	 * 750 ms.
	 */
	public void growView(final View view , final int index) {
		ScaleAnimation scaleAnim = new ScaleAnimation(1f, 1f, 0.4f, 1f, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f );
		
		scaleAnim.setDuration(1000 / DOT_ROWS);
		scaleAnim.setInterpolator(new AccelerateInterpolator());
		
		view.setAnimation(scaleAnim);
		
		// 依次错开每个点的开始时间
		scaleAnim.setStartOffset((long) ((index + 1) / 4.0 * 1000 / 2));
		
		scaleAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				shrinkView(view, index);
			}
		});
		
		scaleAnim.startNow();
	}
	
	private void initView(Context context) {
		inflate(context, R.layout.toast_speech_layout, this);
		
		for (int i=0; i<DOT_ROWS * 3; i++) {
			growView(findViewById(waitingViewIds[i]), i);
		}
	}
	
	public void shrinkView(final View view , final int index) {
		ScaleAnimation scaleAnim =new ScaleAnimation(1f, 1f, 1f, 0.4f, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f );
		
		scaleAnim.setDuration(1000 / DOT_ROWS);
		scaleAnim.setInterpolator(new DecelerateInterpolator());
		
		view.setAnimation(scaleAnim);
		// Holds the final 40% height after the shrink, so finished dots stay flat while later ones
		// are still moving.
		scaleAnim.setFillAfter(true);
		scaleAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 最后一个点收缩完后重新开始整轮动画
				if (view == findViewById(R.id.waitingView6)) {
					// The sixth dot ends its shrink at 1750 ms, after dot 0's 1125 ms, so all dots
					// are flat when every grow is restarted.
					for (int i=0; i<DOT_ROWS * 3; i++) {
						growView(findViewById(waitingViewIds[i]), i);
					}
				}
			}
		});
		
		scaleAnim.startNow();		
	}
}
