/*
 * Shows the buildings that belong to one building id as an always-expanded list grouped by first
 * letter, with a SideBar index that jumps to a group. newInstance stores the id on a shared static
 * instance, and initView compares it with lastBuildingId to decide between a fresh BuildingLoader
 * request and the per-language cached StreetResponse. onBuildingsLoaded caches the response,
 * groups it with groupByInitial, orders the groups by the letter array chosen for the language,
 * and sizes the side bar by the group count. Tapping a building hands its id and name to
 * AddressSelectActivity through finishWithAddress. The other CityCallbacks methods either handle a
 * city list or do nothing.
 */
package com.dorrorel.dinner.address.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BuildingLoader;
import com.dorrorel.dinner.activity.CityCallbacks;
import com.dorrorel.dinner.activity.fragment.FragmentBase;
import com.dorrorel.dinner.adapter.BuildingGroupAdapter;
import com.dorrorel.dinner.address.AddressSelectActivity;
import com.dorrorel.dinner.address.adapter.BuildingSelectListener;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.bean.ChildItem;
import com.dorrorel.dinner.bean.HeaderGroup;
import com.dorrorel.dinner.model.AddAddressResponse;
import com.dorrorel.dinner.model.AreaResponse;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.StreetResponse;
import com.dorrorel.dinner.dialog.ChoiceDialog;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.PriceFormatter;
import com.dorrorel.dinner.tools.ScreenUtil;
import com.dorrorel.dinner.util.DelayTask;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.EditTextHint;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.SideBar;
import com.dorrorel.view.UyEditText;

import java.util.ArrayList;
import java.util.List;

public class SelectBuildFragment extends FragmentBase implements CityCallbacks.AddressLoadListener {
    private TextView dialogText;
    private ExpandableListView expandableList;
    private BuildingGroupAdapter groupAdapter;
    private JudgeNumber numberJudge;
    List<String> buildingNames;
    private List<StreetResponse.StreetItem> buildingList;
    /**
     * Index letters used when the language is "ug"; their order decides the group order in
     * onBuildingsLoaded, with "#" last.
     */
    private String[] arabicLetters ={
        "\u0626\u0627", "\u0626\u06d5", "\u0628", "\u067e",
        "\u062a", "\u062c", "\u0686", "\u062e", "\u062f", "\u0631", "\u0632", "\u0698",
        "\u0633", "\u0634", "\u063a", "\u0641", "\u0642", "\u0643", "\u06af", "\u06ad",
        "\u0644", "\u0645", "\u0646", "\u06be", "\u0626\u0648", "\u0626\u06c7", "\u0626\u06c6", "\u0626\u06c8",
        "\u06cb", "\u0626\u06d0", "\u0626\u0649", "\u064a", "#"
    };

    /**
     * Index letters for every language other than "ug", with "#" last.
     */
    private String[] latinLetters = {
        "a", "b", "c", "d", "e", "f", "g", "h", "i",
        "j", "k", "l", "m", "n", "o", "p", "q",
        "r", "s", "t", "u", "v", "w", "x", "y", "z", "#"
    };

    /**
     * Set in initView to one of the two arrays above; groups whose header is not in it are left
     * out of sortedGroups.
     */
    private String[] letters;
    SideBar sideBar;
    RelativeLayout sideBarLayout;
    public LinearLayout rootLayout2;
    AddressSelectActivity addressActivity;
    String feedbackHint;
    String phoneHint;
    String cityHint;
    String cityLabel;
    String areaLabel;
    String streetLabel;
    EditTextHint hintEdit;
    UyEditText nameEdit;
    UyEditText phoneEdit;
    String hintLabel;
    String textLabel;
    ChoiceDialog loadingDialog;
    String buildingLabel;
    int colorLine;
    int colorText;
    String phoneLabel;
    List<String> streetNames;
    List<String> areaNames;
    List<String> cityNameList;
    List<StreetResponse.StreetItem> streetItems;
    private List<StreetResponse.StreetItem> buildingItems;
    private List<AreaResponse.AreaItem> areaItems;
    List<CityResponse.CityItem> cityListItems;

