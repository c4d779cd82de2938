/*
 * Shows a form for creating or editing a delivery address: a person's name, a phone number, a
 * location picked in AddressSelectActivity, and a detail text. The layout's edit fields are wired
 * either as plain EditTexts (language "zh") or as custom Uyghur-aware views (language "ug"), and
 * text watchers undo any edit that adds illegal characters. A number pad, an often-words panel and
 * a voice dialog insert into the name and detail fields. addAddress validates the form and asks
 * AddAddressPresenter to save it. The presenter answers through the AddressContract.View
 * callbacks, and on success the activity broadcasts the new address, returns it to the caller and
 * finishes.
 */
package com.dorrorel.dinner.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.address.AddressSelectActivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.bean.ChildItem;
import com.dorrorel.dinner.bean.HeaderGroup;
import com.dorrorel.dinner.model.AddAddressResponse;
import com.dorrorel.dinner.model.AreaResponse;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.StreetResponse;
import com.dorrorel.dinner.dialog.VoiceInputDialog2;
import com.dorrorel.dinner.dialog.VoiceResultListener;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.PriceFormatter;
import com.dorrorel.dinner.tools.TextCheckUtil;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.KeyboardHeightWatcher;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.EditTextHint;
import com.dorrorel.dinner.view.NumberView;
import com.dorrorel.dinner.view.OftenWordesView;
import com.dorrorel.dinner.view.SystemUyEditTextView;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends BaseActivity implements AddressContract.View {

    @BindView(R.id.linear_address)
    LinearLayout linearAddress;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.activity_address_select_confirm)
    Button btnConfirm;
    @BindView(R.id.often_words_view)
    OftenWordesView oftenWordesView;
    @BindView(R.id.number_view)
    NumberView numberView;
    /**
     * Stores app preferences; it supplies the language, the saved name and mobile, and the
     * building data written after a save.
     */
    SystemConfig config;
    private String language;
    AddAddressPresenter addressPresenter;
    /**
     * Read from the "type" extra (default 22222); 11111 and 33333 prefill the form from extras,
     * and only 11111 saves as an update with an address_id.
     */
    private int addressType;
    private Bundle extras;
    List<CityResponse.CityItem> cityList;
    List<String> cityNames;
    List<String> areaNames;
    List<String> streetNames;
    List<String> buildingNames;
    private EditText detailEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    /**
     * Shared by every text watcher: each beforeTextChanged overwrites it, so it holds the pre-edit
     * text of whichever field is changing now.
     */
    private String previousText;
    private int cursorPosition;
    private List<AreaResponse.AreaItem> areaList;
    private List<StreetResponse.StreetItem> streetList;
    private List<StreetResponse.StreetItem> buildingList;
    private EditTextHint phoneHintEdit;
    private SystemUyEditTextView nameEditUg;
    private SystemUyEditTextView detailEditUg;
    private int requestCode;
    AddressListener addressListener;
    private boolean isChoiceAddress;
    private int areaId;
    private int roadId;
    private int cityId;
    private String selectedArea;
    private String selectedStreet;
    private String selectedBuilding;
    private String buildingName;
    /**
     * Address text shown in tvAddress and sent as "address_detail" after a save; prefill,
     * onActivityResult and the area/street/building callbacks each rebuild or extend it.
     */
    private String fullAddress;
    @BindString(R.string.activity_feedback_keyboard_enter_text)
    String enterText;
    //手机号为空
    @BindString(R.string.activity_register_toast_phone_null)
    String warnNullPhone;
    //手机号格式错误
    @BindString(R.string.activity_register_toast_phone_incorrect)
    String warnErrorPhone;
    @BindColor(R.color.line_color)
    int lineColor;
    @BindColor(R.color.base_text_color)
    int selectedColor;
    @BindColor(R.color.line_color)
    int grayColor;
    //详细地址为空
    @BindString(R.string.activity_address_edit_detail)
    String warnNullAddress;
    //请选择地点
    @BindString(R.string.activity_address_edit_city)
    String warnSelectCity;
    @BindString(R.string.address_area_select)
    String warnSelectArea;
    @BindString(R.string.address_road_select)
    String warnSelectStreet;
    //姓名错误
    @BindString(R.string.name_toast_null)
    String warnNullName;
    //请选择小区
    @BindString(R.string.address_area_small_select)
    String warnSelectBuilding;
    @BindColor(R.color.base_color)
    int textNormalColor;
    @BindString(R.string.activity_address_edit_phone)
    String hintPhone;
    @BindString(R.string.activity_address_edit_name)
    String hintName;
    @BindString(R.string.edit_detail_text)
    String hintDetail;
    /**
     * Id of the chosen building; 0 means none chosen, and addAddress refuses to save in that case.
     */
    private int buildingId;
    /**
     * Shows and hides the loading indicator and normalizes voice results; its static isValidPhone
     * checks phone format.
     */
    private JudgeNumber loader;
    private SystemUyEditTextView extraEditUg;
    //维文字母索引
    private String[] uyLetters = {"\u0626\u0627", "\u0626\u06d5", "\u0628", "\u062a", "\u062c", "\u0686", "\u062e", "\u062f",
            "\u0631", "\u0632", "\u0698", "\u0633", "\u0634", "\u063a", "\u0641", "\u0642", "\u0643", "\u06af",
            "\u06ad", "\u0644", "\u0645", "\u0646", "\u06be", "\u0626\u0648", "\u0626\u06c7", "\u0626\u06c6",
            "\u0626\u06c8", "\u06cb", "\u0626\u06d0", "\u0626\u0649", "\u064a", "#"};
    //英文字母索引
    private String[] latinLetters = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r",
            "s", "t", "u", "v", "w", "x", "y", "z", "#"};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_address);
        // The presenter is created before binding and view setup; its callbacks come back to this
        // activity as the contract view.
        addressPresenter = new AddAddressPresenter(this, new Handler());
        isChoiceAddress = getIntent().getBooleanExtra("ChoiceAddressActivity", false);
        // Must run before initViews, which reads bound views (tvAddress, numberView,
        // oftenWordesView) and bound resources (hintPhone, textNormalColor, grayColor).
        ButterKnife.bind(this);
        initViews();

        afterInit();

    }


    /**
     * Groups streets by the key PriceFormatter.format gives for each name, keeping groups in order
     * of first appearance and items in input order. For each street the inner loop checks every
     * group; a match appends a ChildItem there, and no match starts a new group. Example: names
     * with keys K1, K2, K1 give [K1: first, third] and [K2: second]. Each lookup scans all groups,
     * so the cost grows with streets times groups.
     */
    private List<HeaderGroup> groupByHeader(StreetResponse streetResponse) {
        List<HeaderGroup> groups = new ArrayList<>();
        for (int i = 0; i < streetResponse.getData().size(); i++) {
            // elmo is used only when no group matches; in that case it becomes the new group.
            HeaderGroup elmo = new HeaderGroup();
            String elmoName = PriceFormatter.format(streetResponse.getData().get(i).getName());
            String bodyString = streetResponse.getData().get(i).getName();
            int id = streetResponse.getData().get(i).getId();
            boolean contains = false;
            for (int j = 0; j < groups.size(); j++) {
                if (groups.get(j).getHeaderStr().equals(elmoName)) {
                    ChildItem childItem = new ChildItem();
                    childItem.setId(id);
                    childItem.setName(bodyString);
                    groups.get(j).getBodyString().add(childItem);
                    contains = true;
                }
            }

            if (!contains) {
                elmo.setHeaderStr(elmoName);
                List<ChildItem> bodyStrings = new ArrayList<>();
                ChildItem childItem = new ChildItem();
                childItem.setId(id);
                childItem.setName(bodyString);
                bodyStrings.add(childItem);
                elmo.setBodyString(bodyStrings);
                groups.add(elmo);
            }
        }
        return groups;
    }


    private void initViews() {
        loader = new JudgeNumber(this);

        // The title bar's back action finishes the activity through ActivityFinisher; the right
        // and title taps do nothing.
        initTitleBar(getResources().getString(R.string.activity_address_select_title), R.string.str_icon_back_right);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                ActivityFinisher.finish(AddAddressActivity.this);
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onTitleClick() {
            }
        });
        //获取语言数据
        config = new SystemConfig(this);
        // The language defaults to "ug" when none is stored, and only "zh" and "ug" wire the edit
        // fields below.
        language = config.getString("lang", "ug");
        this.addressType = getIntent().getIntExtra("type", 22222);
        if (language.equals("zh")) {
            detailEdit = (EditText) findViewById(R.id.edit_detail);
            nameEdit = (EditText) findViewById(R.id.edit_name);
            nameEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Keeps the pre-edit text so afterTextChanged can restore it.
                    previousText = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    try {

                        Editable sEditable = s;
                        CharSequence subSequence = sEditable.subSequence(0, sEditable.length());
                        boolean tag = TextCheckUtil.containsIllegalChars(sEditable.toString());
                        if (tag) {
                            // Restoring the old text calls this watcher again with that text;
                            // moving the selection to the end keeps the cursor after the restored
                            // text.
                            nameEdit.setText(previousText);
                            Editable etext = nameEdit.getText();
                            if (etext instanceof Spannable) {
                                Selection.setSelection(etext, etext.length());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            phoneEdit = (EditText) findViewById(R.id.edit_phone);
            //使用数字键盘
            phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

            detailEdit.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Runs before previousText is overwritten so that this field's edit is
                    // captured by the shared state.
                    cursorPosition = detailEdit.getSelectionEnd();

                    previousText = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                    try {
                        if (s != null && s.length() >= 1) {
                            String lastChar = s.toString().substring(s.length() - 1);   //取最后一个

                            // Typing one of the three trigger characters at the end of the detail
                            // text opens the often-words panel if it is hidden.
                            if (lastChar.equals("-") || lastChar.equals(".") || lastChar.equals("ـ")) {
                                if (oftenWordesView.getVisibility() != View.VISIBLE) {
                                    if (language.equals("zh")) {
                                    }
                                    oftenWordesView.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                        CharSequence subSequence = s.subSequence(0, s.length());
                        // Any exception from the check or the restore is caught and printed, so a
                        // bad edit never crashes the watcher.
                        boolean tag = TextCheckUtil.containsIllegalChars(s.toString());
                        if (tag) {
                            detailEdit.setText(previousText);
                            Editable etext = detailEdit.getText();
                            if (etext instanceof Spannable) {
                                Selection.setSelection(etext, etext.length());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } else if (language.equals("ug")) {
            phoneHintEdit = (EditTextHint) findViewById(R.id.edit_phone);
            nameEditUg = (SystemUyEditTextView) findViewById(R.id.edit_name);
            detailEditUg = (SystemUyEditTextView) findViewById(R.id.edit_detail);
            nameEditUg.setGravity(Gravity.CENTER_VERTICAL);
            nameEditUg.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    previousText = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    CharSequence subSequence = s.subSequence(0, s.length());

                    boolean tag = TextCheckUtil.containsIllegalChars(s.toString());

                    if (tag) {
                        // Unlike the zh watchers, this restore does not move the selection
                        // afterwards.
                        nameEditUg.setText(previousText);
                    }

                }
            });

            phoneHintEdit.setHint(hintPhone);
            phoneHintEdit.setEditTextColor(textNormalColor);
            phoneHintEdit.setPhoneMode(true);
            // Phone text is right-aligned and vertically centered, and phone mode is turned on for
            // this custom field.
            phoneHintEdit.setTextGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            phoneHintEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Logger.debug("editPhone.onTouch");
                    // Only a touch-down shows the cursor; returning false lets the field keep
                    // handling the touch normally.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        phoneHintEdit.setCursorVisible(true);
                        Logger.debug("editPhone.ACTION_DOWN");
                    }
                    return false;
                }
            });
            // edit hint颜色设置为红色
            detailEditUg.setHintTextColor(-65536);
            nameEditUg.setHintTextColor(grayColor);

            detailEditUg.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    cursorPosition = detailEditUg.getSelectionEnd();
                    previousText = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same trigger check as the zh detail field: a final trigger character opens
                    // the often-words panel.
                    if (s != null && s.length() >= 1) {
                        String lastChar = s.toString().substring(s.length() - 1);   //取最后一个字符

                        if (lastChar.equals("-") || lastChar.equals(".") || lastChar.equals("ـ")) {
                            if (oftenWordesView.getVisibility() != View.VISIBLE) {
                                oftenWordesView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    CharSequence subSequence = s.subSequence(0, s.length());
                    boolean tag = TextCheckUtil.containsIllegalChars(s.toString());
                    if (tag) {
                        detailEditUg.setText(previousText);
                    }


                }
            });

        }

        // For 11111 and 33333 the caller passes the whole address in extras. The four id extras
        // must be numeric strings, since Integer.parseInt throws on null or non-numeric text.
        if (addressType == 11111 || addressType == 33333) {

            extras = getIntent().getExtras();
            // Joins city, area, road and building with single spaces into the text shown in
            // tvAddress.
            fullAddress = ((((extras.getString("city") + " ") + extras.getString("area")) + " ") + extras.getString("road")) + " " + extras.getString("building");

            tvAddress.setText(fullAddress);

            cityId = Integer.parseInt(extras.getString("city_id"));

            areaId = Integer.parseInt(extras.getString("area_id"));

            roadId = Integer.parseInt(extras.getString("road_id"));

            buildingId = Integer.parseInt(extras.getString("building_id"));

            if (language.equals("zh")) {
                if (extras.getString("name") != null && !extras.getString("name").equals("")) {
                    nameEdit.setText(extras.getString("name"));
                    nameEdit.setCursorVisible(true);
                    // Places the cursor after the prefilled name so typing continues at the end.
                    nameEdit.setSelection(nameEdit.length());
                }
                if (extras.getString("phone") != null && !extras.getString("phone").equals("")) {
                    phoneEdit.setText(extras.getString("phone"));
                    phoneEdit.setCursorVisible(true);
                    phoneEdit.setSelection(extras.getString("phone").length());
                }
                if (addressType == 11111) {
                    detailEdit.setText(extras.getString("address"));
                }
            } else {
                nameEditUg.setText(extras.getString("name"));
                phoneHintEdit.setText(extras.getString("phone"));
                if (extras.getString("phone") != null && !extras.getString("phone").equals("")) {
                    phoneHintEdit.setSelectCursor(1);
                }
                // Only type 11111 copies the old detail text; 33333 fills the name, phone and
                // location but leaves the detail empty.
                if (addressType == 11111) {
                    detailEditUg.setText(extras.getString("address"));
                }
            }
        } else {
            // For any other type, the name and mobile saved in preferences prefill the form, each
            // only when non-empty.
            if (config.getString("name", "") != null && !config.getString("name", "").equals("")) {
                if (language.equals("zh")) {
                    nameEdit.setText(config.getString("name", ""));
                } else {
                    nameEditUg.setText(config.getString("name", ""));
                }
            }
            if (config.getString("mobile", "") != null && !config.getString("mobile", "").equals("")) {
                if (language.equals("zh")) {
                    phoneEdit.setText(config.getString("mobile", ""));
                } else {
                    phoneHintEdit.setText(config.getString("mobile", ""));
                }
            }
        }
        // A chosen phrase is inserted at the detail cursor with a trailing space. The target field
        // is picked by AppContext's language setting, not by the language field.
        oftenWordesView.setWordsResultListener(new VoiceResultListener() {
            @Override
            public String onResult(String result) {
                Logger.info("result" + result);
                if (AppContext.getInstance().getLanguageSetting().getLanguage().equals("ug")) {
                    insertText(detailEditUg, result + " ");
                } else {
                    insertText(detailEdit, result + " ");
                }
                if (language.equals("zh")) {
                }
                return null;
            }
        });
        // Number-pad output is inserted unchanged; a "-" also opens the often-words panel.
        numberView.setNumResultListener(new VoiceResultListener() {
            @Override
            public String onResult(String result) {
                Logger.info("result" + result);
                if (AppContext.getInstance().getLanguageSetting().getLanguage().equals("ug")) {

                    insertText(detailEditUg, "" + result);
                } else {
                    insertText(detailEdit, "" + result);
                }

                if (result.equals("-")) {
                    if (oftenWordesView.getVisibility() != View.VISIBLE) {
                        oftenWordesView.setVisibility(View.VISIBLE);
                    }
                }
                return null;
            }
        });
        // The number pad appears with the keyboard only while the detail field has focus; hiding
        // the keyboard closes both helper panels.
        new KeyboardHeightWatcher(this).setOnKeyboardChangeListener(new KeyboardHeightWatcher.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
                if (findViewById(R.id.edit_detail).isFocused()) {
                    numberView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onKeyboardHidden(int height) {
                numberView.setVisibility(View.GONE);
                oftenWordesView.setVisibility(View.GONE);
            }


        });
        // This local variable shadows the detailEdit field, so the listener is attached in both
        // languages, including ug where the field stays null.
        EditText detailEdit = (EditText) findViewById(R.id.edit_detail);
        detailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus alone also toggles the number pad, apart from the keyboard state.
                numberView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.activity_address_select_confirm)
    void addAddress() {
        Logger.info("add new address");
        String name;
        String phone;
        String detail;
        // The ug values are not trimmed, so whitespace-only input passes the empty checks there;
        // zh values are trimmed first.
        if (language.equals("ug")) {
            name = nameEditUg.getText().toString();
            phone = phoneHintEdit.getText().toString();  //手机号
            ///详细地址
            detail = detailEditUg.getText().toString();
        } else {
            name = nameEdit.getText().toString().trim();
            phone = phoneEdit.getText().toString().trim();  //手机号
            ///详细地址
            detail = detailEdit.getText().toString().trim();
        }
        // The checks run in order and stop at the first failure, which shows one warning: name,
        // phone presence, phone format, building, detail.
        if (name == null || name.isEmpty()) {
            ToastUtil.showWarning(this, warnNullName);
        } else if (phone == null || phone.isEmpty()) {
            ToastUtil.showWarning(this, warnNullPhone);
        } else if (!JudgeNumber.isValidPhone(phone)) {
            ToastUtil.showWarning(this, warnErrorPhone);
        } else if (buildingId == 0) {
            ToastUtil.showWarning(this, warnSelectBuilding);
        } else if (detail == null || detail.equals("")) {
            ToastUtil.showWarning(this, warnNullAddress);
        } else {

            // Type 11111 calls the update overload with the intent's address_id (0 if absent);
            // every other type creates a new address. The loading shown here is hidden in
            // onAddSuccess or onError.
            if (addressType == 11111) {

                loader.showLoading(this);
                addressPresenter.save(name, phone, "" + buildingId, detail, getIntent().getIntExtra("address_id", 0));

            } else {
                loader.showLoading(this);
                addressPresenter.save(name, phone, "" + buildingId, detail);

            }
        }



    }

    @OnClick(R.id.linear_address)
    void selectAddress() {
        // Clears the old text before picking; onActivityResult fills it from the picker's
        // "detailText".
        fullAddress = null;
        Intent i = new Intent(this, AddressSelectActivity.class);
        // requestCode 2 is the value onActivityResult checks before updating tvAddress.
        requestCode = 2;
        i.putExtra("isMyAdress", true);
        startActivityForResult(i, requestCode);
        ActivityTransition.slideIn(this);


    }

    /**
     * Inserts at the selection start when it lies inside the text; otherwise appends. Example: for
     * "ab", index 1 gives "a"+text+"b", while index 2 (equal to the length) or -1 (no selection)
     * appends.
     */
    private void insertText(EditText editText, String text) {
        final int index = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        if (index >= 0 && index < editText.length()) {
            editable.insert(index, text);
        } else {
            editable.append(text);
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    private void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @OnClick(R.id.voice_layout_detail)
    void voiceDetailClick() {
        showVoiceDialog(false);
    }


    private VoiceInputDialog2 voiceDialog;

    @OnClick(R.id.voice_layout_name)
    void voiceNameClick() {
        showVoiceDialog(true);
    }

    /**
     * Each call builds a new dialog and replaces the stored one. Results go through
     * loader.normalize, then replace the name or append to the detail.
     */
    private void showVoiceDialog(boolean isName) {
        voiceDialog = new VoiceInputDialog2(this, R.style.dialog, isName);
        voiceDialog.setVoiceResultListener(new VoiceResultListener() {
            @Override
            public String onResult(String result) {
                String s = loader.normalize(result);
                Logger.info(result + "result" + "----s" + s);
                if (language.equals("ug")) {
                    if (isName) {
                        nameEditUg.setText(s);
                    } else {
                        if (detailEditUg.getText() != null) {
                            Logger.info(detailEditUg.getText() + "edit content");

                            // The old text and the result are joined by one space: "abc" plus "12"
                            // gives "abc 12", and an empty field gives " 12".
                            s = detailEditUg.getText() + " " + s;
                        }
                        detailEditUg.setText(s);
                    }
                } else {
                    if (isName) {
                        nameEdit.setText(s);
                    } else {
                        if (detailEdit.getText() != null) {
                            Logger.info(detailEdit.getText() + "edit content");
                            s = detailEdit.getText() + " " + s;
                        }
                        detailEdit.setText(s);
                    }
                }
                return null;
            }
        });
        voiceDialog.show();

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Any non-null result data overwrites buildingId and fullAddress, whatever the request or
        // result code; a missing building_id becomes 0 and blocks saving.
        if (data != null) {
            try {
                buildingId = data.getIntExtra("building_id", 0);
                fullAddress = data.getStringExtra("detailText");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only the picker request (code 2) copies fullAddress into tvAddress.
        if (requestCode == 2) {
            try {
                if (language.equals("ug")) {
                } else {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tvAddress.setText(fullAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCityLoaded(CityResponse cityResponse) {
        Logger.info(cityResponse.getStatus() + "" + "status");
        cityNames = new ArrayList<>();
        Logger.info(cityResponse.getData() == null ? "data null" : cityResponse.getData().size() + "data size");
        cityList = cityResponse.getData();
        Logger.info(cityList == null ? "city list null" : cityList.size() + "city list size");
        // cityNames is filled in step with cityList, so index i names cityList.get(i).
        for (int i = 0; i < cityList.size(); i++) {
            cityNames.add(cityList.get(i).getCity_name());
        }
        Logger.info(cityNames == null ? "citys null" : cityNames.size() + "citys");
        loader.hideLoading();
        populateList(cityNames, "city");
    }

    @Override
    public void onAreaLoaded(AreaResponse areaResponse) {
        areaNames = new ArrayList<>();

        Logger.info(areaResponse.getStatus() + "" + "status");
        Logger.info(areaResponse.getData() == null ? "data null" : areaResponse.getData().size() + "data size");

        areaList = areaResponse.getData();
        for (int i = 0; i < areaList.size(); i++) {
            areaNames.add(areaList.get(i).getArea_name());
        }
        Logger.info(areaNames == null ? "areas null" : areaNames.size() + "areas");
        // The area callback starts fullAddress from selectedArea; the street and building
        // callbacks then each append a space and their selection, so they must arrive in that
        // order.
        fullAddress = selectedArea;
        loader.hideLoading();
        populateList(areaNames, "area");
    }

    @Override
    public void onStreetLoaded(StreetResponse streetResponse) {
        streetNames = new ArrayList<>();
        streetList = streetResponse.getData();

        for (int i = 0; i < streetList.size(); i++) {
            streetNames.add(streetList.get(i).getName());
        }
        Logger.info(streetNames == null ? "streets null" : streetNames.size() + "streets");
        // Appends to whatever fullAddress holds, so this depends on onAreaLoaded having run first.
        fullAddress = fullAddress + " " + selectedStreet;
        loader.hideLoading();
        populateList(streetNames, "street");
    }

    @Override
    public void onBuildingLoaded(StreetResponse streetResponse) {
        //小区列表
        buildingNames = new ArrayList<>();
        buildingList = streetResponse.getData();
        for (int i = 0; i < buildingList.size(); i++) {
            buildingNames.add(buildingList.get(i).getName());
        }
        Logger.info(buildingNames == null ? "streets null" : buildingNames.size() + "buildings");
        // Adds the building as the last part of the address text built by the area and street
        // callbacks.
        fullAddress = fullAddress + " " + selectedBuilding;
        loader.hideLoading();
        populateList(buildingNames, "building");
    }


    private void populateList(List<String> arr, String identifier) {


    }

    @Override
    public void onError(String message) {
        // Any presenter failure hides the loading indicator and shows the server message as an
        // error toast.
        Logger.info("errors");
        loader.hideLoading();
        ToastUtil.showError(this, message);
    }

    @Override
    public void onAddSuccess(AddAddressResponse response) {
        loader.hideLoading();
        ToastUtil.showToast(this, 1);

        // Tells other components about the new address through a broadcast that carries the same
        // extras as the result intent below, except building_name.
        Intent data1 = new Intent("com.dorrorel.dinner.user.address.changed.added");
        Logger.info("address add broadcast");
        data1.putExtra("oreder", "order");
        // canteen_id is forwarded only when the launching intent had one, so receivers can tell it
        // is absent.
        if (getIntent().hasExtra("canteen_id")) {
            data1.putExtra("canteen_id", getIntent().getIntExtra("canteen_id", 0));
        }
        data1.putExtra("address_id", response.getData().getId());
        data1.putExtra("address_phone", response.getData().getTel());
        data1.putExtra("address_person_name", response.getData().getName());
        data1.putExtra("building_id", response.getData().getBuilding_id());
        data1.putExtra("address_detail", fullAddress);
        sendBroadcast(data1);

        Intent data = new Intent();
        data.putExtra("oreder", "order");
        Logger.info(getIntent().getIntExtra("canteen_id", 0) + "no resturant id");
        if (getIntent().hasExtra("canteen_id")) {
            data.putExtra("canteen_id", getIntent().getIntExtra("canteen_id", 0));
        }
        data.putExtra("address_id", response.getData().getId());
        data.putExtra("address_phone", response.getData().getTel());
        data.putExtra("address_person_name", response.getData().getName());
        data.putExtra("building_id", response.getData().getBuilding_id());
        data.putExtra("building_name", response.getData().getBuilding_name());
        data.putExtra("address_detail", fullAddress);
        // When opened with "from_splash", saves the building name under a key equal to buildingId
        // ("57" for id 57), saves the id, and stores the name under a key that depends on the
        // language.
        if (getIntent().hasExtra("from_splash")) {
            buildingName = response.getData().getBuilding_name();
            config.saveString("" + buildingId, buildingName);
            config.putInt("building_id", Integer.parseInt("" + buildingId));
            if (AppContext.getInstance().getLanguageSetting().getLanguage().equals("ug")) {
                config.putString("building_name", buildingName);
            } else {
                config.putString("com.dorrorel.dinner.bulding.zh.name", buildingName);
            }
        }
        // The extras go back to the caller with RESULT_CANCELED. The slide-out transition runs
        // after finish() so the exit is animated.
        setResult(RESULT_CANCELED, data);
        finish();
        ActivityTransition.slideOut(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releases the presenter once and nulls it so later callbacks cannot reach it;
            // failures while releasing are printed and ignored.
            if (addressPresenter != null) {
                addressPresenter.release();
                addressPresenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }
}
