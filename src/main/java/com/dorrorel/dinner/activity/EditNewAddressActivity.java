/*
 * Builds the edit form for a new address and picks its inputs by the saved "lang" setting. For
 * "zh" it only looks up four plain EditTexts. For "ug" it sets up a phone field with the system
 * numeric keyboard, plus three UyEditText fields, each paired with its own UyghurKeyboardView
 * through a KeyboardUtil. Touching a Uyghur field hides the system keyboard and shows only that
 * field's keyboard. Tapping the phone field hides all three custom keyboards. For any other
 * language value no fields are set up.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.EditText_WithHint;
import com.dorrorel.dinner.view.TitleBarListener;
import com.dorrorel.keyboard.EditTextTouchEventListener;
import com.dorrorel.keyboard.KeyboardUtil;
import com.dorrorel.keyboard.UyghurKeyboardView;
import com.dorrorel.tools.OnKeyboardClickedListener;
import com.dorrorel.view.UyEditText;

import java.util.ArrayList;
import java.util.List;

public class EditNewAddressActivity extends BaseActivity{

    /**
     * Read in onCreate before initViews, with "ug" as the default when unset.
     */
    private String language;
    private SystemConfig systemConfig;

    EditText otherEdit1, otherEdit2, otherEdit3, otherEdit4;
    EditText_WithHint phoneEdit;
    UyEditText uyEdit1, uyEdit3, uyEdit4;
    /**
     * 键盘
     */
    UyghurKeyboardView keyboardView1, keyboardView3, keyboardView4;
    KeyboardUtil keyboardUtil1, keyboardUtil3, keyboardUtil4;

    /**
     * Filled only in the "ug" branch, so it holds three views there and none otherwise.
     */
    List<UyghurKeyboardView> keyboardViews = new ArrayList<>();

    /**
     * 初始化ui
     */
    private void initViews() {

        // The "zh" branch returns early, so none of the keyboard fields below are set for it.
        if(language.equals("zh")){
            otherEdit1 = (EditText) findViewById(R.id.item_edit_1_other);
            otherEdit2 = (EditText) findViewById(R.id.item_edit_2_other);
            otherEdit3 = (EditText) findViewById(R.id.item_edit_3_other);
            otherEdit4 = (EditText) findViewById(R.id.item_edit_4_other);
            return;
        }

        if(language.equals("ug")){

            phoneEdit = (EditText_WithHint) findViewById(R.id.item_edit_2);
            phoneEdit.setClearText(getResources().getString(R.string.activity_address_edit_phone));
            phoneEdit.setEditLayoutGravity();
            phoneEdit.setEditTextPadding(10, 30, 10, 30);
            phoneEdit.setPadding(10, 20, 0, 20);

            phoneEdit.setTextColor(getResources().getColor(R.color.uyedit_color_text));
            phoneEdit.setIsTextCenter(false);
            // The phone field uses the system numeric keyboard, while the other three fields use
            // the custom keyboards.
            phoneEdit.setNumericInput(true);


            uyEdit1 = (UyEditText) findViewById(R.id.item_edit_1);
            uyEdit3 = (UyEditText) findViewById(R.id.item_edit_3);
            uyEdit4 = (UyEditText) findViewById(R.id.item_edit_4);

            keyboardView1 = (UyghurKeyboardView) findViewById(R.id.keyboard_view1);
            keyboardViews.add(keyboardView1);
            // Each KeyboardUtil ties one UyEditText to one keyboard view: field 1 to keyboard 1, 3
            // to 3, and 4 to 4.
            keyboardUtil1 = new KeyboardUtil(this, uyEdit1, keyboardView1);
            keyboardUtil1.setEnterText(getResources().getString(R.string.activity_feedback_keyboard_enter_text));


            keyboardView3 = (UyghurKeyboardView) findViewById(R.id.keyboard_view3);
            keyboardViews.add(keyboardView3);
            keyboardUtil3 = new KeyboardUtil(this, uyEdit3, keyboardView3);
            keyboardUtil3.setEnterText(getResources().getString(R.string.activity_feedback_keyboard_enter_text));

            keyboardView4 = (UyghurKeyboardView) findViewById(R.id.keyboard_view4);
            keyboardViews.add(keyboardView4);
            keyboardUtil4 = new KeyboardUtil(this, uyEdit4, keyboardView4);
            keyboardUtil4.setEnterText(getResources().getString(R.string.activity_feedback_keyboard_enter_text));

            Logger.debug("list="+keyboardViews.size());

            // Binding after every KeyboardUtil exists lets each field receive keys from its own
            // keyboard.
            bindKeyboard(uyEdit1, keyboardUtil1, keyboardView1);
            bindKeyboard(uyEdit3, keyboardUtil3, keyboardView3);
            bindKeyboard(uyEdit4, keyboardUtil4, keyboardView4);

            //uyedit的触摸监听事件，以便隐藏其他键盘和显示当前键盘
            uyEdit1.setTouchListener(new EditTextTouchEventListener() {
                @Override
                public void OnTouchDown() {
                    // The system keyboard for the phone field is closed first, then the other two
                    // custom keyboards are hidden and this one is shown, so one keyboard is
                    // visible at a time.
                    hideKeyboard(phoneEdit);
                    keyboardView3.setVisibility(View.GONE);
                    keyboardView4.setVisibility(View.GONE);
                    keyboardView1.setVisibility(View.VISIBLE);
                    Logger.debug(""+keyboardView1.getMeasuredHeight());
                }

                @Override
                public void OnTouchUp() {

                }

                @Override
                public void OnTouchAll() {

                }
            });

            // Same rule as field 1: hide the phone keyboard and keyboards 1 and 4, then show
            // keyboard 3.
            uyEdit3.setTouchListener(new EditTextTouchEventListener() {
                @Override
                public void OnTouchDown() {
                    hideKeyboard(phoneEdit);
                    keyboardView4.setVisibility(View.GONE);
                    keyboardView1.setVisibility(View.GONE);
                    keyboardView3.setVisibility(View.VISIBLE);
                }

                @Override
                public void OnTouchUp() {

                }

                @Override
                public void OnTouchAll() {

                }
            });

            // Same rule again: hide the phone keyboard and keyboards 1 and 3, then show keyboard
            // 4.
            uyEdit4.setTouchListener(new EditTextTouchEventListener() {
                @Override
                public void OnTouchDown() {
                    hideKeyboard(phoneEdit);
                    keyboardView3.setVisibility(View.GONE);
                    keyboardView1.setVisibility(View.GONE);
                    keyboardView4.setVisibility(View.VISIBLE);
                }

                @Override
                public void OnTouchUp() {

                }

                @Override
                public void OnTouchAll() {

                }
            });

            // Covers the other direction: tapping the phone field or its hint hides all three
            // custom keyboards.
            phoneEdit.setEditClickHideKeyboards(true, keyboardView1, keyboardView3, keyboardView4);
            phoneEdit.setHintClickHideKeyboards(true, keyboardView1, keyboardView3, keyboardView4);



        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_address_edit);

        systemConfig = new SystemConfig(this);
        // The language must be known before initViews, which branches on it.
        language = systemConfig.getString("lang", "ug");
        initTitleBarWithDrawable(getResources().getString(R.string.activity_address_edit_title),
                R.drawable.selector_right_arrow);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onTitleClick() {

            }
            @Override
            public void onLeftClick() {
                ActivityFinisher.finish(EditNewAddressActivity.this);
            }

            @Override
            public void onRightClick() {

            }
        });

        // Runs after setContentView, since every findViewById in initViews needs the inflated
        // layout.
        initViews();
    }

    /**
     * 输入框和键盘绑定，以便获取输入的字符
     * @param uyEditText
     * @param keyboardUtil
     * @param keyboardView
     */
    public void bindKeyboard(UyEditText uyEditText, final KeyboardUtil keyboardUtil, final UyghurKeyboardView keyboardView) {
        // The hint color, the keyboard link and the enter handler are set once per field.
        uyEditText.setTextHintColor(getResources().getColor(R.color.line_color));
        uyEditText.setKeyboardUtil(keyboardUtil);
        uyEditText.setOnKeyboardClickedListener(new OnKeyboardClickedListener() {
            @Override
            public void onTextChanged() {

            }

            // Enter hides only the keyboard bound to this field and leaves the others as they are.
            @Override
            public void onEnterClicked() {
                //键盘隐藏
                keyboardView.setVisibility(View.GONE);
            }
        });
    }

    //手机号码键盘，隐藏
    private void hideKeyboard(View view) {

        // Uses the view's window token to ask the input method to close, which hides the phone
        // field's system keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
