/*
 * Walks the user through a cascade of pickers: city, then area, then street, then building. Each
 * pick is a click that shows loading and asks AddressPresenter2 for the next list. The matching
 * onXLoaded callback turns that list into names, opens a ChoiceDialog, and clears the lower
 * levels. Confirming a pick stores its id and chains straight into the next load, until a building
 * is chosen. btnConfirm then saves the building in SystemConfig, sends a location broadcast, and
 * finishes the activity.
 */
package com.dorrorel.dinner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ScrollView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.model.AreaResponse;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.StreetResponse;
import com.dorrorel.dinner.dialog.ChoiceDialog;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择地址（楼）、城市
 */
public class SelectAddressActivity extends BaseActivity implements AddressContract.AddressView {

    //选择城市、区域、街道、楼房四个框
    @BindView(R.id.select_edit_1)
    Button city;
    @BindView(R.id.select_edit_2)
    Button area;
    @BindView(R.id.select_edit_3)
    Button road;
    @BindView(R.id.select_edit_4)
    Button building;
    //底部确认按钮
    @BindView(R.id.activity_address_select_confirm)
    Button btn_add;

    /**
     * buildingId holds a decimal integer only after a building pick; otherwise a warning is shown.
     * Integer.parseInt throws on null or an empty string. The event is posted with the trimmed
     * button text before anything is stored.
     */
    @OnClick(R.id.activity_address_select_confirm)
    void btnConfirm() {
        if (buildingId==null || buildingId.length()==0){
            //当前未选择楼房
            ToastUtil.show(this, warnSelectBuilding);
            return;
        }
        systemConfig.postEvent(buildingId, building.getText().toString().trim());
        systemConfig.putInt("building_id", Integer.parseInt(buildingId));
        // Under the language "ug" the name is stored under "building_name"; every other language
        // uses the second key.
        if (AppContext.getInstance().getLocaleConfig().getLanguage().equals("ug")){
            systemConfig.putString("building_name",buildingName);
        }else {
            systemConfig.putString("com.dorrorel.dinner.bulding.zh.name",buildingName);
        }
        Intent intent = new Intent("com.dorrorel.dinner.user.address.location");
        // The from_splash marker is copied into the broadcast only when this activity was started
        // with that extra.
        if (getIntent().hasExtra("from_splash")){
            intent.putExtra("from_splash","splash");
        }
        Logger.e("send loc broad");
        sendBroadcast(intent);
        finish();
    }

    @BindColor(R.color.base_text_color)
    int selectedColor;
    @BindColor(R.color.color_hint)
    int hintColor;

    //提示内容
    //请选择城市、街道、楼号
    @BindString(R.string.activity_address_edit_city)
    String warnSelectCity;
    @BindString(R.string.address_area_select)
    String warnSelectArea;
    @BindString(R.string.address_road_select)
    String warnSelectStreet;
    @BindString(R.string.address_area_small_select)
    String warnSelectBuilding;

    //用户名与电话号
    @BindString(R.string.name_toast_null)
    String warnNullName;
    @BindString(R.string.activity_register_toast_phone_null)
    String warnNullPhone;

    @BindView(R.id.scrollView_address)
    ScrollView scrollView;

    //PRESENTER
    AddressPresenter2 addressPresenter;
    //城市实例化
    List<CityResponse.CityItem> cityList;
    List<String> cityNames;
    //区域实例化
    List<AreaResponse.AreaItem> areaList;
    List<String> areaNames;
    //街道实例化
    List<StreetResponse.StreetItem> streetList;
    List<String> streetNames;

    //变量
    //城市ID、区域ID、街道ID、楼房ID
    private String cityId;
    private String areaId;
    private String streetId;
    private String buildingId;

    private String buildingName;



    //DIALOG

    //选择地址Dialog
    ChoiceDialog optionDialog;

    //本地配置
    SystemConfig systemConfig;

    //加载框与提示
    private JudgeNumber judgeNumber;

