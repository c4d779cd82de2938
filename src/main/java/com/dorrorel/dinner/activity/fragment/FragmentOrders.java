/*
 * Shows the user's orders in a pull-to-refresh list with a two-way filter: when
 * filterButton.isRight() is true, requests use the dated presenter calls with orderDate, and
 * otherwise the undated ones. OrderListPresenter calls back into the OrdersListCallback methods,
 * which store each response and post codes to messageHandler, so adapters are built and the
 * refresh indicator is finished on that handler's looper. page and pageSize drive paging:
 * pull-down resets to page 1, pull-up increments page and requests the next one, and
 * updateRefreshMode allows pull-up only while the loaded rows fill the current page. A long-press
 * puts the active adapter into edit mode, its delete callback calls deleteOrder, and a successful
 * delete reloads page 1. Login and cancel receivers live from onStart to onStop and the logout
 * receiver from onResume to onPause; they trigger reloads or the not-logged-in error page.
 */
package com.dorrorel.dinner.activity.fragment;

import android.app.Activity;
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
import android.widget.ScrollView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.MyOrdersDetailActivity;
import com.dorrorel.dinner.adapter.OrdersAdapter;
import com.dorrorel.dinner.dialog.ItemClickListener;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.model.Order;
import com.dorrorel.dinner.model.OrdersResponse;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.ErrorMessages;
import com.dorrorel.dinner.view.ErrorViewOther;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.OnFilterClickListener;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.OrdersClassFilterButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

/**
 * Acts as presenter callback, row-tap listener and pull-to-refresh listener at once, so all three
 * kinds of events change the same page, list and mode fields below.
 */
