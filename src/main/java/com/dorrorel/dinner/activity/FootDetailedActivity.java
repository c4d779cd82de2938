/*
 * Shows one dish's details: name, rating, serving hours, price, description, image and favourite
 * state, with a cart counter and a cart bar. onCreate reads the dish and restaurant ids from the
 * launching intent and sets up the cart views according to the off-work state. It then shows the
 * loading view and asks the presenter for the detail. The presenter answers through the view
 * callbacks: onFoodLoaded fills the screen and rebuilds cartItem, and onFoodLoadError shows a
 * retry view. Favourite toggles, whether from the heart icon or a broadcast, call the presenter
 * and then reload the detail. A second broadcast refreshes the counter from CartManager.
 */
package com.dorrorel.dinner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.model.CartModels;
import com.dorrorel.dinner.model.FoodDetailResponse;
import com.dorrorel.dinner.dialog.ShareDialog;
import com.dorrorel.dinner.dialog.ShareDialogListener;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.CartManager;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.PriceFormatter;
import com.dorrorel.dinner.tools.ShareHelper;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.util.ImageLoader;
import com.dorrorel.dinner.view.ColoredRatingBar;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.ShoppingCart;
import com.dorrorel.dinner.view.ShoppingCartListener;
import com.dorrorel.dinner.view.OnFilterClickListener;
import com.dorrorel.dinner.view.TwoCercelTextView;

/**
 * 单品详情
 */