    /**
     * 实例化界面信息
     * @param savedInstanceState 保存状态
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_address_select);

        // Must run before any annotated field is used; the click bindings also come from this
        // call.
        ButterKnife.bind(this);
        systemConfig = new SystemConfig(this);
        judgeNumber = new JudgeNumber(this);

        // The presenter receives this activity as its view and reports back through the onXLoaded
        // and onError callbacks.
        addressPresenter =new AddressPresenter2(SelectAddressActivity.this, new Handler());

        //设置TITLE的内容
        initTitle(getResources().getString(R.string.activity_address_select_title), R.string.str_icon_back_right);
        //设置TITLE监听
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                ActivityFinisher.finishActivity(SelectAddressActivity.this);
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onMiddleClick() {

            }
        });

        init();
        initBase();

    }

    /**
     * 主要是解绑
     *
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches and drops the presenter; any exception from detach is printed and ignored, so
        // onDestroy still completes.
        try {
            if (addressPresenter != null) {
                addressPresenter.detach();
                addressPresenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(){

    }

    /**
     * 选择地址之一
     * 1、选择城市后、用城市ID获取区域
     *
     * 条件判定
     */

    @OnClick(R.id.select_edit_2)
    void selectArea() {
        // Requires a city id from a confirmed city pick; otherwise it shows the city warning and
        // loads nothing.
        if (cityId==null || cityId.length()==0){
            //当前未选择城市
            ToastUtil.show(this, warnSelectCity);
        }else {
            judgeNumber.showLoading(this);
            addressPresenter.loadAreas(cityId);
            city.setTextColor(selectedColor);
        }
    }

    /**
     * 选择地址之二
     * 2、选择区域后、用区域ID获取街道
     */

    @OnClick(R.id.select_edit_3)
    void selectRoad() {
        // Requires an area id; on success it asks for children of type "street", which arrive in
        // onStreetsLoaded.
        if (areaId==null || areaId.length()==0){
            //当前未选择区域
            ToastUtil.show(this, warnSelectArea);
        }else {
            judgeNumber.showLoading(this);
            addressPresenter.loadChildren(areaId, "street");
            //设置TEXT颜色
            area.setTextColor(selectedColor);
        }
    }

    /**
     * 选择地址之三
     * 3、选择街道后，用街道ID获取楼房
     */
    @OnClick(R.id.select_edit_4)
    void selectBuilding() {
        // Requires a street id; children of type "building" arrive in onBuildingsLoaded.
        if (streetId==null || streetId.length()==0){
            //当前未选择街道
            ToastUtil.show(this, warnSelectStreet);
        }else {
            judgeNumber.showLoading(this);
            addressPresenter.loadChildren(streetId, "building");
            //设置TEXT颜色
            road.setTextColor(selectedColor);
        }
    }

    /**
     * 选择地址之四
     * 1、获取城市
     */

    @OnClick(R.id.select_edit_1)
    void selectCity() {
        //获取城市
        judgeNumber.showLoading(this);
        // Has no precondition, so the cascade can always restart from the top.
        addressPresenter.loadCities();
    }


    /**CALLBACK**/
    @Override
    public void onCitiesLoaded(CityResponse cityResponse) {

        Logger.e(cityResponse.getData().size()+"city size");

        // cityId is not cleared here; it changes only when a new city is confirmed in the picker.
        cityList= cityResponse.getData();

        cityNames=new ArrayList<>();

        for(int i = 0; i < cityResponse.getData().size(); i++){
            cityNames.add(cityList.get(i).getCity_name());
        }
        showOptionPicker(cityNames, city, warnSelectCity,"city");

        //清除之前选择的数据
        area.setText("");
        road.setText("");
        building.setText("");
        area.setHint(warnSelectArea);
        road.setHint(warnSelectStreet);
        building.setHint(warnSelectBuilding);


        // Set to "" so selectRoad, selectBuilding and btnConfirm show their warnings until new
        // picks are made.
        areaId = "";
        streetId = "";
        buildingId = "";
        judgeNumber.dismissLoading();

    }

