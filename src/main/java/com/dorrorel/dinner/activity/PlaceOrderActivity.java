/*
 * Builds the order form: a title bar; address, meal time and invoice sections framed by thin
 * divider views; a list of order items; a notes field; and a confirm button that opens
 * PayActivity. onCreate first reads the screen size in pixels, since every divider width comes
 * from it, then fills each section in the order its views are added. The notes field is either
 * wired to the app's own Uyghur keyboard or left as a plain EditText, chosen once by inputMode.
 */
package com.dorrorel.dinner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.OrderItemAdapter;
import com.dorrorel.dinner.bean.CartFoodItem;
import com.dorrorel.dinner.view.Invoice_item_view;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.dorrorel.dinner.view.SettingItemView1;
import com.dorrorel.dinner.view.SettingItemView3;
import com.dorrorel.dinner.view.TitleBarListener;
import com.dorrorel.dinner.view.View_PlaceOrderItem;
import com.dorrorel.keyboard.KeyboardUtil;
import com.dorrorel.keyboard.UyghurKeyboardView;
import com.dorrorel.tools.OnKeyboardClickedListener;
import com.dorrorel.view.UyButton;
import com.dorrorel.view.UyEditText;

import java.util.ArrayList;
import java.util.List;

public class PlaceOrderActivity extends BaseActivity{
    // 1 uses the built-in Uyghur keyboard, anything else the system EditText
    private int inputMode = 2;

    LinearLayout addressLayout;

    LinearLayout mealTimeLayout;

    LinearLayout invoiceLayout;

    ListViewForScrollView footListView;

    /**
     * Starts empty in onCreate; the list adapter is handed this same list object.
     */
    List<CartFoodItem> orderItems;

    LinearLayout miscLayout;

    UyEditText notesEditText;

    EditText otherNotesEditText;

    View_PlaceOrderItem placeOrderItemFirst;

    View_PlaceOrderItem placeOrderItemSecond;

    LinearLayout editTextLayout;

    UyghurKeyboardView keyboardView;

    KeyboardUtil keyboardUtil;

    ScrollView scrollView;

    UyButton okButton;

    /**
     * Screen width in pixels from the default display; every divider below is sized from it.
     */
    int screenWidth;

    int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        WindowManager windowManager = PlaceOrderActivity.this.getWindowManager();
        orderItems = new ArrayList<>();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        setTitleBar(getResources().getString(R.string.place_order), R.drawable.right_arrow);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onTitleClicked() {

            }

            @Override
            public void onBackClicked() {
                // Back only finishes, with no close animation; title and right clicks do nothing.
                PlaceOrderActivity.this.finish();
            }

