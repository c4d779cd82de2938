/*
 * Writes today's and yesterday's dates, as DateTools gives them, to the log and into a text view
 * when the changename button is tapped. initViews must run after setContentView so that the
 * lookups find the views.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.DateTools;
import com.dorrorel.dinner.tools.LogUtil;

public class ActivitysPages extends EmptyActivity implements View.OnClickListener {

    private TextView dateTextView;
    private Button changeNameButton;

    private void initViews() {
        changeNameButton = (Button) findViewById(R.id.changename);
        // The activity itself is the click listener; onClick tells callers apart by view id.
        changeNameButton.setOnClickListener(this);
        dateTextView = (TextView) findViewById(R.id.textView);
    }
    private void showDates(){
        String today = DateTools.today();
        String yesterday = DateTools.yesterday();
        LogUtil.logText(today+"date today------yesterday"+yesterday);
        // The same combined text that was logged is shown, with today first and yesterday after
        // the separator.
        dateTextView.setText(today+"date today------yesterday"+yesterday);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.changename) {
            showDates();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitys);

        initViews();
    }


}
