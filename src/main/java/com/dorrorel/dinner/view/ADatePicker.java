/*
 * Shows a year–month–day picker made of three ADatePickerSubView columns laid side by side, with
 * each list bounded by a minimum and a maximum date. The year list spans the bounding years. The
 * month list depends on the selected year, and the day list on the selected year and month, so
 * refreshPickers and the selection listeners fill them in that order. When the year or month
 * changes, the dependent lists are rebuilt and the earlier value is reselected if it is still in
 * range. The chosen date is read back as a formatted string.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ADatePicker extends ViewGroup {
    private Context context;

    @BindView(R.id.picker_year) ADatePickerSubView pickerYear;
    @BindView(R.id.picker_month) ADatePickerSubView pickerMonth;
    @BindView(R.id.picker_day) ADatePickerSubView pickerDay;

    private CalendarDate maxDate;
    private CalendarDate minDate;


    /**
     * Holds a date both as a Date and as year, 1-based month and day; each constructor derives one
     * form from the other.
     */
    public static class CalendarDate {
        public int year;
        public int month;
        public int day;
        public Date date;


        public CalendarDate(Date date) {
            this.date = date;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            // months are kept 1-based, like in the (year, month, day) constructor
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        /**
         * Returns the length of the month that contains date, found from the Calendar's actual
         * maximum; for example 29 for February 2000.
         */
        public int getMaxDayOfMonth(){
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            return c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        /**
         * The Calendar gets month-1 because it counts months from 0. Fields that are not set, such
         * as the time of day, keep the current time from Calendar.getInstance.
         */
        public CalendarDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month-1);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            date = calendar.getTime();
        }
    }

    /**
     * Days run from 1 to 31. They start at the minimum's day only in the minimum's year and month,
     * and end at the maximum's day only in the maximum's year and month. They are also capped by
     * the real month length. With the default bounds, 2000/2 gives 1..29 and 2002/1 gives only 1.
     */
    private List<String> getDays(){
        List<String> days=new ArrayList<>();
        int y=pickerYear.getCurrentValue();
        int mon=pickerMonth.getCurrentValue();

        int minDay=1;
        if(y == getMinDate().year && mon == getMinDate().month){
            minDay = getMinDate().day;
        }

        int maxDay=31;
        if(y == getMaxDate().year && mon == getMaxDate().month){
            maxDay = getMaxDate().day;
        }

        maxDay = Math.min(new CalendarDate(y, mon, 1).getMaxDayOfMonth(), maxDay);

        for(int i=minDay;i<=maxDay;i++){
            days.add(i+"");
        }

        return days;
    }

    /**
     * Months run 1..12, trimmed in the bounding years: with the defaults, 2000 gives 2..12, 2001
     * gives 1..12 and 2002 gives only 1. This reads the year picker, so the year list must already
     * be set.
     */
    private List<String> getMonths(){
        List<String> months=new ArrayList<>();
        int y=pickerYear.getCurrentValue();

        int minMon = 1;

        if(y == getMinDate().year){
            minMon = getMinDate().month;
        }

        int maxMon = 12;
        if(y == getMaxDate().year){
            maxMon = getMaxDate().month;
        }

        for(int i=minMon;i<=maxMon;i++){
            months.add(i+"");
        }

        return months;
    }

    /**
     * Gives one entry per year from the minimum's year to the maximum's year, inclusive; the list
     * is empty if the minimum year is later.
     */
    private List<String> getYears(){
        List<String> years = new ArrayList<>();

        for(int i=getMinDate().year;i<=getMaxDate().year;i++){
            years.add(i+"");
        }

        return years;
    }

    /**
     * Created on first use, so the getters never return null; the default bounds are 2000-02-01 to
     * 2002-01-01.
     */
    public CalendarDate getMaxDate() {
        if(maxDate == null){
            maxDate = new CalendarDate(2002, 1, 1);
        }

        return maxDate;
    }

    public CalendarDate getMinDate() {
        if(minDate == null) {
            minDate= new CalendarDate(2000, 2, 1);
        }

        return minDate;
    }

    /**
     * Builds a date from the three current values and formats it with zero padding; for example
     * 2001, 3, 7 gives "2001/03/07".
     */
    public String getSelectedDate(){
        int y = pickerYear.getCurrentValue();
        int mon = pickerMonth.getCurrentValue();
        int d = pickerDay.getCurrentValue();

        CalendarDate date = new CalendarDate(y, mon, d);
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        return dateFormat.format(date.date);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must come first, because refreshPickers and the listeners below use the three
        // child fields.
        ButterKnife.bind(this);

        refreshPickers();

        pickerYear.setOnSelectListener(new ADatePickerSubView.OnSelectListener() {
            @Override
            public void onSelect(String s) {
                // setData resets the selection to the middle of the new list, so each value is
                // read first and reselected afterwards. Months are rebuilt before days because
                // getDays reads the month picker.
                int m = pickerMonth.getCurrentValue();
                pickerMonth.setData(getMonths());
                pickerMonth.setGotoNeareast(m);

                m = pickerDay.getCurrentValue();
                pickerDay.setData(getDays());
                pickerDay.setGotoNeareast(m);
            }
        });

        pickerMonth.setOnSelectListener(new ADatePickerSubView.OnSelectListener() {
            @Override
            public void onSelect(String s) {
                int m = pickerDay.getCurrentValue();
                pickerDay.setData(getDays());
                pickerDay.setGotoNeareast(m);
            }
        });

        // A day change affects no other column.
        pickerDay.setOnSelectListener(new ADatePickerSubView.OnSelectListener() {
            @Override
            public void onSelect(String s) {

            }
        });
    }

    public ADatePicker(Context context) {
        super(context);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public ADatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public ADatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    public ADatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContext(context);
    }

    /**
     * Places the visible children left to right from the left padding. Each is one third of this
     * view's measured width and as tall as its own measurement, and the right edge of one becomes
     * the left edge of the next.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = this.getPaddingLeft();
        int t = this.getPaddingTop();
        int childCount = this.getChildCount();

        for(int index = 0; index < childCount; ++index) {
            View child = this.getChildAt(index);
            if(child.getVisibility() != GONE) {
                int r = l+this.getMeasuredWidth() / 3;
                int b2 = t+child.getMeasuredHeight();
                child.layout(l, t, r, b2);
                l=r;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the sum of the visible children's widths and the height is that of the
        // tallest child, both plus padding. Both are raised to the suggested minimum and then
        // fitted to the parent's specs by resolveSize.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = this.getChildCount();
        int widthSize = 0;
        int heightSize = 0;

        for(int index = 0; index < childCount; ++index) {
            View child = this.getChildAt(index);
            if(child.getVisibility() != GONE) {
                this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
                widthSize += child.getMeasuredWidth();
                heightSize = Math.max(heightSize, child.getMeasuredHeight());
            }
        }

        widthSize += this.getPaddingLeft() + this.getPaddingRight();
        heightSize += this.getPaddingTop() + this.getPaddingBottom();
        widthSize = Math.max(widthSize, this.getSuggestedMinimumWidth());
        heightSize = Math.max(heightSize, this.getSuggestedMinimumHeight());
        int measuredWidth = resolveSize(widthSize, widthMeasureSpec);
        int measuredHeight = resolveSize(heightSize, heightMeasureSpec);
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Finds each value's decimal string in that column's current list and selects that position,
     * which rotates the list so the value sits at the middle.
     */
    public void setCurrentTime(CalendarDate date){
        int idx = pickerYear.getDataList().indexOf(date.year+"");
        pickerYear.setSelected(idx);

        idx = pickerMonth.getDataList().indexOf(date.month+"");
        pickerMonth.setSelected(idx);

        idx = pickerDay.getDataList().indexOf(date.day+"");
        pickerDay.setSelected(idx);
    }

    /**
     * Replacing a bound rebuilds all three lists and resets each selection to its middle entry.
     * The children must already be bound, so call this only after inflation.
     */
    public void setMaxDate(CalendarDate maxDate) {
        this.maxDate = maxDate;

        refreshPickers();
    }

    public void setMinDate(CalendarDate minDate) {
        this.minDate = minDate;

        refreshPickers();
    }

    /**
     * Order matters: months read the selected year, and days read the selected year and month,
     * each of which is the middle entry chosen by the setData call before it.
     */
    private void refreshPickers(){
        pickerYear.setData(getYears());
        pickerMonth.setData(getMonths());
        pickerDay.setData(getDays());
    }
}
