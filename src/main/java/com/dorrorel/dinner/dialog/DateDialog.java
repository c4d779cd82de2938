package com.dorrorel.dinner.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/** Date picker dialog (declared as a field only). */
public class DateDialog extends DatePickerDialog {

    public DateDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
    }
}
