/*
 * A payment row inflated from pay_item_view that shows a title and keeps package-visible
 * references to its title view and checkbox. The checkbox keeps whatever state the layout gives
 * it.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;

public class Pay_item_view extends LinearLayout{


    TextView titleView;
    CheckBox checkBox;

    public Pay_item_view(Context context, String title) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pay_item_view,this,true);
        titleView=(TextView) findViewById(R.id.item_title);
        titleView.setText(title);
        // The checkbox is only looked up here, and its state is left for package code to read or
        // set.
        checkBox=(CheckBox) findViewById(R.id.checkbox);

    }



    public void setTitle(String title){
        // The title view is looked up again even though the constructor already stored it.
        titleView=(TextView) findViewById(R.id.item_title);
        titleView.setText(title);}

}
