/*
 * Shows the home screen: a paged restaurant list for the current building, a title with the
 * current address, a right-side menu popup and a language switch. loadHomeList asks HomePresenter
 * for the "ug" home data. onUyHomeLoaded stores it and then requests the "zh" data for the same
 * buildingId. onHanHomeLoaded stores that too and displays the copy that matches the current
 * language. Both raw JSON responses are kept in SystemConfig, so showCodeErrorView can fall back
 * to them on a network error. The title comes from the presenter's address-name call, or from the
 * location fix while the building id is "0". Two broadcast receivers, registered on the first
 * onStart, trigger reloads and title refreshes.
 */
package com.dorrorel.dinner.index.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.ChoiceAddressActivity;
import com.dorrorel.dinner.activity.RechargeActivity;
import com.dorrorel.dinner.activity.fragment.FragmentBase;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.foot_canteen.Canteen_Foot_Activity;
import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.index.adapter.HomeAdapter;
import com.dorrorel.dinner.model.AppListener;
import com.dorrorel.dinner.model.VersionResponse;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.user.AddStoreActivity;
import com.dorrorel.dinner.user.MyFeedActivity;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.util.DownloadUtils;
import com.dorrorel.dinner.util.ErrorMessages;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.HomeMenuPopup;
import com.dorrorel.dinner.view.HomeRightMenu;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.NewShSwitchView;
import com.dorrorel.dinner.view.OnFilterClickListener;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.voicesearch.SpeechSearchActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Home fragment.
 */

