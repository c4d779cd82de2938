/*
 * Shows six dots that pulse in a staggered wave. Each constructor inflates the layout and starts
 * growView on every dot. When a dot's grow ends it calls shrinkView on that same dot, and when the
 * sixth dot's shrink ends a new round starts for all six. The only state is the animations
 * attached to the child views, so the loop keeps itself going.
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

public class MyLoadingToastView extends RelativeLayout {

	/**
	 * Sets both the 500 ms length of each grow or shrink (1000 / 2) and the dot count (2 × 3 = 6),
	 * which must match the six ids below.
	 */
	private final static int DOT_ROWS = 2;
	/**
	 * Array order decides the stagger order, and the inflated layout must contain all six ids or
	 * findViewById returns null.
	 */
	private static int[] waitingViewIds = new int[]{R.id.waitingView1, R.id.waitingView2,
		R.id.waitingView3, R.id.waitingView4, R.id.waitingView5, R.id.waitingView6};
	
	public MyLoadingToastView(Context context) {
		super(context);
		initView(context);
	}

	public MyLoadingToastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyLoadingToastView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Stretches the dot vertically from 40% to full height about its centre over 500 ms, after a
	 * delay of (index + 1) × 125 ms. For example, index 0 waits 125 ms and index 5 waits 750 ms,
	 * which makes the dots rise one after another.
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
		inflate(context, R.layout.toast_loading_view_layout, this);
		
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
		// Keeps a dot squashed at 40% once its shrink ends, so early dots stay low until the round
		// restarts.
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
					// Index 5 finishes last at 750 + 500 + 500 = 1750 ms, while index 0 is done at
					// 1125 ms, so every dot is at rest before the new round begins.
					for (int i=0; i<DOT_ROWS * 3; i++) {
						growView(findViewById(waitingViewIds[i]), i);
					}
				}
			}
		});
		
		scaleAnim.startNow();		
	}
}
