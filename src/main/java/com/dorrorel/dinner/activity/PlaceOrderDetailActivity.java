/*
 * Drives the order-confirmation screen. onCreate reads the restaurant and building ids, lays out
 * the name or address rows by order type and language, and calls loadOrderData. The presenter
 * answers through onOrderDataLoaded, which fills the address, the time-zone choice, the slot lists
 * and the food list. The user picks a slot through TimeSelectDialog or the zone toggle, which keep
 * takeTime, currentSelectTime and selectedTimeIndex in step. A submit from the cart runs
 * placeOrder, which builds the request params and hands them to postOrder; onSubmitOrderSuccess
 * then opens PayActivity. Receivers registered in onStart and removed in onStop reload the data
 * after a login and refresh the food list when the cart changes.
 */
package com.dorrorel.dinner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.common.ClickGuard;
import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.OrderFoodAdapter;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.bean.CartFoodItem;
import com.dorrorel.dinner.dialog.DateDialog;
import com.dorrorel.dinner.dialog.TimeSelectDialog;
import com.dorrorel.dinner.dialog.TipDialog;
import com.dorrorel.dinner.dialog.VoiceInputDialog;
import com.dorrorel.dinner.dialog.VoiceResultListener;
import com.dorrorel.dinner.listener.OnDialogCancelListener;
import com.dorrorel.dinner.listener.OnDialogConfirmListener;
import com.dorrorel.dinner.model.CartModels;
import com.dorrorel.dinner.model.OrderDataResponse;
import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.CartManager;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.NumberFormatUtil;
import com.dorrorel.dinner.util.ActivityAnimation;
import com.dorrorel.dinner.util.SoftKeyboardWatcher;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.EditTextHint;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.dorrorel.dinner.view.IClickSubmit;
import com.dorrorel.dinner.view.IFilterClick;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.dorrorel.dinner.view.ObservableScrollView;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.OrdersClassFilterButton;
import com.dorrorel.dinner.view.ScrollViewListener;
import com.dorrorel.dinner.view.ShoppingCart;
import com.dorrorel.dinner.view.SystemUyEditTextView;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.ArrayList;
import java.util.List;

public class PlaceOrderDetailActivity extends BaseActivity implements View.OnClickListener, PlaceOrderContract.OrderCallback {

    int screenWidth;
    int screenHeight;
    /**
     * Filled from resources by ButterKnife.bind in onCreate. It is the tip dialog's message and
     * the initial time label when the order type is not 2.
     */
    @BindString(R.string.select_send_time)
    String sendTimeHint;
    /**
     * Label above the time row; onCreate sets it by order type.
     */
    TextView mealTimeText;
    @BindString(R.string.select_take_time)
    String takeTimeHint;
    @BindString(R.string.select_order_time)
    String selecyOrderTimeText;
    @BindString(R.string.place_order_confirm_time)
    String confirmTime;
    @BindString(R.string.clock)
    String confirmClock;
    /**
     * Looked up only for order type 2 with language "ug"; placeOrder reads it only in that same
     * case.
     */
    SystemUyEditTextView nameUgEdit;
    /**
     * Looked up for any language other than "ug"; order type 2 also switches its text type.
     */
    EditTextHint nameEdit;
    EditTextHint phoneEdit;
    private ShoppingCart shoppingCart;
    List<CartFoodItem> cartItems;
    Button submitButton;
    ObservableScrollView scrollView;
    /**
     * Created in onCreate with a Handler on the main thread. onDestroy destroys and nulls it.
     */
    OrderPresenter orderPresenter;
    /**
     * Null until the first onOrderDataLoaded. showTimeSelectDialog and the zone toggle callback
     * read it without a check, so they rely on data having loaded.
     */
    OrderDataResponse orderData;
    ListViewForScrollView footListView;
    private OrderFoodAdapter footAdapter;
    RelativeLayout addressLayout;
    private boolean scrolledFlag;
    LinearLayout mealTimeLayout;
    LinearLayout nameRelativeLayout;
    LinearLayout placeOrderAddressLayout;
    private LinearLayout newAddressLayout;
    LinearLayout nameLinearLayout;
    @BindView(R.id.relative_address_location_text)
    TextView LocationText;
    @BindView(R.id.relative_address_name_text)
    TextView NameText;
    @BindView(R.id.relative_address_phone_text)
    TextView PhoneText;
    private DateDialog dateDialog;
    TimeSelectDialog timeSelectDialog;
    private TextView timeText;
    /**
     * The last orderable slot time. The toggle sets it to "" when the slot at selectedTimeIndex is
     * not orderable.
     */
    String takeTime = "";
    /**
     * Blocks a second BasketActivity launch while one is open; onActivityResult resets it.
     */
    private boolean basketOpened;
    private EditText notesEdit;
    private OrdersClassFilterButton timeFilterButton;
    /**
     * Holds one of two zone labels. placeOrder sends timezone "CST" when it equals select_time_zh
     * and "XJT" for anything else.
     */
    private String selectedTimeType;
    private boolean readyFlag;
    private SystemUyEditTextView notesEditUg;
    /**
     * Sent as booking_time. Null or empty makes placeOrder ask for a time instead of submitting.
     */
    private String currentSelectTime;
    /**
     * True after the user picks an address in the picker. onOrderDataLoaded then keeps that
     * address, and onOrderDataError shows a toast instead of the error view. A retry or a resume
     * reload clears it.
     */
    private boolean addressChanged;
    private int addressId;
    private String addressDetail;
    private String addressPersonName;
    private String addressPhone;
    private String buildingName;
    private int restaurantId;
    /**
     * Gates submission for order types other than 2, and lets a confirmed slot submit at once.
     */
    private boolean hasAddress;
    /**
     * May stay null when neither the saved building id nor the default id qualifies in onCreate.
     */
    private String buildingId;
    /**
     * Index into the slot lists. It is shared by the time dialog, which preselects it, and by the
     * zone toggle, which re-reads the same index in the other list.
     */
    private int selectedTimeIndex = 0;
    /**
     * Prevents stacking a second time dialog. Confirm, cancel and dismiss all clear it.
     */
    private boolean timeDialogShowing = false;
    /**
     * Set when the time dialog is opened because a submit lacked a time. Confirming an orderable
     * slot then calls placeOrder once.
     */
    private boolean pendingTimeDialog = false;
    private VoiceInputDialog voiceDialog;
    private SystemConfig systemConfig;
    private String userName;
    private String userPhone;
    private JudgeNumber judgeNumber;
    /**
     * Rebuilt on each load and on each dialog open; the dialog rebuild follows the toggle, not the
     * language.
     */
    private List<String> timeList;
    /**
     * Parallel to the timeList built on load. The dialog only accepts a slot whose state is 1.
     */
    private List<Integer> orderStates;

