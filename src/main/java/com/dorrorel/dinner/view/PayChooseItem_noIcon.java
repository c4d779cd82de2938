/*
 * A text-only payment row inflated from paychoose_item_no_icon, holding a title, a subtitle and a
 * checkbox whose state is set once at construction. No view references are kept, so each setter
 * finds its view again by id.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;

public class PayChooseItem_noIcon extends LinearLayout {


    /**
     * The checkbox is not stored, so after construction nothing in this class changes its state.
     */
    public PayChooseItem_noIcon(Context context, String title, String subTitle, boolean checked) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.paychoose_item_no_icon, this, true);
        TextView titleV = (TextView) findViewById(R.id.item_title);
        titleV.setText(title);
        TextView textView = (TextView) findViewById(R.id.item_subtitle);
        textView.setText(subTitle);
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setChecked(checked);
    }

    public void setTitle(String title){
        TextView titleV = (TextView) findViewById(R.id.item_title);
        titleV.setText(title);
    }

    /**
     * This writes to the same subtitle view the constructor filled.
     */
    public void setSubTitle(String title){
        TextView titleV = (TextView) findViewById(R.id.item_subtitle);
        titleV.setText(title);
    }
    public void setImage(int title){
        ImageView imageView = (ImageView) findViewById(R.id.item_image);
        imageView.setImageResource(title);
    }
}
