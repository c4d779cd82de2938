/*
 * Shows the user's saved addresses from the server and lets them pick one, locate a new one, or
 * add one. onCreate binds views, shows a loading view and asks the address loader for a page.
 * onAddressesLoaded stores the list and posts message 1 to uiHandler, which builds the adapter and
 * shows the content. Picking a row or getting a result from AddAddressActivity saves the building
 * to SystemConfig and AppContext, then sends the location broadcast. The activity's own
 * locationReceiver listens for that action and finishes the page. The "from_splash" extra changes
 * the toasts and the back button, and is passed on to the location page and the broadcast.
 */
package com.dorrorel.dinner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.AddressAdapter;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.model.AddressItem;
import com.dorrorel.dinner.model.AddressListResponse;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.user.AddAddressActivity;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.TitleBarListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

/**
 * select an address from the saved address list,
 * locate a new one or add a new address
 */
public class ChoiceAddressActivity extends BaseActivity implements AddressRequester.AddressCallback, AdapterView.OnItemClickListener {
    /**
     * Created in onCreate, used in onStart to register reloadReceiver, and released when the
     * location broadcast arrives.
     */
    JudgeNumber judgeNumber;
    // refresh container
    @BindView(R.id.refresh_chice)
    PullToRefreshScrollView scrollView;
    // the listView that contain addresses
    @BindView(R.id.activity_choice_listview)
    ListViewForScrollView listViewAddress;
    // address data adapter
    private AddressAdapter addressAdapter;
    // the linear layout that contain location address
    @BindView(R.id.linear_locate)
    LinearLayout linear_location;
    @BindView(R.id.activity_user_myaddress_linear_newaddress)
    LinearLayout linearAddAddress;
    //  showing any error in locating
    @BindString(R.string.locate_exit_toast)
    String locateExitToast;
    @BindString(R.string.location_error)
    String locationError;
    private static final int REQUEST_CODE = 777;
    // filter of the location broadcast
    private IntentFilter addressFilter;
    // server address response
    private AddressListResponse addressResponse;
    /**
     * Created in onCreate and asked for the current page on every load. onDestroy destroys it and
     * sets it to null.
     */
    AddressLoader addressLoader;
    // response data is saved in the list
    private List<AddressItem> addressList;
    // pagination
    private int page = 1;
    private int pageSize = 10;
    /**
     * Holds the saved building and the "lang" setting. It is created in onCreate before any result
     * or row click can use it.
     */
    private SystemConfig systemConfig;
    // set once both receivers have been registered
    private boolean receiversRegistered;
    /*
     * to set adapters
     * used when result come from server
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled. onAddressesLoaded posts it after storing addressList.
            switch (msg.what) {
                case 1:
                    // A new adapter is built over the current addressList on each load, so a
                    // reload replaces the whole list.
                    addressAdapter = new AddressAdapter(ChoiceAddressActivity.this, addressList, "choice", 0);
                    addressAdapter.notifyDataSetChanged();
                    listViewAddress.setAdapter(addressAdapter);
                    listViewAddress.setVisibility(View.VISIBLE);
                    showContent();
                    break;
            }
        }
    };

    // register for receiving for location action
    private void registerLocationReceiver() {
        // Listens for the same action that onItemClick and onActivityResult broadcast, so a
        // selection made here also closes this page.
        addressFilter = new IntentFilter();
        addressFilter.addAction("com.dorrorel.dinner.user.address.location");
        registerReceiver(locationReceiver, addressFilter);
    }

    /**
     * reload receiver
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the same page value that the first load used.
            loadAddresses();
        }
    };
    /*
     * location receiver
     * after locating address is finished close this page
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("\u63a5\u6536\u5b9a\u4f4d\u6210\u529f\u5e7f\u64ad\u4e86choice");
            // Releases judgeNumber before finishing, so its own receiver setup is undone when the
            // page closes this way.
            judgeNumber.release();
            finish();
        }
    };

    private void showScrollView() {
        scrollView.setVisibility(View.VISIBLE);
    }

    private void loadAddresses() {
        addressLoader.load(page);
    }

    private void setupViews() {
        // The right icon opens the location page, and the left icon goes back.
        initTitleBar(getResources().getString(R.string.select_address), R.string.str_icon_back_right, R.string.str_icon_search);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onLeftClick() {
                // When opened from the splash flow, the left button only shows a toast and does
                // not leave the page.
                if (getIntent().hasExtra("from_splash")) {
                    ToastUtil.show(ChoiceAddressActivity.this, locateExitToast);
                } else {
                    ActivityFinisher.finish(ChoiceAddressActivity.this);
                }
            }

            @Override
            public void onRightClick() {
                // Unlike addAddress, this path does not forward the "from_splash" marker.
                Intent intent1 = new Intent(ChoiceAddressActivity.this, LocationAddressTestAcitivity.class);
                startActivity(intent1);
                ActivityTransition.enter(ChoiceAddressActivity.this);
            }
        });
        listViewAddress.setOnItemClickListener(this);
        // The location error toast is shown on entry only in the splash flow.
        if (getIntent().hasExtra("from_splash")) {
            ToastUtil.show(this, locationError);
        }
        // pull to refresh is disabled
        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @OnClick(R.id.linear_locate)
    void addAddress() {
        Intent intent2 = new Intent(this, LocationAddressTestAcitivity.class);
        // Forwards the splash marker so the location page knows which flow started it.
        if (getIntent().hasExtra("from_splash")) {
            intent2.putExtra("from_splash", "splash");
        }
        startActivity(intent2);
        ActivityTransition.enter(this);
    }

    @OnClick(R.id.activity_user_myaddress_linear_newaddress)
    void addNewAddress() {
        // A user who is not logged in is sent through onUserLogout instead of the add-address
        // page.
        if (AppContext.getInstance().isLoggedIn()) {
            Intent intent1 = new Intent(ChoiceAddressActivity.this, AddAddressActivity.class);
            intent1.putExtra("ChoiceAddressActivity", true);
            // Request code 0. onActivityResult does not check the request code, only the data and
            // the result code.
            ChoiceAddressActivity.this.startActivityForResult(intent1, 0);
            ActivityTransition.enter(ChoiceAddressActivity.this);

        } else {
            MulazimApplication.getInstance().onUserLogout();
        }
    }

    /*
     * set address id and name based on the selected address
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data that is null or a result code other than 0 leaves the page unchanged.
        if (data != null && resultCode == 0) {
            // A missing building_id is read as 0 and saved as the string "0".
            int b_id = data.getIntExtra("building_id", 0);
            String b_name = data.getStringExtra("building_name");
            systemConfig.saveBuilding("" + b_id, b_name);
            AppContext.getInstance().getCurrentBuilding().setBuildingName(b_name);
            AppContext.getInstance().getCurrentBuilding().setBuildingId("" + b_id);
            systemConfig.putInt("building_id", b_id);
            // The name is stored under a language-specific key. With "lang" unset or "ug" it goes
            // to "building_name". With "zh" it goes to the zh key.
            if (systemConfig.getString("lang", "ug").equals("ug")) {
                systemConfig.putString("building_name", b_name);
            } else {
                systemConfig.putString("com.dorrorel.dinner.bulding.zh.name", b_name);
            }
            // The splash marker is copied onto the broadcast so listeners can tell which flow the
            // selection came from.
            Intent intent = new Intent("com.dorrorel.dinner.user.address.location");
            if (getIntent().hasExtra("from_splash")) {
                intent.putExtra("from_splash", "splash");
            }
            Logger.debug("send loc broad");
            sendBroadcast(intent);
            // Finishes directly here, while onItemClick relies on the broadcast reaching
            // locationReceiver.
            ChoiceAddressActivity.this.finish();
            ActivityTransition.exit(ChoiceAddressActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityFinisher.finish(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("choice address");
        setContentView(R.layout.activity_choice_address);
        // Binding must happen before setupViews, which uses listViewAddress and scrollView.
        ButterKnife.bind(this);

        // These lines only log converted dp sizes and change no state.
        Logger.debug(DensityUtil2.dpToPx(101.0F, this) + "widthh-----heighth" + DensityUtil2.dpToPx(76.0F, this));
        Logger.debug(DensityUtil2.dpToPx(68.0F, this) + "widthm-----heightm" + DensityUtil2.dpToPx(51.0F, this));
        Logger.debug(DensityUtil2.dpToPx(135.0F, this) + "widthx-----heightx" + DensityUtil2.dpToPx(101.0F, this));
        Logger.debug(DensityUtil2.dpToPx(203.0F, this) + "widthm-----heightm" + DensityUtil2.dpToPx(152.0F, this));
        Logger.debug(DensityUtil2.dpToPx(405.0F, this) + "widthmxx-----heightmxx" + DensityUtil2.dpToPx(303.0F, this));

        // All three helpers are created before loadAddresses and before onStart, which uses
        // judgeNumber.
        systemConfig = new SystemConfig(this);
        addressLoader = new AddressLoader(this, new Handler());
        judgeNumber = new JudgeNumber(this);
        setupViews();
        // The loading view stays until onAddressesLoaded or onAddressesFailed calls showContent. A
        // retry simply reloads.
        showLoadingView();
        setOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                loadAddresses();
            }
        });
        loadAddresses();
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered in one try block, so an exception thrown while
        // unregistering is logged and does not stop onDestroy.
        super.onDestroy();
        try {
            unregisterReceiver(reloadReceiver);
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Nulling after destroy means a later onDestroy skips the loader.
            if (addressLoader != null) {
                addressLoader.destroy();
                addressLoader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * when user select item
     * default address
     * or address give from server
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored until a non-empty list has loaded. The position indexes addressList
        // directly.
        if (addressList != null) {
            if (addressList.size() > 0) {
                // The row's building is stored the same way onActivityResult stores a returned
                // building.
                systemConfig.saveBuilding("" + addressList.get(position).getBuilding_id(), addressList.get(position).getBuilding_name());
                AppContext.getInstance().getCurrentBuilding().setBuildingName(addressList.get(position).getBuilding_name());
                AppContext.getInstance().getCurrentBuilding().setBuildingId("" + addressList.get(position).getBuilding_id());
                systemConfig.putInt("building_id", addressList.get(position).getBuilding_id());
                if (systemConfig.getString("lang", "ug").equals("ug")) {
                    systemConfig.putString("building_name", addressList.get(position).getBuilding_name());
                } else {
                    systemConfig.putString("com.dorrorel.dinner.bulding.zh.name", addressList.get(position).getBuilding_name());
                }
                // Sending this action triggers locationReceiver, which finishes the page.
                Intent intent = new Intent("com.dorrorel.dinner.user.address.location");
                if (getIntent().hasExtra("from_splash")) {
                    intent.putExtra("from_splash", "splash");
                }
                Logger.debug("send loc broad");
                sendBroadcast(intent);
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Receivers are registered on the first start and only unregistered in onDestroy.
            if (!receiversRegistered) {
                // The flag is set only after both registrations succeed. If one throws, the next
                // onStart tries again.
                judgeNumber.registerReceiver(this, reloadReceiver);
                registerLocationReceiver();
                receiversRegistered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * on addresses loaded from server
     */
    @Override
    public void onAddressesLoaded(AddressListResponse data) {
        Logger.debug(data.getMsg() + "--------user ");
        addressResponse = data;
        // addressList may be null, and the log line handles that case. onItemClick also checks for
        // null.
        addressList = addressResponse.getData();
        Logger.debug(addressList == null ? "address null" : (addressList.size() + "address items size"));
        // The UI update is posted to uiHandler rather than done inline in this callback.
        uiHandler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void onAddressesFailed(String message) {
        // On failure the list is hidden but the content view is still shown, so the locate and add
        // rows stay usable.
        listViewAddress.setVisibility(View.GONE);
        showContent();
    }
}
