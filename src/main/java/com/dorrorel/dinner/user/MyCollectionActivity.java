/*
 * Shows the user's saved foods and saved canteens in one list, with a two-button filter that swaps
 * adapters between them. onCreate binds views, creates the presenter and requests both lists; the
 * presenter answers through the onFoodLoaded/onCanteenLoaded callbacks, which store the data and
 * post messages 1 and 2 to the handler, where adapters are built and shown only if their tab is
 * checked. Pull-down reloads page 1, pull-up asks for the next page and appends it, and a login
 * broadcast reloads the current tab. Tapping an item's delete control calls the presenter, and the
 * delete result reloads the list. selectedPosition, longPressMode, currentPage and perPage are
 * shared by both tabs; filter position 0 (isFirstButtonChecked) means foods.
 */
package com.dorrorel.dinner.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.model.CanteenListResponse;
import com.dorrorel.dinner.model.FoodListResponse2;
import com.dorrorel.dinner.dialog.ItemClickListener;
import com.dorrorel.dinner.inCanteen.SinggleCanteenActivity;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.user.adapter.CanteenAdapter;
import com.dorrorel.dinner.user.adapter.FoodAdapter;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.OnFilterClickListener;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.OrdersClassFilterButton;
import com.dorrorel.dinner.view.TitleBarListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

/**
 * 收藏页面
 */

