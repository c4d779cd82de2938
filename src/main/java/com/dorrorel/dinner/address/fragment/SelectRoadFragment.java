/*
 * Loads the streets of one area through BuildingLoader and shows them grouped by first letter in
 * an expandable list with a letter side bar. newInstance keeps a single static fragment and sets
 * pendingAreaId. initViews then either requests streets or replays a response cached for the
 * current language. Results come back through the CityCallbacks.AddressLoadListener methods:
 * onStreetsLoaded caches the response, builds and orders the header groups, sizes the side bar and
 * sends child clicks to the host activity's building page. onLoadFailed and onErrorMessage show
 * the error state, and the retry listener asks again for pendingAreaId.
 */
package com.dorrorel.dinner.address.fragment;

import android.app.Activity;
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

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BuildingLoader;
import com.dorrorel.dinner.activity.CityCallbacks;
import com.dorrorel.dinner.activity.fragment.FragmentBase;
import com.dorrorel.dinner.adapter.BuildingGroupAdapter;
import com.dorrorel.dinner.address.AddressSelectActivity;
import com.dorrorel.dinner.user.adapter.AddressListAdapter;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.bean.ChildItem;
import com.dorrorel.dinner.bean.HeaderGroup;
import com.dorrorel.dinner.model.AddAddressResponse;
import com.dorrorel.dinner.model.AreaResponse;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.StreetResponse;
import com.dorrorel.dinner.dialog.ChoiceDialog;
import com.dorrorel.dinner.listener.ConfirmListener;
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

public class SelectRoadFragment extends FragmentBase implements CityCallbacks.AddressLoadListener {

    public LinearLayout rootLinear;
    private JudgeNumber judgeNumber;
    private AddressListAdapter addressAdapter;
    private List<StreetResponse.StreetItem> streetList;
    private List<StreetResponse.StreetItem> buildingList;
    List<CityResponse.CityItem> cityList;
    private List<AreaResponse.AreaItem> areaList;
    List<StreetResponse.StreetItem> locationItems;
    List<String> allCityNames;
    List<String> cityNames;
    List<String> streetNames;
    List<String> buildingNames;
    private String cityName;
    private int cityId;
    private String areaName;
    private int areaId;
    private String streetName;
    private int streetId;
    private String buildingName;
    private int buildingId;
    BuildingLoader presenter;
    static SelectRoadFragment instance;
    private String addressPath;
    private int pendingAreaId;
    int lineColor;
    int textColor;
    ListView listView;
    private TextView dialogText;
    SideBar sideBar;
    RelativeLayout containerLayout;
    EditTextHint editTextHint;
    UyEditText searchInput;
    UyEditText streetInput;
    private ExpandableListView expandableListView;
    private BuildingGroupAdapter groupAdapter;
    private int selectedStreetId=0;
    private int selectedGroupIndex=0;
    private List<HeaderGroup> expandDatas;
    private List<HeaderGroup> temp_expandDatas;
    private String[] indexLetters;
    /**
     * Header tables for the side bar; "ug" uses the first one and every other locale the Latin
     * one. onStreetsLoaded keeps only groups whose header equals an entry here, in table order, so
     * a street whose first letter matches no entry never reaches the expandable list.
     */
    private String[] ugIndexLetters={"\u0626\u0627","\u0626\u06d5","\u0628","\u067e","\u062a","\u062c","\u0686","\u062e","\u062f","\u0631"
            ,"\u0632","\u0698","\u0633","\u0634","\u063a","\u0641","\u0642","\u0643","\u06af","\u06ad","\u0644","\u0645","\u0646","\u06be","\u0626\u0648","\u0626\u06c7","\u0626\u06c6","\u0626\u06c8","\u06cb","\u0626\u06d0","\u0626\u0649","\u064a","#"};//各个头部
    private String[] latinIndexLetters={"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r"
            ,"s","t","u","v","w","x","y","z","#"};//各个头部

    AddressSelectActivity addressActivity;
    ChoiceDialog loadingDialog;
    String cityHint;
    String areaHint;
    String streetHint;
    String buildingHint;
    String unusedHint;

