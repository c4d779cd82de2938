/*
 * Lets the user pick a location one level at a time: city, then area, then street, then building.
 * Each level is requested from BuildingLoader and comes back through the AddressLoadListener
 * callbacks, which swap the flat ListView adapter and rebind its click handler; the street and
 * building callbacks also fill a letter-grouped ExpandableListView indexed by a SideBar. A city,
 * area or street tap closes the canClick gate and starts the next load, and the next list callback
 * or onError reopens it. detailText collects the chosen names. A building choice is stored and
 * broadcast, or returned as a result, before the screen finishes.
 */
package com.dorrorel.dinner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.adapter.BuildingGroupAdapter;
import com.dorrorel.dinner.bean.ChildItem;
import com.dorrorel.dinner.bean.HeaderGroup;
import com.dorrorel.dinner.model.AddAddressResponse;
import com.dorrorel.dinner.model.AreaResponse;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.StreetResponse;
import com.dorrorel.dinner.dialog.ChoiceDialog;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.PriceFormatter;
import com.dorrorel.dinner.tools.ScreenUtil;
import com.dorrorel.dinner.user.adapter.AddressListAdapter;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.EditTextHint;
import com.dorrorel.dinner.view.SideBar;
import com.dorrorel.dinner.view.TitleBarListener;
import com.dorrorel.view.UyEditText;

import java.util.ArrayList;
import java.util.List;

public class OnlySelectAddressActivity extends BaseActivity implements CityCallbacks.AddressLoadListener {
    /**
     * Area names in response order, passed to the flat list adapter; index k matches
     * areaItems.get(k).
     */
    List<String> areaNames;
    List<String> streetNames;

    private BuildingGroupAdapter groupAdapter;
    private ExpandableListView expandableListView;
    /**
     * Dialog弹窗浮动的A~Z提示
     */
    private TextView dialogText;
    private JudgeNumber judgeNumber;
    /**
     * True when the "isMyAdress" intent extra is set; then a building picked from the grouped list
     * is returned as an activity result rather than stored and broadcast.
     */
    private boolean isMyAddress;
    ChoiceDialog choiceDialog;
    SystemConfig systemConfig;


    List<StreetResponse.StreetItem> pendingStreetItems;
    /**
     * Tap gate: a city, area or street tap sets it false before starting a load, and the list
     * callbacks, onLoadSuccess and onError set it true again, so taps during a request are
     * ignored.
     */
    private boolean canClick = true;
    @BindColor(R.color.line_color)
    int lineColor;
    @BindView(R.id.list)
    ListView listView;
    /**
     * Created in onCreate and released and nulled in onDestroy; every level request goes through
     * it.
     */
    BuildingLoader buildingLoader;
    List<String> cityNames;
    @BindString(R.string.activity_feedback_keyboard_enter_text)
    String enterText;
    @BindString(R.string.activity_address_edit_phone)
    String hintPhone;

    List<CityResponse.CityItem> cityItems;
    private List<AreaResponse.AreaItem> areaItems;
    private List<StreetResponse.StreetItem> streetItems;
    @BindColor(R.color.base_text_color)
    int selectedColor;
    private int buildingId;
    @BindString(R.string.activity_register_toast_phone_incorrect)
    String warnErrorPhone;
    @BindString(R.string.activity_address_edit_detail)
    String warnNullAddress;
    @BindString(R.string.name_toast_null)
    String warnNullName;
    UyEditText editDetail;
    UyEditText editPhone;
    /**
     * Breadcrumb of chosen names handed to the list adapter. onAreasLoaded resets it to the city
     * name, then the street, building and building-tap steps append with a space, e.g. "X" after
     * areas load for city X, "X Y" after streets load for area Y, "X Y Z" after buildings load for
     * street Z.
     */
    private String detailText;
    private String buildingName;
    private int areaId;
    private int streetId;
    private int cityId;
    private String streetName;
    private String areaName;
    private String cityName;
    private AddressListAdapter listAdapter;
    @BindString(R.string.activity_register_toast_phone_null)
    String warnNullPhone;
    EditTextHint editTextHint;
    /**
     * Header order used when the app language is "ug"; a group whose header string is not an entry
     * here is left out of the grouped list and the sidebar.
     */
    private String[] uyghurLetters = new String[]{"\u0626\u0627", "\u0626\u06d5", "\u0628", "\u062a", "\u062c", "\u0686", "\u062e", "\u062f",
            "\u0631", "\u0632", "\u0698", "\u0633", "\u0634", "\u063a", "\u0641", "\u0642", "\u0643", "\u06af",
            "\u06ad", "\u0644", "\u0645", "\u0646", "\u06be", "\u0626\u0648", "\u0626\u06c7", "\u0626\u06c6",
            "\u0626\u06c8", "\u06cb", "\u0626\u06d0", "\u0626\u0649", "\u064a", "#"};
    /**
     * Header order for every other language: a to z, then "#". Matching is exact and
     * case-sensitive, so a group whose header is not one of these entries is dropped.
     */
    private String[] latinLetters = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
            "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "#",};
    private String[] sortLetters;

