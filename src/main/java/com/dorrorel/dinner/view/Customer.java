/*
 * Contact screen that sets the action-bar title, hides the command item and finishes when the back
 * button is clicked. Page visits are timed through BaseActivity under this screen's tag.
 */
package com.dorrorel.dinner.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.dorrorel.basemodule.BaseActivity;
import com.dorrorel.dinner.R;
import com.dorrorel.view.UyTextView;

public class Customer extends BaseActivity implements OnClickListener {

    UyTextView uyTextView;
    ImageButton backbutton;
    UyTextView settingImage;

    @Override
    protected String getBaiduTag() {
        return "客服";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        uyTextView = (UyTextView) getViewElement(R.id.customer_uytextview);
        // The view with id action_bar_backbutton must be an ImageButton in this layout, or this
        // cast throws.
        backbutton = (ImageButton) getViewElement(R.id.action_bar_backbutton);
        backbutton.setOnClickListener(this);
        ((UyTextView)getViewElement(R.id.action_bar_title_text)).setText("بىز بىلەن ئلاقىلىشىڭ");
        settingImage=(UyTextView)getViewElement(R.id.action_bar_command) ;
      settingImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so no other case needs handling.
        switch (v.getId()) {
            case R.id.action_bar_backbutton:
                this.finish();
                break;
        }
    }

}
