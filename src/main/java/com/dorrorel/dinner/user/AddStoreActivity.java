/*
 * Collects the details of a new store and submits them through `AddStorePresenter`. On start it
 * loads store info, which supplies the selectable licenses and business types. Name, address,
 * contact name and phone are edited in `StoreInfoEditActivity` and come back through
 * `onActivityResult`. City and business type are picked in a `ChoiceDialog`, which sets `cityId`
 * and `typeId`. `addStore` checks every field in a fixed order before calling the presenter. The
 * presenter reports back through the `AddStoreContract.Callback` methods, which fill the lists or
 * close the loading indicator.
 */
package com.dorrorel.dinner.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.model.AddressLoader;
import com.dorrorel.dinner.model.AddressLoader.Data.Item;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.CityResponse.CityItem;
import com.dorrorel.dinner.dialog.ChoiceDialog;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.user.adapter.LicenseAdapter;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.dorrorel.dinner.view.SettingItemView3;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.ArrayList;
import java.util.List;

public class AddStoreActivity extends BaseActivity implements AddStoreContract.Callback,
        AdapterView.OnItemClickListener {
    @BindString(R.string.store_name)
    String storeName;
    @BindString(R.string.detail_address)
    String storeAddress;
    @BindString(R.string.store_type)
    String storeType;
    @BindString(R.string.store_user)
    String userName;
    @BindString(R.string.store_phone)
    String userPhone;
    @BindString(R.string.add_store_indo_hint)
    String editInfo;
    @BindString(R.string.activity_register_toast_phone_incorrect)
    String errorPhone;
    @BindColor(R.color.base_text_color)
    int selectedColor;
    @BindString(R.string.store_phone_hint)
    String userPhoneHint;
    @BindString(R.string.store_name_hint)
    String storeNameHint;
    @BindString(R.string.store_address_hint)
    String storeAddressHint;
    @BindString(R.string.user_name_hint)
    String userNameHint;
    @BindString(R.string.activity_address_edit_city)
    String alertCity;
    @BindString(R.string.store_type_alert)
    String alertType;

    @BindView(R.id.linear_store_name)
    LinearLayout linearStoreName;
    @BindView(R.id.linear_store_address)
    LinearLayout linearStoreAddress;
    @BindView(R.id.linear_store_type)
    LinearLayout linearStoreType;
    @BindView(R.id.linear_user_name)
    LinearLayout linearUserName;
    @BindView(R.id.linear_user_phone)
    LinearLayout linearUserPhone;
    @BindView(R.id.store_license_list)
    ListViewForScrollView listView;
    @BindView(R.id.licens_info)
    TextView tvLicenceInfo;
    @BindView(R.id.btn_add_confirm)
    Button btnAddStore;
    @BindView(R.id.btn_select_city)
    Button btnSelectCity;

    private SettingItemView3 storeNameItem;
    private SettingItemView3 storeAddressItem;
    private SettingItemView3 storeTypeItem;
    private SettingItemView3 userNameItem;
    private SettingItemView3 userPhoneItem;
    /**
     * These codes are sent to the editor both as the "type" extra and as the request code. No code
     * 3 is defined, because the store type comes from the picker instead of the editor.
     */
    private static final int TYPE_STORE_NAME = 1;
    private static final int TYPE_STORE_ADDRESS = 2;
    private static final int TYPE_USER_NAME = 4;
    private static final int TYPE_USER_PHONE = 5;
    /**
     * These inputs stay null until the editor returns a value, and `addStore` rejects null or
     * empty ones.
     */
    private String storeNameInput;
    private String storeAddressInput;
    private String userNameInput;
    private String userPhoneInput;
    /**
     * Last values returned by the editor, passed back to it as "oldData" so it can prefill the
     * field.
     */
    private String storeNameOldData;
    private String storeAddressOldData;
    private String userPhoneOldData;
    private String licenseIdsText = "";
    /**
     * Both ids stay 0 until a picker choice is confirmed, and `addStore` treats 0 as not chosen.
     */
    private int cityId;
    private int typeId;

    private JudgeNumber loader;
    private LicenseAdapter licenseAdapter;
    private AddressLoader response;
    /**
     * The same list is given to `LicenseAdapter`, so `onItemClick` toggles selection flags in
     * place and `addStore` reads them back.
     */
    List<Item> licenses;
    List<Item> businessTypes;
    List<CityItem> cities;
    List<Integer> licenseSelection;
    List<String> cityNames;
    List<String> typeNames;
    AddStorePresenter presenter;
    private ChoiceDialog pickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `ButterKnife.bind` must run before `initViews`, which adds rows into the bound layouts
        // and uses the bound strings. `loadStoreInfo` runs last because its callback writes to
        // `listView`.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store);
        presenter = new AddStorePresenter(this, new Handler());
        ButterKnife.bind(this);
        initViews();
        initBaseView();
        presenter.loadStoreInfo();
    }

    private void initViews(){
        loader = new JudgeNumber(this);
        initTitleBar(getResources().getString(R.string.add_dukan), R.string.actionbar_icon_arrow);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                ActivityFinisher.finish(AddStoreActivity.this);
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });

        // The store name and address rows are built with an extra `true` argument, and the other
        // three rows are not.
        storeNameItem = new SettingItemView3(this, storeName, "", true);
        applyItemColors(storeNameItem);
        linearStoreName.addView(storeNameItem);
        storeAddressItem = new SettingItemView3(this, storeAddress, "", true);
        applyItemColors(storeAddressItem);
        linearStoreAddress.addView(storeAddressItem);
        storeTypeItem = new SettingItemView3(this, storeType, "");
        applyItemColors(storeTypeItem);
        linearStoreType.addView(storeTypeItem);
        userNameItem = new SettingItemView3(this, userName, "");
        applyItemColors(userNameItem);
        linearUserName.addView(userNameItem);
        userPhoneItem = new SettingItemView3(this, userPhone, "");
        applyItemColors(userPhoneItem);
        linearUserPhone.addView(userPhoneItem);
    }

    @OnClick(R.id.btn_select_city)
    void selectCity(){
        // The loading indicator started here is dismissed in `onCitiesLoaded`.
        loader.showLoading(this);
        presenter.loadCities();
    }

    @OnClick(R.id.btn_add_confirm)
    void addStore() {
        // Checks run in this order: city, store name, address, business type, at least one
        // license, contact name, phone. Only the first failure is shown as a toast. If store info
        // has not loaded yet, `licenses` is null and the exception lands in the catch below.
        try {
            Logger.e(cityId== 0 ? "city id null" : "city id not null");
            if(cityId == 0){
                ToastUtil.show(AddStoreActivity.this, alertCity);
            } else {
                if(storeNameInput != null && !storeNameInput.equals("")){
                    if(storeAddressInput != null && !storeAddressInput.equals("")){
                        if(typeId == 0){
                            ToastUtil.show(AddStoreActivity.this, alertType);
                        } else {
                            // Joins the ids of selected licenses with "،" after each one. For
                            // example, selected ids 3 and 7 give "3،7،", and the trailing
                            // separator is then cut off to leave "3،7".
                            int lic = licenses.size();
                            String license = "";
                            int j = 0;
                            for(int i = 0; i < lic; i ++){
                                if(licenses.get(i).isSelected()){
                                    j ++;
                                    license += licenses.get(i).getId() + "،";
                                }
                            }
                            if(j > 0){
                                licenseIdsText = license.substring(0, license.length() - 1);
                            } else {
                                licenseIdsText = "";
                            }
                            Logger.e(license + "s----sum" + j + "sum-----license" + licenseIdsText);
                            // With no license selected the text stays empty, and the `editInfo`
                            // message is shown instead of submitting.
                            if(licenseIdsText == null || licenseIdsText.equals("")){
                                ToastUtil.show(AddStoreActivity.this, editInfo);
                            } else {
                                if(userNameInput != null && !userNameInput.equals("")){
                                    if(userPhoneInput != null && !userPhoneInput.equals("")){
                                        // The loading indicator stays up until `onAddSuccess` or
                                        // `onAddError` dismisses it.
                                        loader.showLoading(this);
                                        presenter.addStore(cityId, storeNameInput, storeAddressInput, typeId,
                                                licenseIdsText, userNameInput, userPhoneInput);
                                    } else {
                                        ToastUtil.show(AddStoreActivity.this, userPhoneHint);
                                    }
                                } else {
                                    ToastUtil.show(AddStoreActivity.this, userNameHint);
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(AddStoreActivity.this, storeAddressHint);
                    }
                } else {
                    ToastUtil.show(AddStoreActivity.this, storeNameHint);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the selection flag on the shared list item and redraws the list so the adapter
        // shows the new state.
        if (licenses.get(position).isSelected()) {
            licenses.get(position).setSelected(false);
        } else {
            licenses.get(position).setSelected(true);
        }
        licenseAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.linear_store_name)
    void editName() {
        openEditor(TYPE_STORE_NAME, storeName, storeNameOldData, storeNameHint);
    }

    @OnClick(R.id.linear_store_address)
    void editAddress(){
        openEditor(TYPE_STORE_ADDRESS, storeAddress, storeAddressOldData, storeAddressHint);
    }

    @OnClick(R.id.linear_store_type)
    void editType() {
        // `businessTypes` is null until store info has loaded. Names are added in list order, so a
        // picker position refers to the same item in `businessTypes`.
        if(businessTypes != null){
            if(businessTypes.size() > 0){
                typeNames = new ArrayList<>();
                int size = businessTypes.size();
                for(int i = 0; i < size; i ++){
                    typeNames.add(businessTypes.get(i).getName());
                }
                showPicker(typeNames, "business");
            } else {
                ToastUtil.show(this, "error");
            }
        } else {
            ToastUtil.show(this, "error");
        }
    }

    @OnClick(R.id.linear_user_name)
    void editUserName(){
        // The contact name editor is prefilled from `userNameInput` itself, since no separate
        // old-data field exists for it.
        openEditor(TYPE_USER_NAME, userName, userNameInput, userNameHint);
    }

    @OnClick(R.id.linear_user_phone)
    void editUserPhone(){
        openEditor(TYPE_USER_PHONE, userPhone, userPhoneOldData, userPhoneHint);
    }

    /**
     * The result of `startActivityForResult` arrives in `onActivityResult`. Only the phone type
     * sets "isPhone" to true.
     */
    private void openEditor(int type, String title, String oldData, String hint){
        Intent intent = new Intent(AddStoreActivity.this, StoreInfoEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("oldData", oldData);
        intent.putExtra("hint", hint);
        intent.putExtra("lines", "large");
        if(type == TYPE_USER_PHONE){
            intent.putExtra("isPhone", true);
        } else {
            intent.putExtra("isPhone", false);
        }
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The branch is chosen by `resultCode` matched against the type codes, and the edited
        // value always comes in the "name" extra. Name and address are shown through
        // `setSubGravity`, and the user fields through `setSubTitle`.
        switch (resultCode) {
            case TYPE_STORE_NAME:
                storeNameInput = data.getStringExtra("name");
                storeNameOldData = storeNameInput;
                Logger.log(data.getStringExtra("name"));
                storeNameItem.setSubGravity(data.getStringExtra("name"));
                break;
            case TYPE_STORE_ADDRESS:
                storeAddressInput = data.getStringExtra("name");
                storeAddressOldData = storeAddressInput;
                Logger.log(data.getStringExtra("name"));
                storeAddressItem.setSubGravity(data.getStringExtra("name"));
                break;
            case TYPE_USER_NAME:
                userNameInput = data.getStringExtra("name");
                Logger.log(data.getStringExtra("name"));
                userNameItem.setSubTitle(data.getStringExtra("name"));
                break;
            case TYPE_USER_PHONE:
                String phone = data.getStringExtra("name");
                // Old data is stored before validation, so the editor reopens with the rejected
                // value. `userPhoneInput` is set only when the number passes `isPhoneNumber`.
                userPhoneOldData = phone;
                Logger.log(phone);
                if(JudgeNumber.isPhoneNumber(phone)){
                    // Only the displayed text is split into groups. For example, "13812345678" is
                    // shown as "138-1234-5678", while `userPhoneInput` keeps the unformatted
                    // value.
                    phone = phone.substring(0,3) + "-" + phone.substring(3,7) +
                            "-" + phone.substring(7,11);
                    userPhoneInput = data.getStringExtra("name");
                    userPhoneItem.setSubTitle(phone);
                } else {
                    ToastUtil.show(AddStoreActivity.this, errorPhone);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every row gets the same subtitle and title colours, read from resources on each call.
     */
    private void applyItemColors(SettingItemView3 item) {
        item.setSubTitleColor(getResources().getColor(R.color.color_pay_choose_title));
        item.setTitleColor(getResources().getColor(R.color.gray_color));
    }

    @Override
    public void onStoreInfoLoaded(final AddressLoader response) {
        this.response = response;
        licenses = this.response.getData().getLicense();
        licenseSelection = new ArrayList<>();

        int lic = licenses.size();
        if(lic > 0){
            for (int i = 0; i < lic; i++) {
                licenses.get(i).setSelected(false);
            }
            licenseAdapter = new LicenseAdapter(AddStoreActivity.this, licenses);
            listView.setAdapter(licenseAdapter);
            listView.setVisibility(View.VISIBLE);
            tvLicenceInfo.setVisibility(View.VISIBLE);

            // The click listener is attached only when there are licenses to toggle.
            listView.setOnItemClickListener(this);
        } else {
            listView.setVisibility(View.GONE);
            tvLicenceInfo.setVisibility(View.GONE);
        }
        // Filling this makes the business type picker in `editType` usable.
        businessTypes = this.response.getData().getBusiness();
    }

    @Override
    public void onLoadError(String message) {
        // A failed load hides the license section, so `licenses` stays null.
        listView.setVisibility(View.GONE);
        tvLicenceInfo.setVisibility(View.GONE);
    }

    @Override
    public void onCitiesLoaded(CityResponse response) {
        loader.dismissLoading();
        // City names keep the order of `cities`, and the picker position is used to index back
        // into that list.
        cities = response.getData();
        cityNames = new ArrayList<>();
        int cs = cities.size();
        String name;
        for(int j = 0; j < cs; j ++){
            name = cities.get(j).getCity_name();
            cityNames.add(name);
        }
        showPicker(cityNames, "city");
    }

    @Override
    public void onAddSuccess() {
        loader.dismissLoading();
        ToastUtil.show(this, getResources().getString(R.string.add_canteen_ok));
        // Finishing is delayed 2500 ms, so the success toast can be seen before the screen closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityFinisher.finish(AddStoreActivity.this);
            }
        }, 2500);
    }

    @Override
    public void onAddError(String error) {
        loader.dismissLoading();
        ToastUtil.show(this, error);
    }

    /**
     * The `type` argument, either "city" or "business", decides which id the confirm handler sets.
     */
    private void showPicker(final List<String> typeName, final String type){
        pickerDialog = new ChoiceDialog(this, R.style.dialog,"double", typeName,
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        String item = pickerDialog.getSelectedText();
                        Logger.e(item + "confirm item");
                        int index = pickerDialog.getSelectedPosition();
                        if(type.equals("city")){
                            btnSelectCity.setText(item);
                            btnSelectCity.setTextColor(selectedColor);
                            // Position 0 or 4 maps to the first entry. Any other position is
                            // reduced by 4: position 6, for instance, reads `cities.get(2)`.
                            cityId = cities.get(0).getCity_id();
                            if(index == 0 || index == 4){
                                cityId = cities.get(0).getCity_id();
                            } else {
                                cityId = cities.get(index - 4).getCity_id();
                            }
                            Logger.e(cityId+"city id");
                        } else if(type.equals("business")){
                            storeTypeItem.setSubTitle(item);
                            // Uses the same position mapping as the city branch. Position 7, for
                            // instance, reads `businessTypes.get(3)`.
                            typeId = businessTypes.get(0).getId();
                            if(index == 0 || index == 4){
                                typeId = businessTypes.get(0).getId();
                            } else {
                                typeId = businessTypes.get(index - 4).getId();
                            }
                            Logger.e(typeId+"type id");
                        }
                    }
                });
        pickerDialog.show();
        // The dialog is handed to `loader` after it is shown.
        loader.attachDialog(this, pickerDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The presenter is destroyed and its reference dropped when the activity ends. Any
            // exception this throws is only printed.
            if (presenter != null) {
                presenter.destroy();
                presenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
