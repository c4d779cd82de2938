/*
 * Builds the settings screen: seven container layouts each receive an item view with a label and
 * an icon and use this activity as their click listener. The title bar's back action finishes the
 * activity. In onClick, only the feedback and about containers open another screen.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.view.SettingItemView1;
import com.dorrorel.dinner.view.SettingItemView2;
import com.dorrorel.dinner.view.TitleBarListener;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    LinearLayout versionItem;
    LinearLayout shareItem;
    LinearLayout clearCacheItem;
    LinearLayout shareItem2;
    LinearLayout feedbackItem;
    LinearLayout aboutItem;
    LinearLayout cooperationItem;




    /**
     * Must run after setContentView, because each container is looked up in activity_setting
     * before its item view is added.
     */
    private void initItems() {

        versionItem = (LinearLayout) findViewById(R.id.linear1);
        SettingItemView1 versionView = new SettingItemView1(this, getResources()
                .getString(R.string.yenglanmatakxurux), R.drawable.refresh);
        versionItem.addView(versionView);
        versionItem.setOnClickListener(this);


        shareItem = (LinearLayout) findViewById(R.id.linear2);
        SettingItemView2 shareView = new SettingItemView2(this, getResources()
                .getString(R.string.tawisiyauqur), R.drawable.solid,true);
        shareItem.addView(shareView);
        shareItem.setOnClickListener(this);

        clearCacheItem = (LinearLayout) findViewById(R.id.linear3);
        SettingItemView1 clearCacheView = new SettingItemView1(this, getResources()
                .getString(R.string.kalduk), R.drawable.bin,"3.7MB");
        clearCacheItem.addView(clearCacheView);
        clearCacheItem.setOnClickListener(this);


        shareItem2 = (LinearLayout) findViewById(R.id.linear4);
        SettingItemView1 shareView2 = new SettingItemView1(this, getResources()
                .getString(R.string.share), R.drawable.share,false);
        shareItem2.addView(shareView2);
        shareItem2.setOnClickListener(this);


        feedbackItem = (LinearLayout) findViewById(R.id.linear5);
        SettingItemView1 feedbackView = new SettingItemView1(this, getResources()
                .getString(R.string.fankui), R.drawable.fankui,false);
        feedbackItem.addView(feedbackView);
        feedbackItem.setOnClickListener(this);


        aboutItem = (LinearLayout) findViewById(R.id.linear6);
        SettingItemView1 aboutView = new SettingItemView1(this, getResources()
                .getString(R.string.info), R.drawable.info,false);
        aboutItem.addView(aboutView);
        aboutItem.setOnClickListener(this);

        cooperationItem=(LinearLayout)findViewById(R.id.linear7);
        SettingItemView1 cooperationView=new SettingItemView1(this,getResources()
        .getString(R.string.Cooperation),R.drawable.hezuo,false);
        cooperationItem.addView(cooperationView);
        cooperationItem.setOnClickListener(this);

    }

    @Override
    public void onClick(View view)
    {
        // Ids are those of the containers that received the listener. Clicks on linear1 to linear4
        // and on linear7 reach the default branch and do nothing.
        switch (view.getId()){
            case R.id.linear5:
                ActivityFinisher.startActivity(this,FeedBackActivity.class);
                break;
            case R.id.linear6:
                ActivityFinisher.startActivity(this,AboutActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The title is set before initItems; the right-side action has an empty handler.
        initTitle(getResources().getString(R.string.setting),R.drawable.selector_right_arrow);
        setTitleBarListener(new TitleBarListener() {

            @Override
            public void onBackClick() {
                ActivityFinisher.finishActivity(SettingActivity.this);
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onMiddleClick() {

            }
        });

        initItems();
    }


}
