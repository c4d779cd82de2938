/*
 * Hosts two fragments, food and canteen, in a ViewPager, driven by a footer button bar and a back
 * arrow. The page order depends on the stored language: "ug" puts food at page 0, and any other
 * value puts canteen there. Two mappings keep footer index 0 tied to food and index 1 to canteen,
 * one from footer clicks to pages and one from page changes back to the footer. The config must
 * exist before initViews, because building the pager reads it.
 */
package com.dorrorel.dinner.foot_canteen;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.foot_canteen.fragment.CanteenFragment;
import com.dorrorel.dinner.foot_canteen.fragment.FoodFragment;
import com.dorrorel.dinner.lang.LanguageConfig;
import com.dorrorel.dinner.lang.LocaleWrapper;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.Canteen_Footer_Button;
import com.dorrorel.dinner.view.OnFilterClickListener;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;

public class Canteen_Foot_Activity extends FragmentActivity {

    Canteen_Footer_Button footerButton;
    LinearLayout backArrow;
    ViewPager viewPager;
    SystemConfig config;
    private ArrayList<Fragment> fragments;
    Fragment foodFragment;
    Fragment canteenFragment;

    // Page order follows the reading direction of the chosen language
    private void setupViewPager() {
        // A missing lang key counts as "ug". Both branches open on the canteen page: it is index 1
        // in the "ug" order and index 0 otherwise.
        if (config.getString("lang", "ug").equals("ug")) {
            fragments.add(foodFragment);
            fragments.add(canteenFragment);
            MyPagerAdapter adapter = new MyPagerAdapter(
                    getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(1);
        } else {
            fragments.add(canteenFragment);
            fragments.add(foodFragment);
            MyPagerAdapter adapter = new MyPagerAdapter(
                    getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
    }

    private void initViews() {
        footerButton = (Canteen_Footer_Button) findViewById(R.id.canteen_footer_button);
        // The listener reads viewPager only when clicked, so it can be set before viewPager is
        // assigned below.
        footerButton.setiFilterClick(new OnFilterClickListener() {
            @Override
            public void onFilterClick(int position) {
                if (config.getString("lang", "ug").equals("ug")) {
                    viewPager.setCurrentItem(position);
                } else {
                    // Outside "ug", footer and page indices are swapped: footer 0 (food) goes to
                    // page 1, where food sits in that order.
                    if (position == 0) {
                        viewPager.setCurrentItem(1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            }
        });

        backArrow = (LinearLayout) findViewById(R.id.imb_back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransition.finishAnimation(Canteen_Foot_Activity.this);
            }
        });

        // Must be assigned before initFragments, which sets the adapter and page listener on it.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        initFragments();
    }

    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        foodFragment = FoodFragment.newInstance("this is foot fragment");
        canteenFragment = CanteenFragment.newInstance("this is canteen fragment");
        setupViewPager();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This mirrors the footer mapping: outside "ug", page 0 is canteen and so checks
                // footer 1.
                if (config.getString("lang", "ug").equals("ug")) {
                    footerButton.setCheckedButton(position);
                } else {
                    if (position == 0) {
                        footerButton.setCheckedButton(1);
                    } else {
                        footerButton.setCheckedButton(0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // LanguageConfig is set up with the raw base context before that context is wrapped by
        // LocaleWrapper and passed up.
        LanguageConfig.init(newBase);
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the language settings and the locale are applied again to
        // the application context.
        LanguageConfig.onConfigurationChanged(getApplicationContext(), newConfig);
        LocaleWrapper.applyLocale(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting no title has to come before setContentView to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_canteen__foot_);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.base_color));
        config = new SystemConfig(this);
        initViews();
        Logger.info("location is >>" + getLocalClassName());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        canteenFragment = null;
        foodFragment = null;
        viewPager = null;
        backArrow = null;
        config = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes with the custom transition; auto-repeated events
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            ActivityTransition.finishAnimation(Canteen_Foot_Activity.this);
            Logger.debug("SinggleCanteenActivity finish()");
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the list passed in as its own reference, so its pages are exactly the fragments the
     * activity added, in that order.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.fragments = fragmentList;

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }
    }

}