    /**
     * Cleared while a city, area or street request from the plain list is in flight so repeated
     * taps are ignored; set again by onStreetsLoaded, onLoadFailed and onErrorMessage.
     */
    private boolean clickEnabled = true;
    private boolean fromSplash;
    String phoneHint;
    SystemConfig systemConfig;
    String extraHint;
    String extraText;
    String extraLabel;

    /**
     * Area whose streets were last requested through a delayed load or loadStreets; initViews
     * compares it with pendingAreaId to decide between a new request and a cached response.
     */
    private int lastAreaId = 0;

    String enterText;
    /**
     * Street responses kept per language, one for "zh" and one for all others, so rebuilding the
     * view for the same area can skip the network.
     */
    private StreetResponse cachedStreets;
    private StreetResponse cachedStreetsZh;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inflateContentView(R.layout.add_only_address_layout);
        updateHeaderHidden(true);
        showLoading();

        judgeNumber = new JudgeNumber(getActivity());
        initViews();

        setOnRetryListener(new OnRetryListener(){

            // Retries always target pendingAreaId, the area set by newInstance, not the areaId
            // field.
            @Override
            public void onRetry() {
                showLoading();
                presenter.loadAddressList("" + pendingAreaId, "street");
            }

        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AddressSelectActivity, otherwise this cast throws
        // ClassCastException; the child click handler later calls its detail-text and
        // building-page methods.
        addressActivity =(AddressSelectActivity) activity;
        fromSplash = addressActivity.isMyAddress;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing and nulling the presenter here is what makes the presenter != null checks in
        // the delayed loads skip a request once the view is gone.
        try {
            if (presenter != null) {
                presenter.release();
                presenter = null;
            }
        } catch (Exception cse) {
            cse.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance is cleared only when the activity is finishing, so a fragment
        // recreated while the activity lives on still hands out the same instance and its caches.
        if (instance == this && getActivity().isFinishing()) {
            instance = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("SelectRoadFragment onResume");
    }

    private void initViews() {

        // A Handler made here binds to the thread running onActivityCreated, normally the main
        // thread, so loader callbacks can touch views.
        presenter = new BuildingLoader(this, new Handler());
        listView = (ListView) findView(R.id.list);
        listView.setVisibility(View.GONE);
        lineColor = getResources().getColor(R.color.line_color);
        textColor = getResources().getColor(R.color.base_text_color);


        enterText = getResources().getString(R.string.activity_feedback_keyboard_enter_text);
        phoneHint = getResources().getString(R.string.activity_address_edit_phone);
        cityHint = getResources().getString(R.string.activity_address_edit_city);

        String locale = AppContext.getInstance().getLanguageConfig().getLanguage();
        if(locale.equals("ug")){
            this.indexLetters = ugIndexLetters;
        }else{
            this.indexLetters = latinIndexLetters;
        }

        dialogText = (TextView) findView(R.id.dialog_text);
        dialogText.setVisibility(View.GONE);
        rootLinear=(LinearLayout)findView(R.id.root_linear);
        expandableListView=(ExpandableListView)findView(R.id.indexable_listview);
        expandableListView.setGroupIndicator(null);

        sideBar = (SideBar) findView(R.id.sidebar);
        sideBar.setTextView(dialogText);

        // Header strings in expandDatas are unique, as groupByHeader merges equal headers and the
        // ordering step only filters them, so at most one group matches the touched letter; a
        // letter with no group changes nothing.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position_group=expandDatas.size();
                for(int i=0;i<position_group;i++){
                    if(s.equals(expandDatas.get(i).getHeaderStr())){

                        expandableListView.setSelectedGroup(i);

                        selectedGroupIndex=i;
                    }
                }

            }
        });
        rootLinear.setVisibility(View.GONE);

        // A new area is requested through a DelayTask(500), and lastAreaId is updated only when
        // that task runs with a live presenter.
        if(pendingAreaId != lastAreaId){
            new DelayTask(500) {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.loadAddressList("" + pendingAreaId, "street");
                        lastAreaId = pendingAreaId;
                    }
                }
            };
        }else {
            // Same area as last time: replay the cached response for the current language when
            // there is one; "zh" falls back to a delayed request, other languages request at once
            // without updating lastAreaId.
            String locale1 = AppContext.getInstance().getLanguageConfig().getLanguage();
            if(locale1.equals("zh")){
                if (cachedStreetsZh !=null){
                    onStreetsLoaded(cachedStreetsZh);
                }else{

                    new DelayTask(500) {
                        @Override
                        public void run() {
                            if (presenter != null) {
                                presenter.loadAddressList("" + pendingAreaId, "street");
                                lastAreaId = pendingAreaId;
                            }
                        }
                    };
                }
            }else{
                if(cachedStreets != null){
                    onStreetsLoaded(cachedStreets);
                }else{
                    presenter.loadAddressList("" + pendingAreaId, "street");
                }
            }



        }
    }

    public int getAreaId() {
        return areaId;
    }

    /**
     * Returns one shared instance and only overwrites pendingAreaId, so cached street responses
     * and lastAreaId carry over from earlier calls; selectedGroupIndex carries over for the same area.
     */
    public static SelectRoadFragment newInstance(int id) {

        if (instance == null) {
            instance = new SelectRoadFragment();
        }
        if (instance.pendingAreaId != id) {
            instance.selectedGroupIndex = 0;
        }
        instance.pendingAreaId = id;
        Logger.debug("RoadFragment area_id=" + id);
        return instance;
    }

    @Override
    public void onErrorMessage(String msg) {
        showError();
        onTitleSet(msg);
        clickEnabled = true;
    }

    /**
     * Requests streets for the given id but records pendingAreaId as lastAreaId, so the two should
     * match for the cache check in initViews to stay accurate.
     */
    public void loadStreets(int areaId) {
        showLoading();
        if((presenter)!=null) {
            presenter.loadAddressList("" + areaId, "street");
            Logger.debug("area_id=" + areaId);
            lastAreaId = pendingAreaId;
        }
    }



    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    /**
     * The items argument is not read; the lists used are cityList, areaList, streetList or
     * buildingList, chosen by type.
     */
    private void bindItemClick(final List<String> items, final String type) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions are shifted by one: position 0 is ignored and position 1 maps to index
                // 0 of the backing list, so an adapter row at position 3 selects element 2.
                if(!clickEnabled || position <= 0){
                    return;
                }
                // City, area and street taps each show a progress dialog, lock clicks and request
                // the next level; the matching loader callback is expected to unlock and dismiss.
                if (type.equals("city")) {
                    Logger.e("city" + position + "----------city");
                    position=position-1;
                    cityId = cityList.get(position).getCity_id();
                    cityName = cityList.get(position).getCity_name();
                    judgeNumber.showProgressDialog(getActivity());
                    clickEnabled = false;
                    presenter.loadAreas("" + cityId);

                } else if (type.equals("area")) {
                    Logger.e("area" + position + "----------area");
                    position=position-1;
                    areaId = areaList.get(position).getArea_id();
                    areaName = areaList.get(position).getArea_name();
                    judgeNumber.showProgressDialog(getActivity());
                    clickEnabled = false;
                    presenter.loadAddressList("" + areaId, "street");

                } else if (type.equals("street")) {
                    Logger.e("street" + position + "----------street");
                    position=position-1;
                    streetId = streetList.get(position).getId();
                    streetName = streetList.get(position).getName();

                    judgeNumber.showProgressDialog(getActivity());
                    clickEnabled = false;
                    presenter.loadAddressList("" + streetId, "building");

                } else if (type.equals("building")) {
                    // Building is the last level: it appends the building to addressPath, stores
                    // the id and a name under a language-specific key, broadcasts the location
                    // action (flagging from_splash when the launching intent had it) and finishes
                    // the activity.
                    Logger.e("building" + position + "----------building");
                    position=position-1;
                    buildingId = buildingList.get(position).getId();
                            addressPath = addressPath + " " + buildingList.get(position).getName();


                    systemConfig.postEvent("" + buildingId, buildingList.get(position).getName());

                    systemConfig.putInt("building_id", Integer.parseInt("" + buildingId));
                    if(AppContext.getInstance().getLanguageConfig().getLanguage().equals("ug")) {
                        systemConfig.putString("building_name", buildingName);
                    }else{
                        systemConfig.putString("com.dorrorel.dinner.bulding.zh.name", buildingName);
                    }

                    Intent intent = new Intent("com.dorrorel.dinner.user.address.location");
                    if(addressActivity.getIntent().hasExtra("from_splash")){
                        intent.putExtra("from_splash","splash");
                    }
                    Logger.e("send loc broad");
                    getActivity().sendBroadcast(intent);

                    getActivity().finish();
                }
            }
        });

        // Confirming in the adapter resets the path and goes back to the top level, rebuilding the
        // list over allCityNames with the city handler.
        addressAdapter.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                addressPath = null;
                addressAdapter = new AddressListAdapter(
                        instance.getActivity(), allCityNames, "city", addressPath);
                listView.setAdapter(addressAdapter);
                bindItemClick(allCityNames, "city");
            }
        });
    }

    /**
     * Area, city, added-address and cleared callbacks do nothing here; this fragment only reacts
     * to street results and failures.
     */
    @Override
    public void onAreasLoaded(AreaResponse response) {

    }

    @Override
    public void onCitiesLoaded(CityResponse response) {

    }

    @Override
    public void onAddressAdded(AddAddressResponse response) {

    }

    @Override
    public void onDataCleared() {

    }

    /**
     * Groups streets by the header from PriceFormatter.getFirstLetter, keeping groups in
     * first-seen order and children in response order. For example, with names A, B, C whose
     * headers come out "a", "b", "a", the result is group "a" with A and C, then group "b" with B.
     * Each name is checked against every existing group, so cost grows with streets times groups.
     */
    private List<HeaderGroup> groupByHeader(StreetResponse response){

        List<HeaderGroup> groups=new ArrayList<>();
        int size=response.getData().size();
        Logger.debug("size ="+size);
        for(int i=0;i<size;i++){
            HeaderGroup headerGroup=new HeaderGroup();

            String headerString= PriceFormatter.getFirstLetter(response.getData().get(i).getName());

            Logger.debug("headerString="+headerString);

            String name=response.getData().get(i).getName();
            int id=response.getData().get(i).getId();
            boolean isSame=false;
            int headerCount=groups.size();
            for(int j=0;j<headerCount;j++){

                if(groups.get(j).getHeaderStr().equals(headerString)){

                    ChildItem childItem=new ChildItem();
                    childItem.setId(id);
                    childItem.setName(name);
                    groups.get(j).getBodyString().add(childItem);
                    isSame=true;
                }

            }

            if(!isSame){

                headerGroup.setHeaderStr(headerString);
                List<ChildItem> childItems=new ArrayList<>();
                ChildItem childItem=new ChildItem();
                childItem.setId(id);
                childItem.setName(name);
                childItems.add(childItem);
                headerGroup.setBodyString(childItems);
                groups.add(headerGroup);
            }
        }
        return groups;
    }

    @Override
    public void onStreetsLoaded(StreetResponse response) {

        Logger.debug("successStreets ok!");
        streetNames = new ArrayList<>();
        // Caching by the current language means a language switch followed by a revisit loads
        // again instead of showing streets in the previous language.
        String locale1 = AppContext.getInstance().getLanguageConfig().getLanguage();
        if(locale1.equals("zh")){
            cachedStreetsZh = response;
        }else{
            cachedStreets = response;
        }

        streetList = response.getData();
        int size = streetList.size();
        for (int i = 0; i < size; i++) {
            streetNames.add(streetList.get(i).getName());
        }
        Logger.e(streetNames == null ? "streets null" : streetNames.size() + "streets");
        // addressPath restarts from the area name, or from an empty string when no area was chosen
        // in the plain list, before the building tap appends to it.
        addressPath = areaName != null ? areaName : "";

        judgeNumber.dismissProgressDialog();
        addressAdapter = new AddressListAdapter(instance.getActivity(), null, "street", addressPath
                );
        listView.setAdapter(addressAdapter);
        bindItemClick(streetNames, "street");

        rootLinear.setVisibility(View.VISIBLE);
        temp_expandDatas=groupByHeader(response);

        expandDatas =new ArrayList<HeaderGroup>();

        Logger.debug("temp_expandDatas.size>>"+temp_expandDatas.size());
        Logger.debug("str.length="+indexLetters.length);
        // Reorders the groups to follow indexLetters: the outer loop walks the table, so with
        // headers "c", "a" and a Latin table, "a" comes first, then "c"; headers missing from the
        // table are left out.
        for(int i=0;i<indexLetters.length;i++){
            int temSize=temp_expandDatas.size();
            for(int j=0;j<temSize;j++){
                if(temp_expandDatas.get(j).getHeaderStr().equals(indexLetters[i])){
                    expandDatas.add(temp_expandDatas.get(j));
                }
            }

        }

        Logger.debug("expandDatas.size>>"+expandDatas.size());
        int toStrSize=expandDatas.size();
        String [] toStr=new String[toStrSize];

        for(int i=0;i<toStrSize;i++){

            toStr[i]=expandDatas.get(i).getHeaderStr();
            Logger.debug("toStr[i]="+toStr[i]);

        }

        // The side bar lists only headers that have streets, in the same order as the groups,
        // which keeps its letters aligned with setSelectedGroup indexes.
        sideBar.setB(toStr);//索引排列
        //动态设置索引栏的大小和文字的大小
        ViewGroup.LayoutParams sideBarLayoutParams= sideBar.getLayoutParams();
        // Bar height and font follow the header count: up to 10 headers take a third of the screen
        // height with a 29dp font, up to 20 take half with 27dp, more take the full height minus
        // 50dp with 24dp. On a 1920px screen, 8 headers give a 640px bar. An empty response has 0
        // headers and takes the first branch.
        if(toStr.length<=10){

            int height= ScreenUtil.getScreenHeight(getActivity());
            sideBarLayoutParams.height=height/3;

            // The dp size becomes pixels and then sp, the unit passed to setTextSize.
            int sideBarFontParams= DensityUtil2.dip2px(getActivity(),29);
            int measureParams= DensityUtil2.px2sp(sideBarFontParams,getActivity());
            sideBar.setTextSize(measureParams);

        }
        else if(toStr.length<=20){

            int height= ScreenUtil.getScreenHeight(getActivity());
            sideBarLayoutParams.height=height/2;

            int sideBarFontParams= DensityUtil2.dip2px(getActivity(),27);
            int measureParams= DensityUtil2.px2sp(sideBarFontParams,getActivity());
            sideBar.setTextSize(measureParams);

        }
        else{

            int height= ScreenUtil.getScreenHeight(getActivity());
            int fontHeight= DensityUtil2.dip2px(getActivity(),50);
            sideBarLayoutParams.height=height- fontHeight;

            int sideBarFontParams= DensityUtil2.dip2px(getActivity(),24);
            int measureParams= DensityUtil2.px2sp(sideBarFontParams,getActivity());
            sideBar.setTextSize(measureParams);

        }
        sideBar.setLayoutParams(sideBarLayoutParams);
        sideBar.invalidate();
        // selectedStreetId carries the street picked last time into the new adapter.
        groupAdapter = new BuildingGroupAdapter( getActivity(), expandDatas,selectedStreetId);



        expandableListView.setAdapter(groupAdapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Child indexes come from expandDatas, the filtered and reordered list the adapter
                // was built from, not from streetList.
                streetId = expandDatas.get(groupPosition).getBodyString().get(childPosition).getId();
                selectedStreetId=streetId;
                streetName = expandDatas.get(groupPosition).getBodyString().get(childPosition).getName();
                // The street name is appended to the host's detail text before the building page
                // opens, so each pick adds one more segment to the text.
                String destText = addressActivity.getDetailText()
                        + " " + streetName;
                addressActivity.setDetailText(destText);
                Logger.debug("streetName=" + streetName);
                addressActivity.showBuildingPage(streetId, streetName);


                // Returning false leaves the click unconsumed, so the list's own click handling
                // still runs.
                return false;
            }
        });

        // The count is read once before the loop, while the new adapter's groups are still
        // collapsed, so the loop expands each group exactly once.
        int groupCount=expandableListView.getCount();
        for(int groupindex=0;groupindex<groupCount;groupindex++){

            expandableListView.expandGroup(groupindex);

        }

        clickEnabled = true;

        showContent();
        // A side bar position from an earlier visit to the same area is restored; newInstance
        // resets it to 0 when the area changes.
        if(selectedGroupIndex!=0) {
            expandableListView.setSelectedGroup(selectedGroupIndex);
        }


    }

    @Override
    public void onBuildingsLoaded(StreetResponse response) {

    }

    @Override
    public void onLoadFailed(String string) {
        Logger.e("errors");
        judgeNumber.dismissProgressDialog();
        clickEnabled = true;
        showError();
        onTitleSet(string);
    }

}
