/*
 * Lets the user pick a delivery building near a map location, from a typed search or from a voice
 * search. onCreate sets up the map view and registers this activity as the map's LocationSource.
 * The map then calls activate, which starts a one-shot AMap location fix. onLocationChanged
 * forwards that fix to the map and asks the presenter for nearby addresses, and a map tap or a
 * search query asks the presenter too. The presenter answers through onMapAddressLoaded,
 * onAddressListLoaded, onLoadFailed or showMessage. Each loaded list replaces addressList, which
 * backs both the list adapter and onItemClick. Choosing a row saves the building into
 * SystemConfig, broadcasts the location action and closes the screen.
 */
package com.dorrorel.dinner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.address.AddressSelectActivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.bean.AddressBean;
import com.dorrorel.dinner.dialog.VoiceInputDialog;
import com.dorrorel.dinner.dialog.VoiceInputDialog2;
import com.dorrorel.dinner.dialog.VoiceResultListener;
import com.dorrorel.dinner.model.MapAddressResponse;
import com.dorrorel.dinner.model.UserAddressResponse;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.TextCheckUtil;
import com.dorrorel.dinner.user.AddAddressActivity;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.dorrorel.dinner.view.IconClickListener;
import com.dorrorel.dinner.view.SystemUyEditTextView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLDecoder;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationAddressTestAcitivity extends BaseActivity
        implements LocationAddressContract.AddressView, View.OnClickListener,
        AdapterView.OnItemClickListener, LocationSource, AMapLocationListener {

    private static final int LOCATION_REQUEST_CODE = 921839;
    @BindView(R.id.activity_location_listview)
    PullToRefreshListView listViewAddress;
    @BindView(R.id.activity_location_address_linear_newaddress)
    LinearLayout linear_chooseaddress;
    ImageView locateIcon;

    private LatLng latLng;
    private BitmapDescriptor locateBitmap;
    private MarkerOptions markerOptions;
    private Marker locateMarker;
    private LatLng touchedLatLng;

    private String touchLabel;
    private double longitude;
    private double latitude;
    LocationAddressPresenter presenter;
    com.dorrorel.dinner.adapter.AddressListAdapter addressAdapter;
    private LinearLayout leftBack;
    private ICONResizeTextView iconLocate;
    private EditText editSpeechOther;
    private ICONResizeTextView searchButton;
    private SystemConfig systemConfig;
    private List<String> searchList;
    private SystemUyEditTextView editSpeech;
    private ListView searchAlertList;
    private JudgeNumber judgeNumber;
    String errorHint;
    /**
     * Page number sent with each coordinate-based address request from map taps and location
     * fixes; loadMapData sends 1 directly.
     */
    private int pageNumber = 1;
    private boolean initialized = false;
    private MapView mapView;
    private AMap aMap;
    private MapAddressResponse addressData;
    private List<AddressBean> addressList;
    private String lastSearchText;
    private IntentFilter receiverFilter;
    /**
     * Only stored and returned by setRegisteredActivity and getRegisteredActivity.
     */
    private LocationAddressTestAcitivity registeredActivity;
    /**
     * Supplied by the map in activate, or through setLocationListener. onLocationChanged does
     * nothing with a fix while this is null.
     */
    private OnLocationChangedListener locationListener;
    private com.dorrorel.dinner.voicesearch.adapter.SearchSuggestionAdapter voiceSearch;
    private int requestType;
    private com.dorrorel.dinner.dialog.VoiceInputDialog speechDialog;
    private com.dorrorel.dinner.dialog.VoiceInputDialog2 searchDialog;
    private BreakIterator textBoundary;
    private String permissionWarning;
    private String language;

    /**
     * Injected by the view binder and set again in initViews. It is shown as a toast when a
     * location fix reports a non-zero error code.
     */
    @BindString(R.string.locate_fail)
    String locationError;

    /**
     * When this message is handled, the list's pull-to-refresh animation is ended.
     */
    private static final int MSG_REFRESH_DONE = 777; //更新成功
    /**
     * Created without a looper argument while the activity is built, so its messages are handled
     * on the main thread. Message 1 is sent by onAddressListLoaded after addressItems has been
     * filled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {                                  //判断标志位
                case 1:
                    judgeNumber.dismissLoading();
                    // A fresh list replaces the old one, so onItemClick always indexes the rows
                    // that are currently shown.
                    addressList = new ArrayList<AddressBean>();
                    int size = addressItems.size();
                    for (int i = 0; i < size; i++) {
                        AddressBean beanCell = new AddressBean();
                        beanCell.setId(addressItems.get(i).getId());
                        beanCell.setArea_id(addressItems.get(i).getArea_id());
                        beanCell.setArea_name(addressItems.get(i).getArea_name());
                        beanCell.setBuilding_name(addressItems.get(i).getBuilding_name());
                        beanCell.setCity_id(addressItems.get(i).getCity_id());
                        beanCell.setCity_name(addressItems.get(i).getCity_name());
                        beanCell.setStreet_id(addressItems.get(i).getStreet_id());
                        beanCell.setStreet_name(addressItems.get(i).getStreet_name());
                        addressList.add(beanCell);
                    }
                    // A new adapter is made over the new list and replaces the old adapter,
                    // instead of the old one being updated in place.
                    addressAdapter = new com.dorrorel.dinner.adapter.AddressListAdapter(LocationAddressTestAcitivity.this, addressList);
                    addressAdapter.notifyDataSetChanged();
                    listViewAddress.setAdapter(addressAdapter);
                    listViewAddress.setVisibility(View.VISIBLE);
                    break;
                case MSG_REFRESH_DONE:
                    listViewAddress.onRefreshComplete();
                    break;
            }

        }

    };
    /**
     * Written by onAddressListLoaded just before message 1 is sent; the handler copies it into
     * AddressBean rows.
     */
    List<UserAddressResponse.Data.Item> addressItems;

    private boolean permissionsRequested = false;
    private String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE"};
    public AMapLocationListener amapLocationListener;

    /**
     * Wires the list, the back button, the search controls and the voice dialog. It needs language
     * and speechDialog, which onCreate sets before calling it. Any exception stops the remaining
     * wiring and is only printed.
     */
    private void initViews() {
        try {

            locationError = getResources().getString(R.string.locate_fail);
            permissionWarning = getResources().getString(R.string.location_permission_warn);

            listViewAddress.setOnItemClickListener(this);
            leftBack = (LinearLayout) findViewById(R.id.left_back);
            leftBack.setOnClickListener(this);


            searchButton = (ICONResizeTextView) findViewById(R.id.search_button);
            searchButton.setOnClickIconText(new IconClickListener() {
                @Override
                public void onIconClick() {
                    showSearchDialog(true);
                }
            });
            searchAlertList = (ListView) findViewById(R.id.search_alert_List);

            // Only one of the two search boxes is looked up and given a listener, so every later
            // use of editSpeech or editSpeechOther must branch on the same language test.
            if (language.equals("ug")) {

                editSpeech = (SystemUyEditTextView) findViewById(R.id.edit_speech);
                editSpeech.setHint(getResources().getString(R.string.address_search_hint));
                // beforeTextChanged records the text as it was before the edit, so
                // afterTextChanged can put it back when TextCheckUtil rejects the new text. Each
                // edit also hides the suggestion list.
                editSpeech.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        searchAlertList.setVisibility(View.GONE);
                        lastSearchText = s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        s.subSequence(0, s.length());
                        // 输入不合法时恢复为修改前的内容
                        if (TextCheckUtil.containsIllegalChars(s.toString())) {
                            editSpeech.setText(lastSearchText);
                            Editable etable = editSpeech.getText();
                            if (etable instanceof Spannable) {
                                // setText resets the selection, so the caret is moved back to the
                                // end of the restored text.
                                Selection.setSelection(etable, etable.length());
                            }
                        }
                    }
                });
            } else {
                editSpeechOther = (EditText) findViewById(R.id.edit_speech_other);
                editSpeechOther.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        searchAlertList.setVisibility(View.GONE);
                        lastSearchText = s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        s.subSequence(0, s.length());
                        if (TextCheckUtil.containsIllegalChars(s.toString())) {
                            editSpeechOther.setText(lastSearchText);
                            Editable etable = editSpeechOther.getText();
                            if (etable instanceof Spannable) {
                                Selection.setSelection(etable, etable.length());
                            }
                        }
                    }
                });
            }


                    // A voice result is passed through convertDigits, written into the search box
                    // for the current language, and then used as the search key.
                    speechDialog.setResultListener(new VoiceResultListener() {
                        @Override
                        public String onResult(String result) {
                            String s = judgeNumber.convertDigits(result);
                            Logger.log(result + "result----s" + s);

                            if (language.equals("ug")) {
                                editSpeech.setText(s);
                            } else {
                                editSpeechOther.setText(s);
                            }
                            // A literal '+' is escaped before decoding so it stays as heard. U+202B
                            // (right-to-left embedding) marks are stripped before the text is sent
                            // as a search key.
                            String address = URLDecoder.decode(s.trim().replace("+", "%2B")).replaceAll("\u202b", "");
                            searchAddress(address);
                            return null;
                        }
                    });
            // The suggestion list starts hidden, and each edit in either box hides it again.
            searchAlertList.setVisibility(View.GONE);

            // Pulling the list does nothing; it only shows results.
            listViewAddress.setMode(PullToRefreshBase.Mode.DISABLED);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * A map tap puts the marker on the tapped point, shows loading and asks the presenter for
     * addresses at that point. aMap must already be set, which initMapIfNeeded does earlier in
     * onCreate.
     */
    private void initListener() {
        Logger.debug("initListener");
        try {
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latlng) {
                    // This label is only used in the log line below.
                    touchLabel = "\u9357\u66de\u56ae";
                    touchedLatLng = latlng;
                    Log.e("touch", touchLabel + touchedLatLng.latitude + "---" + touchedLatLng.longitude);
                    addLocateMarker();
                    judgeNumber.showLoading(LocationAddressTestAcitivity.this);
                    presenter.requestAddresses(touchedLatLng.latitude, touchedLatLng.longitude, pageNumber);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs setUpMap only on the first call, while aMap is still null. It is called from onCreate
     * and after every onAddressListLoaded; calls after the first do nothing.
     */
    private void initMapIfNeeded() {
        if (aMap == null) {
            aMap = mapView.getMap();
            judgeNumber.showLoading(LocationAddressTestAcitivity.this);
            setUpMap();
        }
    }


    /**
     * Applies the map style again, then passes the current map listener to the application
     * object's activate and asks it to set up the map.
     */
    private void locate() {
        setUpMap();
        MulazimApplication.getInstance().activate(locationListener);// 定位
        MulazimApplication.getInstance().setupMap();
    }

    /**
     * Listens for the same action that onItemClick broadcasts, so picking a row also reaches
     * addressReceiver. It is registered here and unregistered in onDestroy; unregisterReceiver
     * throws if the receiver was never registered.
     */
    private void registerAddressReceiver() {
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.dorrorel.dinner.user.address.location");
        registerReceiver(addressReceiver, receiverFilter);
    }

    /**
     * Zooms to level 18.5, sets the location icon, and sets a blue accuracy circle whose fill has
     * alpha 20 out of 255. It registers this activity as the LocationSource and hides the built-in
     * locate button, since icon_locate takes its place. Turning on the my-location layer makes the
     * map call activate.
     */
    private void setUpMap() {
        Logger.debug("setUpMap");
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_geo));
        myLocationStyle.strokeColor(Color.BLUE);
        myLocationStyle.radiusFillColor(Color.argb(20, 0, 0, 255));
        myLocationStyle.strokeWidth(1.0f);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18.5F));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(LocationAddressTestAcitivity.this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Removes any earlier marker before adding the new one, so there is at most one tap marker.
     * The my-location layer is turned off while a tapped point is marked.
     */
    private void addLocateMarker() {
        try {
            if (touchedLatLng != null) {
                locateBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_locate);
                if (locateMarker != null) {
                    locateMarker.remove();
                }
                aMap.setMyLocationEnabled(false);
                markerOptions = new MarkerOptions()
                        .position(touchedLatLng)
                        .icon(locateBitmap)
                        .zIndex(0.0f)
                        .period(100)
                        .draggable(false);
                locateMarker = aMap.addMarker(markerOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //定位需要的声明
    private AMapLocationClient locationClient = null;//定位发起端
    private AMapLocationClientOption locationOption = null;//定位参数

    /**
     * Stores the map's listener on every call, but builds and starts a client only when none
     * exists, so repeated calls just swap the listener. The client asks for a single high-accuracy
     * fix; setOnceLocationLatest waits for the most recent fix, and the interval is 1000 ms.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        Logger.log("activate activate");
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationOption.setOnceLocation(true);
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocationLatest(true);
            locationOption.setInterval(1000);
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
            Logger.debug("onLocationChanged_startLocation");
        }
    }

    /**
     * Stops and destroys the client, then clears the field so the next activate builds a fresh
     * client. onDestroy calls this.
     */
    @Override
    public void deactivate() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    //定位的回调接口，返回定位相关信息
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Logger.log("onLocationChanged");
        Logger.debug("onLocationChanged mListener=" + (locationListener == null ? "is null" : "is not null"));
        if (locationListener != null && amapLocation != null) {
            Logger.log(amapLocation.getErrorCode() + "getErrCode");
            if (amapLocation.getErrorCode() == 0) {
                judgeNumber.dismissLoading();
                //定位成功回调信息，设置相关消息
                locationListener.onLocationChanged(amapLocation);
                Logger.log(amapLocation.getAccuracy() + "onLocationChanged====精度");
                Logger.log(amapLocation.getLatitude() + "onLocationChanged---lat---lng--" + amapLocation.getLongitude());
                Logger.debug("ab_amap定位成功回调信息test>>" + amapLocation.getLongitude() + "|" + amapLocation.getLatitude());
                presenter.requestAddresses(amapLocation.getLatitude(), amapLocation.getLongitude(), pageNumber);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Logger.log("onLocationChanged AmapErr" + errText);
                judgeNumber.dismissLoading();
                ToastUtil.show(this, locationError);

            }
        } else {
            Logger.log("onlocation null");
            Logger.debug(locationListener != null ? "mListener not null" : "mListener is null");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_locate:
                Logger.log("locate image");
                judgeNumber.showLoading(this);
                aMap.clear();
                locate();
                break;
            case R.id.search_button:
                showSearchDialog(true);
                break;
            case R.id.left_back:
                ActivityFinisher.finish(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The AMap key is set before the layout inflates the MapView.
        MapsInitializer.setApiKey("YOUR_AMAP_API_KEY");
        setContentView(R.layout.activity_user_location_address);
        ButterKnife.bind(this);
        presenter = new LocationAddressPresenter(this, new Handler());
        systemConfig = new SystemConfig(this);
        judgeNumber = new JudgeNumber(this);
        mapView = (MapView) findViewById(R.id.baidu_map);
        mapView.onCreate(savedInstanceState);
        registerAddressReceiver();
        MulazimApplication.getInstance().startLocation();
        // This activity is registered with the application object here and in onResume, and the
        // registration is cleared in onPause.
        MulazimApplication.getInstance().setAddressActivity(this);
        speechDialog = new VoiceInputDialog(this, R.style.dialog, false);
        Intent intent = getIntent();
        requestType = intent.getIntExtra("type", 0);
        // The language defaults to "ug"; it decides which search box is used throughout.
        language = systemConfig.getString("lang", "ug");
        try {
            // If the search_list array cannot be loaded, searchList stays null and the failure is
            // only logged.
            searchList = Arrays.asList(getResources().getStringArray(R.array.search_list));
        } catch (Exception e) {
            Logger.debug("showLists eror");
            e.printStackTrace();
        }

        iconLocate = (ICONResizeTextView) findViewById(R.id.icon_locate);
        iconLocate.setOnClickListener(this);
        //如果需要初始化就进行初始化
        initMapIfNeeded();

        try {
            initWindow(true);
            initViews();
            initListener();
            initBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        deactivate();
        unregisterReceiver(addressReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.log("item click");
        try {
            if (addressList != null && position <= addressList.size()) {
                // The building id and name are stored. The key used for the name depends on the
                // language in AppContext's config, not on this activity's language field.
                systemConfig.postEvent(addressList.get(position - 1).getId() + "", addressList.get(position - 1).getBuilding_name());
                systemConfig.putInt("building_id", addressList.get(position - 1).getId());
                if (AppContext.getInstance().getConfig().getLanguage().equals("ug")) {
                    systemConfig.putString("building_name", addressList.get(position - 1).getBuilding_name());
                } else {
                    systemConfig.putString("com.dorrorel.dinner.bulding.zh.name", addressList.get(position - 1).getBuilding_name());
                }

                // When the caller passed this extra, the chosen building's names and ids, plus the
                // saved name and mobile number, are sent to AddAddressActivity. The code then
                // falls through to the broadcast and finish below.
                if (getIntent().hasExtra("oreder")) {
                    AddressBean room = addressList.get(position - 1);
                    Intent intent = new Intent(LocationAddressTestAcitivity.this, AddAddressActivity.class);
                    Bundle t = new Bundle();
                    t.putInt("type", 33333);
                    t.putString("oreder", "order");
                    t.putInt("canteen_id", getIntent().getIntExtra("canteen_id", 0));
                    t.putString("name", systemConfig.getString("name", ""));
                    t.putString("phone", systemConfig.getString("mobile", ""));
                    t.putString("city", room.getCity_name());
                    t.putString("area", room.getArea_name());
                    t.putString("road", room.getStreet_name());
                    t.putString("building", room.getBuilding_name());
                    t.putString("city_id", room.getCity_id()+"");
                    t.putString("area_id", room.getArea_id()+"");
                    t.putString("road_id", room.getStreet_id()+"");
                    t.putString("building_id", room.getId()+"");
                    t.putString("address", room.getBuilding_name());
                    intent.putExtras(t);
                    startActivityForResult(intent, 0);
                    ActivityTransition.animateOpen(this);
                }
                Intent intent= new Intent("com.dorrorel.dinner.user.address.location");
                // The splash marker is passed on to whoever receives the location broadcast.
                if (getIntent().hasExtra("from_splash")){
                    intent.putExtra("from_splash","splash");
                }
                sendBroadcast(intent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {


        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            try {
                if (language.equals("ug")) {
                    String key = editSpeech.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        judgeNumber.showLoading(this);
                        presenter.searchAddress(key);
                    }
                    return true;
                } else {
                    String key = editSpeechOther.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        judgeNumber.showLoading(this);
                        presenter.searchAddress(key);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return super.onKeyUp(keyCode, event);


    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MulazimApplication.getInstance().setAddressActivity((LocationAddressTestAcitivity) null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MulazimApplication.getInstance().setAddressActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @OnClick(R.id.activity_location_address_linear_newaddress)
    void selectAddress() {
        if (getIntent().hasExtra("oreder")) {
            Intent intent1 = new Intent(this, AddAddressActivity.class);
            intent1.putExtra("oreder", "oreder");
            intent1.putExtra("canteen_id", getIntent().getIntExtra("canteen_id", 0));
            startActivityForResult(intent1, 0);
            ActivityTransition.animatePush(this);
        } else {

            Intent intent1 = new Intent(this, AddressSelectActivity.class);
            if (getIntent().hasExtra("from_splash")){
                intent1.putExtra("from_splash","splash");
            }
            startActivityForResult(intent1, 0);
            ActivityTransition.animateOpen(this);
        }
    }

    @Override
    public void showMessage(String str) {
        judgeNumber.dismissLoading();
        ToastUtil.show(this, str);
        Logger.debug("str");
    }

    /**
     * Returns the listener the map passed to activate. It is null until activate or
     * setLocationListener has run.
     */
    public LocationSource.OnLocationChangedListener getLocationListener() {
        return locationListener;
    }

    /**
     * When viewPager is true, as from the search button, the spoken text replaces the box's
     * content. When it is false, the spoken text is added after the existing text with a space, so
     * "north" plus spoken "gate" becomes "north gate". The language is read again from
     * SystemConfig here, not from the language field.
     */
    private void showSearchDialog(boolean viewPager) {
        searchDialog = new VoiceInputDialog2(this, R.style.dialog, viewPager);

        searchDialog.setResultListener(new VoiceResultListener() {
            @Override
            public String onResult(String speech) {
                String s = JudgeNumber.convertDigits(speech);
                Logger.log(speech + "result----s" + s);
                if (systemConfig.getString("lang", "ug").equals("ug")) {
                    if (!viewPager) {
                        if (editSpeech.getText() != null) {
                            Logger.log(editSpeech.getText() + "edit content");
                            s = editSpeech.getText() + " " + s;
                        }
                    }
                    editSpeech.setText(s);
                } else {
                    if (!viewPager) {
                        if (editSpeechOther.getText() != null) {
                            s = editSpeechOther.getText() + " " + s;
                        }
                    }

                    editSpeechOther.setText(s);
                }
                String address;
                try {
                    // URLDecoder throws IllegalArgumentException on a broken escape. For example,
                    // "50%" fails to decode, so the search key becomes "50%" with only the U+202B
                    // marks removed.
                    address= URLDecoder.decode(s.trim().replace("+", "%2B")).replaceAll("\u202b","");
                } catch (IllegalArgumentException e) {
                    address= s.trim().replaceAll("\u202b","");
                }
                searchAddress(address);
                return null;
            }
        });
        searchDialog.show();

    }

    /**
     * Only stores the value for getRegisteredActivity.
     */
    public void setRegisteredActivity(LocationAddressTestAcitivity registeredActivity) {
        this.registeredActivity = registeredActivity;
    }

    /**
     * Replaces the listener that onLocationChanged forwards fixes to.
     */
    public void setLocationListener(LocationSource.OnLocationChangedListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Runs when the location action is broadcast, including the broadcast sent by onItemClick. It
     * hides loading and closes the screen.
     */
    private BroadcastReceiver addressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("接收定位成功广播了location");
            //接收位置 并返回 目前收到  可以跳转了
            judgeNumber.dismissLoading();
            finish();
        }
    };

    public LocationAddressTestAcitivity getRegisteredActivity() {

        return registeredActivity;
    }

    /**
     * Public entry point for coordinates supplied from outside. It requests the first page of
     * addresses there and applies the map setup again.
     */
    public void loadMapData(double lat, double lng) {
        judgeNumber.dismissLoading();
        presenter.requestAddresses(lat, lng, 1);
        setUpMap();
        Logger.debug("getMapData:" + lat + "|" + lng);
    }

    @Override
    public void onAddressListLoaded(UserAddressResponse basUserAddress) {
        judgeNumber.dismissLoading();
        Logger.log(basUserAddress.getData().getItems().size() + "address size");
        addressResponse = basUserAddress;
        addressItems = basUserAddress.getData().getItems();
        handler.obtainMessage(1).sendToTarget();
        initMapIfNeeded();
    }

    /**
     * Sends the key to the presenter without showing loading, unlike the Enter-key path.
     */
    private void searchAddress(String key) {
        presenter.searchAddress(key);
    }

    /**
     * The most recent list response passed to onAddressListLoaded.
     */
    private UserAddressResponse addressResponse;

    @Override
    public void onLoadFailed(String str) {
        Logger.log("errors location");
        judgeNumber.dismissLoading();
        listViewAddress.setVisibility(View.GONE);

    }

    @Override
    public void onMapAddressLoaded(MapAddressResponse basUserAddress_baidu) {
        judgeNumber.dismissLoading();

        addressData = basUserAddress_baidu;
        addressList = new ArrayList<AddressBean>();
        List<MapAddressResponse.Data.Item> items = addressData.getData().getItems();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            AddressBean beanCell = new AddressBean();
            beanCell.setId(items.get(i).getId());
            beanCell.setArea_id(items.get(i).getArea_id());
            beanCell.setArea_name(items.get(i).getArea_name());
            beanCell.setBuilding_name(items.get(i).getBuilding_name());
            beanCell.setCity_id(items.get(i).getCity_id());
            beanCell.setCity_name(items.get(i).getCity_name());
            beanCell.setStreet_id(items.get(i).getStreet_id());
            beanCell.setStreet_name(items.get(i).getStreet_name());
            addressList.add(beanCell);

        }
        addressAdapter = new com.dorrorel.dinner.adapter.AddressListAdapter(LocationAddressTestAcitivity.this, addressList);
        listViewAddress.setAdapter(addressAdapter);
        listViewAddress.setVisibility(View.VISIBLE);
    }

}
