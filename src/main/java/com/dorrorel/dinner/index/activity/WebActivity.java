/*
 * Activity whose only behaviour is inflating the web layout when created, on top of BaseActivity.
 */
package com.dorrorel.dinner.index.activity;

import android.os.Bundle;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;

public class WebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
    }
}
