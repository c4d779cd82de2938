/*
 * A settings row inflated from setting_item_icon: a title, an icon given as text in an
 * ICONResizeTextView, a subtitle, and optional arrow, checkbox and image views. The first
 * constructor shows an icon and hides the subtitle. The second puts a version string in a
 * vertically centred subtitle. The third hides the subtitle and arrow and shows a checkbox_btn
 * with the given state. No view references are kept, so each setter finds its view by id on every
 * call.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;

public class SettingItemIconView extends LinearLayout {


    /**
     * The subTitle string is shown in the icon view, not the subtitle view, which is hidden.
     */
    public SettingItemIconView(Context context, String title, String subTitle) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.setting_item_icon, this, true);
        TextView titleV = (TextView) findViewById(R.id.item_title);
        titleV.setText(title);
        ICONResizeTextView imageView = (ICONResizeTextView) findViewById(R.id.item_image);
        imageView.setText(subTitle);
        TextView subtitle = (TextView) findViewById(R.id.item_subtitle);
        subtitle.setVisibility(GONE);

    }
    /**
     * Here subTitle is a string resource id given to the icon view's setText(int), and version
     * fills the subtitle.
     */
    public SettingItemIconView(Context context, String title, int subTitle, String version) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.setting_item_icon, this, true);
        TextView titleV = (TextView) findViewById(R.id.item_title);
        titleV.setText(title);
        ICONResizeTextView imageView = (ICONResizeTextView) findViewById(R.id.item_image);
        imageView.setText(subTitle);
        TextView subtitle = (TextView) findViewById(R.id.item_subtitle);
        subtitle.setText(version);
        subtitle.setGravity(Gravity.CENTER_VERTICAL);

    }

    /**
     * The icon comes from a string resource id. The switch-style checkbox_btn replaces the arrow.
     */
    public SettingItemIconView(Context context, String title, int iconId, boolean checked) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.setting_item_icon, this, true);
        TextView titleV = (TextView) findViewById(R.id.item_title);
        titleV.setText(title);
        ICONResizeTextView imageView = (ICONResizeTextView) findViewById(R.id.item_image);
        imageView.setText(iconId);
        TextView subtitle = (TextView) findViewById(R.id.item_subtitle);
        subtitle.setVisibility(GONE);
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox_btn);
        checkBox.setVisibility(VISIBLE);
        checkBox.setChecked(checked);
        TextView arrow = (ICONResizeTextView) findViewById(R.id.item_arrow);
        arrow.setVisibility(GONE);
    }

    /**
     * Hides the arrow and shows the view with id checkbox, which is a different view from the
     * checkbox_btn used by the third constructor and setSwitchCheck.
     */
    public void setCheckImage(int id) {
        TextView arrow = (ICONResizeTextView) findViewById(R.id.item_arrow);
        TextView checkBox = (ICONResizeTextView) findViewById(R.id.checkbox);
        arrow.setVisibility(GONE);
        checkBox.setVisibility(VISIBLE);
    }

    /**
     * Shows or hides the view with id img.
     */
    public void setImageVisible(boolean visible) {
        ImageView arrow = (ImageView) findViewById(R.id.img);
        if (visible)
            arrow.setVisibility(VISIBLE);
        else
            arrow.setVisibility(GONE);
    }

    public void setIcon(String icon) {
        ICONResizeTextView image = (ICONResizeTextView) findViewById(R.id.item_image);
        image.setText(icon);
    }

    public void setTitle(String title) {
        TextView titleV = (TextView) findViewById(R.id.item_title);
        titleV.setText(title);
    }

    public void setSubTitle(String title) {
        TextView titleV = (TextView) findViewById(R.id.item_subtitle);
        titleV.setText(title);
    }

    public void setTitleColor(int color) {
        TextView titleV = (TextView) findViewById(R.id.item_title);
        titleV.setTextColor(color);
    }

    /**
     * TextView.setTextSize with one argument treats the size as scaled pixels.
     */
    public void setSubTitleSize(int size) {
        TextView titleV = (TextView) findViewById(R.id.item_subtitle);
        titleV.setTextSize(size);
    }

    public void setSubTitleColor(int color) {
        TextView titleV = (TextView) findViewById(R.id.item_subtitle);
        titleV.setTextColor(color);
    }

    /**
     * Hides the arrow and shows checkbox_btn in the checked state.
     */
    public void setSwitchCheck(int color) {
        TextView arrow = (ICONResizeTextView) findViewById(R.id.item_arrow);
        CheckBox switchView = (CheckBox) findViewById(R.id.checkbox_btn);
        arrow.setVisibility(GONE);
        switchView.setVisibility(VISIBLE);
        switchView.setChecked(true);
    }

    /**
     * Shows s1 small in grey and s2 in red, separated by a space. Both strings go into the markup
     * as given, so any tags inside them are rendered as formatting.
     */
    public void setVersionText(String s1, String s2) {
        TextView titleV = (TextView) findViewById(R.id.item_subtitle);
        Logger.e(s1+"s1----s2"+s2);
        titleV.setText(Html.fromHtml("<font color=#b3b3b3><small>"+s1+"</small></font> " +
                "<font color=#ff0000>"+s2+"</font>"));
    }

    public void setSubTitle(String title,int color) {
        TextView titleV = (TextView) findViewById(R.id.item_subtitle);
        titleV.setText(title);
        titleV.setTextColor(color);
    }

    /**
     * The single-argument form shows only the small grey part.
     */
    public void setVersionText(String s1) {
        TextView titleV = (TextView) findViewById(R.id.item_subtitle);
        titleV.setText(Html.fromHtml("<font color=#b3b3b3><small>"+s1+"</small></font>"));
    }
}