public class MyCollectionActivity extends BaseActivity implements CollectionContract.CollectionView, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    @BindView(R.id.refresh_my_collection)
    PullToRefreshScrollView scrollView;//模式是垂直双向刷新


    @BindView(R.id.activity_my_collection_listview)
    ListViewForScrollView listView;
    @BindView(R.id.loading_view_collection)
    LoadingView loading_view;
    @BindView(R.id.error_view_collection)
    ErrorView error_view;

    @BindView(R.id.orders_filter_btn)
    OrdersClassFilterButton filterButton;

    CollectionPresenter presenter;
    @BindString(R.string.canteen)
    String canteen;
    @BindString(R.string.rice)
    String food;
    //foods
    private List<FoodListResponse2.FoodResponseData.FoodList.FoodItem> foodItems;
    private FoodListResponse2 foodResponse;
    /**
     * Shows the loading dialog when a delete starts; onDeleteSuccess, onDeleteFailed and
     * onAuthError dismiss it.
     */
    private JudgeNumber dialogHelper;
    private FoodAdapter foodAdapter;
    //canteen
    private List<CanteenListResponse.CanteenResponseData.CanteenItem> canteenItems;
    private CanteenListResponse canteenResponse;
    private CanteenAdapter canteenAdapter;
    private IntentFilter loginFilter;
    /**
     * Row index used for the long-press highlight and for the item being deleted, in whichever
     * adapter is showing.
     */
    private int selectedPosition;
    private boolean longPressMode = false;
    /**
     * Page number passed to the presenter; reload sets it to 1, and pull-up derives it from how
     * many items are already held.
     */
    private int currentPage = 1;        // 绑定当前分页数量
    private boolean loadingFlag = false;
    private static final int refreshMessage = 777;  // 下拉刷新消息
    /**
     * Starts at 10 but is overwritten by whichever list response arrives last, food or canteen, so
     * both tabs use the latest value.
     */
    private int perPage = 10;
    /**
     * Total food count reported by the server; only the food branch of updateRefreshMode reads it.
     */
    private int foodTotal;
    private int spareCount;

    /**
     * Adapter setup runs through this handler, which is tied to the looper of the thread that
     * created the activity. Message 1 builds the food list, 2 builds the canteen list, and
     * refreshMessage finishes the pull gesture by calling scrollView.onRefreshComplete().
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A new FoodAdapter is built over the freshly loaded foodItems on every load. It
                // is attached only when the food tab is checked, so a background load for the
                // other tab never swaps the visible list.
                case 1:
                    foodAdapter = new FoodAdapter(MyCollectionActivity.this, foodItems);
                    if (filterButton.isFirstButtonChecked()) {
                        listView.setAdapter(foodAdapter);
                        showContentView();
                    }
                    // The adapter's click listener deletes the item: it records the position,
                    // shows the dialog, stores the item's category id app-wide, then asks the
                    // presenter to delete by id; the outcome arrives in onDeleteSuccess or
                    // onDeleteFailed.
                    foodAdapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            selectedPosition = position;
                            dialogHelper.showLoading(MyCollectionActivity.this);
                            AppContext.getInstance().getCategoryHolder().setCategoryId(foodItems.get(position).getCategory_id() + "");
                            presenter.deleteFood(foodItems.get(position).getId());
                        }
                    });

                    // Must run after setAdapter, because updateRefreshMode decides which list is
                    // showing by comparing listView.getAdapter() with foodAdapter.
                    if (filterButton.isFirstButtonChecked()) {
                        updateRefreshMode();
                    }
                    break;
                case 2:
                    canteenAdapter = new CanteenAdapter(MyCollectionActivity.this, canteenItems);
                    if (!filterButton.isFirstButtonChecked()) {
                        listView.setAdapter(canteenAdapter);
                        showContentView();
                    }
                    canteenAdapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            selectedPosition = position;
                            dialogHelper.showLoading(MyCollectionActivity.this);
                            AppContext.getInstance().getCategoryHolder().setCategoryId(canteenItems.get(position).getCategory_id() + "");
                            // Canteens are deleted by restaurant id, not by the item's own id.
                            presenter.deleteCanteen(canteenItems.get(position).getRestaurant_id());
                        }
                    });
                    loadingFlag = false;
                    if (!filterButton.isFirstButtonChecked()) {
                        updateRefreshMode();
                    }
                    break;
                // Ends the pull-to-refresh gesture.
                case refreshMessage:
                    scrollView.onRefreshComplete();
            }
        }
    };

    /**
     * 设置为切换adapter
     */
    private void showFoodList() {
        filterButton.setCheckedButton(0);
        Logger.debug(foodItems.size() + "food size");
        listView.setAdapter(foodAdapter);
        showContentView();
    }

    /**
     * canteen
     * 设置为切换adapter
     */
    private void showCanteenList() {
        filterButton.setCheckedButton(1);
        listView.setAdapter(canteenAdapter);
        showContentView();
    }

    /**
     * 加载canteen列表
     */
    private void loadCanteens() {
        Logger.debug("canteen data");
        presenter.requestCanteens(currentPage);
    }

    /**
     * 加载food列表
     */
    private void loadFoods() {
        Logger.debug("food data");
        presenter.requestFoods(currentPage);
    }

    /**
     * 加载更多canteen
     */
    private void loadMoreCanteens() {
        presenter.requestMoreCanteens(currentPage);
    }

    /**
     * 加载更多food
     */
    private void loadMoreFoods() {
        presenter.requestMoreFoods(currentPage);
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        // The back button finishes the activity; the right and title clicks do nothing.
        initTitleBar(getResources().getString(R.string.sakliwalganlirim), R.string.actionbar_icon_arrow);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBackClick() {
                ActivityFinisher.finish(MyCollectionActivity.this);
            }

            @Override
            public void onTitleClick() {

            }
        });

        filterButton.setLeftButtonText(canteen);
        filterButton.setRightButtonText(food);
        // These adapters are built before any data has arrived, over foodItems and canteenItems
        // that are still null; handler messages 1 and 2 replace them once data loads.
        foodAdapter = new FoodAdapter(this, foodItems);
        canteenAdapter = new CanteenAdapter(this, canteenItems);
        listView.setOnItemClickListener(this);
        // Switching tabs fetches data only if that tab has no response yet, either because it was
        // never loaded or because a failed load nulled it; otherwise the cached adapter is shown
        // with no request.
        filterButton.setiFilterClick(new OnFilterClickListener() {
            @Override
            public void onFilterClick(int position) {
                if (position == 0) {
                    if (foodResponse == null) {
                        Logger.debug("food null");
                        showLoadingView();
                        loadFoods();
                    } else {
                        Logger.debug("food not null");
                        showFoodList();
                    }
                } else if (position == 1) {
                    if (canteenResponse == null) {
                        showLoadingView();
                        loadCanteens();
                    } else
                        showCanteenList();
                }
            }
        });
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                longPressMode = true;
                selectedPosition = position;
                refreshLongPressState();
                return true;
            }
        });
        // Both pull directions start enabled; updateRefreshMode later narrows this to pull-down
        // only once the last page is showing.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
    }

    /**
     * 广播注册
     */
    private void registerLoginReceiver() {
        // A non-null loginFilter is what onStart checks, so the receiver is registered only once
        // per activity instance; onDestroy unregisters it.
        loginFilter = new IntentFilter();
        loginFilter.addAction("com.dorrorel.dinner.user.login");
        loginFilter.setPriority(1000);
        registerReceiver(loginReceiver, loginFilter);
    }

    /**
     * 设置上拉加载
     */
    private void updateRefreshMode() {
        // Pull-up stays enabled only while the current page came back full. Example: with perPage
        // 10 and currentPage 3, 25 items leaves 25 - 20 = 5 < 10, so only pull-down is allowed; 30
        // items leaves 10, so BOTH is allowed. Foods also disable pull-up outright when foodTotal
        // is at most one page, a check the canteen branch does not have.
        if (listView.getAdapter() == foodAdapter) {
            Logger.debug(foodTotal + "today sdaspter count");
            if (foodTotal <= perPage) {
                scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                if ((foodAdapter.getCount() - (currentPage - 1) * perPage) < perPage) {
                    scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    scrollView.setOnRefreshListener(this);
                }
            }
        } else {
            if ((canteenAdapter.getCount() - (currentPage - 1) * perPage) < perPage) {
                scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                scrollView.setOnRefreshListener(this);

            }
        }
    }

    /**
     * 长按逻辑
     */
    private void refreshLongPressState() {
        // Pushes the mode and position into whichever adapter is showing, then calls getView with
        // the row's existing child view so that one row redraws in place instead of the whole list
        // refreshing. getChildAt counts visible children, so it finds the row at selectedPosition
        // when the list's rows start at position 0.
        if (listView.getAdapter() == foodAdapter) {
            foodAdapter.setLongPressMode(longPressMode);
            foodAdapter.setSelectedPosition(selectedPosition);
        } else {
            canteenAdapter.setLongPressMode(longPressMode);
            canteenAdapter.setSelectedPosition(selectedPosition);
        }
        View currentView = listView.getChildAt(selectedPosition);
        listView.getAdapter().getView(selectedPosition, currentView, listView);
    }

    /**
     * 广播接收
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("接收登录广播了");
            reload();
        }
    };

    /**
     * Resets paging and requests only the checked tab; the result replaces that list through
     * onFoodLoaded or onCanteenLoaded.
     */
    private void reload() {
        currentPage = 1;
        if (filterButton.isFirstButtonChecked()) {
            loadFoods();
        } else {
            loadCanteens();
        }
    }

    /**
     * Which list grows depends only on the checked tab; currentPage must already hold the next
     * page, as set by onPullUpToRefresh.
     */
    private void loadMore() {
        if (filterButton.isFirstButtonChecked()) {
            loadMoreFoods();
        } else {
            loadMoreCanteens();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        presenter = new CollectionPresenter(this, new Handler());

        // Views and the @BindString fields are null until this call, so it must come before
        // anything that touches filterButton or the strings.
        ButterKnife.bind(this);
        // The food tab starts checked, so the food result is the one that gets shown first.
        filterButton.setCheckedButton(0);
        dialogHelper = new JudgeNumber(this);
        initViews();
        // Retry reloads only the checked tab, not both lists.
        error_view.setOnClickRetryButton(new OnRetryListener() {
            @Override
            public void onRetry() {
                showLoadingView();
                reload();
            }
        });
        //调接口
        showLoadingView();
        // Both lists are requested at once. Each load result sets its adapter only when its tab
        // is the checked one.
        loadCanteens();
        loadFoods();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onStart. Any exception from detaching the presenter
        // is printed and ignored so teardown continues.
        unregisterReceiver(loginReceiver);
        try {
            if (presenter != null) {
                presenter.detach();
                presenter = null;
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //单击  长按取消
        if (longPressMode) {
            longPressMode = false;
            refreshLongPressState();
            selectedPosition = i;
            refreshLongPressState();
        } else {
            Intent intent;
            if (listView.getAdapter() == foodAdapter) {
                intent = new Intent(this, SinggleCanteenActivity.class);
                intent.putExtra("food_id", foodItems.get(i).getId());
                intent.putExtra("restaurant_name", foodItems.get(i).getRestaurant_name());
                intent.putExtra("restaurant_id", foodItems.get(i).getRestaurant_id());
                AppContext.getInstance().getCategoryHolder().setCategoryId(foodItems.get(i).getCategory_id() + "");
            } else {
                intent = new Intent(this, SinggleCanteenActivity.class);
                intent.putExtra("restaurant_id", canteenItems.get(i).getRestaurant_id());
                AppContext.getInstance().getCategoryHolder().setCategoryId(canteenItems.get(i).getCategory_id() + "");
            }
            startActivity(intent);
            ActivityTransition.playOpenAnimation(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (loginFilter == null) {
            registerLoginReceiver();
        }
    }

    @Override
    public void showErrorView() {
        // showErrorView, showContentView and showLoadingView each make exactly one of the list,
        // loading view and error view visible.
        scrollView.setVisibility(View.GONE);
        loading_view.setVisibility(View.GONE);
        error_view.setVisibility(View.VISIBLE);
    }

    public void showContentView() {
        scrollView.setVisibility(View.VISIBLE);
        loading_view.setVisibility(View.GONE);
        error_view.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        scrollView.setVisibility(View.GONE);
        loading_view.setVisibility(View.VISIBLE);
        error_view.setVisibility(View.GONE);
    }

    @Override
    public void onDeleteFailed(String str) {
        //把长按去掉
        longPressMode = false;
        //item点击效果去掉
        refreshLongPressState();
        dialogHelper.dismiss();
        ToastUtil.showMessage(this, str);
    }

    @Override
    public void onLoadMoreFailed(String str) {
        // After a failed page load, pull-up is disabled and the gesture is ended.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        handler.obtainMessage(refreshMessage).sendToTarget();
    }

    @Override
    public void onFoodLoadFailed(String str) {
        // Resetting the label drops the item count, and nulling foodResponse makes the next tap on
        // the food tab fetch again.
        showErrorView();
        error_view.setTextTile(str);
        filterButton.setRightButtonText(food);
        foodResponse = null;
    }

    @Override
    public void onFoodLoaded(FoodListResponse2 foodListResponse) {
        // perPage and foodTotal are taken from this response. The label shows the number of items
        // in this response, e.g. "food (7)"; building the adapter is left to handler message 1.
        this.foodResponse = foodListResponse;
        foodItems = foodListResponse.getData().getFoodList().getItems();
        perPage = this.foodResponse.getData().getFoodList().getPer_page();
        foodTotal = this.foodResponse.getData().getFood_total();
        filterButton.setRightButtonText(food + " (" + foodItems.size() + ")");
        handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void onCanteenLoadFailed(String str) {
        showErrorView();
        error_view.setTextTile(str);
        filterButton.setLeftButtonText(canteen);
        canteenResponse = null;
    }

    @Override
    public void onError(String str) {
        showErrorView();
        error_view.setTextTile(str);
    }


    @Override
    public void onAuthError() {

        // The dialog is dismissed before the auth error is handled, so it does not stay open over
        // whatever that handling shows.
        dialogHelper.dismiss();
        dialogHelper.handleAuthError(this);
    }

    @Override
    public void onCanteenLoaded(CanteenListResponse canteenListResponse) {
        this.canteenResponse = canteenListResponse;
        // Unlike foods, no total is read here, so canteen paging relies only on page fullness.
        canteenItems = canteenListResponse.getData().getItems();
        perPage = this.canteenResponse.getData().getPer_page();
        filterButton.setLeftButtonText(canteen + " (" + canteenItems.size() + ")");
        handler.obtainMessage(2).sendToTarget();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (listView.getAdapter() == foodAdapter) {
            // If fewer than perPage items are held, there is no further page, so pull-up is
            // switched off and no request is made.
            if (foodResponse.getData().getFoodList().getItems().size() < perPage) {
                scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                // The next page follows from items already held: 20 items at perPage 10 gives 20 /
                // 10 + 1 = 3. The gesture is ended right after the request is sent, and
                // onMoreFoodsLoaded ends it again when the data arrives.
                currentPage = foodItems.size() / perPage + 1;
                loadMore();
                handler.obtainMessage(refreshMessage).sendToTarget();
            }
        } else {
            if (canteenResponse.getData().getItems().size() < perPage) {
                scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                currentPage = canteenItems.size() / perPage + 1;
                loadMore();
                handler.obtainMessage(refreshMessage).sendToTarget();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        currentPage = 1;
        reload();
        // The gesture ends as soon as the reload request is sent, not when its data arrives.
        handler.obtainMessage(refreshMessage).sendToTarget();
    }

    @Override
    public void onDeleteSuccess() {
        Logger.debug("success delete");
        // The highlight is cleared before the reload so the redraw uses the current adapter and
        // position.
        longPressMode = false;
        refreshLongPressState();
        // The current tab is reloaded from page 1; reload resets currentPage.
        reload();
        dialogHelper.dismiss();
        ToastUtil.showStatus(this, 1);
    }

    @Override
    public void onMoreFoodsLoaded(FoodListResponse2 foodListResponse) {
        List<FoodListResponse2.FoodResponseData.FoodList.FoodItem> itemList = foodListResponse.getData().getFoodList().getItems();
        int lens = itemList.size();
        // New items are appended to foodItems, the list handed to foodAdapter when it was built.
        // notifyDataSetChanged then redraws the list, and updateRefreshMode decides from the new
        // count whether another page may follow.
        for (int i = 0; i < lens; i++) {
            foodItems.add(itemList.get(i));
        }
        Logger.debug(foodItems.size() + "------food size");
        foodAdapter.notifyDataSetChanged();
        updateRefreshMode();
        handler.obtainMessage(refreshMessage).sendToTarget();
    }

    @Override
    public void onMoreCanteensLoaded(CanteenListResponse response) {
        List<CanteenListResponse.CanteenResponseData.CanteenItem> itemList = response.getData().getItems();
        int lens = itemList.size();
        // Appends to canteenItems in the same way, so the canteen list grows in place rather than
        // being replaced.
        for (int i = 0; i < lens; i++) {
            canteenItems.add(itemList.get(i));
        }
        Logger.debug(canteenItems.size() + "------canteen size");
        canteenAdapter.notifyDataSetChanged();
        updateRefreshMode();
        handler.obtainMessage(refreshMessage).sendToTarget();
    }
}
