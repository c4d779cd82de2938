/*
 * Screen for one restaurant. It fetches the menu through CanteenPresenter, builds one pager tab
 * per food type plus a leading "all" tab, and drives the shopping cart bar and order submission.
 * Data goes from loadCanteesenData to the presenter and comes back into onCanteenLoaded, which
 * sets the ordering flags, the cart colour state, the notice text and the pager. The pendingSubmit
 * flag ties together submitOrder, the login broadcast, onResume and the delayed task after
 * loading, so a checkout started before login carries on once the user is logged in and the data
 * is reloaded. Broadcast receivers live only between onStart and onStop.
 */
package com.dorrorel.dinner.inCanteen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseFragmentActivity;
import com.dorrorel.dinner.activity.BasketActivity;
import com.dorrorel.dinner.activity.MyAddressAcitivity;
import com.dorrorel.dinner.activity.PlaceOrderDetailActivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.inCanteen.fragment.ByFootListFragment;
import com.dorrorel.dinner.index.activity.ShowScrollTextActivity;
import com.dorrorel.dinner.model.CartModels;
import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.CartManager;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.DelayTask;
import com.dorrorel.dinner.view.AutoScrollTextView;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.ShoppingCart;
import com.dorrorel.dinner.view.ShoppingCartListener;
import com.dorrorel.dinner.view.TabPageIndicator;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SinggleCanteenActivity extends BaseFragmentActivity implements CanteenContract.CanteenView {


    /**
     * Set from the "restaurant_id" extra in onResume and sent with every restaurant request.
     */
    private int restaurantId;

    /**
     * Created in onCreate, then released and set to null in onDestroy. It reports back through
     * onCanteenLoaded or onLoadFailed.
     */
    CanteenPresenter netRequest;

    /**
     * True only when the last loaded restaurant has a distribution object.
     */
    private boolean deliveryAvailable;

    public boolean loaded;

    /**
     * True if this restaurant is not accepting order
     */
    private boolean orderDisabled = false;

    // Prevents opening the basket twice
    private boolean basketOpening = false;


    /**
     * 切换地址广播接收者 负责刷新数据
     */
    private BroadcastReceiver addressChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLoading();
            //每次切换收货地址或增加新地址刷新列表
            loadCanteesenData();

        }
    };

    /**
     * Keep track of if the user clicked on "建立订单", this flag is needed to handle
     * situation like user clicked "建立订单" but he needs to sign in or he doesn't add
     * address yet.
     */
    private int pendingSubmit = 0;

    /**
     * 登陆广播接受者
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("loginBroadcastReceiver");
            // Reloading and setting the flag together resume checkout: once the data arrives, the
            // delayed task in onCanteenLoaded sees pendingSubmit above zero and calls submitOrder.
            loadCanteesenData();
            //标记登陆成功后点击建立订单
            pendingSubmit = 1;
        }
    };

    @Override
    public void onLoadFailed(String error) {
        // restaurantName holds either the intent's "restaurant_name" or the name from the last
        // successful load, so the title stays meaningful on failure.
        setTitleDoubleIcons(restaurantName, R.string.actionbar_icon_arrow, R.string.str_icon_canteen_cart);

        showError();
    }

    public boolean isOrderDisabled() {
        return orderDisabled;
    }

    public boolean isDeliveryAvailable() {
        return deliveryAvailable;
    }

    private TabPageIndicator tabIndicator;
    // Data
    CartModels canteenData;
    private ViewPager viewPager;

    @BindString(R.string.all)
    String allString;
    private String restaurantName;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private MyPagerAdapter pagerAdapter;
    private String[] titles;
    private int selectedFoodId;
    public ShoppingCart shoppingCart;
    private ArrayList<Integer> idList;

    /**
     * 点击去结算时
     */
    private void submitOrder() {

        // Setting the flag first lets it survive the not-logged-in branch, where a login broadcast
        // or onResume retries the checkout. Both logged-in branches clear it again.
        pendingSubmit = 1;

        if (AppContext.getInstance().isLogin()) {
            //用户已经登陆
            Logger.error("GlobalInfo isLogin");
            Logger.error("shop_card.getState()" + shoppingCart.getState());
            //state 0 绿色, 1 灰色, 2 红色
            if (shoppingCart.getState() == 0) {
                //state 0 可点击
                Intent intent = new Intent(SinggleCanteenActivity.this, PlaceOrderDetailActivity.class);
                // Only cart state 0 (not resting and with distribution, as set in onCanteenLoaded)
                // opens the order details. canteenData must already be loaded here because its id
                // is read.
                intent.putExtra("restaurant_id", canteenData.getData().getId());
                startActivityForResult(intent, DEFAULT_REQUEST_CODE);
                pendingSubmit = 0;
                ActivityTransition.playEnterAnimation(SinggleCanteenActivity.this);
            } else {
                //打开地址页面
                Intent intent = new Intent(SinggleCanteenActivity.this, MyAddressAcitivity.class);
                // Any other cart state opens the address list with the restaurant id. The result
                // comes back to onActivityResult under request code 111.
                intent.putExtra("oreder", "oreder");
                intent.putExtra("canteen_id", canteenData.getData().getId());
                pendingSubmit = 0;
                startActivityForResult(intent, 111);
                ActivityTransition.playEnterAnimation(SinggleCanteenActivity.this);
            }
        } else {//没有登陆 标记pendingSubmit 成功登陆后 点击建立订单
            Logger.error(" MulazimApplicatio not login");

            // The application is told which activity is current before onUserLogout is called.
            // pendingSubmit stays 1 so the login broadcast and onResume can resume the checkout.
            MulazimApplication.getInstance().setCurrentActivity(SinggleCanteenActivity.this);
            MulazimApplication.getInstance().onUserLogout();

            pendingSubmit = 1;
        }

    }


    //刷新数据
    private void loadCanteesenData() {
        // Only restaurant_id is sent. The result arrives asynchronously in onCanteenLoaded or
        // onLoadFailed, so anything that needs the data, such as a pending checkout, has to wait
        // for those callbacks.
        RequestParams ps = new RequestParams();
        ps.put("restaurant_id", restaurantId);
        netRequest.request(1, ApiUrls.getRestaurantUrl(), ps);
    }

    /**
     * Request code for the order details screen. onActivityResult does not tell request codes
     * apart, so 0, 111 and 112 are all handled the same way.
     */
    private static final int DEFAULT_REQUEST_CODE = 0;

    private void bindListeners() {

        // This name is shown in the title by onLoadFailed. onCanteenLoaded overwrites it with the
        // name from the server.
        restaurantName = this.getIntent().getStringExtra("restaurant_name");
        setHeaderClickListener(new TitleBarListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onBackClick() {
                ActivityFinisher.finish(SinggleCanteenActivity.this);
            }

            @Override
            public void onRightIconClick() {
                // The right title icon opens the restaurant details for the current id, with no
                // result expected back.
                Intent intent = new Intent(SinggleCanteenActivity.this, CanteenDetailedActivity.class);
                intent.putExtra("restaurant_id", restaurantId);
                startActivity(intent);
                ActivityTransition.playEnterAnimation(SinggleCanteenActivity.this);
            }
        });


        tabIndicator = (TabPageIndicator) findViewById(R.id.tablayout);


        shoppingCart = (ShoppingCart) findViewById(R.id.shop_card);
        shoppingCart.setChange(true);
        shoppingCart.setIClickSubmit(new ShoppingCartListener() {
            @Override
            public void onSubmit() {
                submitOrder();
            }

            @Override
            public void onBasketClick() {
                // The flag stops a double tap from starting two basket screens. It is reset at the
                // top of onActivityResult, which runs when the basket returns under request code
                // 112.
                if (!basketOpening) {
                    basketOpening = true;
                    Intent intent = new Intent(SinggleCanteenActivity.this, BasketActivity.class);
                    intent.putExtra("isChange", true);
                    startActivityForResult(intent, 112);

                }

            }
        });


        fragmentManager = getSupportFragmentManager();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("addressChangeBroatcast");
        // Cleared for every result, whichever screen returned, so the basket can be opened again.
        basketOpening = false;
        try {
            if (data != null) {
                Logger.debug("canteen data!=null");
                // A returning screen that sets click_submit asks to continue checkout straight
                // away. Any other non-null result just reloads the restaurant data, and a return
                // without data only logs.
                if (data.getBooleanExtra("click_submit", false)) {
                    submitOrder();
                } else {
                    loadCanteesenData();
                }
            } else {
                Logger.debug("canteen data ==null");
                Logger.debug("onActivityResult:data is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册各种广播接受者
     */
    private void registerReceivers() {
        // Registered in onStart and unregistered in onStop, so these broadcasts are received only
        // while the screen is started.
        IntentFilter addressChange = new IntentFilter("com.dorrorel.dinner.user.address.changed.added");
        registerReceiver(addressChangedReceiver, addressChange);

        IntentFilter loginfilter = new IntentFilter("com.dorrorel.dinner.user.login");
        registerReceiver(loginReceiver, loginfilter);
    }

    @BindView(R.id.auto_scroll_textview)
    AutoScrollTextView autoScrollTextview;
    @BindView(R.id.linear_view)
    View linear_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_singgle_canteen);
        // Binding must come after setContentView and before linear_view gets its click listener in
        // this method.
        ButterKnife.bind(this);
        MulazimApplication.getInstance().setCurrentActivity(SinggleCanteenActivity.this);
        //布局初始化
        bindListeners();


        // new Handler() created in onCreate is bound to the main thread's looper.
        netRequest = new CanteenPresenter(new Handler(), this);
        setRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry repeats the normal load after switching to the loading state.
                showLoading();
                loadCanteesenData();
            }
        });


        linear_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full notice screen opens only when the loaded restaurant has a notice, and
                // its title and content are passed as extras.
                if (canteenData.getData().getNotice() != null) {
                    Intent intent = new Intent(SinggleCanteenActivity.this, ShowScrollTextActivity.class);
                    intent.putExtra("title", canteenData.getData().getNotice().getTitle());
                    intent.putExtra("content", canteenData.getData().getNotice().getContent());
                    startActivity(intent);
                    ActivityTransition.playEnterAnimation(SinggleCanteenActivity.this);
                }


            }
        });


        Logger.debug((Object) "我在oncreate 里");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the current-activity reference held by the application.
        MulazimApplication.getInstance().setCurrentActivity((Activity) null);
        try {
            // The null check makes release run at most once, and any exception it throws is only
            // printed.
            if (null != netRequest) {
                netRequest.release();
                netRequest = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // *********************************KEY_SCREEN_EVENT*********************************


    @Override
//如果监听到返回键, 则关闭当前页面, 并选择关闭动画
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, is consumed here with the exit
        // animation. Held-down repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            ActivityTransition.playExitAnimation(SinggleCanteenActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume, which runs after onNewIntent, pick up a new
        // restaurant_id and reload.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.debug("getNetData after clickSum=" + pendingSubmit);
        MulazimApplication.getInstance().setCurrentActivity(this);

        // A value of -1 means there is no new restaurant to load; the extra is reset to -1 once it
        // has been used.
        if (-1 != getIntent().getIntExtra("restaurant_id", -1)) {
            Logger.debug((Object) "再刷新数据");
            restaurantId = getIntent().getIntExtra("restaurant_id", -1);
            // food_id defaults to 0, which onCanteenLoaded treats as no food to highlight.
            selectedFoodId = getIntent().getIntExtra("food_id", 0);
            Logger.debug("food_id:>>" + selectedFoodId);

            restaurantName = getIntent().getStringExtra("restaurant_name");


            //清除之前的购物车
            CartManager.getInstance().clear();
            // Overwriting the extra with -1 consumes it. Later resumes, such as returning from the
            // basket, then only refresh the cart view instead of clearing the cart and reloading.
            getIntent().putExtra("restaurant_id", -1);

            //网络获取数据
            showLoading();
            loadCanteesenData();
        } else {
            Logger.debug((Object) "没有刷新数据");
            shoppingCart.updateView();
        }


        //获取数据后购物篮点击购买
        if (pendingSubmit > 0) {
            // A pending checkout continues only when the user is logged in. Otherwise the flag is
            // dropped, so returning without logging in abandons that checkout.
            if (AppContext.getInstance().isLogin()) {
                submitOrder();
            } else {
                pendingSubmit = 0;
            }
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop so each receiver is registered once per start. unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        registerReceivers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(addressChangedReceiver);
        unregisterReceiver(loginReceiver);
    }


    public void setOrderDisabled(boolean orderDisabled) {
        this.orderDisabled = orderDisabled;
    }

    public void setDeliveryAvailable(boolean deliveryAvailable) {
        this.deliveryAvailable = deliveryAvailable;
    }

    /**
     * Type id 0 is the "all" tab added by addAllTab, and it gets the restaurant's whole food list.
     * Any other id collects the foods with a matching type_id in menu order: type 5 picks every
     * item with type_id 5, or gives an empty list if none match.
     */
    private List<CartModels.OrderPayload.CartItem> getFoodsByType(CartModels.OrderPayload.FoodType type) {
        List<CartModels.OrderPayload.CartItem> foodFiltered = new ArrayList<>();

        if (type.getId() == 0) {
            foodFiltered = canteenData.getData().getFoods();
        } else {
            for (CartModels.OrderPayload.CartItem cuisine : canteenData.getData().getFoods()) {
                if (cuisine.getType_id() == type.getId()) {
                    foodFiltered.add(cuisine);
                }
            }

        }
        return foodFiltered;
    }

    @Override
    public void onCanteenLoaded(CartModels canteen) {
        // Stored first because getFoodsByType, addAllTab and the adapter's page titles all read
        // canteenData. The title then switches to the server's restaurant name.
        this.canteenData = canteen;
        restaurantName = canteen.getData().getName();
        CartManager.getInstance().setDistribution(canteen.getData().getDistribution());
        setTitleDoubleIcons(restaurantName, R.string.actionbar_icon_arrow, R.string.str_icon_canteen_cart);

        // A missing distribution means no delivery and no ordering. A resting restaurant, checked
        // next, keeps delivery but has ordering disabled.
        if (canteen.getData().getDistribution() == null) {
            setOrderDisabled(true);
            setDeliveryAvailable(false);
        } else {
            setDeliveryAvailable(true);
            setOrderDisabled(false);
        }
        if (canteen.getData().getIs_resting() != 0) {
            setOrderDisabled(true);
        }


        // Marks the food requested through the food_id extra. Every food with that id is marked.
        if (selectedFoodId != 0) {

            for (int i = 0; i < canteen.getData().getFoods().size();
                 i++) {
                if (canteen.getData().getFoods().get(i).getId() == selectedFoodId) {
                    canteen.getData().getFoods().get(i).setIsSelectFood(1);
                    Logger.debug("setIsSelectFood=" + selectedFoodId);
                }
            }
        }
        // The scrolling notice shows only when there is a notice with non-empty content, and its
        // text joins the title and content with a space.
        if (canteen.getData().getNotice() != null && !TextUtils.isEmpty(canteen.getData().getNotice().getContent())) {
            autoScrollTextview.setVisibility(View.VISIBLE);
            autoScrollTextview.setText(canteen.getData().getNotice().getTitle() + " " + canteen.getData().getNotice().getContent());
        } else {
            autoScrollTextview.setVisibility(View.GONE);
        }


        // The checks run in order. Not resting with a distribution gives 0 (green, orderable).
        // is_resting 1 gives 1 (gray), even without a distribution. Otherwise a missing
        // distribution gives 2 (red). A resting value other than 0 or 1 with a distribution
        // present leaves the previous state in place.
        if (canteen.getData().getIs_resting() == 0 && canteen.getData().getDistribution() != null) {
            //can order,green
            shoppingCart.setState(0);
        } else if (canteen.getData().getIs_resting() == 1) {
            //gray
            shoppingCart.setState(1);
        } else if (canteen.getData().getDistribution() == null) {
            //red
            shoppingCart.setState(2);
        }
        shoppingCart.updateView();

        try {
            // Tabs are built only when the bound "all" label is non-empty. An exception while
            // building them is printed and does not stop the rest of this method.
            if (!TextUtils.isEmpty(allString)) {
                addAllTab(allString);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        // The delayed task shows the content and then resumes any pending checkout, which relies
        // on canteenData and the cart state set here.
        new DelayTask(300) {
            @Override
            public void run() {
                showContent();
                if (pendingSubmit > 0) {
                    submitOrder();
                }
            }
        };
        // Put the foods passed in through the intent back into the cart
        if (canteenData.getData().getIs_resting() == 0 && getIntent().hasExtra("listId")) {
            idList = getIntent().getIntegerArrayListExtra("listId");
            listNums = getIntent().getIntegerArrayListExtra("listNum");
            for (CartModels.OrderPayload.CartItem cuisine : canteen.getData().getFoods()) {
                for (int j = 0; j < idList.size(); j++) {
                    if (idList.get(j) == (cuisine.getId() ) && cuisine.getState() == 1) {
                        Logger.error(idList.get(j) + "foodid");
                        CartManager.getInstance().addFood(listNums.get(j), cuisine);

                    }
                }
            }
        }


    }

    private void addAllTab(String allFoodMenuName) {

        // The "all" type has id 0 and goes first, so getFoodsByType returns every food for it and
        // the first title in food_type order is this label.
        CartModels.OrderPayload.FoodType allFoodMenuItem = new CartModels.OrderPayload.FoodType(allFoodMenuName, 0);
        canteenData.getData().getFood_type().add(0, allFoodMenuItem);

        /* * * * * * * * * * * * * * * *
            Set up view pager part 1
         * * * * * * * * * * * * * * * */
        boolean isChinese = AppContext.getInstance().getSettings().getLanguage().equals("zh");
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        /* * * * * * * * * * * * * * * *
            Set up view pager part 2
         * * * * * * * * * * * * * * * */

        fragments = new ArrayList<>();
        for (CartModels.OrderPayload.FoodType type : canteenData.getData().getFood_type()) {
            // One fragment per food type, in food_type order. Each gets its filtered foods, the
            // restaurant name and id, and the current cart state.
            ByFootListFragment fragment = ByFootListFragment.newInstance(
                    getFoodsByType(type),
                    canteenData.getData().getName(),
                    canteenData.getData().getId(),
                    shoppingCart.getState());
            fragments.add(fragment);
        }


        // For any language other than zh the fragment order is reversed. In ug with types [all, A,
        // B], the pages become [B, A, all], and position 2 shows the all tab, whose title
        // getPageTitle finds at index 3 - 1 - 2 = 0.
        if (!AppContext.getInstance().getSettings().getLanguage().equals("zh")) {
            Collections.reverse(fragments);
        }
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        tabIndicator.setViewPager(viewPager);
        tabIndicator.computeScroll();
        // For ug, both the indicator and the pager start on the last position, which after the
        // reversal is the all tab. Other languages start at 0.
        if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
            tabIndicator.setCurrentItem(canteenData.getData().getFood_type().size() - 1);
        } else {
            tabIndicator.setCurrentItem(0);
        }
        if (AppContext.getInstance().getSettings().getLanguage().equals("ug")) {
            viewPager.setCurrentItem(fragments.size() - 1);
        } else {
            viewPager.setCurrentItem(0);
        }

    }

    /**
     * Serves the prebuilt fragment list: getItem returns the instance stored at that position, and
     * the count is the list size.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm,
                              ArrayList<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {


            // Titles are read from the food_type list. While canteenData is still null, the
            // superclass's default title is used.
            if (canteenData != null) {


                // Pages are reversed for right-to-left Uyghur
                if (AppContext.getInstance().getSettings().getLanguage().equals("ug"))
                    return canteenData.getData().getFood_type().get(canteenData.getData().getFood_type().size() - 1 - position).getName();
                else
                    return canteenData.getData().getFood_type().get(position).getName();
            }
            return super.getPageTitle(position);
        }
    }

    /**
     * Counts parallel to idList, read from the "listNum" extra; entry j is the quantity for entry
     * j of idList.
     */
    private ArrayList<Integer> listNums;

}
