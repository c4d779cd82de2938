/*
 * Screen where the user enters a delivery address, either a fresh one or one prefilled from intent
 * extras. Location is chosen as a cascade: city, area, street and building buttons each ask the
 * presenter for a list, the matching onXLoaded callback shows a choice dialog, and confirming a
 * choice stores its id and immediately requests the next level. Choosing a higher level clears the
 * ids and text of every level below it, so a submitted building always belongs to the chosen
 * chain. The saved language, read in onCreate, decides whether the plain edit fields or the Uyghur
 * edits with custom keyboards are used. On submit the fields are checked in order and the
 * presenter adds or updates the address; a successful add is broadcast and returned to the caller.
 */
package com.dorrorel.dinner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.AddAddressResponse;
import com.dorrorel.dinner.model.AreaResponse;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.StreetResponse;
import com.dorrorel.dinner.dialog.ChoiceDialog;
import com.dorrorel.dinner.dialog.VoiceInputDialog2;
import com.dorrorel.dinner.dialog.VoiceResultListener;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.EditTextHint;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.dorrorel.dinner.view.TitleBarListener;
import com.dorrorel.keyboard.EditTextTouchEventListener;
import com.dorrorel.keyboard.KeyboardUtil;
import com.dorrorel.keyboard.UyghurKeyboardView;
import com.dorrorel.tools.OnKeyboardClickedListener;
import com.dorrorel.view.UyEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view callbacks, which the presenter invokes with the loaded lists,
 * errors or the saved address.
 */
public class AddNewAddressActivity extends BaseActivity implements AddressContract.AddressView {

    @BindView(R.id.scrollView_address)
    ScrollView scrollView;
    @BindView(R.id.select_edit_1)
    Button city;
    @BindView(R.id.select_edit_2)
    Button area;
    @BindView(R.id.select_edit_3)
    Button road;
    @BindView(R.id.select_edit_4)
    Button building;
    @BindView(R.id.activity_address_select_confirm)
    Button btn_add;
    /**
     * Created in onCreate and released and nulled in onDestroy.
     */
    AddressPresenter presenter;

    /**
     * Which of these widgets are set depends on the language: the plain EditTexts are looked up
     * for "zh", the Uyghur edits and keyboards for "ug".
     */
    EditText addressEdit, phoneEdit, nameEdit;
    UyEditText addressEditUyghur, nameEditUyghur;
    EditTextHint phoneEditHint;
    UyghurKeyboardView nameKeyboard, addressKeyboard;

    @BindColor(R.color.line_color)
    int lineColor;
    @BindColor(R.color.base_text_color)
    int selectedColor;

    @BindView(R.id.voice_btn)
    ICONResizeTextView voiceNameBtn;
    @BindView(R.id.voice_btn_detail)
    ICONResizeTextView voiceDetailBtn;

    @BindString(R.string.activity_feedback_keyboard_enter_text) String enterText;
    @BindString(R.string.activity_address_edit_phone) String hintPhone ;

    @BindString(R.string.activity_address_edit_city) String warnSelectCity;
    @BindString(R.string.address_area_select) String warnSelectArea;
    @BindString(R.string.address_road_select) String warnSelectStreet;
    @BindString(R.string.address_area_small_select) String warnSelectBuilding;

    @BindString(R.string.name_toast_null)
    String warnNullName;
    @BindString(R.string.activity_register_toast_phone_null)
    String warnNullPhone;
    @BindString(R.string.activity_address_edit_detail)
    String warnNullAddress;
    @BindString(R.string.activity_register_toast_phone_incorrect)
    String warnErrorPhone;

    /**
     * Read from the "type" extra, default 22222: 11111 prefills the form and submits as an update,
     * 33333 prefills but submits as a new address, and any other value starts empty.
     */
    private int addressType;
    List<String> cityNames, areaNames, streetNames;

    private String language;
    SystemConfig systemConfig;
    KeyboardUtil nameKeyboardUtil, addressKeyboardUtil;

    /**
     * Hold the latest loaded lists; the names lists are built in the same order, so a dialog
     * position maps back to an item here. streets is reused for both the street and the building
     * level.
     */
    List<CityResponse.CityItem> cities;
    List<AreaResponse.AreaItem> areas;
    List<StreetResponse.StreetItem> streets;

    ChoiceDialog selectDialog;

    private VoiceInputDialog2 voiceDialog;

    /**
     * Selected ids as strings; null or empty means that level is not chosen yet. Lower levels are
     * reset to empty whenever a higher level's list is loaded.
     */
    private String cityId, areaId, roadId, buildingId;

    Bundle addressExtras;

