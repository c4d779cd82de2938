/*
 * Builds the phone binding form. onCreate sets the layout, a header title with a right icon, and a
 * header listener whose left click finishes the screen; then initViews looks up the fields and
 * buttons. Both fields get hint text and the same padding, and the phone field is set to numeric
 * input. Only the get-code button gets a click listener, which is routed through onClick to
 * getCode. initViews must run after setContentView, since its lookups need the layout.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.view.EditText_WithHint;
import com.dorrorel.dinner.view.TitleBarListener;

public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText_WithHint phoneEdit;
    private EditText_WithHint codeEdit;
    private Button getCodeButton;
    private Button confirmButton;
    private boolean isCodePressed=false;

    /**
     * Picks the button background from isCodePressed: the pressed drawable when the flag is false,
     * the normal one when it is true.
     */
    private void getCode(){
        if (!isCodePressed){
            getCodeButton.setBackgroundResource(R.drawable.corners_bg_getcodebtn_pressed);
        }else{
            getCodeButton.setBackgroundResource(R.drawable.corners_bg_getcodebtn);

        }

    }


    private void initViews() {
        phoneEdit = (EditText_WithHint) findViewById(R.id.activity_bindingphone_editphone);
        phoneEdit.setClearText(getResources().getString(R.string.activity_bindingphone_editphone_hint));
        phoneEdit.setEditTextPadding(30,30,40,30);
        phoneEdit.setNumericInput(true);

        codeEdit = (EditText_WithHint) findViewById(R.id.activity_bindingphone_editcode);
        codeEdit.setClearText(getResources().getString(R.string.activity_bindingphone_editcode_hint));
        codeEdit.setEditTextPadding(30,30,40,30);

        getCodeButton = (Button) findViewById(R.id.activity_binfdingphone_getcode);
        getCodeButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.activity_bindingphone_confirm);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the get-code button is the only view registered with this
        // listener.
        switch (v.getId()) {
            case R.id.activity_binfdingphone_getcode:
                getCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingphone);
        setTitleWithRightIcon(getResources().getString(R.string.activity_bindingphone_title), R.drawable.selector_right_arrow);
        setHeaderClickListener(new TitleBarListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                // A left header click closes the screen through ActivityFinisher.
                ActivityFinisher.finish(BindingPhoneActivity.this);

            }

            @Override
            public void onTitleClick() {

            }
        });
        initViews();
    }
}