    @Override
    public void onBuildingsLoaded(StreetResponse streetResponse) {

        streetList=streetResponse.getData();

        streetNames =new ArrayList<>();
        for(int i = 0; i < streetList.size(); i++){
            streetNames.add(streetList.get(i).getName());
        }

        // The list is shown on the building button with type "building", so confirming stores
        // buildingId and buildingName instead of loading further.
        showOptionPicker(streetNames, building, warnSelectBuilding,"building");
        judgeNumber.dismissLoading();


    }
    @Override
    public void onAreasLoaded(AreaResponse areaResponse) {

        areaList= areaResponse.getData();
        areaNames=new ArrayList<>();
        for(int i = 0; i < areaList.size(); i++){
            areaNames.add(areaList.get(i).getArea_name());
        }
        showOptionPicker(areaNames, area, warnSelectArea,"area");
        judgeNumber.dismissLoading();

        // Clears only the levels below the area; the area button keeps its text until the next
        // pick sets it.
        road.setText("");
        building.setText("");
        streetId = "";
        buildingId = "";


    }

    @Override
    public void onStreetsLoaded(StreetResponse streetResponse) {
        streetList=streetResponse.getData();
        streetNames =new ArrayList<>();
        for(int i = 0; i < streetList.size(); i++){
            streetNames.add(streetList.get(i).getName());
        }
        showOptionPicker(streetNames, road, warnSelectStreet,"street");
        //清空数据
        building.setText("");
        buildingId = "";
        judgeNumber.dismissLoading();

    }

    @Override
    public void onError(String msg) {
        // Closes the loading indicator opened by the select methods before showing the error text.
        judgeNumber.dismissLoading();

        ToastUtil.show(this, msg);
    }


    /**DIALOG**/
    //选择地址的弹出Dialog
    private void showOptionPicker(final List<String> listTexts, final Button button, String hint, final String type) {
        // A new dialog is built on each call. The confirm listener reads the selection back from
        // the optionDialog field and updates the given button.
        optionDialog = new ChoiceDialog(SelectAddressActivity.this, R.style.dialog, "double", listTexts, new ConfirmListener() {
            @Override
            public void onConfirm() {
                //赋值选中TEXT
                String item=optionDialog.getSelectedText();
                Logger.e(item+"confirm item");
                //显示在按钮上
                button.setText(item);
                button.setTextColor(selectedColor);

                // The position is mapped to a list index: 0 and 4 both give index 0, and any other
                // position p gives p - 4. For example, p = 6 reads index 2.
                int postStion=optionDialog.getSelectedPosition();
                //选择后对应的ID，位置0与4都对应第一项
                if(type.equals("city")){
                    if (postStion == 0 ||postStion == 4){
                        cityId=""+cityList.get(0).getCity_id();
                    }else {
                        cityId=""+cityList.get(postStion-4).getCity_id();
                    }

                    Logger.e(cityId+"city id");
                    //完成地址选择的下一步
                    selectArea();
                }else if(type.equals("area")) {
                    if (postStion == 0 ||postStion == 4) {
                        areaId = "" + areaList.get(0).getArea_id();
                    } else {
                        areaId = "" + areaList.get(postStion - 4).getArea_id();
                    }
                    Logger.e(areaId + "area id");
                    selectRoad();

                }else{
                    if (postStion == 0 ||postStion == 4) {
                        if (type.equals("street")) {
                            streetId = "" + streetList.get(0).getId();
                            selectBuilding();
                        } else {
                            // A building pick stores both the id and the name and starts no
                            // further load; btnConfirm then uses them.
                            buildingId = "" + streetList.get(0).getId();
                            buildingName = streetList.get(0).getName();
                        }
                    }else {
                        if (type.equals("street")){
                            streetId=""+streetList.get(postStion-4).getId();
                            selectBuilding();
                        }else {
                            buildingId = "" + streetList.get(postStion - 4).getId();
                            buildingName = streetList.get(postStion - 4).getName();
                        }
                    }
                    Logger.e(streetId+"street id");
                }
            }
        });

        // toString never returns null, so only the empty-text check matters: an empty button gets
        // the hint.
        if (button.getText().toString()==null||button.getText().toString().equals("")){
            button.setText("");
            button.setHint(hint);
        }

        optionDialog.setHintText(hint);
        optionDialog.show();

        // Called after show, on the dialog that is now showing.
        judgeNumber.fitDialogWidth(SelectAddressActivity.this,optionDialog);
    }
}