    @BindString(R.string.activity_address_edit_city)
    String warnSelectCity;
    @BindString(R.string.address_area_select)
    String warnSelectArea;
    @BindString(R.string.address_road_select)
    String warnSelectStreet;
    @BindString(R.string.address_area_small_select)
    String warnSelectBuilding;
    /**
     * 右侧边栏导航区域
     */
    private SideBar sideBar;
    /**
     * Groups reordered by sortLetters; its indices are the group positions of the expandable list
     * and the positions of the sidebar letters.
     */
    private List<HeaderGroup> expandDatas;
    /**
     * Groups in the order their header first appears in the response, before reordering.
     */
    private List<HeaderGroup> tempExpandDatas;
    RelativeLayout relativeLayout;
    /**
     * Hidden at the city and area levels and shown at the street and building levels.
     */
    public LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_only_address_layout);
        // The Handler is created on the main thread here, so it is tied to that thread's looper.
        buildingLoader = new BuildingLoader(this, new Handler());
        // Binding must follow setContentView, since the required list view is looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        systemConfig = new SystemConfig(this);
        initTitleBar(getResources().getString(R.string.activity_address_edit_city), R.string.str_icon_back_right);
        isMyAddress = getIntent().getBooleanExtra("isMyAdress", false);
        judgeNumber = new JudgeNumber(OnlySelectAddressActivity.this);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                ActivityFinisher.finishActivity(OnlySelectAddressActivity.this);
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });
        String language = AppContext.getInstance().getLanguageSettings().getLanguage();
        // The header order is chosen once here; a language change while the screen is open does
        // not re-sort the groups.
        if (language.equals("ug")) {
            sortLetters = uyghurLetters;
        } else {
            sortLetters = latinLetters;
        }
        dialogText = (TextView) findViewById(R.id.dialog_text);
        dialogText.setVisibility(View.GONE);
        rootLayout = (LinearLayout) findView(R.id.root_linear);
        expandableListView = (ExpandableListView) findViewById(R.id.indexable_listview);
        // Removes the default expand/collapse indicator.
        expandableListView.setGroupIndicator(null);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setTextView(dialogText);
        // Stays hidden until streets load.
        rootLayout.setVisibility(View.GONE);

        // 设置右侧[A-Z]快速导航栏触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // buildHeaderGroups gives each header at most one group, so at most one position
                // matches and gets selected.
                int size = expandDatas.size();
                for (int i = 0; i < size; i++) {
                    if (s.equals(expandDatas.get(i).getHeaderStr())) {
                        expandableListView.setSelectedGroup(i);
                    }
                }
            }
        });
        // The city list arrives in onCitiesLoaded, which hides the loading view.
        showLoadingView();
        buildingLoader.loadCities();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release errors are printed and swallowed so destruction goes on; the field is nulled so
        // the loader is not released twice.
        try {
            if (buildingLoader != null) {
                buildingLoader.release();
                buildingLoader = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the result view with the loader's message and reopens the tap gate.
     */
    @Override
    public void onLoadSuccess(String msg) {
        showResultView();
        setResultText(msg);
        canClick = true;
    }

    /**
     * Buckets items by the first letter PriceFormatter.getFirstLetter gives for each name, keeping
     * headers in first-appearance order and items in response order within a group. For first
     * letters a, b, a on names P, Q, R the result is [a: P, R] and [b: Q]. An empty response gives
     * an empty list.
     */
    private List<HeaderGroup> buildHeaderGroups(StreetResponse streetResponse) {
        List<HeaderGroup> headerGroupList = new ArrayList<>();


        int size = streetResponse.getData().size();
        for (int i = 0; i < size; i++) {
            // Built on every pass but only added when no existing group has this header.
            HeaderGroup headerGroup = new HeaderGroup();
            String header = PriceFormatter.getFirstLetter(streetResponse.getData().get(i).getName());
            String itemName = streetResponse.getData().get(i).getName();
            int itemId = streetResponse.getData().get(i).getId();
            int itemSize = headerGroupList.size();
            boolean found = false;
            // No break is needed: headers are unique in the list, so at most one group matches.
            for (int j = 0; j < itemSize; j++) {
                if (headerGroupList.get(j).getHeaderStr().equals(header)) {
                    ChildItem childItem = new ChildItem();
                    childItem.setId(itemId);
                    childItem.setName(itemName);
                    headerGroupList.get(j).getBodyString().add(childItem);
                    found = true;
                }
            }
            if (!found) {
                headerGroup.setHeaderStr(header);
                //设置二级数据
                List<ChildItem> bodyList = new ArrayList<>();
                ChildItem childItem = new ChildItem();
                childItem.setId(itemId);
                childItem.setName(itemName);
                bodyList.add(childItem);
                headerGroup.setBodyString(bodyList);
                headerGroupList.add(headerGroup);
            }
        }


        return headerGroupList;
    }

    /**
     * Fills the building level: records the items for the flat list's building branch, appends the
     * street name to detailText, then builds, sorts and sizes the grouped list and sidebar the
     * same way onStreetsLoaded does, with a child click that ends the screen on a building.
     */
    @Override
    public void onBuildingsLoaded(StreetResponse streetResponse) {
        buildingNames = new ArrayList<>();
        buildingItems = streetResponse.getData();
        int size = buildingItems.size();
        for (int i = 0; i < size; i++) {
            buildingNames.add(buildingItems.get(i).getName());
        }
        Logger.log(buildingNames == null ? "streets null" : (buildingNames.size() + "buildings"));

        detailText = detailText + " " + streetName;
        judgeNumber.dismissLoading();
        buildingNames = null;
        listAdapter = new AddressListAdapter(this, buildingNames, "building", detailText);
        listView.setAdapter(listAdapter);
        bindItems(buildingNames, "building");

        rootLayout.setVisibility(View.VISIBLE);
        tempExpandDatas = buildHeaderGroups(streetResponse);
        expandDatas = new ArrayList<>();
        // The outer loop below runs over the letter sequence, so the output follows it: headers
        // [c, a, #] from the response become [a, c, #].
        int size1 = tempExpandDatas.size();
        //将数组里的字母按排序依次添加进数组
        for (int j = 0; j < sortLetters.length; j++) {
            for (int i = 0; i < size1; i++) {
                if (tempExpandDatas.get(i).getHeaderStr().equals(sortLetters[j])) {
                    expandDatas.add(tempExpandDatas.get(i));
                }
            }
        }
        // Sidebar letters are taken from the sorted groups, so the letter at index k names group
        // k.
        String[] strings = new String[expandDatas.size()];
        int stringSize = expandDatas.size();

        for (int i = 0; i < stringSize; i++) {
            strings[i] = expandDatas.get(i).getHeaderStr();
        }
        sideBar.setB(strings);
        //动态调整height
        ViewGroup.LayoutParams params = sideBar.getLayoutParams();
        // Three size tiers by letter count: up to 10 letters gets a third of the screen height and
        // 29dp text, 11 to 20 gets half and 27dp, more than 20 gets the full height minus 50dp and
        // 24dp. If ScreenUtil reports a 1920px-tall screen, 8 letters give a 640px sidebar.
        if (strings.length <= 10) {
            params.height = ScreenUtil.getScreenHeight(OnlySelectAddressActivity.this) / 3;
            int bigger = DensityUtil2.dp2px(OnlySelectAddressActivity.this, 29);
            bigger = DensityUtil2.px2sp(bigger, OnlySelectAddressActivity.this);
            sideBar.setTextSize(bigger);


        } else if (strings.length <= 20) {
            params.height = ScreenUtil.getScreenHeight(OnlySelectAddressActivity.this) / 2;
            int bigger = DensityUtil2.dp2px(OnlySelectAddressActivity.this, 27);
            bigger = DensityUtil2.px2sp(bigger, OnlySelectAddressActivity.this);
            sideBar.setTextSize(bigger);

        } else {
            int length = ScreenUtil.getScreenHeight(OnlySelectAddressActivity.this) - DensityUtil2.dp2px(OnlySelectAddressActivity.this, 50);
            params.height = length;
            int bigger = DensityUtil2.dp2px(OnlySelectAddressActivity.this, 24);
            bigger = DensityUtil2.px2sp(bigger, OnlySelectAddressActivity.this);

            sideBar.setTextSize(bigger);
        }
        sideBar.setLayoutParams(params);
        sideBar.invalidate();

        groupAdapter = new BuildingGroupAdapter(OnlySelectAddressActivity.this, expandDatas, 0);
        expandableListView.setAdapter(groupAdapter);

        // 设置二级列表项点击监听
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // Ids and names come from the sorted groups, whose positions match groupPosition
                // and childPosition.
                buildingId = expandDatas.get(groupPosition).getBodyString().get(childPosition).getId();
                buildingName = expandDatas.get(groupPosition).getBodyString().get(childPosition).getName();
                detailText = detailText + " " + expandDatas.get(groupPosition).getBodyString().get(childPosition).getName();
                // Outside the my-address flow the choice is stored and announced: an event is
                // posted through SystemConfig, the id saved, the name saved under a key chosen by
                // language, and a location broadcast sent, carrying "from_splash" when this screen
                // was opened with that extra.
                if (!isMyAddress) {
                    systemConfig.postEvent(buildingId + "", expandDatas.get(groupPosition).getBodyString().get(childPosition).getName());
                    // Round-trips the int through a string; the stored value equals buildingId.
                    systemConfig.putInt("building_id", Integer.parseInt(buildingId + ""));
                    if (AppContext.getInstance().getLanguageSettings().getLanguage().equals("ug")) {
                        systemConfig.putString("building_name", buildingName);
                    } else {

                        systemConfig.putString("com.dorrorel.dinner.bulding.zh.name", buildingName);
                    }

                    Intent intent = new Intent("com.dorrorel.dinner.user.address.location");
                    if (getIntent().hasExtra("from_splash")) {
                        intent.putExtra("from_splash", "splash");
                    }
                    Logger.log("send loc broad");
                    sendBroadcast(intent);
                } else {
                    // In the my-address flow the caller receives building_id and the full
                    // detailText with result code 2.
                    Intent intent = new Intent();
                    intent.putExtra("building_id", buildingId);
                    intent.putExtra("detailText", detailText);
                    setResult(2, intent);
                }

                finish();


                return false;
            }
        });

        // count is read once, before any group of the newly set adapter is expanded, so the loop
        // opens the groups and every building shows without tapping its header.
        for (int i = 0, count = expandableListView.getCount(); i < count; i++) {
            expandableListView.expandGroup(i);
        }
        canClick = true;
    }

    /**
     * Fills the city level: hides the grouped section, lists city names in response order and
     * binds the city click branch.
     */
    @Override
    public void onCitiesLoaded(CityResponse cityResponse) {
        rootLayout.setVisibility(View.GONE);
        Logger.log(cityResponse.getStatus() + "status");
        cityNames = new ArrayList<>();
        Logger.log(cityResponse.getData() == null ? "data null" : (cityResponse.getData().size() + "data size"));
        cityItems = cityResponse.getData();
        Logger.log(cityItems == null ? "city list null" : (cityItems.size() + "city list size"));

        int size = cityItems.size();
        for (int i = 0; i < size; i++) {
            cityNames.add(cityItems.get(i).getCity_name());
        }
        Logger.log(cityNames == null ? "citys null" : (cityNames.size() + "citys"));

        judgeNumber.dismissLoading();
        // detailText is still null on the first load.
        listAdapter = new AddressListAdapter(OnlySelectAddressActivity.this, cityNames, "city", detailText);
        listView.setAdapter(listAdapter);

        hideLoadingView();

        // listAdapter must already be the new adapter here, because bindItems attaches the confirm
        // listener to it.
        bindItems(cityNames, "city");
        canClick = true;
    }


    /**
     * Installs one click handler for the level named by list_type and a confirm listener on the
     * current adapter. Position 0 is ignored and position i maps to item i-1, so a tap at position
     * 3 in the city list picks cityItems.get(2). The city, area and street branches record the id
     * and name, show the loading dialog, close the gate and request the next level with the id as
     * a string.
     */
    private void bindItems(final List<String> area_names, final String list_type) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (canClick && i > 0) {
                    if (list_type.equals("city")) {

                        Logger.log("city" + i + "----------city");
                        cityId = cityItems.get(i - 1).getCity_id();
                        cityName = cityItems.get(i - 1).getCity_name();

                        judgeNumber.showLoading(OnlySelectAddressActivity.this);
                        canClick = false;
                        buildingLoader.loadAreas(cityId + "");
                    } else if (list_type.equals("area")) {
                        Logger.log("area" + i + "----------area");
                        areaId = areaItems.get(i - 1).getArea_id();
                        areaName = areaItems.get(i - 1).getArea_name();

                        judgeNumber.showLoading(OnlySelectAddressActivity.this);
                        canClick = false;
                        buildingLoader.loadChildren(areaId + "", "street");
                    } else if (list_type.equals("street")) {
                        Logger.log("street" + i + "----------street");
                        streetId = streetItems.get(i - 1).getId();
                        streetName = streetItems.get(i - 1).getName();

                        judgeNumber.showLoading(OnlySelectAddressActivity.this);
                        canClick = false;
                        buildingLoader.loadChildren(streetId + "", "building");
                    } else if (list_type.equals("building")) {
                        // The flat building branch always stores and broadcasts, with no
                        // isMyAddress check, then finishes.
                        Logger.log("building" + i + "----------building");
                        buildingId = buildingItems.get(i - 1).getId();
                        buildingName = buildingItems.get(i - 1).getName();
                        detailText = detailText + " " + buildingItems.get(i - 1).getName();
                        systemConfig.postEvent(buildingId + "", buildingItems.get(i - 1).getName());
                        systemConfig.putInt("building_id", Integer.parseInt(buildingId + ""));
                        if (AppContext.getInstance().getLanguageSettings().getLanguage().equals("ug")) {
                            systemConfig.putString("building_name", buildingName);
                        } else {

                            systemConfig.putString("com.dorrorel.dinner.bulding.zh.name", buildingName);
                        }


                        Intent intent = new Intent("com.dorrorel.dinner.user.address.location");
                        if (getIntent().hasExtra("from_splash")) {
                            intent.putExtra("from_splash", "splash");
                        }

                        Logger.log("send loc broad");
                        sendBroadcast(intent);

                        OnlySelectAddressActivity.this.finish();
                    }
                }


            }
        });
        // Confirm returns to the city level from the cached cityNames without a new request,
        // clearing detailText; city taps then read cityItems from the last city load.
        listAdapter.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                detailText = null;
                listAdapter = new AddressListAdapter(OnlySelectAddressActivity.this, cityNames, "city", detailText);
                listView.setAdapter(listAdapter);
                bindItems(cityNames, "city");
            }
        });
    }

    /**
     * Fills the area level; detailText restarts from the city name, so names from an earlier pass
     * do not carry over.
     */
    @Override
    public void onAreasLoaded(AreaResponse areaResponse) {
        rootLayout.setVisibility(View.GONE);
        areaNames = new ArrayList<>();
        Logger.log(areaResponse.getStatus() + "status");
        Logger.log(areaResponse.getData() == null ? "data null" : (areaResponse.getData().size() + "data size"));
        areaItems = areaResponse.getData();
        int size = areaItems.size();
        for (int i = 0; i < size; i++) {
            areaNames.add(areaItems.get(i).getArea_name());
        }
        Logger.log(areaNames == null ? "areas null" : (areaNames.size() + "areas"));
        detailText = cityName;
        judgeNumber.dismissLoading();
        listAdapter = new AddressListAdapter(this, areaNames, "area", detailText);
        listView.setAdapter(listAdapter);
        canClick = true;

        bindItems(areaNames, "area");
    }

    /**
     * Fills the street level in both lists: the flat list gets an adapter with no names but the
     * street click branch bound to streetNames, and the grouped list gets the streets bucketed by
     * first letter, sorted and indexed by the sidebar.
     */
    @Override
    public void onStreetsLoaded(StreetResponse streetResponse) {
        streetNames = new ArrayList<>();
        streetItems = streetResponse.getData();
        int size = streetItems.size();
        for (int i = 0; i < size; i++) {
            streetNames.add(streetItems.get(i).getName());
        }
        Logger.log(streetNames == null ? "streets null" : (streetNames.size() + "streets"));

        // Appends the area chosen on the previous tap, e.g. "X" becomes "X Y".
        detailText = detailText + " " + areaName;
        judgeNumber.dismissLoading();
        listAdapter = new AddressListAdapter(this, null, "street", detailText);
        listView.setAdapter(listAdapter);
        hideLoadingView();
        bindItems(streetNames, "street");

        rootLayout.setVisibility(View.VISIBLE);
        tempExpandDatas = buildHeaderGroups(streetResponse);
        // Same reordering as the building level; groups whose header is not in sortLetters are
        // dropped here.
        expandDatas = new ArrayList<>();

        Logger.debug("temp_expandDatas.size>>" + tempExpandDatas.size());
//将数组里的字母按排序依次添加进数组
        for (int j = 0; j < sortLetters.length; j++) {
            for (int i = 0, tempSize = tempExpandDatas.size(); i < tempSize; i++) {
                if (tempExpandDatas.get(i).getHeaderStr().equals(sortLetters[j])) {
                    expandDatas.add(tempExpandDatas.get(i));
                }
            }
        }
        Logger.debug("expandDatas.size>>" + expandDatas.size());
        String[] strings = new String[expandDatas.size()];
        int stringSize = expandDatas.size();

        for (int i = 0; i < stringSize; i++) {
            strings[i] = expandDatas.get(i).getHeaderStr();
        }
        sideBar.setB(strings);
        //动态调整height
        ViewGroup.LayoutParams params = sideBar.getLayoutParams();
        // Same three height and text-size tiers as the building level.
        if (strings.length <= 10) {
            params.height = ScreenUtil.getScreenHeight(OnlySelectAddressActivity.this) / 3;
            int bigger = DensityUtil2.dp2px(OnlySelectAddressActivity.this, 29);
            bigger = DensityUtil2.px2sp(bigger, OnlySelectAddressActivity.this);
            sideBar.setTextSize(bigger);


        } else if (strings.length <= 20) {
            params.height = ScreenUtil.getScreenHeight(OnlySelectAddressActivity.this) / 2;
            int bigger = DensityUtil2.dp2px(OnlySelectAddressActivity.this, 27);
            bigger = DensityUtil2.px2sp(bigger, OnlySelectAddressActivity.this);
            sideBar.setTextSize(bigger);

        } else {
            int length = ScreenUtil.getScreenHeight(OnlySelectAddressActivity.this) - DensityUtil2.dp2px(OnlySelectAddressActivity.this, 50);
            params.height = length;
            int bigger = DensityUtil2.dp2px(OnlySelectAddressActivity.this, 24);
            bigger = DensityUtil2.px2sp(bigger, OnlySelectAddressActivity.this);

            sideBar.setTextSize(bigger);
        }
        sideBar.setLayoutParams(params);
        sideBar.invalidate();

        groupAdapter = new BuildingGroupAdapter(OnlySelectAddressActivity.this, expandDatas, 0);
        expandableListView.setAdapter(groupAdapter);

        // 设置二级列表项点击监听
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // Choosing a street from the grouped list goes straight to loading its buildings,
                // behind the same canClick gate used by the flat list.
                if (!canClick) {
                    return false;
                }
                canClick = false;
                streetId = expandDatas.get(groupPosition).getBodyString().get(childPosition).getId();
                streetName = expandDatas.get(groupPosition).getBodyString().get(childPosition).getName();
                judgeNumber.showLoading(OnlySelectAddressActivity.this);
                buildingLoader.loadChildren(streetId + "", "building");

                return false;
            }
        });

        // Every group starts expanded, as at the building level.
        for (int i = 0, count = expandableListView.getCount(); i < count; i++) {
            expandableListView.expandGroup(i);
        }

        // Reopens taps that the flat list's area tap closed.
        canClick = true;

    }


    /**
     * Set in onBuildingsLoaded; only the flat list's building branch reads it.
     */
    private List<StreetResponse.StreetItem> buildingItems;
    List<String> buildingNames;

    /**
     * Dismisses the loading dialog, shows the message and reopens taps, so the user can retry by
     * tapping the same item; the list stays on the current level.
     */
    @Override
    public void onError(String msg) {
        Logger.log("errors");
        judgeNumber.dismissLoading();
        ToastUtil.show(this, msg);
        canClick = true;
    }

    /**
     * Leaves the list, the loading dialog and canClick as they are.
     */
    @Override
    public void onNoData() {

    }

    /**
     * Nothing is done with the add-address result on this screen.
     */
    @Override
    public void onAddAddressResult(AddAddressResponse addAddressResponse) {

    }
}
