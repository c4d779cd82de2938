/*
 * A payment-option row showing a title, an image, a checkbox and a bottom divider, inflated from
 * paychoose_item. The two constructors differ only in where the image comes from: one passes a
 * string source to ImageLoader, and the other uses a drawable resource id. The checkbox and
 * divider are kept in fields. The text setters look up their views again on each call.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ImageLoader;

public class PayChooseItem extends LinearLayout {

    private View bottomLine;
    private CheckBox checkBox;

    /**
     * subTitle is not shown as text. It is handed to ImageLoader as the image source, with
     * food_load passed for both fallback drawables.
     */
    public PayChooseItem(Context context, String title, String subTitle, boolean checked) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.paychoose_item, this, true);
        TextView titleV = (TextView) findViewById(R.id.item_title);
        titleV.setText(title);
        bottomLine = findViewById(R.id.bottom_line);
        ImageLoader.loadImage(context, subTitle, (ImageView)findViewById(R.id.item_image),R.drawable.food_load,R.drawable.food_load);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setChecked(checked);
    }

    public PayChooseItem(Context context, String title, int subTitle, boolean checked) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.paychoose_item, this, true);
        TextView titleV = (TextView) findViewById(R.id.item_title);
        titleV.setText(title);
        ImageView imageView = (ImageView) findViewById(R.id.item_image);
        imageView.setImageResource(subTitle);
        bottomLine = findViewById(R.id.bottom_line);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setChecked(checked);
    }

    /**
     * A true argument hides the divider and false shows it.
     */
    public void setBottomLineVisible(boolean disVisible){
        if(disVisible)
            bottomLine.setVisibility(GONE);
        else
            bottomLine.setVisibility(VISIBLE);

    }

    public void setChecked(boolean checked){
        // Logs each state change through the debug logger before applying it.
        Logger.debug("setChecked "+checked);
        checkBox.setChecked(checked);
    }
    public void setTitle(String title){
        TextView titleV = (TextView) findViewById(R.id.item_title);
        titleV.setText(title);
    }

    /**
     * No constructor fills item_subtitle, so it shows only what this setter or the layout
     * provides.
     */
    public void setSubTitle(String title){
        TextView titleV = (TextView) findViewById(R.id.item_subtitle);
        titleV.setText(title);
    }
    public void setImage(int title){
        ImageView imageView = (ImageView) findViewById(R.id.item_image);
        imageView.setImageResource(title);
    }
    public void setSubTitleColor(int color){
        TextView titleV = (TextView) findViewById(R.id.item_subtitle);
        titleV.setTextColor(color);
    }
}
