/*
 * Lets the user pick a birthday with an ADatePicker limited to dates from 1900-01-01 to today. The
 * picker starts at the date passed in the "birthday" extra, or at 1990-01-01 when there is none.
 * Confirm returns the picked date under the same key with result code 2; cancel just closes the
 * screen.
 */
package com.dorrorel.dinner.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.ChangeInformationActivity;
import com.dorrorel.dinner.activity.EmptyActivity;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.view.ADatePicker;

import java.util.Date;

/**
 * 选择生日
 */
public class SelectBirthdayActivity extends EmptyActivity implements View.OnClickListener {

    private String birthday;

    @BindView(R.id.dialog_change_btn_confirm)
    Button btn_confirm;
    @BindView(R.id.dialog_change_btn_cancel)
    Button btn_cancel;

    @BindView(R.id.date_picker)
    ADatePicker datePicker;

    /**
     * Assigns the same two buttons that ButterKnife.bind already set, then registers this activity
     * as their click listener; it must run after setContentView.
     */
    private void bindButtons() {
        btn_confirm = (Button) findViewById(R.id.dialog_change_btn_confirm);
        btn_cancel = (Button) findViewById(R.id.dialog_change_btn_cancel);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_birthday);
        ButterKnife.bind(this);
        bindButtons();

        birthday = getIntent().getStringExtra("birthday");
        datePicker.setMaxDate(new ADatePicker.CalendarDate(new Date()));
        datePicker.setMinDate(new ADatePicker.CalendarDate(1900, 1, 1));
        try {
            if (birthday != null && !birthday.isEmpty()) {
                // Expects the year in the first four characters, the month at positions 5–6 and
                // the day from position 8 to the end. For example, "1995-08-21" gives 1995, 8 and
                // 21.
                int year = Integer.parseInt(birthday.substring(0, 4));
                int month = Integer.parseInt(birthday.substring(5, 7));
                int day = Integer.parseInt(birthday.substring(8, birthday.length()));
                datePicker.setCurrentTime(new ADatePicker.CalendarDate(year, month, day));

            } else {
                datePicker.setCurrentTime(new ADatePicker.CalendarDate(1990, 1, 1));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static String logPrefix;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_change_btn_confirm:
                // The intent is only used as result data; setResult passes it back to the activity
                // that started this one.
                Intent data = new Intent(this, ChangeInformationActivity.class);
                Logger.debug(logPrefix + "birthday");
                data.putExtra("birthday", datePicker.getSelectedDate());
                // Callers tell this result apart by code 2.
                setResult(2, data);
                finish();
                break;
            case R.id.dialog_change_btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }


}