    /**
     * Reloads order data with the loading dialog shown after the login broadcast. It is registered
     * only between onStart and onStop.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("broadcastReceiver onreceive");
            judgeNumber.showLoading(PlaceOrderDetailActivity.this);
            loadOrderData();
        }
    };

    /**
     * Registered for the address-added action; it only logs.
     */
    private BroadcastReceiver addressChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("addressChangeBroatcast");
        }
    };

    /**
     * Registered in onStart for the cart refresh action so the food list shows count changes made
     * elsewhere.
     */
    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFoodList();
        }
    };

    @BindView(R.id.voice_btn)
    ICONResizeTextView voiceBtn;

    /**
     * Wired to the voice button's debounced click by the ViewBinder; it opens the voice dialog
     * with isSpeaked false.
     */
    @OnClick(R.id.voice_btn)
    void voiceSearch() {
        showVoiceDialog(false);
    }

    /**
     * Copies takeTime into currentSelectTime, so the time shown is the time submitted. The label
     * is the zone plus the time, for example the zone label, a space, then "12:30".
     */
    private void updateTimeText() {
        Logger.info("takeTimeString.length>>" + takeTime.length());
        currentSelectTime = takeTime;
        timeText.setText(selectedTimeType + " " + takeTime);
    }

    /**
     * The adapter is null before the first onOrderDataLoaded, so a cart broadcast before then does
     * nothing.
     */
    private void refreshFoodList() {
        try {
            if (footAdapter != null) {
                footAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from each onStart, and onStop unregisters both receivers, so every start registers
     * them fresh. The filter named cartFilter carries the login action here.
     */
    private void registerReceivers() {
        IntentFilter cartFilter = new IntentFilter();
        IntentFilter fliter = new IntentFilter();
        cartFilter.addAction("com.dorrorel.dinner.user.login");
        fliter.addAction("com.dorrorel.dinner.user.address.changed.added");
        registerReceiver(loginReceiver, cartFilter);
        registerReceiver(addressChangeReceiver, fliter);
    }

    /**
     * Builds the slot list from CST when the right-hand toggle is not checked, otherwise from XJT.
     * This requires orderData to be loaded. An empty list shows the unavailable-time toast and no
     * dialog. orderStates is not rebuilt here; it keeps the states filled in onOrderDataLoaded.
     */
    private void showTimeSelectDialog() {
        timeList = new ArrayList<>();
        if (!timeFilterButton.isRightChecked()) {
            int size = orderData.getData().getCst().size();
            for (int j = 0; j < size; j++) {
                timeList.add(orderData.getData().getCst().get(j).getTime());
            }
        } else {
            int size = orderData.getData().getXjt().size();
            for (int j = 0; j < size; j++) {
                timeList.add(orderData.getData().getXjt().get(j).getTime());
            }
        }
        if (timeList.isEmpty()) {
            ToastUtil.show(this, getResources().getString(R.string.time_unable_toast_text));
            return;
        }

        // keep only the "HH:mm" part of each time
        if (timeList.get(0).length() > 5) {
            // Only the first entry's length decides. Every entry is then cut to its first five
            // characters, so "12:30:00" becomes "12:30".
            List<String> temp = new ArrayList<>();
            for (String item : timeList) {
                temp.add(item.substring(0, 5));
            }
            timeList = temp;
        }

        // The dialog gets the rebuilt timeList, the orderStates from the last load and
        // selectedTimeIndex as its preselection.
        timeSelectDialog = new TimeSelectDialog(this, R.style.dialog, "double", timeList, orderStates, selectedTimeIndex, new OnDialogConfirmListener() {
            @Override
            public void onConfirm() {
                int pos = timeSelectDialog.getSelectedPosition();
                Logger.error(pos + "pos-----");
                int stat;
                // Maps the dialog position to a slot index. Positions 0 and 4 both give index 0,
                // and any other position p gives p - 4; for example, position 6 reads orderStates
                // and timeList at index 2.
                if (pos == 0 || pos == 4) {
                    stat = orderStates.get(0);
                    // takeTime changes only for an orderable slot, but selectedTimeIndex moves
                    // even when the slot is refused.
                    if (stat == 1) {
                        takeTime = timeList.get(0);
                    }
                    selectedTimeIndex = 0;
                } else {
                    int index = pos - 4;
                    stat = orderStates.get(index);
                    if (stat == 1) {
                        takeTime = timeList.get(index);
                    }
                    selectedTimeIndex = index;
                }

                Logger.error("index-----" + selectedTimeIndex);
                Logger.error("stat" + stat);

                // For a refused slot this re-applies the previous takeTime, so the label keeps the
                // last orderable choice.
                currentSelectTime = takeTime;
                Logger.error("take time str" + takeTime);
                updateTimeText();
                // Only an orderable slot closes the dialog. If the dialog came from a submit
                // attempt and an address exists or the order type is 2, the order is submitted
                // right away. An unavailable slot keeps the dialog open and shows a toast.
                if (stat == 1) {
                    if (hasAddress || AppContext.getInstance().getSettings().getOrderType().equals(2)) {
                        if (pendingTimeDialog) {
                            placeOrder();
                            // Cleared after submitting so a later confirm does not resubmit.
                            pendingTimeDialog = false;
                        }
                    }
                    timeSelectDialog.dismiss();
                    timeDialogShowing = false;
                } else {
                    ToastUtil.show(PlaceOrderDetailActivity.this, getResources().getString(R.string.time_unable_toast_text));
                }
            }
        }, new OnDialogCancelListener() {
            @Override
            public void onCancel() {
                // Cancel frees the flag so a later submit attempt can reopen the dialog.
                timeDialogShowing = false;
            }
        });

        if (timeSelectDialog != null) {
            Logger.error(timeSelectDialog.isShowing() + "----isshowing");
            // Zone text, index and adjustDialog are applied only after show, and only when the
            // dialog is not already showing.
            if (!timeSelectDialog.isShowing()) {
                timeSelectDialog.show();
                timeSelectDialog.setTimeZoneText(selectedTimeType);
                timeSelectDialog.setSelectedIndex(selectedTimeIndex);
                timeDialogShowing = true;
                judgeNumber.adjustDialog(this, timeSelectDialog);
            }
        }

        // Registered after show; any dismissal, including dismiss from onConfirm, clears the
        // showing flag.
        timeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timeDialogShowing = false;
            }
        });
    }

    /**
     * Used when an order type other than 2 is submitted without a time. Its confirm marks the
     * dialog as pending, so picking an orderable slot goes straight on to placeOrder.
     */
    private void showSelectTimeTip() {
        TipDialog dialog = new TipDialog(this, R.style.dialog, sendTimeHint, new OnDialogConfirmListener() {
            @Override
            public void onConfirm() {
                pendingTimeDialog = true;
                showTimeSelectDialog();
            }
        });

        dialog.setButtonText(selecyOrderTimeText);
        dialog.show();

    }

    /**
     * Builds the create-order params and posts them. Each path that stops early hides the loading
     * dialog or shows a toast, and nothing is posted without booking_time.
     */
    private void placeOrder() {
        // Rapid repeat taps return here before any loading dialog or toast appears.
        if (ClickGuard.isFastClick()) {
            return;
        }
        RequestParams params = new RequestParams();
        // Order type 2 sends the typed name and phone with building_id. Other types send the saved
        // address_id and need hasAddress.
        if (AppContext.getInstance().getSettings().getOrderType().equals(2)) {
            // Shown first; every return in this branch hides it again, and postOrder shows it once
            // more before the request.
            judgeNumber.showLoading(this);
            try {
                // If reading the editor throws, userName keeps its earlier value.
                if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
                    userName = nameUgEdit.getText().toString();
                } else {
                    userName = nameEdit.getText().toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            userPhone = phoneEdit.getText();
            // Both name and phone must be non-empty before the phone format check; otherwise a
            // "phone null" warning is shown.
            if (!TextUtils.isEmpty(userName) && userPhone.length() > 0) {
                if (!JudgeNumber.isPhoneNumber(userPhone)) {
                    ToastUtil.showWarning(this, getResources().getString(R.string.activity_register_toast_phone_incorrect));
                    judgeNumber.hideLoading();
                    return;
                }
                params.put("name", userName);
                params.put("mobile", userPhone);
                Logger.error("param building_id" + buildingId);
                params.put("building_id", buildingId);
                // In this branch the fee is sent through NumberFormatUtil; the address branch
                // sends the raw value.
                params.put("lunch_box_fee", NumberFormatUtil.format("" + CartManager.getInstance().getLunchBoxFee()));
                if (selectedTimeType.equals(getResources().getString(R.string.select_time_zh))) {
                    params.put("timezone", "CST");
                } else {
                    params.put("timezone", "XJT");
                }
                // Each cart item adds two keys at its index; for example, two items give
                // foods[0][id], foods[0][count], foods[1][id] and foods[1][count].
                int size = CartManager.getInstance().getItems().size();
                for (int i = 0; i < size; i++) {
                    params.put("foods[" + i + "][id]", CartManager.getInstance().getItems().get(i).food.getId());
                    params.put("foods[" + i + "][count]", CartManager.getInstance().getItems().get(i).count);
                }
                try {
                    // Language "zh" reads notesEdit and any other language reads notesEditUg. A
                    // failure is caught, so the order can still go without a description.
                    if (AppContext.getInstance().getSettings().getLanguage().equals("zh")) {
                        params.put("description", notesEdit.getText().toString());
                    } else {
                        params.put("description", notesEditUg.getText().toString());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (AppContext.getInstance().getSettings().getOrderType().equals(2)) {
                    params.put("shipment", CartManager.getInstance().getShipment());
                } else {
                    params.put("shipment", 0);
                }
                params.put("price", CartManager.getInstance().getTotalPrice());
                // Read again from the launching intent, defaulting to 0 when the extra is absent.
                params.put("restaurant_id", getIntent().getIntExtra("restaurant_id", 0));

                // With no time chosen, a toast asks for one. After 2500 ms the time dialog opens
                // with pendingTimeDialog set, unless a dialog is already showing, so confirming an
                // orderable slot submits.
                if (currentSelectTime == null || currentSelectTime.equals("")) {
                    judgeNumber.hideLoading();
                    ToastUtil.show(this, takeTimeHint);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.error("select");
                            if (!timeDialogShowing) {
                                pendingTimeDialog = true;
                                showTimeSelectDialog();
                            }
                        }
                    }, 2500);
                    return;
                }
                Logger.error(currentSelectTime + "currentSelectTime");
                params.put("booking_time", currentSelectTime);

                postOrder(params);

            } else {
                ToastUtil.showWarning(PlaceOrderDetailActivity.this, getResources().getString(R.string.activity_register_toast_phone_null));
                judgeNumber.hideLoading();
            }
        } else {
            // Without a saved or chosen address, only the no-address toast is shown and nothing is
            // posted.
            if (hasAddress) {
                params.put("address_id", addressId);
                if (selectedTimeType.equals(getResources().getString(R.string.select_time_zh))) {
                    params.put("timezone", "CST");
                } else {
                    params.put("timezone", "XJT");
                }

                params.put("lunch_box_fee", CartManager.getInstance().getLunchBoxFee());

                for (int i = 0; i < CartManager.getInstance().getItems().size(); i++) {
                    params.put("foods[" + i + "][id]", CartManager.getInstance().getItems().get(i).food.getId());
                    params.put("foods[" + i + "][count]", CartManager.getInstance().getItems().get(i).count);
                }
                try {
                    if (AppContext.getInstance().getSettings().getLanguage().equals("zh")) {
                        params.put("description", notesEdit.getText().toString());
                    } else {
                        params.put("description", notesEditUg.getText().toString());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                params.put("shipment", CartManager.getInstance().getShipment());
                params.put("price", CartManager.getInstance().getTotalPrice());
                params.put("restaurant_id", getIntent().getIntExtra("restaurant_id", 0));

                // Here a missing time opens the tip dialog at once rather than the delayed time
                // dialog.
                if (currentSelectTime == null || currentSelectTime.equals("")) {
                    judgeNumber.hideLoading();
                    if (!timeDialogShowing) {
                        showSelectTimeTip();
                    }
                    return;
                }

                Logger.error(currentSelectTime + "currentSelectTime");
                params.put("booking_time", currentSelectTime);
                postOrder(params);
            } else {
                ToastUtil.show(PlaceOrderDetailActivity.this, getResources().getString(R.string.no_address));
            }
        }
    }

    /**
     * Shows the loading view and requests slots, address and prices for this restaurant, building
     * and the cart's food ids (foods_id[0], foods_id[1], …). The answer comes back through
     * onOrderDataLoaded or onOrderDataError.
     */
    private void loadOrderData() {
        showLoadingView();
        RequestParams params = new RequestParams();
        params.put("restaurant_id", restaurantId);
        Logger.error("getnetdata" + buildingId);
        params.put("building_id", buildingId);
        for (int i = 0; i < CartManager.getInstance().getItems().size(); i++) {
            params.put("foods_id[" + i + "]", CartManager.getInstance().getItems().get(i).food.getId());
        }
        orderPresenter.requestOrderData(2, ApiUrls.getOrderDataUrl(), params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("addressChangeBroatcast");
        // Reset on any result so the basket can be opened again.
        basketOpened = false;
        if (data != null) {
            // A result flagged click_submit goes straight to placeOrder; any other non-null result
            // is treated as a chosen address.
            if (!data.getBooleanExtra("click_submit", false)) {
                newAddressLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                addressId = data.getIntExtra("address_id", 0);
                addressDetail = data.getStringExtra("address_detail");
                addressPersonName = data.getStringExtra("address_person_name");
                addressPhone = data.getStringExtra("address_phone");
                buildingName = data.getStringExtra("building_name");
                // The int extra is turned into a string, so a missing extra gives "0".
                buildingId = data.getIntExtra("building_id", 0) + "";
                if (buildingId != null && !buildingId.equals("")) {
                    AppContext.getInstance().getBuilding().setBuildingId(buildingId);
                }
                Logger.error("place order " + AppContext.getInstance().getBuilding().getBuildingId() == null ? "place ordertemp null" : AppContext.getInstance().getBuilding().getBuildingId().equals("") ? "place ordertemp empty" : (AppContext.getInstance().getBuilding().getBuildingId() + "place ordertemp"));

                LocationText.setText(addressDetail);
                NameText.setText(addressPersonName);
                PhoneText.setText(addressPhone);
                Logger.info("onActivityResult:address_id>" + data.getIntExtra("address_id", 0) + "|person_name=" + addressPersonName);
                hasAddress = true;
                Logger.info("building_name>>" + AppContext.getInstance().getBuilding().getBuildingName());
                judgeNumber.showLoading(this);

                Logger.error("new address data" + buildingId);
                // Marks the address as user-chosen, so the reload keeps it on screen and a reload
                // error only shows a toast.
                addressChanged = true;
                orderPresenter.reloadOrderData(restaurantId, buildingId);
            } else {
                placeOrder();
            }
        } else {
            // No data means nothing was chosen. The building id is reset to "0", which onCreate
            // treats as unset and replaces with the default id.
            Logger.info("onActivityResult:data is null");
            try {
                if (AppContext.getInstance().getBuilding() != null) {
                    AppContext.getInstance().getBuilding().setBuildingId("0");
                    Logger.error("place order " + AppContext.getInstance().getBuilding().getBuildingId() == null ? "place ordertemp null" : AppContext.getInstance().getBuilding().getBuildingId().equals("") ? "place ordertemp empty" : (AppContext.getInstance().getBuilding().getBuildingId() + "place ordertemp"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cart view and food list are refreshed after every result, since the basket may have
        // changed counts.
        shoppingCart.updateView();

        try {
            if (footAdapter != null) {
                footAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // The listener is attached to the meal time row only in onOrderDataLoaded, so this runs
        // only after data exists.
        if (v.getId() == R.id.meal_time_linearLayout) {
            showTimeSelectDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order_detail);
        // Fills the @BindView and @BindString fields and the voice click through the generated
        // binder; later code reads those fields.
        ButterKnife.bind(this);

        systemConfig = new SystemConfig(this);
        judgeNumber = new JudgeNumber(this);
        WindowManager wm = this.getWindowManager();
        cartItems = new ArrayList<CartFoodItem>();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        restaurantId = getIntent().getIntExtra("restaurant_id", 0);
        // Uses the saved building id unless it is null or "0", then the default id if it is
        // non-empty; otherwise buildingId stays null.
        try {
            if (AppContext.getInstance().getBuilding() != null) {
                if (AppContext.getInstance().getBuilding().getBuildingId() != null && !AppContext.getInstance().getBuilding().getBuildingId().equals("0")) {
                    buildingId = AppContext.getInstance().getBuilding().getBuildingId();
                } else {
                    if (AppContext.getInstance().getDefaultBuildingId() != null && !AppContext.getInstance().getDefaultBuildingId().equals("")) {
                        buildingId = AppContext.getInstance().getDefaultBuildingId();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initTitle(getResources().getString(R.string.place_order), R.string.str_icon_back_right);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBackClick() {
                PlaceOrderDetailActivity.this.finish();
                ActivityAnimation.exit(PlaceOrderDetailActivity.this);
            }

            @Override
            public void onLeftClick() {

            }
        });
        setOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                judgeNumber.showLoading(PlaceOrderDetailActivity.this);
                addressChanged = false;
                loadOrderData();
            }
        });

        scrollView = (ObservableScrollView) this.findViewById(R.id.place_order_scrollview);
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (!scrolledFlag) {

                }
            }
        });

        newAddressLayout = (LinearLayout) findViewById(R.id.order_new_address);

        // Opens the address picker with request code 111; the choice returns through
        // onActivityResult.
        newAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlaceOrderDetailActivity.this, MyAddressAcitivity.class);
                intent.putExtra("oreder", "oreder");
                intent.putExtra("canteen_id", getIntent().getIntExtra("restaurant_id", 0));
                startActivityForResult(intent, 111);
                ActivityAnimation.enter(PlaceOrderDetailActivity.this);
            }
        });
        addressLayout = (RelativeLayout) findViewById(R.id.relative_address);

        mealTimeLayout = (LinearLayout) findViewById(R.id.meal_time_linearLayout);
        mealTimeText = (TextView) findViewById(R.id.meal_time_text);
        if (AppContext.getInstance().getSettings().getOrderType().equals("1")) {
            mealTimeText.setText(getResources().getString(R.string.meal_time));
        } else if (AppContext.getInstance().getSettings().getOrderType().equals(2)) {
            mealTimeText.setText(getResources().getString(R.string.eliwelix));
        }

        try {
            if (!AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
                nameEdit = (EditTextHint) findViewById(R.id.et_name_han);
                nameEdit.setTextGravity(19);
                nameEdit.setText(systemConfig.getString("name", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        phoneEdit = (EditTextHint) findViewById(R.id.et_phonenum);

        // Prefills the phone from the "mobile" setting when that setting is non-empty.
        if (systemConfig.getString("mobile", "") != null && !systemConfig.getString("mobile", "").equals("")) {
            phoneEdit.setText(systemConfig.getString("mobile", ""));
        }
        try {
            if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
                phoneEdit.setTextGravity(21);
            } else {
                phoneEdit.setTextGravity(19);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces the "mobile" value set above with whatever is saved under "write_phone_number",
        // keeping the "mobile" value when none is saved. That key is written in onSubmitOrderSuccess.
        phoneEdit.setText(systemConfig.getString("write_phone_number", systemConfig.getString("mobile", "")));
        phoneEdit.setNumberInput(true);
        nameRelativeLayout = (LinearLayout) findViewById(R.id.et_name_relative);
        // Tapping the name row hides the keyboard that the phone field opened.
        nameRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(phoneEdit.getEditText());
            }
        });
        // Default zone label until onOrderDataLoaded applies the saved flag.
        selectedTimeType = getResources().getString(R.string.select_time);
        timeText = (TextView) findViewById(R.id.time_text);
        if (AppContext.getInstance().getSettings().getOrderType().equals(2)) {
            timeText.setText(takeTimeHint);
        } else {
            timeText.setText(sendTimeHint);
        }
        Logger.error(timeText.getText().toString() + "timeeeee");

        placeOrderAddressLayout = (LinearLayout) findViewById(R.id.place_order_address);
        nameLinearLayout = (LinearLayout) findViewById(R.id.name_linear);
        // Order type 2 hides the address row and shows a name row, choosing the editor by
        // language. The name is prefilled from the "name" setting that onSubmitOrderSuccess saves.
        if (AppContext.getInstance().getSettings().getOrderType().equals(2)) {
            placeOrderAddressLayout.setVisibility(View.GONE);
            if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
                nameUgEdit = (SystemUyEditTextView) findViewById(R.id.et_name);
                nameUgEdit.setText(systemConfig.getString("name", ""));
            } else {
                nameEdit = (EditTextHint) findViewById(R.id.et_name_han);
                nameEdit.setTextGravity(19);
                nameEdit.settextType();
                nameEdit.setText(systemConfig.getString("name", ""));
            }

            nameLinearLayout.setVisibility(View.VISIBLE);
            mealTimeText.setText(getResources().getString(R.string.make_time));
        } else {
            placeOrderAddressLayout.setVisibility(View.VISIBLE);
            nameLinearLayout.setVisibility(View.GONE);
            // Other types keep the address row, which opens the same picker as the new-address
            // row.
            placeOrderAddressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info("place_order_address on click");
                    Intent intent = new Intent(PlaceOrderDetailActivity.this, MyAddressAcitivity.class);
                    intent.putExtra("oreder", "oreder");
                    intent.putExtra("canteen_id", getIntent().getIntExtra("restaurant_id", 0));
                    startActivityForResult(intent, 111);
                    ActivityAnimation.enter(PlaceOrderDetailActivity.this);
                }
            });
            mealTimeText.setText(getResources().getString(R.string.meal_time));
        }

        // The left button carries the select_time_zh label and the right one select_time.
        // showTimeSelectDialog reads CST unless the right button is checked.
        timeFilterButton = (OrdersClassFilterButton) findViewById(R.id.checkbox_time);
        timeFilterButton.setLeftButtonText(getResources().getString(R.string.select_time_zh));
        timeFilterButton.setRightButtonText(getResources().getString(R.string.select_time));

        timeFilterButton.setiFilterClick(new IFilterClick() {
            @Override
            public void onFilterClick(int selection) {
                // Selection 1 picks the select_time_zh label and stores time_zone true, which
                // onOrderDataLoaded reads to restore the zone on the next load.
                if (selection == 1) {
                    selectedTimeType = getResources().getString(R.string.select_time_zh);
                    systemConfig.putBoolean("time_zone", true);

                    Logger.error(timeText.getText().toString() + "-----zh time");
                    Logger.error(selectedTimeIndex + "-----indexxxxxxx");
                    if (selectedTimeIndex < 0) {
                        timeText.setText(orderData.getData().getCst().get(selectedTimeIndex).getTime());
                    } else if (selectedTimeIndex < orderData.getData().getCst().size()) {
                        currentSelectTime = orderData.getData().getCst().get(selectedTimeIndex).getTime();
                        takeTime = orderData.getData().getCst().get(selectedTimeIndex).getState() == 1 ? orderData.getData().getCst().get(selectedTimeIndex).getTime() : "";
                        updateTimeText();
                    }

                } else {
                    selectedTimeType = getResources().getString(R.string.select_time);
                    systemConfig.putBoolean("time_zone", false);

                    Logger.error(timeText.getText().toString() + "-----ug time");
                    Logger.error(selectedTimeIndex + "-----indexxxxxxx");
                    if (selectedTimeIndex < 0) {
                        timeText.setText(orderData.getData().getXjt().get(selectedTimeIndex).getTime());
                    } else if (selectedTimeIndex < orderData.getData().getXjt().size()) {
                        currentSelectTime = orderData.getData().getXjt().get(selectedTimeIndex).getTime();
                        takeTime = orderData.getData().getXjt().get(selectedTimeIndex).getState() == 1 ? orderData.getData().getXjt().get(selectedTimeIndex).getTime() : "";
                        updateTimeText();
                    }
                }
            }
        });

        footListView = (ListViewForScrollView) findViewById(R.id.foot_list_listview);
        // The presenter gets a Handler on the main thread; its callbacks update views directly.
        orderPresenter = new OrderPresenter(this, new Handler());

        shoppingCart = (ShoppingCart) findViewById(R.id.shop_card);
        shoppingCart.setChange(true);
        shoppingCart.setState(3);

        // Basket taps open BasketActivity once with request code 112. Submit taps run placeOrder.
        shoppingCart.setIClickSubmit(new IClickSubmit() {
            @Override
            public void onBasketClick() {
                if (!basketOpened) {
                    basketOpened = true;
                    Intent intent = new Intent(PlaceOrderDetailActivity.this, BasketActivity.class);
                    intent.putExtra("isChange", true);
                    startActivityForResult(intent, 112);
                }

            }

            @Override
            public void onSubmit() {
                placeOrder();
            }
        });

        loadOrderData();


        // Both languages find the notes editor under the same id but keep it in different fields;
        // placeOrder and the voice dialog must pick the matching one.
        if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
            notesEditUg = (SystemUyEditTextView) findViewById(R.id.notes_et);

            notesEditUg.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    Logger.error("onTextChanged changed");

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                    Logger.error("before changed");
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Logger.error("after text changed");
                    Logger.error(s + "sssss");
                    if (!AppContext.getInstance().getSettings().getOrderType().equals(2)) {
                        if (s != null && s.length() >= 1) {
                            String value = s.toString();
                            String la = value.substring(s.length() - 1);
                            if (!la.equals("-")) {
                                if (la.equals(".")) {

                                }
                            }
                        }
                    }

                }
            });
        } else {
            notesEdit = (EditText) findViewById(R.id.notes_et);

            notesEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    Logger.error("onTextChanged changed");

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                    Logger.error("before changed");
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Logger.error("after text changed");
                    Logger.error(s + "sssss");
                    if (!AppContext.getInstance().getSettings().getOrderType().equals(2)) {
                        if (s != null && s.length() >= 1) {
                            String value = s.toString();
                            String la = value.substring(s.length() - 1);
                            if (!la.equals("-")) {
                                if (la.equals(".")) {

                                }
                            }
                        }
                    }
                }
            });

        }

        shoppingCart.updateView();


        // When the keyboard appears while the notes field has focus, a posted task scrolls to the
        // bottom and refocuses the field so it is not hidden.
        new SoftKeyboardWatcher(this).setListener(new SoftKeyboardWatcher.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
                if (getViewById(R.id.notes_et).isFocused()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            getViewById(R.id.notes_et).requestFocus();
                        }
                    });

                }
            }

            @Override
            public void onKeyboardHidden(int height) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed and dropped so it stops delivering results to this finished
        // screen.
        super.onDestroy();
        try {
            if (orderPresenter != null) {
                orderPresenter.destroy();
                orderPresenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back finishes with the exit animation and consumes the event;
        // repeated key events fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            ActivityAnimation.exit(PlaceOrderDetailActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {

            // Reloads only when the error view is showing and the network is available, clearing
            // addressChanged as the retry does.
            if (errorView != null) {
                if (errorView.getVisibility() == View.VISIBLE) {
                    if (AppContext.getInstance().isNetworkAvailable()) {
                        showLoadingView();
                        addressChanged = false;
                        loadOrderData();
                    }
                }
            }
            Logger.error("onresumw");
            // Hides any loading dialog left open when the screen returns, for example from the
            // address picker.
            judgeNumber.hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Three receivers are registered here, and onStop unregisters the same three.
        registerReceivers();
        IntentFilter cartFilter = new IntentFilter();
        cartFilter.addAction("com.dorrorel.dinner.shopcart.receiver.refresh.shopcart");
        registerReceiver(cartReceiver, cartFilter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(loginReceiver);
        unregisterReceiver(addressChangeReceiver);
        unregisterReceiver(cartReceiver);
    }

    /**
     * Generic request failure: the loading dialog is hidden and the message shown.
     */
    @Override
    public void onRequestError(String msg) {
        judgeNumber.hideLoading();
        ToastUtil.show(this, msg);
    }

    /**
     * Opens the voice dialog; each result is converted by JudgeNumber.convertVoiceText and
     * appended to the notes editor.
     */
    private void showVoiceDialog(boolean isSpeaked) {
        voiceDialog = new VoiceInputDialog(this, R.style.dialog, isSpeaked);
        voiceDialog.setResultListener(new VoiceResultListener() {
            @Override
            public String onResult(String content) {
                String s = JudgeNumber.convertVoiceText(content);
                Logger.error(content + "result----s" + s);

                try {
                    // Language comes from the "lang" setting, defaulting to "ug", to choose the
                    // editor. The new text follows the existing notes after a space; for example,
                    // "abc" plus "def" becomes "abc def".
                    if (systemConfig.getString("lang", "ug").equals("ug")) {
                        if (notesEditUg.getText() != null) {
                            Logger.error(notesEditUg.getText() + "edit content");
                            s = notesEditUg.getText() + " " + s;
                        }
                        notesEditUg.setText(s);
                    } else {
                        if (notesEdit.getText() != null) {
                            Logger.error(notesEdit.getText() + "edit content");
                            s = notesEdit.getText() + " " + s;
                        }
                        notesEdit.setText(s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        voiceDialog.show();
    }

    @Override
    public void onSubmitOrderSuccess(String createOrderJson) {
        try {
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("createOrderJson", createOrderJson);
            // For order type 2 the name and phone just submitted are saved; onCreate reads them to
            // prefill the next order.
            if (AppContext.getInstance().getSettings().getOrderType().equals(2)) {
                systemConfig.putString("name", userName);
                systemConfig.putString("write_phone_number", userPhone);
            }

            startActivity(intent);
            ActivityAnimation.enter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrderDataError(String errmsg) {
        // After an address change the page already has content, so only a toast is shown.
        // Otherwise the error view appears, and onResume or the retry listener can reload.
        if (addressChanged) {
            ToastUtil.show(this, errmsg);
        } else {
            judgeNumber.hideLoading();
            showErrorView(errmsg);
        }
    }

    @Override
    public void onSubmitOrderError(String errmsg) {
        Logger.info("sendOrderDataError:" + errmsg);
        judgeNumber.hideLoading();
        ToastUtil.show(this, errmsg);
    }

    /**
     * Shows the loading dialog and posts to the create-order URL; the result comes back through
     * onSubmitOrderSuccess or onSubmitOrderError.
     */
    private void postOrder(RequestParams params) {
        judgeNumber.showLoading(this);
        orderPresenter.submitOrder(2, ApiUrls.getCreateOrderUrl(), params);
    }

    /**
     * Replaces orderData and fills the address only when it was not just changed by the user. The
     * saved time zone flag picks the list and preselects its first slot when the list has one.
     * timeList and orderStates follow the language rather than the toggle: "ug" uses
     * XJT and others use CST. Only Resources.NotFoundException is caught here.
     */
    @Override
    public void onOrderDataLoaded(OrderDataResponse data) {
        try {
            orderData = data;
            hideLoadingView();
            judgeNumber.hideLoading();
            if (!addressChanged) {
                if (data.getData().getAddress() != null) {
                    newAddressLayout.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.VISIBLE);
                    addressId = data.getData().getAddress().getAddress_id();
                    LocationText.setText(data.getData().getAddress().getBuilding_name() + data.getData().getAddress().getAddress());
                    NameText.setText(data.getData().getAddress().getName());
                    PhoneText.setText(data.getData().getAddress().getTel());
                    hasAddress = true;
                } else {
                    newAddressLayout.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                    hasAddress = false;
                }
            }


            // For example, a saved time_zone of true checks button 1 and preselects the first CST
            // slot's time, or "" when CST has no slots.
            if (systemConfig.getBoolean("time_zone", false)) {
                timeFilterButton.setCheckedButton(1);
                selectedTimeType = getResources().getString(R.string.select_time_zh);
                takeTime = data.getData().getCst().size() > 0 ? data.getData().getCst().get(0).getTime() : "";
                updateTimeText();
            } else {
                timeFilterButton.setCheckedButton(0);
                selectedTimeType = getResources().getString(R.string.select_time);
                takeTime = data.getData().getXjt().size() > 0 ? data.getData().getXjt().get(0).getTime() : "";
                updateTimeText();
            }
            // The meal time row becomes tappable only here, once orderData is set.
            mealTimeLayout.setOnClickListener(this);

            timeList = new ArrayList<>();
            orderStates = new ArrayList<>();

            try {
                if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
                    int size = data.getData().getXjt().size();
                    for (int i = 0; i < size; i++) {
                        timeList.add(data.getData().getXjt().get(i).getTime());
                        orderStates.add(data.getData().getXjt().get(i).getState());
                    }

                } else {
                    int size = data.getData().getCst().size();
                    for (int i = 0; i < size; i++) {
                        timeList.add(data.getData().getCst().get(i).getTime());
                        orderStates.add(data.getData().getCst().get(i).getState());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new adapter is created on every load; refreshFoodList and onCartFoodsLoaded only
            // notify it.
            footAdapter = new OrderFoodAdapter(this);
            footListView.setAdapter(footAdapter);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCartFoodsLoaded(CartModels data) {
        judgeNumber.hideLoading();
        CartManager.getInstance().setDistribution(data.getData().getDistribution());
        try {
            for (int i = 0; i < data.getData().getFoods().size(); i++) {
                for (CartManager.CartItem cartItem : CartManager.getInstance().getItems()) {
                    if (cartItem.food.getId() == data.getData().getFoods().get(i).getId()) {
                        if (data.getData().getFoods().get(i).getState() != 1) {
                            CartManager.getInstance().setCount(0, cartItem.food);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            shoppingCart.updateView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is refreshed after the cart view so removed foods disappear.
        footAdapter.notifyDataSetChanged();
    }

    private void hideKeyboard(View v) {
        // Hides the soft keyboard using the given view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