    List<UyghurKeyboardView> keyboardViews = new ArrayList<>();

    private JudgeNumber judgeNumber;

    @OnClick(R.id.select_edit_1)
    void selectCity() {
        // Loading is shown before each request and hidden in the matching loaded callback, onError
        // or onNetworkError.
        judgeNumber.showLoading(AddNewAddressActivity.this);
        presenter.loadCities();
    }


    @OnClick(R.id.select_edit_2)
    void selectArea() {
        // Areas can only be loaded once a city id exists, either from a dialog choice or from the
        // prefilled extras.
        if (cityId == null || cityId.length() == 0) {
            ToastUtil.showMessage(AddNewAddressActivity.this, warnSelectCity);
            return;
        }
        judgeNumber.showLoading(AddNewAddressActivity.this);
        presenter.loadAreas(cityId);
        city.setTextColor(selectedColor);
    }

    @OnClick(R.id.select_edit_3)
    void selectRoad() {
        if (areaId == null || areaId.length() == 0) {
            ToastUtil.showMessage(AddNewAddressActivity.this, warnSelectArea);
            return;
        }
        Logger.e(areaId + "----area ids");
        judgeNumber.showLoading(AddNewAddressActivity.this);
        // The same presenter call serves streets and buildings; the level name passed with the
        // parent id selects which one is loaded.
        presenter.loadPlaces(areaId, "street");
        area.setTextColor(selectedColor);
    }

    @OnClick(R.id.select_edit_4)
    void selectBuilding() {
        if (roadId == null || roadId.length() == 0) {
            ToastUtil.showMessage(AddNewAddressActivity.this, warnSelectStreet);
            return;
        }
        judgeNumber.showLoading(AddNewAddressActivity.this);
        presenter.loadPlaces(roadId, "building");
        road.setTextColor(selectedColor);
    }