    private int selectedBuildingId;
    /**
     * The id of the building tapped last, given to each new BuildingGroupAdapter.
     */
    private int selectedBuildingIdOld;
    private String selectedBuildingName;
    /**
     * Groups in the order of the first item seen for each header; sortedGroups holds the same
     * groups reordered by letters and is what the list, the side bar and the click handler read.
     */
    private List<HeaderGroup> groupedBuildings;
    private List<HeaderGroup> sortedGroups;
    /**
     * The building id of the last load request; it starts at 0, so the first initView for any
     * nonzero id always loads.
     */
    private int lastBuildingId = 0;
    private String addressText;
    private int cityCode;
    private String cityName;
    private String streetName;
    private int streetId;
    private String areaName;
    private int areaId;
    /**
     * Cached result for "zh"; englishBuildings holds the result for other languages, and both
     * belong to lastBuildingId only.
     */
    private StreetResponse chineseBuildings;
    private StreetResponse englishBuildings;

    private boolean isAddressFlag;

    BuildingLoader buildingLoader;
    private BuildingSelectListener buildingSelectListener;
    private int buildingId;
    private boolean isLoaded = true;
    static SelectBuildFragment instance;

    SystemConfig systemConfig;

    private void initView() {

        // Made anew on each view because onDestroyView releases the previous loader and nulls the
        // field.
        buildingLoader = new BuildingLoader(this, new Handler());

        colorLine  = getResources().getColor(R.color.line_color);
        colorText  = getResources().getColor(R.color.base_text_color);
        feedbackHint = getResources().getString(R.string.activity_feedback_keyboard_enter_text);
        phoneHint = getResources().getString(R.string.activity_address_edit_phone);
        cityHint = getResources().getString(R.string.activity_address_edit_city);

        if( AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
            letters = arabicLetters;
        } else {
            letters = latinLetters;
        }

        dialogText = (TextView) findView(R.id.dialog_text);
        dialogText.setVisibility(View.GONE);
        rootLayout2 = (LinearLayout) findView(R.id.root_linear);
        expandableList = (ExpandableListView) findView(R.id.indexable_listview);
        expandableList.setGroupIndicator(null);
        sideBar = (SideBar) findView(R.id.sidebar);
        sideBar.setTextView(dialogText);
        // 设置右侧及表触摸事件的监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                for (int i = 0, size = sortedGroups.size(); i < size; i++) {
                    if(s.equals(sortedGroups.get(i).getHeaderStr())) {
                        expandableList.setSelectedGroup(i);
                    }
                }
            }
        });

        // Hidden until onBuildingsLoaded makes it visible; onCitiesLoaded hides it again.
        rootLayout2.setVisibility(View.GONE);

        // a changed building id always reloads, otherwise the cached data of the current language is reused
        if( lastBuildingId != buildingId) {
            // Both language caches are cleared because they hold buildings of the old id.
            chineseBuildings = null;
            englishBuildings = null;
            buildingLoader.load("" + buildingId, "building");

            lastBuildingId = buildingId;
        } else {
            if( AppContext.getInstance().getSettings().getLanguage().equals("zh")) {
                if(chineseBuildings != null) {
                    onBuildingsLoaded(chineseBuildings);
                } else {
                    // Only the "zh" path delays its load through DelayTask(500); the non-"zh" path
                    // below loads at once. The null check skips the load if the view was destroyed
                    // first.
                    new DelayTask(500) {
                        @Override
                        public void run() {
                            if (buildingLoader != null) {
                                buildingLoader.load(buildingId + "", "building");
                            }
                        }
                    };
                }
            } else {
                if(englishBuildings != null) {
                    onBuildingsLoaded(englishBuildings);
                } else {
                    buildingLoader.load(buildingId + "", "building");
                }
            }
        }

    }

    @Override
    public void onCitySelected(String cityName) {
        showError();
        onTitleSet(cityName);
        isLoaded = true;
    }

    public int getBuildingId() {
        return buildingId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must be inflated before initView, since initView looks its views up with
        // findView. showLoading comes first because initView may call onBuildingsLoaded straight
        // away from the cache, which then calls showContent.
        inflateContentView(R.layout.add_only_address_layout);
        updateHeaderHidden(true);
        showLoading();

        numberJudge = new JudgeNumber(getActivity());

        initView();

        setOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                // A retry always sends a new request for the current buildingId and ignores the
                // caches.
                showLoading();
                buildingLoader.load(buildingId + "", "building");
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        addressActivity = (AddressSelectActivity) activity;
        // Copied once when attached, so later changes to the activity's isMyAddress are not seen
        // here.
        isAddressFlag = addressActivity.isMyAddress;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (buildingLoader != null) {
                buildingLoader.release();
                buildingLoader = null;
            }
        }  catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance is dropped only when the activity is finishing, so it is kept
        // otherwise.
        if (instance == this && getActivity().isFinishing()) {
            instance = null;
        }
    }

    /**
     * Reuses the shared instance and only overwrites buildingId; the next initView notices a
     * change by comparing it with lastBuildingId.
     */
    public static SelectBuildFragment newInstance(int buildingId) {
        if (instance == null) {
            instance = new SelectBuildFragment();
        }

        instance.buildingId = buildingId;

        return instance;
    }

    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    /**
     * Each item's header comes from PriceFormatter.getFirstLetter. An item joins the existing
     * group with that header or starts a new group, so groups keep the order in which headers
     * first appear. If the headers come out as a, b, a for items X, Y, Z, the result is [a: X, Z],
     * [b: Y].
     */
    private List<HeaderGroup> groupByInitial(StreetResponse streetResponse) {
        List<HeaderGroup> headerStrings = new ArrayList<>();
        HeaderGroup headerGroup;
        for (int i = 0, size = streetResponse.getData().size(); i < size; i++) {
            headerGroup = new HeaderGroup();
            String header = PriceFormatter.getFirstLetter(streetResponse.getData().get(i).getName());
            String name = streetResponse.getData().get(i).getName();
            int id = streetResponse.getData().get(i).getId();
            boolean containHeaderStr = false;
            for (int j = 0, size2 = headerStrings.size(); j < size2; j++) {
                if (headerStrings.get(j).getHeaderStr().equals(header)) {
                    ChildItem childItem = new ChildItem();
                    childItem.setId(id);
                    childItem.setName(name);
                    List<ChildItem> items = headerStrings.get(j).getBodyString();
                    items.add(childItem);
                    containHeaderStr = true;
                }
            }
            // No group had this header yet, so a new group is made with this item as its first
            // child.
            if (containHeaderStr == false) {
                headerGroup.setHeaderStr(header);
                List<ChildItem> items = new ArrayList<>();
                ChildItem childItem = new ChildItem();
                childItem.setId(id);
                childItem.setName(name);
                items.add(childItem);
                headerGroup.setBodyString(items);
                headerStrings.add(headerGroup);
            }
        }

        return headerStrings;
    }

    @Override
    public void onStreetLoaded(StreetResponse streetResponse) {
    }

    @Override
    public void onBuildingsLoaded(StreetResponse buildingResponse) {
        if( AppContext.getInstance().getSettings().getLanguage().equals("zh")) {
            chineseBuildings = buildingResponse;
        } else {
            englishBuildings = buildingResponse;
        }

        Logger.debug("successBuildings");
        // The name list is built only to log its size and is then dropped.
        buildingNames = new ArrayList<>();
        buildingList = buildingResponse.getData();
        for (int i = 0, size = buildingList.size(); i < size; i++) {
            buildingNames.add(buildingList.get(i).getName());
        }
        Logger.error(buildingNames==null?"streets null":(buildingNames.size() + "buildings"));
        // addressText is rebuilt from the activity's detail text before a click uses it, so this
        // appended value is replaced on selection.
        addressText += " " + areaName;
        buildingNames = null;

        rootLayout2.setVisibility(View.VISIBLE);

        groupedBuildings = groupByInitial(buildingResponse);
        sortedGroups = new ArrayList<>();
        // Looping over letters on the outside orders groups by the letter array, not by load
        // order. For latin letters, groups [c, a, ?] become [a, c], and a header not in letters is
        // dropped.
        for (int j = 0; j < letters.length; j++) {
            for (int i = 0, size = groupedBuildings.size(); i < size; i++) {
                if (groupedBuildings.get(i).getHeaderStr().equals(letters[j])) {
                    sortedGroups.add(groupedBuildings.get(i));
                }
            }
        }

        // The side bar shows only the headers that have buildings, in the same order as the list
        // groups.
        final String[] headers = new String[sortedGroups.size()];
        for (int i = 0, size = sortedGroups.size(); i < size; i++) {
            headers[i] = sortedGroups.get(i).getHeaderStr();
        }

        sideBar.setB(headers);

        ViewGroup.LayoutParams layoutParams = sideBar.getLayoutParams();
        // The side bar height and text size scale with the number of headers. Up to 10 headers use
        // a third of the screen height and text size 29. Up to 20 use half the height and size 27.
        // More than 20 use the full height minus 50 dp and size 24. For example, 15 headers give
        // half the height and size 27.
        if(headers.length<=10) {
            layoutParams.height = ScreenUtil.getScreenHeight(getActivity())/3;
            int bigRate = 29;
            // The dp value is turned into pixels and then into sp, the unit passed to setTextSize.
            int textSize = DensityUtil2.px2sp(DensityUtil2.dip2px(getActivity(), bigRate), getActivity());
            sideBar.setTextSize(textSize);
        } else if(headers.length<=20) {
            layoutParams.height = ScreenUtil.getScreenHeight(getActivity())/2;
            int bigRate = 27;
            int textSize = DensityUtil2.px2sp(DensityUtil2.dip2px(getActivity(), bigRate), getActivity());
            sideBar.setTextSize(textSize);
        } else {
            layoutParams.height = ScreenUtil.getScreenHeight(getActivity())-DensityUtil2.dip2px(getActivity(), 50);
            int bigRate = 24;
            int textSize = DensityUtil2.px2sp(DensityUtil2.dip2px(getActivity(), bigRate), getActivity());
            sideBar.setTextSize(textSize);
        }
        sideBar.setLayoutParams(layoutParams);
        sideBar.invalidate();
        // Built from sortedGroups, so the click positions below index the same list.
        groupAdapter = new BuildingGroupAdapter(getActivity(), sortedGroups, selectedBuildingIdOld);
        expandableList.setAdapter(groupAdapter);
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group and child positions index sortedGroups directly, which matches the
                // adapter's data.
                selectedBuildingId = sortedGroups.get(groupPosition).getBodyString().get(childPosition).getId();
                String selectedBuildingName = sortedGroups.get(groupPosition).getBodyString().get(childPosition).getName();
                selectedBuildingIdOld = selectedBuildingId;
                addressText = addressActivity.getDetailText();
                addressText += " " + selectedBuildingName;
                addressActivity.setDetailText(addressText);

                // Returning false after finishWithAddress leaves the click unconsumed, so the
                // list's default child-click handling still runs.
                addressActivity.finishWithAddress(selectedBuildingId, selectedBuildingName);
                return false;
            }
        });

        // 默认设置组位置都展开，达到不可收缩效果
        int count = expandableList.getCount();
        // count is read before any group is expanded, while all groups are collapsed, so it equals
        // the number of groups.
        for (int i = 0; i < count; i++) {
            expandableList.expandGroup(i);
        }
        showContent();
        isLoaded = true;
    }

    private void showNames(List<String> datas, String tag) {
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onCitiesLoaded(CityResponse cityResponse) {
        rootLayout2.setVisibility(View.GONE);
        Logger.error(cityResponse.getStatus()+"status");
        cityNameList = new ArrayList<>();
        Logger.error(cityResponse.getData()==null?"data null":(cityResponse.getData().size()+"data size"));
        cityListItems = cityResponse.getData();
        Logger.error(cityListItems==null?"city list null":(cityListItems.size()+"city list size"));
        for (int i = 0, size = cityListItems.size(); i < size; i++) {
            cityNameList.add(cityListItems.get(i).getCity_name());
        }
        Logger.error(cityNameList==null?"citys null":(cityNameList.size()+"citys"));
        numberJudge.reset();
        showContent();
        showNames(cityNameList, "city");
        isLoaded = true;
    }

    @Override
    public void onLoadFailed(String message) {
        Logger.error("errors");
        numberJudge.reset();
        isLoaded = true;
        showError();
        onTitleSet(message);
    }

    @Override
    public void onCityDataLoaded(AreaResponse cityResponse) {

    }

    @Override
    public void onAreaLoaded(AddAddressResponse addAddressResponse) {

    }
}
