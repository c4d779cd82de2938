/*
 * Shows a keypad grid of number keys and reports the tapped key's text to a listener. initView
 * inflates the layout into this view, builds eleven labels (1 to 9, then 0, then -) and hands them
 * to the grid adapter. The click handler looks up the label by the clicked position, so the list
 * order is the grid order. Nothing is reported until setNumResultListener has been called.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class NumberView extends RelativeLayout {

    private com.dorrorel.dinner.dialog.VoiceResultListener resultListener;

    /**
     * 半角数字监听接口
     * @param resultListener
     */
    public void setNumResultListener(com.dorrorel.dinner.dialog.VoiceResultListener resultListener) {
        this.resultListener = resultListener;
    }

    View rootView;
    Context context;

    public NumberView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    GridViewForScrollView gridView;
    private com.dorrorel.dinner.dialog.adapter.NumberGridAdapter adapter;
    private List<String> numbers;
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_num_view, this);
        gridView = (GridViewForScrollView) rootView.findViewById(R.id.grid);
        numbers = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            numbers.add((i + 1) + "");
        }
        // Appending 0 and - after the loop puts them at positions 9 and 10, e.g. tapping position
        // 9 reports "0".
        numbers.add(0 + "");
        numbers.add("-");
        adapter = new com.dorrorel.dinner.dialog.adapter.NumberGridAdapter(context, numbers, true);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.error(position+"---"+numbers.get(position));
                // Taps made before a listener is set are only logged.
                if (resultListener != null)
                    resultListener.onResult(numbers.get(position));
            }
        });
    }
}
