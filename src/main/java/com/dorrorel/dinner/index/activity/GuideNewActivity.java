/*
 * First-run guide that clears the "isFirst" flag as soon as it opens, then shows a ViewPager of
 * one page per GUIDE_IMAGES entry: four image pages and a final inflated language-choice page. A
 * row of indicator images stays in sync with the pager in both directions. Swipes reach
 * onPageSelected, and indicator taps reach onClick through each indicator's index tag; both paths
 * end in selectIndicator. Picking Chinese or Uyghur on the last page stores the choice, applies it
 * to the application and AppContext, starts SplashActivity and finishes the guide.
 */
package com.dorrorel.dinner.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.EmptyActivity;
import com.dorrorel.dinner.adapter.ViewPagerAdapter;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.dialog.LoadingDialog;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.Transitions;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.view.UyTextView;

import java.util.ArrayList;
import java.util.List;

public class GuideNewActivity extends EmptyActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * One indicator per page; the disabled indicator marks the current page and all others stay
	 * enabled.
	 */
	private ImageView[] indicators;
	/**
	 * selectedIndex is the page whose indicator is disabled; initIndicators sets it to 0.
	 */
	private int selectedIndex, lastIndex, tempIndex;
	private Context context;
	private ViewPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private List<View> pages;
	TextView titleView;
	private LoadingDialog loadingDialog;
	/**
	 * Its length (5) fixes the page count, the indicator count and both bounds checks; entry 4
	 * only counts toward that length, because page 4 is guidePage.
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_loc, R.drawable.guide_speech, R.drawable.guide_shake,
			R.drawable.guide_send, R.drawable.guide_lang };
	LayoutInflater inflater;
	private SystemConfig systemConfig;
	private Animation shakeAnimation;
	private ImageButton zhButton, ugButton;
	private Animation shakeBackAnimation;
	private ImageView guideImage;
	private View guidePage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide_page);
		context = this;
		systemConfig =  new SystemConfig(GuideNewActivity.this);
		// Written on every creation, so the flag is cleared before any language is chosen.
		systemConfig.putBoolean("isFirst", false);
		Transitions.apply(this,0);
		loadingDialog = new LoadingDialog(this, R.style.dialog);
		loadingDialog.setCancelable(false);
		inflater = LayoutInflater.from(this);
		pages = new ArrayList<>();
		guidePage = inflater.inflate(R.layout.guide_new_view, null);
		guideImage=(ImageView)guidePage.findViewById(R.id.guide_image);
		zhButton=(ImageButton)guidePage.findViewById(R.id.btn_zh);
		ugButton=(ImageButton)guidePage.findViewById(R.id.btn_ug);
		shakeAnimation	 = AnimationUtils.loadAnimation(GuideNewActivity.this, R.anim.shake_more);
		shakeBackAnimation=AnimationUtils.loadAnimation(GuideNewActivity.this, R.anim.shake_back);
		// Tapping the guide image plays shake_more on the Uyghur button and shake_back on the
		// Chinese button, drawing attention to the choice.
		guideImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.e("image clicked----");
				ugButton.startAnimation(shakeAnimation);
				zhButton.startAnimation(shakeBackAnimation);
			}
		});
		zhButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both language buttons set "language" to "1" plus a "lang" code, and update the
				// application and AppContext language before SplashActivity is started.
				systemConfig.putString("language","1");
				systemConfig.putString("lang","zh");
				MulazimApplication.getInstance().setLanguage("zh");
				AppContext.getInstance().getLanguageConfig().setLanguage("zh");
				Intent next = new Intent(GuideNewActivity.this, SplashActivity.class);
				startActivity(next);
				GuideNewActivity.this.finish();
			}
		});
		ugButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				systemConfig.putString("language","1");
				systemConfig.putString("lang","ug");
				MulazimApplication.getInstance().setLanguage("ug");
				AppContext.getInstance().getLanguageConfig().setLanguage("ug");
				Intent next = new Intent(GuideNewActivity.this, SplashActivity.class);
				startActivity(next);
				GuideNewActivity.this.finish();
			}
		});
		// A single LayoutParams instance is shared by all four built pages.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// For i 0–3, each page is a centered LinearLayout holding only an ImageView showing
		// GUIDE_IMAGES[i]; page 1 is horizontal, but with one centered child it looks the same.
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			if(i == 0){
				LinearLayout ll=new LinearLayout(this);
				ImageView imageView = new ImageView(this);
				UyTextView t=new UyTextView(this);
				setupGuidePage(imageView, t, "hh", getResources().getColor(R.color.color_yellow),0);
				ll.setGravity(Gravity.CENTER);
				ll.setLayoutParams(layoutParams);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.addView(imageView);
				pages.add(ll);
			}else if(i == 1){
				LinearLayout ll=new LinearLayout(this);
				ImageView imageView = new ImageView(this);
				UyTextView t=new UyTextView(this);
				setupGuidePage(imageView, t, "hh", getResources().getColor(R.color.color_dark_blue),1);
				ll.setGravity(Gravity.CENTER);
				ll.setLayoutParams(layoutParams);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.addView(imageView);
				pages.add(ll);
			}else if(i == 2){
				LinearLayout ll=new LinearLayout(this);
				ImageView imageView = new ImageView(this);
				UyTextView t=new UyTextView(this);
				setupGuidePage(imageView, t, "tt", getResources().getColor(R.color.color_blue),2);
				ll.setGravity(Gravity.CENTER);
				ll.setLayoutParams(layoutParams);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.addView(imageView);
				pages.add(ll);
			}else if(i == 3){
				LinearLayout ll=new LinearLayout(this);
				ImageView imageView = new ImageView(this);
				UyTextView t=new UyTextView(this);
				setupGuidePage(imageView, t, "tt", getResources().getColor(R.color.color_green),3);
				ll.setGravity(Gravity.CENTER);
				ll.setLayoutParams(layoutParams);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.addView(imageView);
				pages.add(ll);
			}else{
				// i == 4 adds the inflated language page last.
				pages.add(guidePage);
			}
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new ViewPagerAdapter(pages, this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Must run after setContentView, because it reads the indicator views from R.id.ll.
		initIndicators();
	}

	@Override
	public void onPageSelected(int arg0) {
		selectIndicator(arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onClick(View v) {
		// The tag is the index set in initIndicators, and this listener is attached only to
		// indicators, so the cast holds.
		int position = (Integer) v.getTag();
		scrollToPage(position);
		selectIndicator(position);
	}
	/**
	 * imageIndex must be in 0..GUIDE_IMAGES.length-1.
	 */
	private void setupGuidePage(ImageView imageView,TextView t,String text,int color,int imageIndex) {
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// An index outside the array throws ArrayIndexOutOfBoundsException.
		imageView.setImageResource(GUIDE_IMAGES[imageIndex]);
		t.setTextColor(color);
		t.setText(text);
		t.setGravity(Gravity.CENTER_HORIZONTAL);

	}

	private void initIndicators() {
		LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.ll);
		indicators = new ImageView[GUIDE_IMAGES.length];
		Logger.print(GUIDE_IMAGES.length+"----");
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			// getChildAt returns null past the layout's child count, which would make the next
			// line throw a NullPointerException, so R.id.ll needs at least GUIDE_IMAGES.length
			// ImageView children.
			indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setOnClickListener(this);
			indicators[i].setTag(i);
		}
		selectedIndex = 0;
		indicators[selectedIndex].setEnabled(false);
	}
	private void dismissLoading() {
		try {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void selectIndicator(int position) {
		// With selectedIndex 0 and position 2, indicator 2 is disabled, indicator 0 is re-enabled
		// and selectedIndex becomes 2.
		if (position < 0 || position > GUIDE_IMAGES.length - 1 || selectedIndex == position) {
			return;
		}
		indicators[position].setEnabled(false);
		indicators[selectedIndex].setEnabled(true);
		selectedIndex = position;
	}

	private void scrollToPage(int position) {
		// Uses the same bounds as the indicators, because the page count equals
		// GUIDE_IMAGES.length.
		if (position < 0 || position >= GUIDE_IMAGES.length) {
			return;
		}
		viewPager.setCurrentItem(position);
	}
	

}
