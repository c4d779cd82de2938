/*
 * Phone number change form that reuses the phone binding layout under its own title. onCreate sets
 * the layout, the title with a right icon, and a header listener whose left click finishes the
 * screen; then initViews looks up the fields. The phone field gets numeric input, and both fields
 * get hints and padding. No click listener is attached to the get-code or confirm button here.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.widget.Button;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.view.EditText_WithHint;
import com.dorrorel.dinner.view.TitleBarListener;

public class ChangePhoneNumberActivity extends BaseActivity {
    private EditText_WithHint phoneEdit;
    private EditText_WithHint codeEdit;
    private Button getCodeButton;
    private Button confirmButton;

    private void initViews() {
        // Uses the same ids as the binding screen because the layout is shared. setContentView
        // must come first for these lookups.
        phoneEdit = (EditText_WithHint) findViewById(R.id.activity_bindingphone_editphone);
        phoneEdit.setClearText(getResources().getString(R.string.activity_bindingphone_editphone_hint));
        phoneEdit.setEditTextPadding(30,30,40,30);
        phoneEdit.setNumericInput(true);

        codeEdit = (EditText_WithHint) findViewById(R.id.activity_bindingphone_editcode);
        codeEdit.setClearText(getResources().getString(R.string.activity_bindingphone_editcode_hint));
        codeEdit.setEditTextPadding(30,30,40,30);

        getCodeButton = (Button) findViewById(R.id.activity_binfdingphone_getcode);

        confirmButton = (Button) findViewById(R.id.activity_bindingphone_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingphone);
        setTitleWithRightIcon(getResources().getString(R.string.activity_changephonenumber_title), R.drawable.selector_right_arrow);
        setHeaderClickListener(new TitleBarListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                ActivityFinisher.finish(ChangePhoneNumberActivity.this);

            }

            @Override
            public void onTitleClick() {

            }
        });
        initViews();
    }

}
