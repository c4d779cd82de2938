/*
 * Shows the payment screen for an order passed as JSON in the launching Intent, splits the cart
 * total between the user's balance and a chosen payment type, and sends the payment through
 * PayRequester. onCreate parses the order, preselects a pay type, then refreshPayAmounts fills
 * payTypes and sets payId before the list adapter is built. List clicks, the cash row and
 * refreshPayAmounts all write payId, which submitPayment reads to choose the request path. Results
 * come back through the PayCallback methods, the payReceiver broadcast and resultHandler; on
 * success goToOrderDetail empties the cart and opens the order detail.
 */
package com.dorrorel.dinner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.PayTypeAdapter;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.dialog.LoadingDialog;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.model.CreateOrderResponse;
import com.dorrorel.dinner.model.CreateOrderResponse.CreateOrderResponseData;
import com.dorrorel.dinner.model.HtmlPayResponse;
import com.dorrorel.dinner.model.OrderResult;
import com.dorrorel.dinner.model.WeChatPayResponse;
import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.AppInstallChecker;
import com.dorrorel.dinner.tools.CartManager;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.PayResult;
import com.dorrorel.dinner.tools.PriceFormatter;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.dorrorel.dinner.view.ShoppingCart;
import com.dorrorel.dinner.view.ShoppingCartListener;
import com.dorrorel.dinner.view.TitleBarListener;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PayActivity extends BaseActivity implements PayContract.PayCallback{

    @BindView(R.id.lv_paylist)
    ListView lvPaylist;
    @BindView(R.id.item_subtitle)
    TextView tvRemainMoney;
    @BindView(R.id.rl_mlz_coin)
    RelativeLayout rlMlzCoin;
    @BindView(R.id.checkbox)
    ICONResizeTextView iconCashCheck;
    @BindView(R.id.tv_pay_price)
    TextView tvPayPrice;
    @BindView(R.id.line_top)
    View viewLvTop;
    @BindView(R.id.viewline)
    View line;
    @BindView(R.id.rl_cash)
    RelativeLayout rlCash;

    LinearLayout topLayout;
    LinearLayout bottomLayout;

    ShoppingCart shoppingCart;
    @BindString(R.string.activity_orders_detail_waiting_btn_order)
    String btnText;
    PayRequester payRequester;
    /**
     * Stops a second BasketActivity from being started while one is open; onActivityResult resets
     * it.
     */
    private boolean basketOpening=false;
    /**
     * Set by registerPayReceiver so repeated onStart calls register payReceiver only once.
     */
    private boolean payReceiverRegistered=false;

    private static final String WECHAT_PACKAGE="com.tencent.mm";
    /**
     * The only message code resultHandler acts on; other messages are ignored.
     */
    private static final int MSG_PAY_RESULT = 1;

    /**
     * Goods price plus fee price from CartManager, computed in refreshPayAmounts.
     */
    private double totalPrice;
    private double userMoney;
    /**
     * Part of the total the balance does not cover, e.g. total 30 with balance 12 gives 18.
     */
    private double overpay;
    /**
     * Payment type id read by submitPayment: 1 and 2 go to the cash endpoint, 3 to the balance
     * request, 4 to requestAlipay and 5 to WeChat. Starts at 5 and is rewritten by
     * refreshPayAmounts, list clicks and payByCash.
     */
    private int payId = 5;
    PayTypeAdapter payTypeAdapter;
    /**
     * Order pay types minus ids 1 and 2, since id 1 is chosen through the cash row and id 2 is set
     * when the balance covers the total. The adapter shows this same list, so choose_this changes
     * appear after notifyDataSetChanged.
     */
    private ArrayList<CreateOrderResponseData.PayType> payTypes;
    private CreateOrderResponse orderResponse;
    private OrderResult orderResult;
    private String orderJson;
    private SystemConfig systemConfig;
    private JudgeNumber progressHelper;
    private LoadingDialog loadingDialog;

    /**
     * Handles MSG_PAY_RESULT, whose obj is the raw result string that PayResult parses into a
     * status. Status 8000 shows the wait dialog that finishes the activity on confirm; any status
     * other than 9000 or 8000 shows the error toast.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PAY_RESULT) {
                Logger.info("SDK_PAY_FLAG");
                progressHelper.hideLoading();
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Broadcast before leaving so receivers of the points-change action can
                    // refresh, then the order detail opens.
                    Intent i= new Intent("com.dorrorel.dinner.config.change.points");
                    sendBroadcast(i);
                    ToastUtil.showMessage(PayActivity.this, getResources().getString(R.string.pay_success));
                    goToOrderDetail();
                    ActivityFinisher.finish(PayActivity.this);
                    ActivityTransition.exitTransition(PayActivity.this);
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        new ConfirmDialog2(PayActivity.this, R.style.dialog, getResources().getString(R.string.pay_wait), new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        }).show();
                    } else {
                        // 支付失败
                        ToastUtil.showMessage(PayActivity.this, getResources().getString(R.string.pay_error));
                    }
                }
                progressHelper.hideLoading();
            }
        }

    };

    /**
     * Rebuilds payTypes and applies the balance. If the balance covers the whole total, payId
     * becomes 2 and the list, cash row and lines are hidden; otherwise the whole balance is
     * deducted, payId resets to 5 and those rows are shown. Example: total 10 and balance 12 show
     * a deduction of 10 and 2 remaining; total 30 and balance 12 show a deduction of 12, 0
     * remaining and overpay 18. A balance of 0 or less hides the balance row and leaves payId
     * unchanged.
     */
    private void refreshPayAmounts() {
        payTypes=new ArrayList<CreateOrderResponseData.PayType>();
        // A null paytype list leaves payTypes empty rather than failing.
        if (orderResponse.getData().getPaytype()!=null){
            int siz=orderResponse.getData().getPaytype().size();
            for (int i=0;i<siz;i++){
                if (orderResponse.getData().getPaytype().get(i).getId()!=1 && orderResponse.getData().getPaytype().get(i).getId()!=2) {
                    payTypes.add(orderResponse.getData().getPaytype().get(i));
                }
            }
        }

        userMoney= orderResponse.getData().getUser_mony();
        // First shows the full balance; the branches below overwrite it with what remains after
        // the deduction.
        tvRemainMoney.setText(getResources().getString(R.string.remain_coin, PriceFormatter.format(userMoney+"")));
        totalPrice= CartManager.getInstance().getGoodsPrice()+CartManager.getInstance().getFeePrice();
        Logger.debug(totalPrice+"====allprice");
        if (userMoney>0){
            if(totalPrice<=userMoney){
                tvPayPrice.setText("- ￥"+PriceFormatter.format(totalPrice+""));
                tvRemainMoney.setText(getResources().getString(R.string.remain_coin, PriceFormatter.format((userMoney-totalPrice)+"")));
                payId=2;
                lvPaylist.setVisibility(View.GONE);
                viewLvTop.setVisibility(View.GONE);
                rlCash.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }else {
                payId=5;
                tvPayPrice.setText("- ￥"+PriceFormatter.format(userMoney+""));
                tvRemainMoney.setText(getResources().getString(R.string.remain_coin, "0"));
                overpay=totalPrice-userMoney;
                lvPaylist.setVisibility(View.VISIBLE);
                viewLvTop.setVisibility(View.VISIBLE);
                rlCash.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            rlMlzCoin.setVisibility(View.VISIBLE);
        }else {
            rlMlzCoin.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the int extra "pay": a missing extra defaults to -1 and is handled like an explicit
     * failure, 0 shows the wait dialog, 1 opens the order detail, and any other value only hides
     * the loading.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int stateType = intent.getIntExtra("pay", -1);
            progressHelper.hideLoading();
            if(stateType == -1) {
                ToastUtil.showMessage(PayActivity.this, getResources().getString(R.string.pay_error));
            } else if (stateType == 0) {
                new ConfirmDialog2(PayActivity.this, R.style.dialog, getResources().getString(R.string.pay_wait), new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                }).show();
            } else if (stateType == 1) {
                Logger.info("支付成功");
                goToOrderDetail();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        ButterKnife.bind(this);
        systemConfig=new SystemConfig(this);
        progressHelper=new JudgeNumber(this);
        setTitleBar(getResources().getString(R.string.pay_title),R.string.str_icon_back_right);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onBackClick() {
                ActivityFinisher.finish(PayActivity.this);
            }

            @Override
            public void onRightClick() {

            }
        });

        shoppingCart=(ShoppingCart)findViewById(R.id.shop_card);
        shoppingCart.setChange(false);
        shoppingCart.setButtonText(btnText);
        shoppingCart.setState(3);
        shoppingCart.setIClickSubmit(new ShoppingCartListener() {
            @Override
            public void onSubmit() {

                submitPayment();
            }

            @Override
            public void onBasketClick() {
                if (!basketOpening) {
                    basketOpening=true;
                    Intent intent=new Intent(PayActivity.this, BasketActivity.class);
                    intent.putExtra("havePrice",true);
                    startActivityForResult(intent,112);
                }
            }
        });

        // The launcher must pass createOrderJson, since every step below dereferences
        // orderResponse.
        orderJson= getIntent().getStringExtra("createOrderJson");
        orderResponse=new Gson().fromJson(orderJson,CreateOrderResponse.class);
        //自动选择支付方式，优先微信支付

        if (CartManager.getInstance().getGoodsPrice()+CartManager.getInstance().getFeePrice()<=orderResponse.getData().getUser_mony()){
            int siz=orderResponse.getData().getPaytype().size();
            for (int i=0;i<siz;i++){
                if (orderResponse.getData().getPaytype().get(i).getId()==2){
                    orderResponse.getData().getPaytype().get(i).setChoose_this(1);
                }
            }
        }else {
            int orderPay=0;
            int siz=orderResponse.getData().getPaytype().size();
            for (int i=0;i<siz;i++){
                if (orderResponse.getData().getPaytype().get(i).getId()==5){
                    orderResponse.getData().getPaytype().get(i).setChoose_this(1);
                    orderPay=1;
                }
            }
            if (orderPay==0){
                for (int i=0;i<siz;i++){
                    if (orderResponse.getData().getPaytype().get(i).getType()==2){
                        orderResponse.getData().getPaytype().get(i).setChoose_this(1);
                    }
                }
            }
        }
        // Must run before the adapter is built, because it creates the payTypes list the adapter
        // displays.
        refreshPayAmounts();
        registerRefreshReceiverOrNothing();
        payTypeAdapter = new PayTypeAdapter(this, orderResponse,payTypes);

        lvPaylist.setAdapter(payTypeAdapter);
        // Replaced on each Alipay request and released in onDestroy.
        payRequester=new PayRequester(this,new Handler());
        lvPaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug(position+"click position");
                // Choosing a listed type restores the balance texts that payByCash overwrote,
                // shows the deduction again, clears the cash check and marks only the clicked
                // entry as chosen.
                int len= payTypes.size();
                if (userMoney>0){
                    if(totalPrice<=userMoney){
                        tvRemainMoney.setText(getResources().getString(R.string.remain_coin, PriceFormatter.format((userMoney-totalPrice)+"")));
                    }else {
                        tvRemainMoney.setText(getResources().getString(R.string.remain_coin, "0"));
                    }
                    rlMlzCoin.setVisibility(View.VISIBLE);
                }else {
                    rlMlzCoin.setVisibility(View.GONE);
                }
                tvPayPrice.setVisibility(View.VISIBLE);
                // position indexes payTypes, the same list the adapter was built from.
                payId= payTypes.get(position).getId();
                Logger.debug(payId+"payidddd");
                updateCashCheck(false);
                for(int i=0; i< len; i++) {
                    if(i==position) {

                        payTypes.get(i).setChoose_this(1);
                    } else{

                        payTypes.get(i).setChoose_this(0);
                    }
                }
                payTypeAdapter.notifyDataSetChanged();

            }

        });
        shoppingCart.updateView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
        // Exceptions from release are caught and logged so teardown still completes.
        try{
            if (payRequester!=null){
                payRequester.release();
                payRequester=null;
            }}catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any indicator still showing when the user comes back to this screen from another
        // one.
        progressHelper.hideLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded by payReceiverRegistered, so returning to the screen does not add a second
        // registration.
        registerPayReceiver();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("addressChangeBroatcast");
        // Reset first so the basket can be opened again whatever the result.
        basketOpening=false;
        if (data != null) {
            // BasketActivity can ask for immediate payment by returning click_submit as true.
            if (data.getBooleanExtra("click_submit", false)) {
                submitPayment();
            }
        } else {
            Logger.info("onActivityResult:data is null");
        }
    }

    private void registerPayReceiver() {
        if (payReceiverRegistered) {
            return;
        }
        payReceiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrorel.dinner.pay.receiver");
        registerReceiver(payReceiver, filter);
    }

    private void runEmptyTask() {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Passes the order id as a string and the current time formatted by JudgeNumber, then empties
     * the cart and finishes; every success path ends here.
     */
    private void goToOrderDetail() {
        Intent intent=new Intent(this,MyOrdersDetailActivity.class);
        intent.putExtra("orderId",""+orderResponse.getData().getOrder_id());
        long orderday=new Date().getTime();
        intent.putExtra("date",JudgeNumber.formatDate(orderday));
        Logger.debug(orderResponse.getData().getOrder_id()+"orderid" + JudgeNumber.formatDate(orderday));
        startActivity(intent);
        CartManager.getInstance().clear();
        finish();
        ActivityTransition.exitTransition(this);
    }

    @Override
    public void showPayError(String errMsg) {
        Logger.info("showPayError");
        ToastUtil.showMessage(this, errMsg);
        progressHelper.hideLoading();
    }

    @Override
    public void showPaySuccess() {
        Logger.info("showPaySuccess");
        // Same points-change broadcast as the success branch of resultHandler.
        Intent i= new Intent("com.dorrorel.dinner.config.change.points");
        sendBroadcast(i);
        ToastUtil.showStatus(this, 1);
        goToOrderDetail();
    }

    @Override
    public void showUnknownError(String errMsg) {
        ToastUtil.showMessage(PayActivity.this, getResources().getString(R.string.unknown_error));
        progressHelper.hideLoading();
    }
    /**
     * Refused when is_black is non-zero, with a hint that includes online_pay_count. Otherwise
     * cash is selected: payId 1, the deduction hidden and the full balance shown as remaining,
     * because no balance is applied.
     */
    @OnClick(R.id.rl_cash)
    void payByCash(){
        if (orderResponse.getData().getIs_black()!=0) {
            String ordersCount=orderResponse.getData().getOnline_pay_count()+"";
            ToastUtil.showMessage(PayActivity.this, getResources().getString(R.string.black_list_hint,ordersCount));

        }else {
            tvRemainMoney.setText(getResources().getString(R.string.remain_coin, PriceFormatter.format(userMoney+"")));

            tvPayPrice.setVisibility(View.INVISIBLE);
            payId = 1;
            updateCashCheck(true);

        }
    }

    /**
     * true shows the checked icon and clears choose_this on every listed type so only cash looks
     * selected; false only shows the unchecked icon and leaves the list marks to the caller.
     */
    private void updateCashCheck(boolean check) {
        if (check) {
            iconCashCheck.setText(getResources().getString(R.string.str_icon_check_select));
            iconCashCheck.setTextColor(getResources().getColor(R.color.color_btn_order_again));
            int a=payTypes.size();
            for(int i=0; i< a; i++ ){
                payTypes.get(i).setChoose_this(0);
            }
            payTypeAdapter.notifyDataSetChanged();
        } else {
            iconCashCheck.setText(getResources().getString(R.string.str_icon_check_normal));
            iconCashCheck.setTextColor(getResources().getColor(R.color.color_check_normal));
        }
    }


    /**
     * Returns the id of the first entry with choose_this 1 in the full order list, or 0 when none
     * is marked.
     */
    private int getChosenPayId() {
        List<CreateOrderResponseData.PayType>list=orderResponse.getData().getPaytype();
        int siz=list.size();
        for (int i = 0; i < siz; i++) {
            if (list.get(i).getChoose_this() == 1) {
                return list.get(i).getId();
            }
        }
        return 0;
    }

    /**
     * Shows the loading indicator, then dispatches on payId; the indicator is hidden later by the
     * callbacks, payReceiver or onResume, or here when WeChat is missing.
     */
    private void submitPayment() {
        Logger.debug(payId+"======PAYID");
        int pay_id = this.payId;
        Logger.debug(pay_id+"====psyid");
        Log.d("shopCard", "pay_id>>" + pay_id);
        Logger.info("pay_id>" + pay_id);
        progressHelper.showLoading(this);

        switch (pay_id) {
            case 3:
                requestBalancePay(pay_id);
                return;
            case 1:
            case 2:
                requestCashPay(pay_id);
                return;
            case 4:
                requestAlipay(pay_id);
                return;
            case 5:
                // Id 5 needs the WeChat app; without it the loading is hidden and an install hint
                // is shown.
                if (AppInstallChecker.isInstalled(this,WECHAT_PACKAGE)) {
                    // Short delay before requesting the WeChat payment parameters
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestWechatPay(5);
                        }
                    }, 500);
                } else {
                    progressHelper.hideLoading();
                    ToastUtil.showMessage(this, getResources().getString(R.string.no_install_wchat));
                }
                return;
        }
    }

    /**
     * Releases the current payRequester and builds a fresh one before requesting; a failure during
     * release is logged and does not stop the request.
     */
    private void requestAlipay(int pay_id) {
        progressHelper.showLoading(this);
        RequestParams params = new RequestParams();
        params.put("pay_id", pay_id);
        params.put("order_id",orderResponse.getData().getOrder_id());
        try{
        if (payRequester!=null){
            payRequester.release();
            payRequester=null;
        }}catch (Exception e){
            e.printStackTrace();
        }
        payRequester=new PayRequester(this,new Handler());
        payRequester.requestAlipay(1, ApiUrls.getPayUrl(),params);
    }

    private void requestHtmlPay(int pay_id) {
    }

    /**
     * Uses the payRequester created in onCreate or replaced by requestAlipay.
     */
    private void requestWechatPay(int pay_id) {

        RequestParams params = new RequestParams();
        params.put("pay_id", pay_id);
        params.put("order_id",orderResponse.getData().getOrder_id());
        payRequester.requestWechatPay(1, ApiUrls.getPayUrl(),params);
    }

    private void requestBalancePay(int pay_id) {
        progressHelper.showLoading(this);
        RequestParams params = new RequestParams();
        params.put("pay_id", pay_id);
        params.put("order_id",orderResponse.getData().getOrder_id());
        payRequester.requestBalancePay(1,ApiUrls.getPayUrl(),params);

    }

    /**
     * Goes to the cash endpoint with request code 2 and adds a password parameter that the other
     * requests do not send.
     */
    private void requestCashPay(int pay_id) {
        Logger.debug("=====pay_cash");
        RequestParams params = new RequestParams();
        params.put("pay_id", pay_id);
        params.put("order_id", orderResponse.getData().getOrder_id());
        params.put("password", 666666);
        payRequester.requestCashPay(2, ApiUrls.getCashPayUrl(),params);
    }

    @Override
    public void onOrderCreated(OrderResult result) {
        orderResult = result;


        runEmptyTask();
        progressHelper.hideLoading();
    }

    @Override
    public void onWechatPayParams(WeChatPayResponse weChatPayResponse) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, weChatPayResponse.getData().getAppid());
        progressHelper.showLoading(this);
        try {
            PayReq request = new PayReq();
            request.appId = weChatPayResponse.getData().getAppid();
            request.partnerId = weChatPayResponse.getData().getPartnerid();
            request.prepayId = weChatPayResponse.getData().getPrepayid();
            request.nonceStr = weChatPayResponse.getData().getNoncestr();
            request.timeStamp = String.valueOf(weChatPayResponse.getData().getTimestamp());
            request.packageValue =weChatPayResponse.getData().getPackageX();
            request.sign = weChatPayResponse.getData().getSign();
            request.extData = "app data";

            api.sendReq(request);
            Logger.info("wechat pay send"
            );
        } catch (Exception e) {
            Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHtmlPayParams(HtmlPayResponse htmlPayResponse) {
        progressHelper.hideLoading();
        Intent intent=new Intent(this,PayWebView.class);
        intent.putExtra("HtmlString",htmlPayResponse.getData());
        intent.putExtra("order_id",orderResponse.getData().getOrder_id());
        startActivity(intent);
        ActivityTransition.enterTransition(this);
    }

}