    @OnClick(R.id.activity_address_select_confirm)
    void btnAddAddress() {
        Logger.e("add new address");
        String name, phone, address;
        // "ug" reads the Uyghur widgets; every other language reads the plain EditTexts.
        if (language.equals("ug")) {
            name = nameEditUyghur.getText().toString().trim();
            phone = phoneEditHint.getText().toString().trim();
            address = addressEditUyghur.getText().toString().trim();
        } else {
            name = nameEdit.getText().toString().trim();
            phone = phoneEdit.getText().toString().trim();
            address = addressEdit.getText().toString().trim();
        }
        // Checks run in a fixed order and the first failure shows its warning and stops, so only
        // one warning appears per tap.
        if (name == null || name.length() == 0) {
            ToastUtil.showWarning(this, warnNullName);
            return;
        }
        if (phone == null || phone.length() == 0) {
            ToastUtil.showWarning(this, warnNullPhone);
            return;
        }
        // A non-empty phone must also pass the phone-number check before the location is
        // considered.
        if (!JudgeNumber.isPhoneNumber(phone)) {
            ToastUtil.showWarning(this, warnErrorPhone);
            return;
        }
        // Only the building id is sent to the presenter, since it is the last level of the chosen
        // chain.
        if (buildingId == null || buildingId.equals("")) {
            ToastUtil.showWarning(this, warnSelectBuilding);
            return;
        }
        if (address == null || address.equals("")) {
            ToastUtil.showWarning(this, warnNullAddress);
            return;
        }
        // Updates pass the "address_id" extra, defaulting to 0 when it is missing.
        if (addressType == 11111) {
            judgeNumber.showLoading(AddNewAddressActivity.this);
            presenter.updateAddress(name, phone, buildingId, address, getIntent().getIntExtra("address_id", 0));
        } else {
            judgeNumber.showLoading(AddNewAddressActivity.this);
            presenter.addAddress(name, phone, buildingId, address);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        // The presenter gets a Handler created here on the main thread, tied to that thread's
        // looper.
        presenter = new AddressPresenter(this, new Handler());
        // Binding must happen before initViews, which reads the bound buttons and the bound
        // strings and colors such as hintPhone, enterText and lineColor.
        ButterKnife.bind(this);
        systemConfig = new SystemConfig(this);
        // Falls back to "ug" when no language has been saved.
        language = systemConfig.getString("lang", "ug");
        setTitleBar(getResources().getString(R.string.activity_address_select_title), R.string.str_icon_back_right);
        setTitleBarListener(new TitleBarListener() {

            @Override
            public void onBackClicked() {
                // Result code 0 is Activity.RESULT_CANCELED.
                setResult(0);
                ActivityFinisher.finishActivity(AddNewAddressActivity.this);
            }

            @Override
            public void onRightClicked() {
            }

            @Override
            public void onTitleClicked() {

            }


        });
        initViews();
        onViewsReady();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(0);
        ActivityFinisher.finishActivity(AddNewAddressActivity.this);
    }

    private void initViews() {
        judgeNumber = new JudgeNumber(this);
        // Read before the prefill check below, which depends on it.
        addressType = getIntent().getIntExtra("type", 22222);
        if (language.equals("zh")) {
            addressEdit = (EditText) findViewById(R.id.select_edit_7_other);
            nameEdit = (EditText) findViewById(R.id.item_edit_1_other);
            phoneEdit = (EditText) findViewById(R.id.item_edit_2_other);
            phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (language.equals("ug")) {
            phoneEditHint = (EditTextHint) findViewById(R.id.item_edit_2);
            nameEditUyghur = (UyEditText) findViewById(R.id.item_edit_1);
            addressEditUyghur = (UyEditText) findViewById(R.id.select_edit_7);
            nameKeyboard = (UyghurKeyboardView) findViewById(R.id.keyboard_view_name);
            addressKeyboard = (UyghurKeyboardView) findViewById(R.id.keyboard_view_detail);
            phoneEditHint.setHint(hintPhone);
            phoneEditHint.setNumberInput(true);
            phoneEditHint.setTextGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            keyboardViews.add(nameKeyboard);
            nameKeyboardUtil = new KeyboardUtil(this, nameEditUyghur, nameKeyboard);
            nameKeyboardUtil.setEnterText(enterText);

            nameEditUyghur.setKeyboardUtil(nameKeyboardUtil);

            addressEditUyghur.setTextHintColor(lineColor);
            keyboardViews.add(addressKeyboard);
            addressKeyboardUtil = new KeyboardUtil(this, addressEditUyghur, addressKeyboard);
            addressKeyboardUtil.setEnterText(enterText);
            addressEditUyghur.setKeyboardUtil(addressKeyboardUtil);

            bindKeyboard(nameEditUyghur, nameKeyboardUtil, nameKeyboard);
            bindKeyboard(addressEditUyghur, addressKeyboardUtil, addressKeyboard);
            bindTouchKeyboard(nameEditUyghur, nameKeyboard, addressKeyboard);
            bindTouchKeyboard(addressEditUyghur, addressKeyboard, nameKeyboard);
            phoneEditHint.setOnTouchHideKeyboards(addressKeyboard, nameKeyboard);
        }
        // Prefilling restores the ids as well as the labels, so the user can submit without
        // repeating the cascade as long as the extras hold a building id.
        if (addressType == 11111 || addressType == 33333) {
            addressExtras = getIntent().getExtras();
            city.setText(addressExtras.getString("city"));
            city.setTextColor(Color.BLACK);
            area.setText(addressExtras.getString("area"));
            area.setTextColor(Color.BLACK);
            road.setText(addressExtras.getString("road"));
            road.setTextColor(Color.BLACK);
            building.setText(addressExtras.getString("building"));
            building.setTextColor(Color.BLACK);
            cityId = addressExtras.getString("city_id");
            areaId = addressExtras.getString("area_id");
            roadId = addressExtras.getString("road_id");
            buildingId = addressExtras.getString("building_id");
            // Any non-"zh" language fills the Uyghur widgets here.
            if (language.equals("zh")) {
                nameEdit.setText(addressExtras.getString("name"));
                phoneEdit.setText(addressExtras.getString("phone"));
                addressEdit.setText(addressExtras.getString("address"));
            } else {
                nameEditUyghur.setText(addressExtras.getString("name"));
                phoneEditHint.setText(addressExtras.getString("phone"));
                addressEditUyghur.setText(addressExtras.getString("address"));
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Errors from release are caught and printed so onDestroy still completes.
            if (presenter != null) {
                presenter.release();
                presenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.voice_btn_detail)
    void voiceDetailClick() {
        showVoiceDialog(false);
    }

    @OnClick(R.id.voice_btn)
    void voiceNameClick() {
        showVoiceDialog(true);
    }

    /**
     * A new dialog is built on each tap. Recognized text is passed through convertVoiceText; for
     * the name it replaces the field, for the address it is appended to what is already typed.
     */
    private void showVoiceDialog(boolean isName) {

        voiceDialog = new VoiceInputDialog2(this, R.style.dialog, isName);
        voiceDialog.setResultListener(new VoiceResultListener() {
            @Override
            public String onResult(String s) {
                String result = JudgeNumber.convertVoiceText(s);
                Logger.e(s + "result----s" + result);

                if (language.equals("ug")) {
                    if (isName)
                        nameEditUyghur.setText(result);
                    else {
                        // append recognized text to the existing address
                        if (addressEditUyghur.getText() != null) {
                            Logger.e(addressEditUyghur.getText() + "edit content");
                            // Appended with no separator: existing "No. 5" and a result of "Gate
                            // 2" give "No. 5Gate 2".
                            result = addressEditUyghur.getText() + result;
                        }
                        addressEditUyghur.setText(result);
                    }
                } else {
                    if (isName)
                        nameEdit.setText(result);
                    else {
                        if (addressEdit.getText() != null) {
                            Logger.e(addressEdit.getText() + "edit content");
                            result = addressEdit.getText() + result;
                        }
                        addressEdit.setText(result);
                    }
                }
                return null;
            }
        });
        voiceDialog.show();

    }

    @Override
    public void onCityLoaded(CityResponse response) {

        Logger.e(response.getData().size() + "city size");

        cities = response.getData();
        final int size = response.getData().size();
        cityNames = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            cityNames.add(cities.get(i).getCity_name());
        }

        showSelectDialog(cityNames, city, warnSelectCity, "city");
        // Clearing the area, road and building texts and ids stops an old lower-level choice from
        // being submitted with a different city.
        area.setText("");
        road.setText("");
        building.setText("");
        area.setHint(warnSelectArea);
        road.setHint(warnSelectStreet);
        building.setHint(warnSelectBuilding);
        areaId = "";
        roadId = "";
        buildingId = "";
        judgeNumber.hideLoading();
    }

    @Override
    public void onAreaLoaded(AreaResponse response) {

        areas = response.getData();
        areaNames = new ArrayList<>();
        final int size = areas.size();
        for (int i = 0; i < size; i++) {
            areaNames.add(areas.get(i).getArea_name());
        }

        showSelectDialog(areaNames, area, warnSelectArea, "area");
        road.setText("");
        building.setText("");
        roadId = "";
        buildingId = "";
        judgeNumber.hideLoading();

    }

    @Override
    public void onStreetLoaded(StreetResponse response) {

        streets = response.getData();
        streetNames = new ArrayList<>();
        final int size = streets.size();
        for (int i = 0; i < size; i++) {
            streetNames.add(streets.get(i).getName());
        }

        showSelectDialog(streetNames, road, warnSelectStreet, "street");
        building.setText("");
        buildingId = "";
        judgeNumber.hideLoading();
    }

    @Override
    public void onBuildingLoaded(StreetResponse response) {

        streets = response.getData();
        streetNames = new ArrayList<>();
        final int size = streets.size();
        for (int i = 0; i < size; i++) {
            streetNames.add(streets.get(i).getName());
        }

        showSelectDialog(streetNames, building, warnSelectBuilding, "building");

        judgeNumber.hideLoading();

    }

    /**
     * Both custom keyboards are hidden first in "ug" mode so they do not stay open behind the
     * dialog.
     */
    private void showSelectDialog(List<String> streetNames, final Button button, final String warnText, final String type) {
        if (language.equals("ug")) {
            addressKeyboard.setVisibility(View.GONE);
            nameKeyboard.setVisibility(View.GONE);
        }

        selectDialog = new ChoiceDialog(this, R.style.dialog, "double", streetNames, new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Label and text color are updated before the id, so the button shows the choice
                // even though the id lookup comes after.
                String item = selectDialog.getSelectedItem();
                Logger.e(item + "confirm item");
                button.setText(item);
                button.setTextColor(selectedColor);
                int index = selectDialog.getSelectedPosition();
                // Positions 0 and 4 both map to the first item and higher positions map to index -
                // 4; for example a selected position of 7 reads cities.get(3).
                if (type.equals("city")) {
                    if (index == 0 || index == 4)
                        cityId = cities.get(0).getCity_id() + "";
                    else
                        cityId = cities.get(index - 4).getCity_id() + "";
                    Logger.e(cityId + "city id");
                    // Confirming a city immediately calls selectArea, so each choice loads and
                    // opens the next level without another tap.
                    selectArea();
                } else if (type.equals("area")) {
                    if (index == 0 || index == 4)
                        areaId = areas.get(0).getArea_id() + "";
                    else
                        areaId = areas.get(index - 4).getArea_id() + "";
                    Logger.e(areaId + "area id");
                    selectRoad();
                } else {
                    // The street and building levels share this branch; only the street level
                    // continues to selectBuilding, and the building level ends the chain by
                    // setting buildingId.
                    if (index == 0 || index == 4) {
                        if (type.equals("street")) {
                            roadId = streets.get(0).getId() + "";
                            selectBuilding();
                        } else
                            buildingId = streets.get(0).getId() + "";
                    } else {
                        if (type.equals("street")) {
                            roadId = streets.get(index - 4).getId() + "";
                            selectBuilding();
                        } else
                            buildingId = streets.get(index - 4).getId() + "";
                    }
                    Logger.e(roadId + "street id");
                }
            }

        });
        // An empty button gets the level's warning text as its hint.
        if (button.getText().toString() == null || button.getText().toString().equals(""))
        {
            button.setText("");
            button.setHint(warnText);
        }
        selectDialog.setHintText(warnText);
        selectDialog.show();
        // Resized after show.
        judgeNumber.resizeDialog(this, selectDialog);
    }

    /**
     * Shows the hint in the line color, attaches the keyboard helper and hides this edit's
     * keyboard when its enter key is pressed.
     */
    public void bindKeyboard(final UyEditText edit, KeyboardUtil keyboardUtil, final UyghurKeyboardView keyboard)
    {
        edit.setTextHintColor(getResources().getColor(R.color.line_color));
        edit.setKeyboardUtil(keyboardUtil);
        edit.setOnKeyboardClickedListener(new OnKeyboardClickedListener() {
            @Override
            public void onEnterClicked() {
                keyboard.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged() {
            }
        });
    }

    /**
     * Hides the system input method for the window that holds the given view.
     */
    private void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The phone field's window token is used to hide the system keyboard; it works here because
     * the phone field and the Uyghur edits sit in the same window.
     */
    public void bindTouchKeyboard(final UyEditText edit, final UyghurKeyboardView showKeyboard, final UyghurKeyboardView hideKeyboard) {
        edit.setTouchListener(new EditTextTouchEventListener() {
            @Override
            public void OnTouchDown() {
                hideSoftKeyboard(phoneEditHint);
                hideKeyboard.setVisibility(View.GONE);
                showKeyboard.setVisibility(View.VISIBLE);
                if (edit.getId() == R.id.select_edit_7) {
                    // For the detail address field, the scroll waits 500 ms after the keyboard is
                    // made visible, then scrolls to the scroll view's height minus the confirm
                    // button's height.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollView.getHeight() - btn_add.getHeight());
                        }
                    }, 500);
                }
            }

            @Override
            public void OnTouchUp() {

            }

            @Override
            public void OnTouchAll() {
            }
        });
    }