public class FootDetailedActivity extends BaseActivity implements FootDetailContract.FootDetailView {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are nulled again when the
     * bindings are cleared.
     */
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.loading_view_food_detail)
    LoadingView loadingView;
    @BindView(R.id.error_view_food_detail)
    ErrorView errorView;
    @BindView(R.id.icon_back_arrow)
    ICONResizeTextView iconBack;

    @BindView(R.id.icon_share)
    ICONResizeTextView iconShare;

    @BindView(R.id.icon_like)
    ICONResizeTextView iconCollect;

    @BindView(R.id.big_image)
    ImageView imageFood;

    @BindView(R.id.title)
    TextView tvName;

    @BindView(R.id.order_text)
    TextView tvWorkTime;

    @BindView(R.id.order_value_text)
    TextView tvWorkValue;

    @BindView(R.id.food_detail_star)
    ColoredRatingBar ratingAvg;

    @BindView(R.id.tv_info)
    TextView tvInformation;

    @BindView(R.id.money_textview)
    TextView tvPrice;

    @BindView(R.id.tv_detail)
    TextView tvDetail;

    @BindView(R.id.tv_count)
    TwoCercelTextView twoCercelTextView;

    @BindView(R.id.tv_shopping_over)
    TextView tv_shopping_over;

    @BindView(R.id.tv_descript)
    TextView tvDescript;
    @BindView(R.id.descriptLine)
    View topLine;
    @BindView(R.id.descriptCenterLine)
    View centerLine;
    @BindView(R.id.descriptEndLine)
    View endLine;
    /**
     * The cart bar is looked up with findViewById in initViews rather than bound by ButterKnife.
     */
    private ShoppingCart shoppingCart;

    /**
     * Comes from the "foodId" intent extra and defaults to 0. It is used for the first fetch and
     * in the share link.
     */
    private int foodId = 0;
    private int restaurantId;
    /**
     * From the "off_work" extra: 0 shows the quantity counter, 1 shows the sold-out label, and 2
     * hides both. Any other value leaves the views as they are in the layout.
     */
    private int offWorkState;

    /**
     * Shows the price before discount, with strike-through text, and only when the dish has a
     * discounted price.
     */
    private TextView                     originPriceView;
    private String                       restaurantName = "";
    @BindString(R.string.foot_ready_time)
    String                               time;
    @BindString(R.string.price)
    String priceStr;
    @BindString(R.string.discount_price)
    String discountPriceStr;
    @BindString(R.string.origin_price)
    String originPriceStr;
    @BindString(R.string.cur_price)
    String                               curPriceStr;
    /**
     * Created in onCreate and destroyed and nulled in onDestroy. Every load and favourite call
     * goes through it.
     */
    FootDetailPresenter presenter;

    /**
     * Set when the basket screen is opened and cleared in onActivityResult, so repeated basket
     * taps start only one BasketActivity.
     */
    private boolean submitting = false;

    /**
     * Null until the first successful load. It is rebuilt from the dish after every load and is
     * the key CartManager uses to count this dish.
     */
    private CartModels.OrderPayload.CartItem cartItem;

    private ShareHelper shareHelper;
    private String      shareUrl;
    private ShareDialog shareDialog;
    /**
     * Read from the "profit" extra (default 0) and copied onto each rebuilt cartItem.
     */
    private float       profit;

    private JudgeNumber judgeNumber;

    /**
     * Null until onFoodLoaded runs, and replaced on every reload. Share and favourite actions
     * check it first.
     */
    private FoodDetailResponse.FoodInfo food;

    /**
     * Toggles the favourite flag of the loaded dish when JudgeNumber's broadcast arrives. Unlike
     * the icon tap, it shows no progress dialog.
     */
    private BroadcastReceiver foodLikeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            try {
                // Broadcasts that arrive before the detail has loaded are ignored.
                if (food != null) {
                    if (food.getIsFavorite() == 0) {
                        presenter.collectFood(foodId);
                    } else {
                        presenter.uncollectFood(foodId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singgle_foot_detailed);
        // Must run before initViews, which uses the bound twoCercelTextView and tv_shopping_over.
        ButterKnife.bind(this);
        presenter = new FootDetailPresenter(this, new Handler());
        profit = getIntent().getFloatExtra("profit", 0);
        initStatusBar(true);
        judgeNumber = new JudgeNumber(this);
        judgeNumber.registerReceiver(this, foodLikeReceiver);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorrorel.dinner.shopcart.receiver.refresh.shopcart");
        // The cart refresh broadcast updates the counter through cartRefreshReceiver. It is
        // unregistered in onDestroy.
        registerReceiver(cartRefreshReceiver, intentFilter);
        initViews();
        initBaseViews();
        // The loading view is shown before the fetch starts, so it stays up until onFoodLoaded or
        // onFoodLoadError switches the view.
        showLoadingView();
        loadFoodDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are registered in onCreate.
        unregisterReceiver(foodLikeReceiver);
        unregisterReceiver(cartRefreshReceiver);
        // Exceptions from tearing down the presenter are only printed, so the activity still
        // finishes being destroyed.
        try {
            if (presenter != null) {
                presenter.destroy();
                presenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        // The extra keys must match the caller's spelling exactly. getStringExtra returns null
        // when "resturantName" is missing, and that null ends up in the share text.
        foodId = getIntent().getIntExtra("foodId", 0);
        restaurantName = getIntent().getStringExtra("resturantName");
        restaurantId = getIntent().getIntExtra("resturant_id", 0);
        offWorkState = getIntent().getIntExtra("off_work", 0);
        originPriceView = (TextView) findViewById(R.id.tv_origin_price);
        // Both flags are set together so the original price is drawn struck through and
        // anti-aliased.
        originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        twoCercelTextView.setActivity(this);
        twoCercelTextView.setCanAnim(false);

        shoppingCart = (ShoppingCart) findViewById(R.id.shop_card);
        shoppingCart.setChange(true);
        shoppingCart.setIClickSubmit(new ShoppingCartListener() {
            @Override
            public void onSubmitClick() {
                goToCheckout();
            }

            @Override
            public void onBasketClick() {
                // Blocks a second tap from starting another basket screen until onActivityResult
                // resets the flag.
                if (!submitting) {
                    submitting = true;
                    Intent intent = new Intent(FootDetailedActivity.this, BasketActivity.class);
                    intent.putExtra("isChange", true);
                    // The basket result comes back in onActivityResult, which may go straight to
                    // placing an order.
                    startActivityForResult(intent, 112);
                }
            }
        });
        // Sets the counter, the sold-out label and the cart bar state to match the off-work value.
        // onFoodLoaded can later force the sold-out state if the dish's own state is 2.
        if (offWorkState == 1) {
            twoCercelTextView.setVisibility(View.GONE);
            tv_shopping_over.setVisibility(View.VISIBLE);
            shoppingCart.setState(1);
            shoppingCart.updateView();
        } else if (offWorkState == 0) {
            twoCercelTextView.setVisibility(View.VISIBLE);
            tv_shopping_over.setVisibility(View.GONE);

            // Sends each new counter value to CartManager for this dish's cartItem, which only
            // exists once the detail has loaded.
            twoCercelTextView.setOnClickCircle(new OnFilterClickListener() {
                @Override
                public void onCircleClick(int count) {
                    Logger.debug("current::>" + count);
                    Logger.debug("food is>" + cartItem.getPrice());
                    Logger.debug("DeleveryPrice>" + CartManager.getInstance().getDeliveryPrice());
                    CartManager.getInstance().updateItemCount(count, cartItem);
                }

            });

            shoppingCart.setState(0);
            shoppingCart.updateView();

        } else if (offWorkState == 2) {
            twoCercelTextView.setVisibility(View.GONE);
            tv_shopping_over.setVisibility(View.GONE);
            shoppingCart.setState(2);
            shoppingCart.updateView();
        }
    }

    /**
     * Reads this dish's quantity back from CartManager so the counter matches changes made
     * elsewhere, such as in the basket.
     */
    private void refreshCartCount() {
        twoCercelTextView.setNumber(CartManager.getInstance().getItemCount(cartItem));
    }

    @OnClick(R.id.icon_share)
    void shareCanteen() {
            // Sharing needs the loaded dish; before loading it only shows a toast.
            if (food != null) {
                showShareDialog();
            } else {
                ToastUtil.showToast(FootDetailedActivity.this, getResources().getString(R.string.no_food_info));
            }
    }

    private void showShareDialog() {
        final String detail;
        final String shareTitle;
        final String image;
        if (food != null) {
            shareTitle = food.getName();
            image = food.getImage();
            // A has_foods_pries value of 1 switches the label to the discount wording. The text is
            // label, price, a newline and the restaurant name.
            if (food.getHas_foods_pries() == 1) {
                detail = discountPriceStr + food.getPrice() + "\n" + restaurantName;
            } else {
                detail = priceStr + food.getPrice() + "\n" + restaurantName;
            }

            // Appends the ids as query parameters. For example, a base link S with restaurant 5
            // and food 9 gives "S?restaurant_id=5&bid=…&cat_id=…&food_id=9".
            shareUrl = food.getShare_url() + "?restaurant_id=" + restaurantId + "&bid=" + AppContext.getInstance().getBid()
                    + "&cat_id=" + AppContext.getInstance().getCurrentCategory().getCategoryId() + "&food_id=" + foodId;
            Logger.debug("share_url=" + shareUrl);
        } else {
            shareTitle = "";
            image = "";
            detail = "";
        }
        // The ShareHelper is created only when a target is chosen. Channel 1 is used for a friend
        // and channel 0 for the timeline.
        shareDialog = new ShareDialog(this, R.style.dialog, new ShareDialogListener() {

            @Override
            public void onShareToFriend() {
                if (food != null) {
                    shareHelper = new ShareHelper(FootDetailedActivity.this, 1, shareTitle, image, shareUrl, detail);
                }
            }

            @Override
            public void onShareToTimeline() {
                if (food != null) {
                    shareHelper = new ShareHelper(FootDetailedActivity.this, 0, shareTitle, image, shareUrl, detail);
                }
            }
        });

        judgeNumber.showDialog(FootDetailedActivity.this, shareDialog);
        shareDialog.show();
    }

    /**
     * The three state methods each make exactly one of the scroll, loading and error views
     * visible.
     */
    public void showErrorView() {
        scrollView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showLoadingView() {
        scrollView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

    }

    public void showContentView() {
        scrollView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Guests are sent to login. Logged-in users go to order placement when the cart state is 0,
     * and to address selection (request 111) otherwise.
     */
    private void goToCheckout() {

        if (AppContext.getInstance().isLogin()) {
            Logger.error("GlobalInfo isLogin");
            Logger.error("shop_card.getState()"+shoppingCart.getState());
            // State 0 is the open state that initViews sets when offWorkState is 0.
            if (shoppingCart.getState()==0) {
                Intent intent = new Intent(this, PlaceOrderDetailActivity.class);
                intent.putExtra("restaurant_id", restaurantId);
                startActivityForResult(intent, 0);
                ActivityTransition.playExitAnimation(this);
            } else {

                Intent intent = new Intent(this, MyAddressAcitivity.class);
                intent.putExtra("oreder", "oreder");
                intent.putExtra("canteen_id", restaurantId);
                startActivityForResult(intent, 111);
                ActivityTransition.playExitAnimation(this);
            }
        } else {

            Logger.error(" MulazimApplicatio not login");
            // Records this activity with the application before login starts, presumably so the
            // flow can come back here.
            MulazimApplication.getInstance().setActivity(this);
            MulazimApplication.getInstance().goToLogin();

        }

    }

    /**
     * network request to load food detail
     */
    private void loadFoodDetail() {
        // The result arrives through onFoodLoaded or onFoodLoadError.
        presenter.fetchFoodDetail(foodId);
    }

    /**
     * Shows a progress dialog, then adds or removes the favourite depending on the current flag.
     * The dialog is closed in onCollectSucceeded or onCollectFailed.
     */
    @OnClick(R.id.icon_like)
    void collectFood() {
        if (food != null) {
            // An id of 0 is treated like an unloaded dish.
            if (food.getId() != 0) {
                if (food.getIsFavorite() == 0) {
                    judgeNumber.showProgress(this);
                    presenter.collectFood(food.getId());
                } else {
                    judgeNumber.showProgress(this);
                    presenter.uncollectFood(food.getId());
                }

            } else {
                ToastUtil.showToast(FootDetailedActivity.this, getResources().getString(R.string.no_food_info));
            }
        } else {
            ToastUtil.showToast(FootDetailedActivity.this, getResources().getString(R.string.no_food_info));
        }
    }

    @OnClick(R.id.relative_back)
    void back() {
        ActivityFinisher.finish(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen clears the basket guard, whatever the request code.
        submitting = false;
        // A basket result carrying click_submit=true opens order placement for this restaurant
        // straight away.
        if (data != null && data.getBooleanExtra("click_submit", false)) {
            Intent intent = new Intent(FootDetailedActivity.this, PlaceOrderDetailActivity.class);
            intent.putExtra("restaurant_id", restaurantId);
            startActivity(intent);
            ActivityTransition.playExitAnimation(this);
        }

        // The cart bar is redrawn because the other screen may have changed the cart.
        shoppingCart.updateView();
    }

    @Override
    public void onNoData() {

    }

    /**
     * Fills the cart item with the current food information.
     */
    private void fillCartItem(FoodDetailResponse.FoodInfo food) {
        // A new item is built on every load, so cartItem always matches the latest detail.
        cartItem = new CartModels.OrderPayload.CartItem();
        cartItem.setBegin_time(food.getFood_begin_time());
        cartItem.setHas_foods_pries(food.getHas_foods_pries());
        cartItem.setEnd_time(food.getEnd_time());
        cartItem.setId(foodId);
        cartItem.setImage(food.getImage());
        cartItem.setIsSelectFood(0);
        // The monthly order count is set to a fixed 100 here, not taken from the response.
        cartItem.setMonth_order_count(100);
        cartItem.setName(food.getName());
        cartItem.setPrice(food.getPrice());
        cartItem.setState(food.getState());
        cartItem.setOrigin_price(food.getOrigin_price());
        // This overwrites the foodId set earlier, so the id in the server response is the one that
        // counts.
        cartItem.setId(food.getId());
        Logger.debug("profit)>>" + profit);
        cartItem.setProfit(profit);
    }

    /**
     * Receiver for the cart refresh broadcast sent by the shopping cart manager.
     */
    private BroadcastReceiver cartRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the quantity again whenever the cart manager's refresh broadcast arrives.
            refreshCartCount();
        }
    };

    @Override
    public void onCollectFailed(String error) {
        judgeNumber.dismissProgress();
        // Reloading brings the heart icon back in line with the server after a failure.
        loadFoodDetail();
        ToastUtil.showErrorToast(this, error);
    }

    @Override
    public void onCollectSucceeded() {
        judgeNumber.dismissProgress();
        // food still holds the flag from before the toggle, so 0 means the dish was just added.
        if (food.getIsFavorite() == 0) {
            ToastUtil.showToast(this, getResources().getString(R.string.save_ok));
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.un_save_ok));
        }
        loadFoodDetail();
    }

    @Override
    public void onFoodLoaded(FoodDetailResponse foods) {
        food= foods.getData();
        tvName.setText(food.getName());
        ratingAvg.setRating(food.getStar_avg());
        tvWorkTime.setText(time);
        // Serving hours are shown as formatted begin time, a dash and formatted end time.
        tvWorkValue.setText(PriceFormatter.formatTime(food.getFood_begin_time()) + "-" + PriceFormatter.formatTime(food.getFood_end_time()));

        tvPrice.setText("￥" + PriceFormatter.formatPrice("" + food.getPrice()));

        // The description, its heading and the three dividers are shown or hidden together. A null
        // or empty description hides all five.
        if (food.getDescription() != null && !food.getDescription().equals("")) {
            tvDetail.setText(food.getDescription());
            tvDetail.setVisibility(View.VISIBLE);
            tvDescript.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
            centerLine.setVisibility(View.VISIBLE);
            endLine.setVisibility(View.VISIBLE);
        } else {
            tvDetail.setVisibility(View.GONE);
            tvDescript.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
            centerLine.setVisibility(View.GONE);
            endLine.setVisibility(View.GONE);
        }

        // image height is three quarters of the screen width
        int winWidth = DensityUtil2.getScreenWidth(this);
        // Integer maths, so for example a 1080 px wide screen gives an 810 px tall image.
        int widthHeight = winWidth * 3 / 4;
        ViewGroup.LayoutParams layoutParams = imageFood.getLayoutParams();

        layoutParams.height = widthHeight;
        imageFood.setLayoutParams(layoutParams);
        ImageLoader.load(this, food.getImage(), imageFood,
                R.drawable.food_load, R.drawable.food_load);

        tvInformation.setVisibility(View.GONE);

        // A favourite value of 1 shows a filled red heart. Any other value shows an empty white
        // heart.
        if (food.getIsFavorite() == 1) {
            iconCollect.setText(R.string.str_icon_heart_fill);
            iconCollect.setTextColor(Color.RED);
        } else {
            iconCollect.setText(R.string.str_icon_heart_no_fill);
            iconCollect.setTextColor(Color.WHITE);
        }

        showContentView();
        // Must run before the count lookup below, which uses the new cartItem.
        fillCartItem(food);
        twoCercelTextView.setNumber(CartManager.getInstance().getItemCount(cartItem));
        // The original-price view is only ever made visible here, never hidden again.
        if (food.getHas_foods_pries() == 1) {
            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.setText("￥" + PriceFormatter.formatPrice("" + food.getOrigin_price()));
        }

        // Dish state 2 forces the sold-out look and cart state 1, whatever the off-work extra
        // said.
        if (food.getState() == 2) {
            twoCercelTextView.setVisibility(View.GONE);
            tv_shopping_over.setVisibility(View.VISIBLE);
            shoppingCart.setState(1);
            shoppingCart.updateView();

        }
    }

    @Override
    public void onFoodLoadError(String error) {
        Logger.error("foot error");
        showErrorView();
        loadingView.setVisibility(View.GONE);
        errorView.setTextTile(error);
        // Retry shows the loading view again and repeats the same fetch.
        errorView.setOnClickRetryButton(new OnRetryListener() {
            @Override
            public void onRetry() {
                showLoadingView();
                loadFoodDetail();
            }
        });
    }

}
