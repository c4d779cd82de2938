/*
 * Shows a title and a text body passed in the "title" and "content" intent extras. The title
 * appears both in the base title bar, with a back glyph, and in the tv_title view; the body goes
 * into a UySyllabelTextView. Left and right title-bar clicks both finish the screen with the exit
 * transition, and title clicks do nothing.
 */
package com.dorrorel.dinner.index.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.view.TitleBarListener;
import com.dorrorel.view.UySyllabelTextView;

public class ShowScrollTextActivity extends BaseActivity {
    TextView titleView;
    UySyllabelTextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_scroll_text);

        initBaseViews();

        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        setTitleWithIcon(title, R.string.str_icon_back_right);

        setTitleBarListener(new TitleBarListener() {

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onLeftClick() {
                ShowScrollTextActivity.this.finish();
                ActivityTransition.exit(ShowScrollTextActivity.this);
            }

            @Override
            public void onRightClick() {
                ShowScrollTextActivity.this.finish();
                ActivityTransition.exit(ShowScrollTextActivity.this);
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (UySyllabelTextView) findViewById(R.id.tv_content);

        titleView.setText(title);
        contentView.setText(content);
    }
}