            @Override
            public void onRightClicked() {

            }
        });
        scrollView = (ScrollView) findViewById(R.id.place_order_scrollview);

        addressLayout = (LinearLayout) findViewById(R.id.adress_linearLayout);
        View addressTopLine = new View(this);
        // Dividers are 3 pixels tall and as wide as the screen; the addView order puts a line
        // before and after the address item.
        LinearLayout.LayoutParams addressTopLineParams = new LinearLayout.LayoutParams(screenWidth, 3);
        addressTopLine.setLayoutParams(addressTopLineParams);
        addressTopLine.setBackgroundColor(getResources().getColor(R.color.line_color));
        addressLayout.addView(addressTopLine);
        SettingItemView1 choosePlaceItem = new SettingItemView1(PlaceOrderActivity.this,
                getResources().getString(R.string.choose_adress), R.drawable.place);
        addressLayout.addView(choosePlaceItem);
        View addressBottomLine = new View(this);
        LinearLayout.LayoutParams addressBottomLineParams = new LinearLayout.LayoutParams(screenWidth, 3);
        addressBottomLine.setLayoutParams(addressBottomLineParams);
        addressBottomLine.setBackgroundColor(getResources().getColor(R.color.line_color));
        addressLayout.addView(addressBottomLine);

        mealTimeLayout = (LinearLayout) findViewById(R.id.meal_time_linearLayout);
        View mealTimeTopLine = new View(this);
        LinearLayout.LayoutParams mealTimeTopLineParams = new LinearLayout.LayoutParams(screenWidth, 3);
        mealTimeTopLine.setLayoutParams(mealTimeTopLineParams);
        mealTimeTopLine.setBackgroundColor(getResources().getColor(R.color.line_color));
        mealTimeTopLine.setPadding(0, 0, 120, 0);
        mealTimeLayout.addView(mealTimeTopLine);
        // The meal time row shows the select_time text as its subtitle, colored actionbar_yellow.
        SettingItemView3 choseMealTimeItem = new SettingItemView3(PlaceOrderActivity.this, getResources().getString(R.string.meal_time), getResources().getString(R.string.select_time));
        choseMealTimeItem.setSubTitleColor(getResources().getColor(R.color.actionbar_yellow));
        mealTimeLayout.addView(choseMealTimeItem);
        View mealTimeBottomLine = new View(this);
        // This bottom line is 30 pixels narrower than the screen, e.g. 1050 on a 1080-pixel
        // display.
        LinearLayout.LayoutParams mealTimeBottomLineParams = new LinearLayout.LayoutParams(screenWidth - 30, 3);
        mealTimeBottomLine.setLayoutParams(mealTimeBottomLineParams);
        mealTimeBottomLine.setBackgroundColor(getResources().getColor(R.color.line_color));
        mealTimeBottomLine.setPadding(0, 0, 120, 0);
        mealTimeLayout.addView(mealTimeBottomLine);

        invoiceLayout = (LinearLayout) findViewById(R.id.invoice_linearLayout);
        // The invoice section has no top line, only a line after the item.
        Invoice_item_view invoice_item_view = new Invoice_item_view(PlaceOrderActivity.this, getResources().getString(R.string.invoke));
        invoiceLayout.addView(invoice_item_view);
        View invoiceBottomLine = new View(this);
        LinearLayout.LayoutParams invoiceBottomLineParams = new LinearLayout.LayoutParams(screenWidth, 3);
        invoiceBottomLine.setLayoutParams(invoiceBottomLineParams);
        invoiceBottomLine.setBackgroundColor(getResources().getColor(R.color.line_color));
        invoiceBottomLine.setPadding(0, 0, 120, 0);
        invoiceLayout.addView(invoiceBottomLine);

        footListView = (ListViewForScrollView) findViewById(R.id.foot_list_listview);
        // The adapter reads from orderItems, which is still empty at this point.
        OrderItemAdapter orderItemAdapter = new OrderItemAdapter(PlaceOrderActivity.this, orderItems);
        footListView.setAdapter(orderItemAdapter);

        // Mode 1 wires notes_et to the custom keyboard; any other mode only looks up
        // notes_et_other, leaving the keyboard fields null.
        if(inputMode == 1)  {

            editTextLayout = (LinearLayout) findViewById(R.id.editText_linear);
            keyboardView = (UyghurKeyboardView) findViewById(R.id.keyboard_view);
            notesEditText = (UyEditText) findViewById(R.id.notes_et);
            // The listener is set before keyboardUtil exists but reads it only on click, by which
            // time onCreate has assigned it.
            notesEditText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When hidden, the keyboard is shown and the scroll view jumps to its top; a
                    // click while it is shown does nothing.
                    if(!keyboardUtil.isShowing()) {
                        keyboardUtil.showKeyboard();
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                }
            });

            // Ties notes_et to the custom keyboard view; the edit text also receives this helper
            // through setKeyboardUtil.
            keyboardUtil = new KeyboardUtil(PlaceOrderActivity.this, notesEditText, keyboardView);
            keyboardUtil.setEnterText(getString(R.string.activity_feedback_keyboard_enter_text));
            notesEditText.setKeyboardUtil(keyboardUtil);
            editTextLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike a click on the edit text itself, a click on the surrounding layout
                    // shows the keyboard without checking its state or scrolling.
                    keyboardUtil.showKeyboard();
                }
            });

            notesEditText.setOnKeyboardClickedListener(new OnKeyboardClickedListener() {
                @Override
                public void onTextChanged() {

                }

                @Override
                public void onEnterClicked() {
                    // Pressing enter hides the keyboard; text changes are ignored.
                    keyboardUtil.hideKeyboard();
                }
            });
            // The custom keyboard starts hidden until the notes field or its layout is tapped.
            keyboardUtil.hideKeyboard();

        }else {
            otherNotesEditText = (EditText) findViewById(R.id.notes_et_other);
        }
        okButton = (UyButton) findViewById(R.id.ok_button);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens PayActivity with no extras, so no values from this form are passed to it;
                // the open animation runs after startActivity.
                Intent intent = new Intent(PlaceOrderActivity.this, PayActivity.class);
                startActivity(intent);
                com.dorrorel.dinner.util.ActivityTransition.animateOpen(PlaceOrderActivity.this);
            }
        });
    }
}
