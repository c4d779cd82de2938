/*
 * A bottom bar for the food cart that shows one of four panels: cart, off duty, out of delivery
 * area, or order. Construction inflates shop_cart_view, binds the child views, attaches click
 * handlers, registers a broadcast receiver and draws once. updateView reads count and prices from
 * the CartManager singleton into the panel chosen by state, tells refreshListener, then sends a
 * refresh broadcast. It runs again whenever the item-info broadcast arrives. setState only stores
 * the value, so callers must follow it with updateView for the change to show. The receiver is
 * registered at most once at a time, tracked by receiverRegistered and released on detach.
 */
package com.dorrorel.dinner.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.CartManager;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.PriceFormatter;

/**
 * Its four child panels are switched by visibility so that exactly one shows for a recognised
 * state.
 */
public class ShoppingCart extends LinearLayout {
    //状态
    public static final int STATE_SHOP_CART = 0;
    /**
     * These are the values setState expects; for any other value updateView leaves all panel
     * visibility unchanged and only sends the broadcast.
     */
    public static final int STATE_OFF_DUTY = 1;
    public static final int STATE_NO_LONGGER_AREA = 2;
    public static final int STATE_ORDER = 3;
    /**
     * Defaults to 0, so the first updateView during construction shows the normal cart panel.
     */
    private int state;
    private Context context;
    private ShoppingCartListener submitListener;
    private OnFilterClickListener refreshListener;
    @BindView(R.id.shop_cart_linear)
    LinearLayout shopCartLinear;
    @BindView(R.id.shop_cart_order_linear)
    LinearLayout shopCartOrderLinear;
    @BindView(R.id.no_longger_area_linear)
    LinearLayout noLonggerAreaLinear;
    @BindView(R.id.off_duty_linear)
    LinearLayout offDutyLinear;
    @BindView(R.id.shop_count)
    TextView shopCount;
    @BindView(R.id.shop_order_count)
    TextView shopOrderCount;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_lunch_price)
    TextView tvLunchPrice;
    @BindView(R.id.tv_deleveryPrice_money)
    TextView tvDeleveryPriceMoney;
    @BindView(R.id.tv_off_duty)
    TextView tvOffDuty;
    @BindView(R.id.tv_no_longger_area)
    TextView tvNoLonggerArea;
    @BindView(R.id.bt_choose_adress)
    Button btChooseAdress;
    @BindView(R.id.SubmitButton)
    Button SubmitButton;
    @BindView(R.id.SubmitOrderButton)
    Button SubmitOrderButton;
    @BindView(R.id.word_linear)
    LinearLayout word_linear;
    @BindView(R.id.word_order_linear)
    LinearLayout word_order_linear;
    @BindView(R.id.imageview_basket)
    ImageView imageviewBasket;
    @BindView(R.id.imageview_order_basket)
    ImageView imageviewOrderBasket;
    @BindView(R.id.basket_relative)
    RelativeLayout basket_relative;
    @BindView(R.id.basket_order_relative)
    RelativeLayout basket_order_relative;
    @BindView(R.id.tv_order_text)
    TextView tv_order_text;
    /**
     * Only read and written through getChangeEnabled and setChange; nothing in this class acts on
     * it.
     */
    private boolean changeEnabled = true;
    /**
     * Needed because init registers before the view is attached and onAttachedToWindow would
     * otherwise register a second time. It is cleared on detach so that a re-attached view
     * registers anew.
     */
    private boolean receiverRegistered;

    // 注册广播接收器
    private void registerRefreshReceiver(){
        //注册广播
        IntentFilter intentFilter = new IntentFilter("com.dorrorel.dinner.tools.ShoppingCartItemInfo");

        // Listens only for the item-info action; updateView sends a different action, so its own
        // broadcast does not trigger this receiver.
        context.registerReceiver(refreshReceiver, intentFilter);
        receiverRegistered = true;


    }

    public boolean getChangeEnabled(){
        return changeEnabled;
    }

    /**
     * Picks one panel from state, fills it from the current CartManager values, and always ends
     * with the refresh broadcast, whichever branch ran.
     */
    public void updateView(){
        //每次broadcast接收器中更新ShoppingCartInfo  都会调用这个方法
        CartManager shoppingCartInfo = CartManager.getInstance();

        // Every branch sets all four panels, so only one stays visible whatever was shown before.
        if(getState() == STATE_SHOP_CART){
            shopCartLinear.setVisibility(VISIBLE);
            offDutyLinear.setVisibility(GONE);
            noLonggerAreaLinear.setVisibility(GONE);
            shopCartOrderLinear.setVisibility(GONE);

            //购物车中的数量
            shopCount.setText("" + shoppingCartInfo.getCount());
            // The price goes to PriceFormatter as a string; for example, a food price of 12.5
            // arrives as "12.5".
            tvPrice.setText(PriceFormatter.format(""+shoppingCartInfo.getFoodPrice()));

            // A lunch-box fee under one hundredth, such as 0.005, counts as none and hides the
            // line instead of showing a zero fee.
            if (shoppingCartInfo.getLunchBoxPrice() < 0.01f) {
                // 不需要餐盒费
                tvLunchPrice.setVisibility(GONE);
            } else {
                tvLunchPrice.setVisibility(VISIBLE);
                Logger.log(shoppingCartInfo.getLunchBoxPrice());

                tvLunchPrice.setText(context.getResources().getString(R.string.lunch_box,PriceFormatter.format(""+shoppingCartInfo.getLunchBoxPrice())));
            }
            // A delivery type equal to 2 takes the R.string.itake branch and shows no fee at all.
            if(!(AppContext.getInstance().getConfig().getDeliveryType().equals(2))){
                //非自提时显示配送费   顾客自提，无需配送费
                if(shoppingCartInfo.getCount() == 0){
                    // The empty-cart check runs first, so a count of 0 asks for food even when a
                    // delivery price is set.
                    tvDeleveryPriceMoney.setText(getResources().getString(R.string.plese_select_food));
                }else if(shoppingCartInfo.getDeliveryPrice() == 0){
                    tvDeleveryPriceMoney.setText(getResources().getString(R.string.send_zero_money));
                }else {
                    // Joins the send_money label, a space, the raw delivery price as string
                    // concatenation renders it, and the pay_yuan label; unlike the food price,
                    // this value does not pass through PriceFormatter.
                    tvDeleveryPriceMoney.setText(getResources().getString(R.string.send_money) + " " + shoppingCartInfo.getDeliveryPrice() + getResources().getString(R.string.pay_yuan));
                }
            }else {
                tvDeleveryPriceMoney.setText(getResources().getString(R.string.itake));
            }

            // The listener is called only after the panel is filled, and it always gets 0 here.
            if(refreshListener!=null) {
                refreshListener.onRefresh(0);
            }

        }else if(getState() == STATE_OFF_DUTY){
            shopCartLinear.setVisibility(GONE);
            offDutyLinear.setVisibility(VISIBLE);
            noLonggerAreaLinear.setVisibility(GONE);
            shopCartOrderLinear.setVisibility(GONE);
        }else if(getState() == STATE_NO_LONGGER_AREA){
            shopCartLinear.setVisibility(GONE);
            offDutyLinear.setVisibility(GONE);
            noLonggerAreaLinear.setVisibility(VISIBLE);
            shopCartOrderLinear.setVisibility(GONE);

            // The choose-address button forwards to submitListener.onSubmit, the same callback as
            // submitting. It is reassigned on each updateView in this state.
            tvNoLonggerArea.setText(getResources().getString(R.string.no_area_error));
            btChooseAdress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitListener.onSubmit();
                }
            });

        }else if(getState() == STATE_ORDER){
            shopCartLinear.setVisibility(GONE);
            offDutyLinear.setVisibility(GONE);
            noLonggerAreaLinear.setVisibility(GONE);
            shopCartOrderLinear.setVisibility(VISIBLE);

            // The order panel shows the item count and a total built from the food, delivery and
            // lunch-box prices.
            shopOrderCount.setText(""+shoppingCartInfo.getCount());

            tvOrderPrice.setText(PriceFormatter.format(""+(shoppingCartInfo.getFoodPrice() + shoppingCartInfo.getDeliveryPrice() + shoppingCartInfo.getLunchBoxPrice())));

            // With delivery type 2 the total is the food price alone and the label shows
            // R.string.itake in parentheses. Otherwise the full sum is shown with a blank label;
            // for example, food 20, delivery 3 and box 1 give 24 instead of 20.
            if ((AppContext.getInstance().getConfig().getDeliveryType().equals(2))) {
                tvOrderPrice.setText(PriceFormatter.format(""+shoppingCartInfo.getFoodPrice()));
                tv_order_text.setText("("+context.getResources().getString(R.string.itake)+")");
            } else {
                tvOrderPrice.setText(PriceFormatter.format(""+(shoppingCartInfo.getFoodPrice() + shoppingCartInfo.getDeliveryPrice() + shoppingCartInfo.getLunchBoxPrice())));
                tv_order_text.setText(" ");
            }

            if(refreshListener!=null) {
                refreshListener.onRefresh(0);
            }
        }

        // 通知刷新购物车
        Intent intent = new Intent("com.dorrorel.dinner.shopcart.receiver.refresh.shopcart");
        // Sent on every call, including the one made during construction, so refresh-action
        // listeners hear once per updateView.
        context.sendBroadcast(intent);

    }

    public int getState() {
        return this.state;
    }

    /**
     * Any item-info broadcast redraws the bar from the current cart data and the current state.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateView();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is skipped right after construction because init already registered; it registers
        // only after a detach has cleared the flag.
        if (!receiverRegistered) {
            registerRefreshReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregisterReceiver throws when the receiver is not registered, and the catch keeps
        // detach from failing. Clearing the flag means a later detach skips the call, so the
        // receiver is unregistered at most once per registration.
        try {
            if (receiverRegistered) {
                context.unregisterReceiver(refreshReceiver);
                receiverRegistered = false;
            }
            // Clearing refreshListener on detach means a re-attached view no longer calls it until
            // setRefreshListener is called again.
            refreshListener = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置立即下单按钮的文字
     */
    public void setButtonText(String buttonText) {
        // Only the cart panel's button changes; SubmitOrderButton in the order panel keeps its
        // text.
        Button button = (Button) findViewById(R.id.SubmitButton);
        button.setText(buttonText);
    }

    public void setChange(boolean can) {
        changeEnabled = can;
    }

    /**
     * This listener receives onSubmit and onBasketClick from the click handlers set in init, and
     * onSubmit from the choose-address button.
     */
    public void setIClickSubmit(ShoppingCartListener iClickSubmit) {
        this.submitListener = iClickSubmit;
    }

    public void setRefreshListener(OnFilterClickListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * @param state <br/>
     *              STATE_SHOP_CART 正常购物车状态 <br/>
     *              STATE_OFF_DUTY 商家休息中 <br/>
     *              STATE_NO_LONGGER_AREA 当前位置已超出配送区城 <br/>
     *              STATE_ORDER 下单状态 <br/>
     */
    public void setState(int state) {
        // Only stores the value; call updateView afterwards for the new panel to appear.
        Logger.debug("------state------"+state);

        this.state = state;
    }

    /**
     * Empties the shared CartManager without redrawing; the bar changes only when updateView next
     * runs, for example from the item-info broadcast.
     */
    public void clearBasket(){
        CartManager.getInstance().clear();
    }

    /**
     * All three constructors lead to init, so inflation, binding, receiver registration and the
     * first draw all happen during construction.
     */
    public ShoppingCart(Context context) {
        super(context);
        init(context);
    }

    public ShoppingCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShoppingCart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters here: the layout must be inflated before ButterKnife.bind can find the child
     * views, and binding must finish before the listeners are set or updateView reads the fields.
     */
    private void init(Context context) {
        this.context = context;

        // The inflated layout becomes this LinearLayout's children.
        LayoutInflater.from(context).inflate(R.layout.shop_cart_view, this, true);
        ButterKnife.bind(this);

        // 提交按钮
        SubmitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CartManager manager = CartManager.getInstance();
                // Both submit buttons refuse an empty cart with the plese_select_food toast and
                // never reach the listener in that case.
                if(manager.getCount() == 0){
                    ToastUtil.show(context, getResources().getString(R.string.plese_select_food));
                    return;
                }
                // With no listener set, a click on a non-empty cart does nothing.
                if (submitListener != null) {
                    submitListener.onSubmit();
                }
            }
        });
        // 提交按钮
        SubmitOrderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CartManager manager = CartManager.getInstance();
                if(manager.getCount() == 0){
                    ToastUtil.show(context, getResources().getString(R.string.plese_select_food));
                    return;
                }
                if (submitListener != null) {
                    submitListener.onSubmit();
                }
            }
        });

        // 查看
        word_linear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four basket areas share this logic: an empty cart shows the baskit_none
                // toast, otherwise onBasketClick is called.
                CartManager manager = CartManager.getInstance();
                if(manager.getCount() == 0){
                    ToastUtil.show(context, context.getResources().getString(R.string.baskit_none));
                    return;
                }
                if (submitListener != null) {
                    submitListener.onBasketClick();
                }
            }
        });

        // 查看
        word_order_linear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CartManager manager = CartManager.getInstance();
                if(manager.getCount() == 0){
                    ToastUtil.show(context, context.getResources().getString(R.string.baskit_none));
                    return;
                }
                if (submitListener != null) {
                    submitListener.onBasketClick();
                }
            }
        });

        // 查看
        basket_relative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CartManager manager = CartManager.getInstance();
                if(manager.getCount() == 0){
                    ToastUtil.show(context, context.getResources().getString(R.string.baskit_none));
                    return;
                }

                if (submitListener != null) {
                    submitListener.onBasketClick();
                }
            }
        });

        // 查看
        basket_order_relative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CartManager manager = CartManager.getInstance();
                if(manager.getCount() == 0){
                    ToastUtil.show(context, context.getResources().getString(R.string.baskit_none));
                    return;
                }
                if (submitListener != null) {
                    submitListener.onBasketClick();
                }
            }
        });

        // Registering here lets broadcasts reach the view before it is attached, and setting the
        // flag makes onAttachedToWindow skip a second registration.
        registerRefreshReceiver();

        // The first draw uses the default state 0, so the cart panel shows until setState and
        // another updateView change it.
        updateView();

    }
}