    @Override
    public void onError(String msg) {
        // Loading is hidden before the message so a failed request never leaves the spinner up.
        judgeNumber.hideLoading();
        ToastUtil.showMessage(AddNewAddressActivity.this, msg);
    }

    @Override
    public void onAddressAdded(AddAddressResponse response) {
        judgeNumber.hideLoading();
        ToastUtil.showStatus(AddNewAddressActivity.this, 1);

        Intent intent = new Intent("com.dorrorel.dinner.user.address.changed.added");
        Logger.e("address add broadcast");
        intent.putExtra("oreder", "order");
        if (getIntent().hasExtra("canteen_id"))
            intent.putExtra("canteen_id", getIntent().getIntExtra("canteen_id", 0));
        intent.putExtra("address_id", response.getData().getId());
        intent.putExtra("address_phone", response.getData().getTel());
        intent.putExtra("address_person_name", response.getData().getName());
        // The detail puts spaces between city, area and street, but joins building name and
        // address directly, for example "CityX AreaY StreetZ Block3Room 5".
        String detail = response.getData().getCity_name() + " " +
                response.getData().getArea_name() + " " +
                response.getData().getStreet_name() + " " +
                response.getData().getBuilding_name() + response.getData().getAddress();
        intent.putExtra("building_id", response.getData().getBuilding_id())
        ;
        intent.putExtra("address_detail", detail);
        sendBroadcast(intent);
        Intent i = new Intent();
        i.putExtra("oreder", "order");
        Logger.e(getIntent().getIntExtra("canteen_id", 0) + "no resturant id");
        if (getIntent().hasExtra("canteen_id"))
            i.putExtra("canteen_id", getIntent().getIntExtra("canteen_id", 0));
        i.putExtra("address_id", response.getData().getId());
        i.putExtra("address_phone", response.getData().getTel());
        i.putExtra("address_person_name", response.getData().getName());
        i.putExtra("building_id", response.getData().getBuilding_id());
        i.putExtra("address_detail", detail);
        // Finishes with result code 0 and the address extras, then applies the shared exit
        // transition.
        setResult(0, i);
        finish();
        ActivityTransition.finishTransition(AddNewAddressActivity.this);
    }

    @Override
    public void onNetworkError() {
        // Hides loading before showing the network error.
        judgeNumber.hideLoading();
        judgeNumber.showNetworkError(this);
    }
}