public class FragmentOrders extends FragmentBase implements
        OrdersListContract.OrdersListCallback, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>
{

    /**
     * True from a long-press until the next tap or delete result; refreshSelectedItem pushes it
     * into the active adapter to switch rows into edit mode.
     */
    private boolean longPressMode = false;
    /**
     * Rows per page; starts at 15 and is replaced by per_page from every first-page response, so
     * the paging math follows the server's page size.
     */
    private int pageSize = 15;
    private ListViewForScrollView listView;
    private LoadingView loadingView2;
    private ErrorViewOther errorView2;
    /**
     * Latest first-page responses; onPullUpToRefresh reads their item counts, and the login and
     * logout handlers clear them.
     */
    private OrdersResponse allResponse;
    private OrdersResponse todayResponse;
    private MainActivity mainActivity;
    /**
     * Assigned in onActivityCreated and returned by getInstance, so it stays null until the first
     * fragment reaches that point.
     */
    private static FragmentOrders instance;
    private OrdersAdapter allOrdersAdapter;
    private IntentFilter loginFilter;
    private OrdersAdapter todayOrdersAdapter;
    /**
     * Item lists from the first-page responses; the load-more callbacks append to them, and the
     * delete and detail handlers index them by row position.
     */
    private List<Order> todayOrders;
    private List<Order> allOrders;
    private OrdersClassFilterButton filterButton;
    private JudgeNumber judgeNumber;
    /**
     * Row last long-pressed, tapped or deleted; refreshSelectedItem also uses it as the child
     * index to redraw.
     */
    private int selectedPosition;
    private String orderDate;
    /**
     * True from the initial request in onActivityCreated until the handler shows a list or
     * finishes a refresh, so the onResume right after creation does not send a second first-page
     * request; later onResume calls reload.
     */
    private boolean dataLoaded = false;
    // 1: today's orders loaded, 2: all orders loaded, MSG_REFRESH_DONE: refresh finished
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {

                        // A new adapter is built for every first-page response, so it always binds
                        // to the latest todayOrders list.
                        todayOrdersAdapter = new OrdersAdapter(getActivity(), todayOrders);
                        listView.setAdapter(todayOrdersAdapter);

                        updateRefreshMode();

                        showListView();
                        todayOrdersAdapter.setOnDeleteClickListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                selectedPosition = position;
                                // The loading dialog stays up until onDeleteSuccess or
                                // onDeleteFailed dismisses it.
                                judgeNumber.showLoadingDialog(getActivity());
                                orderPresenter.deleteOrder(todayOrders.get(position).getId());
                            }
                        });
                        dataLoaded = false;

                    } catch (Exception e) {
                        // Any exception is printed and the views stay as they were.
                        e.printStackTrace();
                    }
                    break;
                // Posted by the pull handlers and the load-more callbacks to stop the refresh
                // animation on the handler's thread.
                case MSG_REFRESH_DONE:
                    dataLoaded = false;
                    refreshLayout.onRefreshComplete();
                    break;
                case 2:
                    try {
                        // Same steps as case 1, but for the undated list and allOrdersAdapter.
                        allOrdersAdapter = new OrdersAdapter(getActivity(), allOrders);
                        listView.setAdapter(allOrdersAdapter);
                        updateRefreshMode();
                        showListView();
                        allOrdersAdapter.setOnDeleteClickListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                selectedPosition = position;
                                judgeNumber.showLoadingDialog(getActivity());
                                orderPresenter.deleteOrder(allOrders.get(position).getId());
                            }
                        });
                        dataLoaded = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 1-based number of the last requested page; reloadData resets it and onPullUpToRefresh
     * increments it.
     */
    private int page = 1;
    /**
     * Reloads the active filter's first page when an order is cancelled; it is registered only
     * between onStart and onStop.
     */
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.f("接收登录广播了");
            judgeNumber.dismissLoadingDialog();
            reloadData();
        }
    };

    /**
     * Balanced by the unregister in onPause, so logout is handled only while the fragment is
     * resumed.
     */
    private void registerLogoutReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrorel.dinner.user.logout");
        getActivity().registerReceiver(logoutReceiver, filter);
    }

    /**
     * Balanced by the unregister in onStop.
     */
    private void registerCancelReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrorel.dinner.order.cancel.broad");
        getActivity().registerReceiver(cancelReceiver, filter);
    }

    // Allows pulling from the end only while the current page is full
    private void updateRefreshMode()
    {
        try {
            if (listView.getAdapter() == todayOrdersAdapter) {
                Logger.e(todayOrdersAdapter.getCount() + "today sdaspter count");
                // Counts only the rows past the earlier full pages: with page 2 and pageSize 15,
                // 25 rows give 25 - 15 = 10 < 15, so only pull-down stays; 30 rows give 15, which
                // is not less, so both directions are enabled.
                if (todayOrdersAdapter.getCount() - (page - 1) * pageSize < pageSize) {
                    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshLayout.setOnRefreshListener(this);
                }
            } else {
                if (allOrdersAdapter.getCount() - (page - 1) * pageSize < pageSize) {
                    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshLayout.setOnRefreshListener(this);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects filter index 0 and swaps in the cached adapter without requesting data.
     */
    private void showTodayList()
    {
        filterButton.setCheckedButton(0);
        listView.setAdapter(todayOrdersAdapter);
        showListView();
    }

    /**
     * Pushes edit mode and the selection into the adapter of the active filter, then re-binds one
     * row by calling getView with its existing child view instead of notifying the whole adapter.
     */
    private void refreshSelectedItem()
    {
        if (filterButton.isRight()) {
            todayOrdersAdapter.setEditMode(longPressMode);
            todayOrdersAdapter.setSelectedPosition(selectedPosition);
        } else {
            allOrdersAdapter.setEditMode(longPressMode);
            allOrdersAdapter.setSelectedPosition(selectedPosition);
        }
        View view = listView.getChildAt(selectedPosition);
        listView.getAdapter().getView(selectedPosition, view, listView);
    }

    /**
     * Requests the first page of the active filter through the first-page presenter calls. page
     * is reset to 1 here.
     */
    private void reloadData()
    {
        Logger.e("update dataaaaaa");
        page = 1;
        if (filterButton.isRight()) {
            loadAllPageByDate();
        } else {
            loadAllPage();
        }
    }

    /**
     * Requests page, which onPullUpToRefresh has already incremented, through the load-more
     * presenter calls of the active filter.
     */
    private void loadNextPage()
    {
        if (filterButton.isRight()) {
            loadTodayPageByDate();
        } else {
            loadTodayPage();
        }
    }

    private void showAllList()
    {
        filterButton.setCheckedButton(0);
        listView.setAdapter(allOrdersAdapter);
        showListView();
    }

    public static FragmentOrders getInstance()
    {
        return instance;
    }

    private void loadTodayPage()
    {
        orderPresenter.loadMoreAllOrders(page);
    }

    private void loadAllPage()
    {
        orderPresenter.loadAllOrders(page);
    }

    /**
     * Rebuilds the today list through message 1 after a delay of 10,000 ms.
     */
    private void scheduleTodayList()
    {
        messageHandler.sendEmptyMessageDelayed(1, 10000L);
    }

    private void loadTodayPageByDate()
    {
        orderPresenter.loadMoreOrdersByDate(orderDate, page);
    }

    private void loadAllPageByDate()
    {
        orderPresenter.loadOrdersByDate(orderDate, page);
    }

    /**
     * Must run after inflateContentView because every findView here reads the inflated layout;
     * orderDate is set only here, from the current time.
     */
    private void initViews()
    {
        orderDate = JudgeNumber.formatDate(System.currentTimeMillis());
        Logger.e(orderDate + "orderDate");
        showTitle(getResources().getString(R.string.fragment_order_home_title));
        listView = (ListViewForScrollView) findView(R.id.activity_orders_listview);
        loadingView2 = (LoadingView) findView(R.id.loading_view_order);
        errorView2 = (ErrorViewOther) findView(R.id.error_view_order);
        emptyView = (LinearLayout) findView(R.id.linear_empty);
        refreshLayout = (PullToRefreshScrollView) findView(R.id.refresh_order);
        listView.setOnItemClickListener(this);
        filterButton = (OrdersClassFilterButton) findView(R.id.orders_filter_btn);
        filterButton.setCheckedButton(0);
        filterButton.setiFilterClick(new OnFilterClickListener() {
            @Override
            public void onFilterClick(int current) {
                Logger.f(current + "current=");
                // Index 0 requests the dated first page and index 1 the undated one; any other
                // index is ignored.
                if (current == 0) {
                    page = 1;
                    loadAllPageByDate();
                } else if (current == 1) {
                    page = 1;
                    loadAllPage();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                           long id)
            {
                // Returning true consumes the long-press, so no item click follows it.
                longPressMode = true;
                selectedPosition = position;
                refreshSelectedItem();
                return true;
            }
        });

        // Both directions start enabled; updateRefreshMode narrows this once a list is shown.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setOnRefreshListener(this);

    }

    private void registerLoginReceiver()
    {
        // Balanced by the unregister in onStop.
        loginFilter = new IntentFilter();
        loginFilter.addAction("com.dorrorel.dinner.user.login");
        getActivity().registerReceiver(loginReceiver, loginFilter);
    }

    /**
     * Each of the four show methods makes exactly one of the refresh list, loading, error and
     * empty views visible and hides the other three.
     */
    @Override
    public void showError()
    {
        refreshLayout.setVisibility(View.GONE);
        loadingView2.setVisibility(View.GONE);
        errorView2.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void showEmptyView()
    {
        refreshLayout.setVisibility(View.GONE);
        loadingView2.setVisibility(View.GONE);
        errorView2.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showListView()
    {
        refreshLayout.setVisibility(View.VISIBLE);
        loadingView2.setVisibility(View.GONE);
        errorView2.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The layout is inflated before initViews looks up views, and the presenter is created
        // before the filter and retry listeners can call it.
        inflateContentView(R.layout.fragment_orders);
        instance = this;
        // The presenter gets a Handler bound to the main looper, where lifecycle callbacks run.
        orderPresenter = new OrderListPresenter(this, new Handler());
        initViews();
        judgeNumber = new JudgeNumber(getActivity());
        showContent();
        errorView2.setOnClickRetryButton(new OnRetryListener() {
            @Override
            public void onRetry() {
                showLoadingView();
                reloadData();
            }
        });
        Logger.e("on create");
        showLoadingView();
        // The first request is always the dated first page, whatever the filter state.
        loadAllPageByDate();
        // Set after the request so the onResume that follows creation does not send it again.
        dataLoaded = true;

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        try {
            // The presenter is released together with the view; orderPresenter then stays null
            // until onActivityCreated creates a new one.
            if (orderPresenter != null) {
                orderPresenter.release();
                orderPresenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
    {
        try {
            // A tap while in edit mode only leaves the mode and redraws the long-pressed and tapped rows.
            if (longPressMode) {
                longPressMode = false;
                refreshSelectedItem();
                selectedPosition = position;
                refreshSelectedItem();
            } else {
                Logger.e(position + "go to position");
                Intent intent = new Intent(getActivity(), MyOrdersDetailActivity.class);
                // The detail screen gets orderId as a string; dated orders also pass orderDate,
                // and undated ones pass an empty date.
                if (filterButton.isRight()) {
                    intent.putExtra("orderId", "" + todayOrders.get(position).getId());
                    intent.putExtra("date", orderDate);
                } else {
                    intent.putExtra("orderId", "" + allOrders.get(position).getId());
                    intent.putExtra("date", "");

                }

                getActivity().startActivity(intent);
                ActivityTransition.playEnterAnimation(getActivity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Must mirror registerLogoutReceiver in onResume, since unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(logoutReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Logger.e("on resume");
        registerLogoutReceiver();
        // Reloads only after dataLoaded has been cleared, showing the loading view first.
        if (!dataLoaded) {
            Logger.e("uploaddddddd");
            showLoadingView();
            reloadData();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        registerLoginReceiver();
        registerCancelReceiver();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Mirrors the two registrations in onStart.
        getActivity().unregisterReceiver(cancelReceiver);
        getActivity().unregisterReceiver(loginReceiver);
    }

    public void showLoadingView()
    {
        refreshLayout.setVisibility(View.GONE);
        loadingView2.setVisibility(View.VISIBLE);
        errorView2.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Drops both cached responses and the loading dialog, then reloads page 1 of the
            // active filter.
            Logger.f("接收登录广播了");
            judgeNumber.dismissLoadingDialog();
            allResponse = null;
            todayResponse = null;
            reloadData();
        }
    };
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.f("fragment orders 接收退出广播了");
            // Switches to the not-logged-in error page instead of reloading.
            showErrorPage();
        }
    };
    OrderListPresenter orderPresenter;
    /**
     * Kept distinct from the list codes 1 and 2 that messageHandler also handles.
     */
    private static final int MSG_REFRESH_DONE = 777;
    PullToRefreshScrollView refreshLayout;
    LinearLayout emptyView;

    public void showErrorPage()
    {
        // Both cached first-page responses are dropped before the not-logged-in message is shown.
        if (allResponse != null) {
            allResponse = null;
        }

        if (todayResponse != null) {
            todayResponse = null;
        }

        showError();
        errorView2.setTextTile(ErrorMessages.getNotLoggedInText());
    }

    @Override
    public void onTodayOrdersLoaded(OrdersResponse response)
    {
        try {
            todayResponse = response;
            // Only fields are set here, on whatever thread the presenter calls back on; the view
            // work is posted as message 1.
            pageSize = todayResponse.getData().getPer_page();
            todayOrders = todayResponse.getData().getItems();

            messageHandler.obtainMessage(1).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAllOrdersLoaded(OrdersResponse response)
    {
        try {
            allResponse = response;
            pageSize = allResponse.getData().getPer_page();
            allOrders = allResponse.getData().getItems();
            messageHandler.obtainMessage(2).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoMoreData(String msg)
    {
        try {
            // Pull-up stays off until updateRefreshMode runs again after the next list or page.
            refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            messageHandler.obtainMessage(MSG_REFRESH_DONE).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrdersEmpty()
    {
        try {
            showEmptyView();
            // Tapping the empty view shows the loading view and reloads page 1.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoadingView();
                    reloadData();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMoreAllOrdersLoaded(OrdersResponse response)
    {
        try {
            // Appends to allOrders, the list passed to allOrdersAdapter, then notifies the
            // adapter; for example, 15 rows plus a page of 7 give 22, and with page 2 and pageSize
            // 15 updateRefreshMode sees 22 - 15 = 7 < 15 and turns pull-up off.
            int size = response.getData().getItems().size();
            List<Order> list = response.getData().getItems();
            for (int i = 0; i < size; i++) {
                allOrders.add(list.get(i));
            }
            Logger.e(allOrders.size() + "------all size");
            allOrdersAdapter.notifyDataSetChanged();
            updateRefreshMode();
            messageHandler.obtainMessage(MSG_REFRESH_DONE).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMoreTodayOrdersLoaded(OrdersResponse response)
    {
        try {
            // Same append, notify and mode update as the undated case, for todayOrders.
            int size = response.getData().getItems().size();
            List<Order> list = response.getData().getItems();
            for (int i = 0; i < size; i++) {
                todayOrders.add(list.get(i));
            }
            Logger.e(todayOrders.size() + "------today size");
            todayOrdersAdapter.notifyDataSetChanged();
            updateRefreshMode();
            messageHandler.obtainMessage(MSG_REFRESH_DONE).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteFailed(String msg)
    {
        try {
            // Leaves edit mode and redraws the row, then dismisses the dialog shown when the
            // delete started.
            longPressMode = false;
            refreshSelectedItem();
            judgeNumber.dismissLoadingDialog();
            ToastUtil.showMessage(getActivity(), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadFailed(String msg)
    {
        try {
            showError();
            errorView2.setTextTile(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDeleteSuccess()
    {
        try {
            Logger.e("success delete");
            longPressMode = false;
            refreshSelectedItem();
            // The reload starts again from page 1, so the rows added by earlier pull-ups are
            // replaced by the first page.
            page = 1;
            reloadData();
            judgeNumber.dismissLoadingDialog();
            ToastUtil.showStatus(getActivity(), 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshScrollView)
    {
        try {
            if (listView.getAdapter() == todayOrdersAdapter) {
                // The check reads the stored first-page response, not the last appended page, so a
                // first page shorter than pageSize turns pull-up off instead of requesting more.
                if (todayResponse.getData().getItems().size() < pageSize) {
                    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    page++;
                    loadNextPage();
                    // Completion is posted right after the request, so the spinner stops before
                    // the next page arrives.
                    messageHandler.obtainMessage(MSG_REFRESH_DONE).sendToTarget();
                }
            } else {
                if (allResponse.getData().getItems().size() < pageSize) {
                    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    page++;
                    loadNextPage();
                    messageHandler.obtainMessage(MSG_REFRESH_DONE).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshScrollView)
    {
        page = 1;
        reloadData();
        // The refresh indicator is finished at once, not when the reload returns.
        messageHandler.obtainMessage(MSG_REFRESH_DONE).sendToTarget();
    }
}