public class FragmentHome extends FragmentBase implements HomeContract.AdvertListener, AMapLocationListener,
        LocationSource {

    public static long defaultId = 444L;

    RelativeLayout headerLayout, searchLayout;
    View titleBarView;
    private TextView topTitleView;
    private ImageView titleIcon;

    LoadingView loadingView3;
    ErrorView errorView3;

    private PullToRefreshListView listView;

    HomePresenter homePresenter;

    private HomeAdapter homeAdapter;

    /**
     * homeData is the response the adapter, item clicks, category clicks and paging all read.
     * pendingHomeData holds the "ug" response until the "zh" one arrives, and cachedHomeData holds
     * the "zh" response.
     */
    AppListener homeData;
    AppListener pendingHomeData;
    AppListener cachedHomeData;

    /**
     * True once the list's first visible row is at index 2 or later. It is passed to each new
     * HomeMenuPopup so the popup is built for the scrolled or the top style.
     */
    boolean isScrolled;
    private SystemConfig systemConfig;

    private String updateUrl;

    private JudgeNumber judgeNumber;
    private HomeMenuPopup rightMenuPopup;
    private HomeRightMenu homeRightMenu;

    private DownloadManager downloadManager;
    private ConfirmDialog2 loadingDialog;

    private DownloadUtils downloadUtils;
    private NewShSwitchView languageSwitch;

    /**
     * Page number sent with list requests. Each fresh load resets it to 1, and each accepted
     * pull-up adds one before the request.
     */
    private int currentPage;
    /**
     * String form of the building id used by the last loadHomeList. onUyHomeLoaded reuses it, so
     * both language requests ask for the same building.
     */
    private String buildingId;

    private String noRestaurantText;

    /**
     * Touch position kept by listTouchListener between events; the vertical drag delta is measured
     * from it.
     */
    private int lastTouchX;
    private int lastTouchY;

    /**
     * Set to true on a location result with error code 0, and to false on a failed one.
     */
    private boolean locationSuccess = false;

    /**
     * Delayed handler that warns when the displayed list has no restaurants. It holds the context
     * through a WeakReference, so a pending message does not keep the activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> contextRef;
        /**
         * Must be set through setData before a message is handled, because handleMessage
         * dereferences it without a check.
         */
        private AppListener data;

        public AppListener getData() {
            return data;
        }

        public MyHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        public void setData(AppListener data) {
            this.data = data;
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast requires the fragment to be hosted by MainActivity. Once the activity has
            // been collected, the reference is null and the message does nothing.
            MainActivity mainActivity = (MainActivity) contextRef.get();
            if (mainActivity != null) {
                String no_resturant_text = mainActivity.getResources().getString(R.string.no_resturant_str);
                // The toast appears only for an empty items list. A response with 3 restaurants
                // shows nothing; one with 0 shows the no-restaurant text.
                if (data.getData().getRestaurant_list().getItems().size() == 0) {
                    ToastUtil.show(mainActivity, no_resturant_text);
                }

            }
        }
    }

    /**
     * Created in onActivityCreated. Every successful showHomeData hands it the new data and posts
     * a check that runs 3000 ms later.
     */
    private MyHandler handler2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // handler2 and homePresenter must exist before initViews runs. initViews can call
        // showHomeData, which uses handler2, and loadHomeList, which uses homePresenter.
        handler2 = new MyHandler(getActivity());

        // The content layout must be inflated first, because every findView lookup in initViews
        // resolves against it.
        inflateContentView(R.layout.activity_index);
        showContent();

        judgeNumber = new JudgeNumber(getActivity());
        updateHeaderHidden(true);
        // The Handler is created on the thread running onActivityCreated, so it posts to that
        // thread's looper.
        homePresenter = new HomePresenter(this, new Handler());
        isScrolled = false;
        currentPage = 1;
        systemConfig = new SystemConfig(getActivity());
        noRestaurantText = getResources().getString(R.string.no_resturant_str);
        initViews();

        if (null == AppContext.getInstance().getAddress())
            Logger.log(" home address null");
        else
            Logger.log(AppContext.getInstance().getAddress().getName() + "---" + AppContext.getInstance().getBuildingId());

    }

    /**
     * Binds every view and listener, then decides what to show first. With no cached home data in
     * the application object it loads from the network; otherwise it shows the cached copy right
     * away, unless the building id is "0". Exceptions are only printed, so a failure here can
     * leave later views unbound.
     */
    private void initViews() {
        try {
            titleBarView = LayoutInflater.from(getActivity()).inflate(R.layout.index_view_tawissiya_title_view, null);
            headerLayout = (RelativeLayout) findView(R.id.header_relative);
            searchLayout = (RelativeLayout) findView(R.id.relative_search_after);
            homeRightMenu = (HomeRightMenu) findView(R.id.bar_home_menu);

            homeRightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is built on each tap so it picks up the current isScrolled
                    // value. It is kept in rightMenuPopup so onRightMenuClickListener can dismiss
                    // it.
                    rightMenuPopup = new HomeMenuPopup(getActivity(), isScrolled, onRightMenuClickListener);
                    rightMenuPopup.show(homeRightMenu);
                    rightMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            });

            errorView3 = (ErrorView) findView(R.id.fragment_home_error);
            errorView3.setOnClickRetryButton(new OnRetryListener() {

                @Override
                public void onRetry() {
                    // Retry shows the loading view, waits 2000 ms, then checks the address again
                    // before deciding what to do.
                    showLoadingState();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null address, or a building id that is empty or "0", means no
                                // building is chosen yet. showWaitingText starts a location
                                // request, and waitingFlag lets addressReceiver put the located
                                // place name in the title later.
                                if (null == AppContext.getInstance().getAddress() || TextUtils.isEmpty(AppContext.getInstance().getAddress().getBuildingId()) || AppContext.getInstance().getAddress().getBuildingId().equals("0")) {
                                    showWaitingText();
                                    waitingFlag = true;
                                } else {
                                    // The name is fetched again only if the title contains "..."
                                    // somewhere after its first character, or shows the
                                    // location-failed text. A title of "Home..." qualifies;
                                    // "...Home" does not.
                                    if (topTitleView.getText().toString().indexOf("...") > 0 || topTitleView.getText().toString().equals(ErrorMessages.locationFailed())) {
                                        Logger.debug("topbar_title_tv2=" + topTitleView.getText().toString());
                                        loadAddressName();
                                    }
                                    loadHomeList();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 2000);

                }
            });

            loadingView3 = (LoadingView) findView(R.id.fragment_home_loading);
            listView = (PullToRefreshListView) findView(R.id.list_view);
            // Only pull-up is enabled, which is why onPullDownToRefresh is empty.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Another page is requested only while the response's current_page is below
                    // its per_page. For example, current_page 2 and per_page 10 lets currentPage
                    // go up by one. Otherwise the spinner is stopped at once.
                    if (homeData.getData().getRestaurant_list().getCurrent_page() < homeData.getData().getRestaurant_list().getPer_page()) {
                        currentPage++;
                        HttpRequest.RequestParams params = new HttpRequest.RequestParams();
                        params.put("building_id", AppContext.getInstance().getBuildingId());
                        params.put("page", "" + currentPage);
                        // The presenter is given homeData. Its result comes back through
                        // onMoreLoaded, or through onNoMoreData when there is nothing more.
                        homePresenter.requestMore(homeData, 1, ApiUrls.getHomeMoreUrl(), params);


                    } else {
                        listView.onRefreshComplete();
                    }

                }

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> listPullToRefreshBase) {

                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows 0 to 5 are not restaurant rows, and clicks on them are ignored.
                    // Position p maps to item p - 6, so position 6 opens the first restaurant.
                    if (position > 5) {
                        Intent intent = new Intent(getActivity(), SinggleCanteenActivity.class);
                        List<AppListener.Data.RestaurantList.Item> canteens = homeData.getData().getRestaurant_list().getItems();
                        intent.putExtra("restaurant_id", canteens.get(position - 6).getId());
                        intent.putExtra("restaurant_name", homeData.getData().getRestaurant_list().getItems().get(position - 6).getName());
                        startActivity(intent);
                        ActivityTransition.slideIn(FragmentHome.this.getActivity());
                    }
                }
            });

            listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // With the first visible row at index 0 or 1 the list counts as at the top.
                    // The menu button's style and isScrolled change together.
                    if (firstVisibleItem < 2) {
                        isScrolled = false;
                        homeRightMenu.showTopStyle();
                    } else {
                        isScrolled = true;
                        homeRightMenu.showScrolledStyle();
                    }
                }
            });

            topTitleView = (TextView) findView(R.id.topbar_title_tv);
            if (null != AppContext.getInstance().getAddress()) {
                try {
                    // parseInt throws for an empty or non-numeric id. The catch below then only
                    // prints, and the title stays unset.
                    if (Integer.parseInt(AppContext.getInstance().getAddress().getBuildingId()) == 0) {
                        // With building id 0, a device that can locate shows the waiting text and
                        // starts a location request. Otherwise the title shows the location-failed
                        // message straight away.
                        if (JudgeNumber.canLocate(getActivity())) {
                            showWaitingText();
                            waitingFlag = true;
                            topTitleView.setText(getResources().getString(R.string.little_wait));
                        } else {
                            topTitleView.setText(ErrorMessages.locationFailed());
                        }
                    } else {
                        // The name request is skipped only when the address name is exactly "".
                        // Both a null name and a non-empty name trigger loadAddressName.
                        if (AppContext.getInstance().getAddress().getName() == null || !AppContext.getInstance().getAddress().getName().equals("")) {
                            loadAddressName();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                topTitleView.setText(getResources().getString(R.string.little_wait));
                Logger.log("null address<<<<<<<");
            }
            topTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityFinisher.start(getActivity(), ChoiceAddressActivity.class);
                }
            });

            languageSwitch = (NewShSwitchView) findView(R.id.l_switch);
            initLanguageSwitch();
            // The cache check looks only at the "ug" copy held by the application object. When
            // that copy is present, the copy shown still follows the current language.
            if (null == MulazimApplication.getInstance().getUyFragmentHomeJson()) {
                Logger.debug("MulazimApplication.getInstance().getUyFragmentHomeJson() == null");
                // A cold start shows the loading view and starts both the home-list chain and the
                // presenter's initial-data request.
                showLoadingState();
                loadHomeList();
                loadInitialData();
            } else {
                try {
                    if (AppContext.getInstance().getAddress().getBuildingId().equals("0") || TextUtils.isEmpty(AppContext.getInstance().getAddress().getBuildingId())) {
                        showWaitingText();
                        topTitleView.setText(getResources().getString(R.string.little_wait));
                        waitingFlag = true;
                    } else {
                        showListState();
                        if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
                            showHomeData(MulazimApplication.getInstance().getUyFragmentHomeJson());
                        } else {
                            showHomeData(MulazimApplication.getInstance().getHanFragmentHomeJson());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while the screen waits for a location fix because there is no building id.
     * addressReceiver uses it to decide whether a broadcast with id "0" should update the title
     * from the location, and clears it once a real id gives a name to load.
     */
    private boolean waitingFlag = false;

    /**
     * onStart runs every time the fragment becomes visible, and this flag keeps the receivers from
     * being registered more than once.
     */
    private boolean receiversRegistered = false;

    /**
     * Called from the first onStart; onDestroy unregisters both receivers.
     */
    private void registerReceivers() {
        //locate
        IntentFilter filter = new IntentFilter();
        // Each receiver has its own filter with a single action string. The senders of these
        // broadcasts are elsewhere in the app.
        filter.addAction("com.dorrorel.dinner.user.address.location");
        getActivity().registerReceiver(locateReceiver, filter);

        //Address_Name
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.dorrorel.dinner.activitys.activity.location.receiver.loc");
        getActivity().registerReceiver(addressReceiver, filter2);

    }

    /**
     * After a user-location broadcast, the title takes the current address name and the home list
     * is reloaded from page 1.
     */
    private BroadcastReceiver locateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            Logger.log("user locate received");
            if (null != AppContext.getInstance().getAddress()) {
                topTitleView.setText(AppContext.getInstance().getAddress().getName());
            }
            showLoadingState();
            loadHomeList();
        }
    };

    /**
     * Handles address broadcasts. With a real building id and no name loaded yet, it fetches the
     * name. With id "0" while waiting, it titles the screen from the last stored location instead.
     */
    private BroadcastReceiver addressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                buildingId = "" + AppContext.getInstance().getBuildingId();
                // isAddressLoading is set to true by onAddressNameLoaded and back to false on an
                // error. For example, id "12" after a failed fetch loads the name again, while id
                // "12" after a successful one does nothing.
                if (!buildingId.equals("0") && !isAddressLoading) {
                    loadAddressName();
                    waitingFlag = false;
                } else if (buildingId.equals("0") && waitingFlag) {
                    // no building yet: the title names where the fix is
                    onLocationChanged(AppContext.getInstance().getLocation());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Drags the list between one and two header heights; not registered on any view
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The x coordinate is read but not used; only y drives the drag.
            event.getX();
            int y = (int) event.getY();
            int action = event.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_MOVE) {
                    int lastX = lastTouchX;
                    int dy = y - lastTouchY;
                    // The drag range runs from one to two times 48 dp. At a density of 2.0 that is
                    // 96 to 192 pixels.
                    int minTop = DensityUtil2.dipToPx(getActivity(), 48.0F);
                    int maxTop = minTop * 2;
                    // A move is consumed in three cases: the new top lands strictly inside the
                    // range, the current top is strictly inside it, or the list sits at maxTop and
                    // is dragged up. Example: top 100 with dy 30 gives 130, which is inside, so
                    // the list moves to 130. Top 190 with dy 20 fails the first test but passes
                    // the second, and is clamped to 192.
                    if (isBetweenExclusive(minTop, maxTop, listView.getTop() + dy)) {
                        listView.layout(listView.getLeft(), clampValue(minTop, maxTop, listView.getTop() + dy),
                                listView.getRight(), listView.getBottom());
                        return true;
                    }
                    if (isBetweenExclusive(minTop, maxTop, listView.getTop())) {
                        listView.layout(listView.getLeft(), clampValue(minTop, maxTop, listView.getTop() + dy),
                                listView.getRight(), listView.getBottom());
                        return true;
                    }
                    if (dy < 0 && maxTop == listView.getTop()) {
                        listView.layout(listView.getLeft(), clampValue(minTop, maxTop, listView.getTop() + dy),
                                listView.getRight(), listView.getBottom());
                        return true;
                    }
                    // The position is saved only on unconsumed moves and on ACTION_DOWN. During a
                    // consumed drag, dy therefore keeps growing from that earlier point rather
                    // than from the previous move.
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                    return false;
                }
            } else {
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
            }
            return false;
        }
    };

    private void sendUpdateBroadcast(String url) {
        // A receiver registered for this action receives the URL in the "download_url" extra.
        Intent broadCastIntent = new Intent("MULAZIM.UPDATE.DOWNLOAD.APK.receiver");
        broadCastIntent.putExtra("download_url", url);
        getActivity().sendBroadcast(broadCastIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both unregister calls depend on registerReceivers having run in an earlier onStart.
        getActivity().unregisterReceiver(locateReceiver);
        getActivity().unregisterReceiver(addressReceiver);
    }

    /**
     * The switch is on for "ug" and off for anything else. Turning it on selects "ug"; turning it
     * off selects "zh".
     */
    private void initLanguageSwitch() {
        if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
            languageSwitch.setOn(true);
        } else {
            languageSwitch.setOn(false);
        }
        languageSwitch.setOnSwitchStateChangeListener(new NewShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChanged(boolean onOrOff) {
                // Sets the no-animation theme on the activity before it is restarted.
                getActivity().setTheme(R.style.NoAnimActivity);
                if (onOrOff) {
                    // Nothing changes when the chosen language is already active. The delayed
                    // handler below is still posted in that case.
                    if (!"ug".equals(AppContext.getInstance().getSettings().getLanguage())) {
                        // The language is written to SystemConfig under two keys, to the
                        // application object, and to AppContext settings. MainActivity is then
                        // started with FLAG_ACTIVITY_CLEAR_TOP, which rebuilds the screen in the
                        // new language.
                        systemConfig.setString("language", "1");
                        systemConfig.setString("lang", "ug");
                        MulazimApplication.getInstance().setLanguage("ug");
                        AppContext.getInstance().getSettings().setLanguage("ug");
                        Intent intent1 = new Intent(getActivity(), MainActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                    }

                } else {
                    if (!"zh".equals(AppContext.getInstance().getSettings().getLanguage())) {
                        systemConfig.setString("language", "2");
                        AppContext.getInstance().getSettings().setLanguage("zh");
                        systemConfig.setString("lang", "zh");
                        MulazimApplication.getInstance().setLanguage("zh");
                        Intent intent1 = new Intent(getActivity(), MainActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                    }
                }

                // After 3000 ms this asks the VM to collect garbage four times. System.gc is only
                // a request and does not force a collection.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        System.gc();
                        System.gc();
                        System.gc();
                        System.gc();
                    }
                }.sendEmptyMessageDelayed(1, 3000L);
            }
        });

    }


    /**
     * Each menu entry opens its own screen. The popup is dismissed after every click, including
     * ids that match no case.
     */
    private View.OnClickListener onRightMenuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_add_money:
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                    ActivityTransition.slideIn(FragmentHome.this.getActivity());
                    break;
                case R.id.layout_add_canteen:
                    ActivityFinisher.start(getActivity(), AddStoreActivity.class);
                    break;
                case R.id.layout_search:
                    Logger.log("speech search");
                    Intent intent2 = new Intent(getActivity(), SpeechSearchActivity.class);
                    intent2.putExtra("isSpeechSearch", false);
                    startActivity(intent2);
                    ActivityTransition.slideIn(FragmentHome.this.getActivity());
                    break;
                case R.id.layout_feedback:
                    // Feedback needs a logged-in user; otherwise judgeNumber sends the user to log
                    // in.
                    if (AppContext.getInstance().isLogin()) {
                        ActivityFinisher.start(getActivity(), MyFeedActivity.class);
                    } else {
                        judgeNumber.toLogin((Context) getActivity());
                    }
                    break;
                default:
                    break;
            }
            rightMenuPopup.dismiss();
        }
    };

    /**
     * A category opens only when its active field is 1; any other value shows the not-open toast.
     * Even an active category needs a non-empty building id other than "0". With a null address,
     * the click does nothing.
     */
    private OnFilterClickListener categoryClickListener = new OnFilterClickListener() {
        @Override
        public void onFilterClick(int poisition) {
            if (homeData.getData().getCategories().get(poisition).getActive() == 1) {
                if (null != AppContext.getInstance().getAddress()) {
                    Logger.log("=====not null");
                    if (TextUtils.isEmpty(AppContext.getInstance().getAddress().getBuildingId()) || AppContext.getInstance().getAddress().getBuildingId().equals("0")) {
                        ToastUtil.show(getActivity(), getResources().getString(R.string.no_resturant_str));
                    } else {
                        // The chosen category id is stored in the shared settings before
                        // Canteen_Foot_Activity is started.
                        AppContext.getInstance().getSettings().setCategoryId(homeData.getData().getCategories().get(poisition).getId() + "");
                        startActivity(new Intent(getActivity(), Canteen_Foot_Activity.class));
                        ActivityTransition.slideIn(getActivity());

                    }
                }
            } else {
                ToastUtil.show(getActivity(), getResources().getString(R.string.no_open));
            }

        }
    };

    //高德地图
    private AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    private LocationSource.OnLocationChangedListener locationChangedListener = null;

    /**
     * A null location is ignored. Error code 0 counts as success: the title prefers the AOI name
     * and then the POI name, and stays unchanged if both are empty. Any other code logs the error
     * and shows the location-failed text. addressReceiver also calls this directly with the
     * location stored in AppContext.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {

                if (amapLocation.getAoiName() != null && !amapLocation.getAoiName().equals("")) {
                    topTitleView.setText(amapLocation.getAoiName());
                } else if (amapLocation.getPoiName() != null && !amapLocation.getPoiName().equals("")) {
                    topTitleView.setText(amapLocation.getPoiName());
                }
                locationSuccess = true;

            } else {
                //定位失败

                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());

                Logger.log(amapLocation.getLatitude() + "error latitude");
                topTitleView.setText(ErrorMessages.locationFailed());
                locationSuccess = false;
            }
        }

    }

    /**
     * Called through LocationSource. It keeps the map's listener and creates a single-shot,
     * high-accuracy client, but only if no client exists yet.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {

        Logger.log("activitare");
        this.locationChangedListener = onLocationChangedListener;

        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
            locationOption = new AMapLocationClientOption();

            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            // The single-shot flag is set on the option after the option has been handed to the
            // client.
            locationOption.setOnceLocation(true);
            locationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client, then clears the reference so the next activate builds a new
     * one.
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Builds a fresh single-shot, high-accuracy client each time it is called. Unlike activate, it
     * asks for address information with the fix, and it sets the options before passing them to
     * the client.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(getActivity());
        locationOption = new AMapLocationClientOption();
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置定位监听
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The presenter is destroyed and set to null, so any later call that reaches
            // homePresenter must happen before this point. The adapter is destroyed but the
            // reference is kept.
            if (homePresenter != null) {
                homePresenter.destroy();
                homePresenter = null;
            }
            if (homeAdapter != null) {
                homeAdapter.destroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // SystemConfig is rebuilt on every start. Receiver registration happens only on the first
        // start, guarded by receiversRegistered.
        systemConfig = new SystemConfig(getActivity());
        if (!receiversRegistered) {
            registerReceivers();
            receiversRegistered = true;
        }

    }

    /**
     * Reveals the list 2000 ms after the call. onHanHomeLoaded uses it once both language
     * responses are in.
     */
    private void showContentDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.VISIBLE);
                loadingView3.setVisibility(View.GONE);
                errorView3.setVisibility(View.GONE);
            }
        }, 2000);
    }

    private void showErrorState() {
        listView.setVisibility(View.GONE);
        loadingView3.setVisibility(View.GONE);
        errorView3.setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        listView.setVisibility(View.GONE);
        loadingView3.setVisibility(View.VISIBLE);
        errorView3.setVisibility(View.GONE);
    }


    private void showListState() {
        listView.setVisibility(View.VISIBLE);
        loadingView3.setVisibility(View.GONE);
        errorView3.setVisibility(View.GONE);
    }

    /**
     * True after an address name has arrived, and false after a name error or a synchronous
     * failure. addressReceiver skips fetching while it is true.
     */
    private boolean isAddressLoading = false;

    /**
     * Shows the waiting text, then asks for the name of the address's building. The building_id
     * parameter is left out when the address is null. The answer arrives through
     * onAddressNameLoaded or onAddressNameError; an exception thrown while sending shows the
     * name-error text here instead.
     */
    private void loadAddressName() {
        if (null != topTitleView) {
            Logger.debug("topbar_title_tv.setText little_wait");
            topTitleView.setText(getResources().getString(R.string.little_wait));
        }
        try {
            HttpRequest.RequestParams params = new HttpRequest.RequestParams();
            if (null != AppContext.getInstance().getAddress()) {
                params.put("building_id", AppContext.getInstance().getAddress().getBuildingId());
            }
            homePresenter.requestAddressName(1, ApiUrls.getAddressNameUrl(), params);
        } catch (Exception err) {
            Logger.log("addressname exception" + err.toString());
            topTitleView.setText(getResources().getString(R.string.get_adress_name_error));
            isAddressLoading = false;
            err.printStackTrace();
        }
    }

    private void loadInitialData() {
        homePresenter.requestInitialData();
    }

    private void loadHomeList() {
        // A null address or an empty id sends building "0". An id of 35 sends "35", and that value
        // is kept in buildingId for the "zh" request that follows.
        if (null == AppContext.getInstance().getAddress() || TextUtils.isEmpty(AppContext.getInstance().getBuildingId())) {
            buildingId = "0";
        } else {
            buildingId = AppContext.getInstance().getBuildingId() + "";
        }

        currentPage = 1;
        Logger.debug("building_id=" + buildingId);
        HttpRequest.RequestParams params = new HttpRequest.RequestParams();
        params.put("building_id", buildingId);
        params.put("page", currentPage);
        // Only the "ug" request starts here. onUyHomeLoaded continues the chain.
        homePresenter.requestUyHome(1, ApiUrls.getUyHomeUrl(), params);
    }

    @Override
    public void onNoMoreData() {
        ToastUtil.show(getActivity(), getActivity().getResources().getString(R.string.no_more_data));
        listView.onRefreshComplete();
    }

    @Override
    public void onAddressNameLoaded(String addressName) {
        // Marks the name as loaded so later address broadcasts do not fetch it again.
        isAddressLoading = true;
        topTitleView.setText(addressName);
    }

    /**
     * Keeps the "ug" response in memory and in the application object, and saves the raw JSON
     * under "UyFragmentHomeJson" for the offline fallback. It then requests the "zh" data with
     * page 1 and the same buildingId. Nothing is displayed until both responses have arrived.
     */
    @Override
    public void onUyHomeLoaded(AppListener mHomeData, String json) {
        pendingHomeData = mHomeData;
        MulazimApplication.getInstance().setUyFragmentHomeJson(pendingHomeData);
        systemConfig.setString("UyFragmentHomeJson", json);
        currentPage = 1;
        HttpRequest.RequestParams params = new HttpRequest.RequestParams();
        params.put("building_id", buildingId);
        params.put("page", currentPage);
        homePresenter.requestHanHome(1, ApiUrls.getZhHomeUrl(), params);
    }

    @Override
    public void onAddressNameError(String error) {
        // A network error shows the location-failed text. Any other error shows location_error.
        if (error.equals(ErrorMessages.netConnectError())) {
            topTitleView.setText(ErrorMessages.locationFailed());
        } else {
            try {
                topTitleView.setText(getActivity().getResources().getString(R.string.location_error));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isAddressLoading = false;
    }

    /**
     * Besides setting the waiting text, this starts a location request through the application
     * object. Both steps are skipped before topTitleView is bound.
     */
    private void showWaitingText() {
        try {
            if (null != topTitleView) {

                topTitleView.setText(getResources().getString(R.string.little_wait));
                MulazimApplication.getInstance().startLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showErrorState, and also sets the error view's message. The view's retry button
     * leads back through the retry listener in initViews.
     */
    private void showErrorMessage3(String txt) {
        listView.setVisibility(View.GONE);
        loadingView3.setVisibility(View.GONE);
        errorView3.setVisibility(View.VISIBLE);
        errorView3.setTextTile(txt);
    }

    /**
     * Stores the "zh" response in memory, in the application object and under
     * "HanFragmentHomeJson". It then shows the copy for the current language, so "ug" shows
     * pendingHomeData and anything else shows cachedHomeData.
     */
    @Override
    public void onHanHomeLoaded(AppListener mHomeData, String json) {
        cachedHomeData = mHomeData;
        MulazimApplication.getInstance().setHanFragmentHomeJson(cachedHomeData);
        systemConfig.setString("HanFragmentHomeJson", json);
        if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
            showHomeData(pendingHomeData);
        } else {
            showHomeData(cachedHomeData);
        }
        showContentDelayed();
    }

    /**
     * homeData is assigned before validation, so clicks and paging read the new object even if it
     * is rejected. A missing data or restaurant_list shows the error view. Otherwise a new adapter
     * replaces the old one and the empty-list check is scheduled for 3000 ms later.
     */
    public void showHomeData(AppListener mUyHomeResponse) {

        try {
            homeData = mUyHomeResponse;
            if (null == mUyHomeResponse.getData() || null == mUyHomeResponse.getData().getRestaurant_list()) {
                showErrorMessage3(getResources().getString(R.string.no_more_data));
            } else {
                homeAdapter = new HomeAdapter(getActivity(), homeData, categoryClickListener);
                listView.setAdapter(homeAdapter);
                handler2.setData(homeData);
                handler2.sendEmptyMessageDelayed(1, 3000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces homeData, refreshes the adapter and stops the pull-up spinner. Both steps are
     * skipped if the adapter or the list is null.
     */
    @Override
    public void onMoreLoaded(AppListener mHomeData) {
        homeData = mHomeData;
        try {
            if (homeAdapter != null) {
                homeAdapter.notifyDataSetChanged();
            }
            if (listView != null) {
                listView.onRefreshComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //检测更新
    @Override
    public void onVersionLoaded(VersionResponse mVersionResponse) {
        try {
            if (TextUtils.isEmpty(mVersionResponse.getData().getUrl())) {
                return;
            }
            com.azhon.appupdate.manager.DownloadManager manager = com.azhon.appupdate.manager.DownloadManager.getInstance(getContext());
            com.azhon.appupdate.config.UpdateConfiguration config = new com.azhon.appupdate.config.UpdateConfiguration()
                    .setEnableLog(true)
                    .setJumpInstallPage(true)
                    .setDialogButtonTextColor(-1)
                    .setShowNotification(true)
                    .setShowBgdToast(false)
                    .setForcedUpgrade(mVersionResponse.getData().getForce_update() == 1);
            manager.setApkName("Mulazim.apk")
                    .setApkUrl(mVersionResponse.getData().getUrl())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setShowNewerToast(true)
                    .setConfiguration(config)
                    .setApkVersionCode(mVersionResponse.getData().getVersion_code())
                    .setApkVersionName(mVersionResponse.getData().getVersion())
                    .setApkDescription(mVersionResponse.getData().getDes())
                    .download();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a network error the user gets a toast, then the stored JSON for the current language is
     * parsed and shown. If nothing is stored, the error view with its retry button appears
     * instead. If parsing fails, the method calls itself with the data-error message. Any other
     * error sets the title to location_error when the building id is null or "0", and then shows
     * the error view.
     */
    @Override
    public void showCodeErrorView(String error) {
        Logger.debug("showCodeErrorView>>" + error);
        if (error.equals(ErrorMessages.netConnectError())) {

            ToastUtil.show(getActivity(), ErrorMessages.netConnectError());
            Logger.debug("errorString.equals(Global.net_connect_error()))");
            if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
                if (TextUtils.isEmpty(systemConfig.getString("UyFragmentHomeJson", ""))) {
                    Logger.debug("isEmpty");
                    // Show error message and retry button if there is no data instead pull to refresh view
                    showErrorMessage3(error);
                } else {
                    try {
                        pendingHomeData = new Gson().fromJson(systemConfig.getString("UyFragmentHomeJson", ""), AppListener.class);
                        showHomeData(pendingHomeData);
                        showListState();
                    } catch (Exception e) {
                        showCodeErrorView(ErrorMessages.dataError());
                    }

                }
            } else {
                if (TextUtils.isEmpty(systemConfig.getString("HanFragmentHomeJson", ""))) {
                    // Show error message and retry button if there is no data instead pull to refresh view
                    showErrorMessage3(error);
                } else {
                    try {
                        cachedHomeData = new Gson().fromJson(systemConfig.getString("HanFragmentHomeJson", ""), AppListener.class);
                        showHomeData(cachedHomeData);
                        showListState();
                    } catch (Exception e) {
                        showCodeErrorView(ErrorMessages.dataError());
                    }
                }
            }
        } else {


            try {
                if (null == AppContext.getInstance().getAddress().getBuildingId() || AppContext.getInstance().getAddress().getBuildingId().equals("0")) {
                    Logger.debug("building_id=0");
                    topTitleView.setText(getActivity().getResources().getString(R.string.location_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                topTitleView.setText(getActivity().getResources().getString(R.string.location_error));
            }

            // Show error message and retry button if there is no data instead pull to refresh view
            showErrorMessage3(error);
        }
    }

    /**
     * Starts an APK download through DownloadUtils. The utility object is recreated on every call.
     */
    private void downloadApk(String url, String vesion) {
        downloadUtils = new DownloadUtils(getActivity());
        Logger.log(url);
        Logger.log(vesion);
        downloadUtils.startDownload(url, vesion);
    }

    /**
     * Clamps position into the range between the two bounds, in either argument order. With 96 and
     * 192: 210 gives 192, 50 gives 96, and 130 stays 130.
     */
    public int clampValue(int value1, int value2, int position) {
        return Math.max(value1, value2) < position ? Math.max(value1, value2) : Math.min(value1, value2) > position ? Math.min(value1, value2) : position;
    }

    /**
     * Strict comparison: a value equal to either bound is outside. With 96 and 192, 96 and 192
     * give false and 97 gives true.
     */
    public boolean isBetweenExclusive(int value1, int value2, int position) {
        return Math.max(value1, value2) > position && Math.min(value1, value2) < position;
    }
}
