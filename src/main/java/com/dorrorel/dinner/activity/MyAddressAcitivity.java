/*
 * Shows the user's saved addresses in a list with separate loading, error and list states, and
 * lets the user pick, edit or delete one. onCreate binds the views, creates an AddressPresenter
 * and requests page one for the canteen id; the presenter replies through the AddressListCallback
 * methods. onAddressesLoaded sorts the items and posts message 1, and the handler then builds the
 * adapter. A long press enters delete mode, the adapter's item callback asks the presenter to
 * delete, and onSuccess reloads. Login and address-added broadcasts also trigger reloads.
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
import com.dorrorel.dinner.model.AddressItem;
import com.dorrorel.dinner.model.AddressListResponse;
import com.dorrorel.dinner.dialog.ItemClickListener;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.user.AddAddressActivity;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.TitleBarListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyAddressAcitivity extends BaseActivity implements AddressContract.AddressListCallback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Message code that the handler answers by ending the pull-to-refresh animation, kept apart
     * from code 1, which means the list is ready.
     */
    private static final int MSG_STOP_REFRESH = 777;

    @BindView(R.id.refresh)
    PullToRefreshScrollView scrollView;
    @BindString(R.string.order_unable_address)
    String unableAddress;

    /**
     * A Handler built with no arguments uses the Looper of the thread that creates the activity,
     * so adapter setup runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // Every load builds a fresh adapter over the current list and replaces the
                        // previous one.
                        addressAdapter = new AddressAdapter(MyAddressAcitivity.this, addresses, "user", canteenId);
                        listview_address.setAdapter(addressAdapter);
                        showListState();
                        addressAdapter.setItemClickListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The position is stored and a progress indicator is shown;
                                // onSuccess and onFailure both dismiss it when the presenter
                                // answers.
                                selectedPosition = position;
                                progressHelper.show(MyAddressAcitivity.this);
                                presenter.deleteAddress(addresses.get(position).getId());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_STOP_REFRESH:
                    scrollView.onRefreshComplete();
                    break;
            }
        }
    };
    /**
     * Filled by onAddressesLoaded and null until the first load; item taps read it by list
     * position.
     */
    List<AddressItem> addresses;

    @BindView(R.id.error_view_address)
    ErrorView errorView;
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    private int pageSize = 10;
    @BindView(R.id.activity_user_myaddress_listview)
    ListViewForScrollView listview_address;
    @BindView(R.id.activity_user_myaddress_linear_newaddress)
    LinearLayout linear_newaddress;
    AddressPresenter presenter;
    private IntentFilter loginFilter;
    private IntentFilter addressChangedFilter;
    /**
     * The page passed to every load; onSuccess sets it back to 1 before reloading.
     */
    private int pageNumber = 1;
    private AddressListResponse response;
    AddressAdapter addressAdapter;
    private int canteenId;
    /**
     * Set true by a long press, and set false again by the next tap, a delete success or a delete
     * failure.
     */
    private boolean deleteMode = false;
    private int selectedPosition;
    @OnClick(R.id.activity_user_myaddress_linear_newaddress)
    void addAddress() {
        Intent mIntent = new Intent(MyAddressAcitivity.this, LocationAddressTestAcitivity.class);
        mIntent.putExtra("type", 22222);
        mIntent.putExtra("oreder", "oreder");
        // The canteen id comes from this activity's own intent and defaults to 0 when absent.
        mIntent.putExtra("canteen_id", getIntent().getIntExtra("canteen_id", 0));
        // requestCode is 0 here; onActivityResult reloads whenever any result data comes back,
        // whatever the code.
        startActivityForResult(mIntent, requestCode);
        ActivityTransition.slideIn(MyAddressAcitivity.this);
    }
    /**
     * One receiver serves both the login and the address-added actions, and both paths reload.
     * When the "oreder" extra is present, canteenId is first replaced with the broadcast's value.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                progressHelper.dismiss();
                if (intent.hasExtra("oreder")) {
                    Logger.e("user address add");
                    canteenId = intent.getIntExtra("canteen_id", 0);
                    Logger.e(canteenId + "resturantid");
                    loadAddresses(canteenId);
                } else {
                    loadAddresses(canteenId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Used as a progress indicator, through show and dismiss.
     */
    private JudgeNumber progressHelper;
    private int requestCode = 0;
    private boolean fromOrder = false;
    /**
     * Guards onStart so the receiver is registered only once per activity instance, even though
     * onStart can run many times; onDestroy unregisters it.
     */
    private boolean receiverRegistered = false;

    /**
     * The three state methods each show exactly one of the error, loading and list views and hide
     * the other two.
     */
    private void showErrorState() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showListState() {
        scrollView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Needs addressAdapter to exist, which happens only after message 1 is handled; it passes
     * delete mode and the selected row to the adapter and redraws.
     */
    private void refreshList() {
        addressAdapter.setDeleteMode(deleteMode);
        addressAdapter.setSelectedPosition(selectedPosition);
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEmpty() {

    }

    private void loadAddresses(int i) {
        // The argument is the canteen id, and the page is always the current pageNumber.
        presenter.loadAddresses(pageNumber, i);
    }

    private void initListView() {
        try {
            if (getIntent().hasExtra("canteen_id")) {
                canteenId = getIntent().getIntExtra("canteen_id", 0);
            }
            // The pull gesture is turned off, so reloads come only from retry, broadcasts,
            // returned results and deletes.
            scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            listview_address.setOnItemClickListener(this);
            listview_address.setOnItemLongClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerLoginReceiver() {
        loginFilter = new IntentFilter();
        loginFilter.addAction("com.dorrorel.dinner.user.login");
        registerReceiver(receiver, loginFilter);
    }

    private void registerAddressReceiver() {
        addressChangedFilter = new IntentFilter();
        addressChangedFilter.addAction("com.dorrorel.dinner.user.address.changed.added");
        registerReceiver(receiver, addressChangedFilter);
    }
    @Override
    public void onSuccess() {

        try {
            // Reached after a delete succeeds: the list leaves delete mode, goes back to page 1
            // and is reloaded from the presenter.
            deleteMode = false;
            refreshList();
            pageNumber = 1;
            loadAddresses(canteenId);
            progressHelper.dismiss();
            ToastUtil.showToast(MyAddressAcitivity.this, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isFinishing() {
        return super.isFinishing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the started screen closes without setting a result, and in that case
        // the list is not reloaded.
        if (data != null) {
            loadAddresses(canteenId);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityFinisher.finish(MyAddressAcitivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_myaddress);
        ButterKnife.bind(this);
        // The presenter gets a Handler on the UI thread for its callbacks.
        presenter = new AddressPresenter(this, new Handler());
        progressHelper = new JudgeNumber(this);
        setTitleBar(getResources().getString(R.string.activity_user_myaddress_title), R.string.str_icon_back_right);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onLeftClick() {
                ActivityFinisher.finish(MyAddressAcitivity.this);
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        initListView();
        // fromOrder decides what a tap on an item does: return the address to the caller, or open
        // it for editing.
        if (getIntent().hasExtra("oreder")) {
            fromOrder = true;
        } else {
            fromOrder = false;
        }
        errorView.setOnClickRetryButton(new OnRetryListener() {
            @Override
            public void onRetry() {
                showLoadingState();
                loadAddresses(canteenId);
            }
        });
        // The loading view stays up until onAddressesLoaded switches to the list or onLoadError
        // switches to the error view.
        showLoadingState();
        loadAddresses(canteenId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in onStart.
        unregisterReceiver(receiver);
        try {
            if (presenter != null) {
                // The presenter is set to null after release so that a second pass through this
                // block skips it.
                presenter.release();
                presenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While in delete mode, a tap only leaves delete mode and records the tapped row; it
        // neither opens nor returns an address.
        if (deleteMode) {
            deleteMode = false;
            selectedPosition = position;
            refreshList();
        } else {
            try {
                AddressItem addressItem = addresses.get(position);
                String addressDetail = addressItem.getBuilding_name() + " " + addressItem.getAddress();
                Logger.e("on item click");
                if (fromOrder) {
                    // Only items with state 1 can be chosen for an order; any other state shows
                    // the unable-address message and the screen stays open.
                    if (addressItem.getState() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("address_id", addressItem.getId());
                        intent.putExtra("address_phone", addressItem.getTel());
                        intent.putExtra("address_person_name", addressItem.getName());
                        if (AppContext.getInstance().getOrderInfo() != null) {
                            // The shared order info keeps the building id as a string, so the int
                            // is converted by concatenation.
                            AppContext.getInstance().getOrderInfo().setBuildingId( addressItem.getBuilding_id()+"");
                            Logger.e("my address " + (AppContext.getInstance().getOrderInfo().getBuildingId() == null ? "temp null" : AppContext.getInstance().getOrderInfo().getBuildingId().equals("") ? "temp empty" : AppContext.getInstance().getOrderInfo().getBuildingId() + "temp"));
                        }

                        intent.putExtra("building_id", addressItem.getBuilding_id());
                        intent.putExtra("building_name", addressItem.getBuilding_name());
                        intent.putExtra("address_detail", addressDetail);
                        // The caller receives the chosen address's id, phone, name and building
                        // details, and the screen then closes.
                        setResult(111, intent);
                        ActivityFinisher.finish(MyAddressAcitivity.this);
                    } else {
                        ToastUtil.showToast(MyAddressAcitivity.this, unableAddress);
                    }

                } else {
                    Intent intent = new Intent(MyAddressAcitivity.this, AddAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", addressItem.getName());
                    // Numeric fields are turned into strings by concatenation, so the bundle holds
                    // strings except for the int address_id.
                    bundle.putString("phone", addressItem.getTel() + "");
                    bundle.putString("city", addressItem.getCity_name());
                    bundle.putString("area", addressItem.getArea_name());
                    bundle.putString("road", addressItem.getStreet_name());
                    bundle.putString("building", addressItem.getBuilding_name());
                    bundle.putString("city_id", addressItem.getCity_id() + "");
                    bundle.putString("area_id", addressItem.getArea_id() + "");
                    bundle.putString("road_id", addressItem.getStreet_id() + "");
                    bundle.putString("building_id", addressItem.getBuilding_id() + "");
                    bundle.putString("address", addressItem.getAddress());
                    bundle.putInt("address_id", addressItem.getId());
                    intent.putExtras(bundle);
                    intent.putExtra("type", 11111);
                    startActivity(intent);
                    ActivityTransition.slideIn(MyAddressAcitivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        deleteMode = true;
        Logger.e("position" + selectedPosition);
        refreshList();
        // Returning true consumes the long press, so the same gesture does not also fire
        // onItemClick.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the activity returns to the foreground, so this early
        // return prevents duplicate registrations.
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        registerLoginReceiver();
        registerAddressReceiver();
    }

    @Override
    public void onFailure(String msg) {
        // Any failure leaves delete mode and hides the progress indicator, then shows the
        // presenter's message.
        deleteMode = false;
        refreshList();
        progressHelper.dismiss();
        ToastUtil.showToast(MyAddressAcitivity.this, msg);
    }

    @Override
    public void onAddressesLoaded(AddressListResponse addressListResponse) {
        Logger.e(addressListResponse.getMsg() + "--------user ");
        try {
            response = addressListResponse;
            addresses = addressListResponse.getData();
            // addresses with a higher state come first
            Collections.sort(addresses, new Comparator<AddressItem>() {
                @Override
                public int compare(AddressItem lhs, AddressItem rhs) {
                    // For example, lhs state 0 and rhs state 1 give 1 - 0 = 1, which is positive,
                    // so the state-1 item is placed first.
                    return rhs.getState() - lhs.getState();
                }
            });
            Logger.e(addresses == null ? "address null" : addresses.size() + "address items size");

            // Sending message 1 hands adapter creation to the handler's thread instead of doing it
            // inside this callback.
            handler.obtainMessage(1).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onLoadError(String error) {
        // The error view replaces the list, and its retry button returns to the loading state and
        // reloads.
        showErrorState();
        errorView.setTextTile(error);
    }


}
