/*
 * Runs a balance top-up screen: the user picks an amount (default 100 yuan, or text returned by
 * the input editor) and a payment channel from a list fetched through PayPresenter. The OK button
 * builds a request with the amount in cents and a pay_id, then sends it through one of three
 * presenter calls chosen by the selected channel id. The PayView callbacks fill the channel list,
 * hand off to the WeChat SDK or to a web payment screen, or show an error and dismiss the loading
 * indicator. Payment outcomes arrive either as message 1 on mHandler or as a broadcast caught by
 * payReceiver. loadingHelper is only assigned after initViews returns, so the listeners wired
 * there depend on being triggered later.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.adapter.PayChannelAdapter;
import com.dorrorel.dinner.model.HtmlPayResponse;
import com.dorrorel.dinner.model.OrderResult;
import com.dorrorel.dinner.bean.PayChannelResponse;
import com.dorrorel.dinner.model.WeChatPayResponse;
import com.dorrorel.dinner.dialog.ChoiceDialog;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.AppInstallChecker;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.PayResult;
import com.dorrorel.dinner.user.StoreInfoEditActivity;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.SettingItemView3;
import com.dorrorel.dinner.view.TitleBarListener;
import com.dorrorel.view.UyButton;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;

/**
 * Acts as the click listener for the amount row (linear1) and as the PayContract.PayView that
 * receives the presenter's results.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, PayContract.PayView{
    private RelativeLayout bankLayout,wechatLayout,alipayLayout;
    private PayPresenter presenter_;
    private OrderResult payOrder;
    /**
     * Whole-yuan amounts offered by showDialog; each is plain digits, so Integer.parseInt in the
     * OK handler accepts any of them.
     */
    private static final String[] nameArray={"100","200","300","400","500","600","700","900","1000","1500","2000"};
    /**
     * Amount in yuan as text: "100" from initViews, then replaced by the dialog choice or by the
     * "name" extra in onActivityResult. The OK handler parses it, so non-numeric or null text ends
     * in the input_money_nomber_error toast.
     */
    private String selectedString;
    /**
     * Id of the chosen channel, taken from payFunctionList's data rather than from a list
     * position. The OK handler only acts on 3, 5 or 4; any other id sends nothing.
     */
    private int selectedPayInt=0;
    /**
     * Lets registerPayReceiver run on every onStart while registering payReceiver only the first
     * time.
     */
    private boolean payReceiverRegistered=false;
    private ChoiceDialog dialog_;
    private JudgeNumber loadingHelper;

    public String[] payChannelName;
    public String[] productName;
    public String[][] productNameArr;

    private SettingItemView3 moneyItem;
    private LinearLayout topLayout;
    private PayChannelResponse payFunctionList;
    private static final int CHANNEL_ONE = 1;
    private static final int CHANNEL_TWO = 2;
    private static final int CHANNEL_THREE = 3;
    private static final int CHANNEL_FOUR = 4;
    private static final int CHANNEL_FIVE = 5;
    private static final int CHANNEL_SIX = 6;
    private ListViewForScrollView payListView;
    private PayChannelAdapter payChannelAdapter;
    private UyButton okButton;

    /**
     * Handles message 1, whose obj must be the pay result string that PayResult parses; every
     * other what value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    Logger.debug("SDK_PAY_FLAG");
                    loadingHelper.dismissLoading();
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(RechargeActivity.this, getResources().getString(R.string.pay_success));
                        // Two broadcasts let other screens react to the finished payment and the
                        // changed points before this screen closes.
                        Intent mIntent = new Intent("com.dorrorel.dinner.config.pay_success");
                        sendBroadcast(mIntent);
                        Intent mIntent2 = new Intent("com.dorrorel.dinner.config.change.points");
                        sendBroadcast(mIntent2);
                        loadingHelper.dismissLoading();
                        finish();
                        ActivityTransition.exitAnimation(RechargeActivity.this);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认
                        Logger.debug("付费失败");
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Logger.debug("付费失败，错误码>>8000");
                            // The confirm listener does nothing, so this dialog only informs the
                            // user and the screen stays open for a pending result.
                            ConfirmDialog2 confirmDialog = new ConfirmDialog2(RechargeActivity.this, R.style.dialog, getResources().getString(R.string.recharge_wait), new ConfirmListener() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                            confirmDialog.show();


                        } else {
                            // 其他值判断为支付失败
                            ToastUtil.show(RechargeActivity.this, getResources().getString(R.string.pay_error));
                        }
                    }
                    // Runs after every status branch, so the indicator is hidden on failure and
                    // pending results too.
                    loadingHelper.dismissLoading();
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Decides on the int extra "pay": -1 (also used when the extra is missing) shows the error
     * toast; 0 shows success, broadcasts the points change and finishes once the dialog is
     * confirmed; 1 finishes at once. Any other value only dismisses loading.
     */
    private BroadcastReceiver payReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("paybroadcastReceiver receiver>>" + intent.getIntExtra("pay", 0));
            int result = intent.getIntExtra("pay", -1);

            Logger.debug("pay_result=" + result);
            if (result == -1) {
                ToastUtil.show(RechargeActivity.this, getResources().getString(R.string.pay_error));

            } else if (result == 0) {
                ToastUtil.show(RechargeActivity.this, getResources().getString(R.string.pay_success));
                Intent mIntent2 = new Intent("com.dorrorel.dinner.config.change.points");
                sendBroadcast(mIntent2);
                ConfirmDialog2 confirmDialog = new ConfirmDialog2(RechargeActivity.this, R.style.dialog, getResources().getString(R.string.pay_wait), new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                confirmDialog.show();
            } else if (result == 1) {
                Logger.debug("支付成功");
                finish();
            }

            loadingHelper.dismissLoading();
        }
    };


    // 注册支付结果广播
    private void registerPayReceiver() {
        if (payReceiverRegistered) {
            return;
        }
        payReceiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrorel.dinner.pay.receiver");
        registerReceiver(payReceiver, filter);

    }

    private void startWorkerThread() {
        Thread mWorkerThread = new Thread() {
            public void run() {
            }
        };
        mWorkerThread.start();
    }

    /**
     * 支付的充值金额框
     */
    private void showDialog() {
        // The confirm callback copies the dialog's selection into selectedString, so the OK button
        // charges what the subtitle shows.
        dialog_ = new ChoiceDialog(this, R.style.dialog,"single", Arrays.asList(nameArray), new ConfirmListener() {
            @Override
            public void onConfirm() {
                selectedString=dialog_.getSelected();
                moneyItem.setSubTitle(dialog_.getSelected()+getResources().getString(R.string.pay_yuan));
            }
        });
        dialog_.show();
        // Adjusted after show() so the helper works on a dialog that is already displayed.
        loadingHelper.adjustDialog(this, dialog_);
    }

    /**
     * Sets the default amount, builds the label arrays, adds the amount row, wires the channel
     * list and OK button, and last creates the presenter and asks for the channel list.
     */
    private void initViews(){
        selectedString="100";
        payChannelName=new String[]{getResources().getString(R.string.charge_1),getResources().getString(R.string.charge_2),getResources().getString(R.string.charge_3),getResources().getString(R.string.charge_4),getResources().getString(R.string.charge_5),getResources().getString(R.string.charge_6),getResources().getString(R.string.charge_7),getResources().getString(R.string.charge_8)};

        productName=new String[]{getResources().getString(R.string.staplefood),getResources().getString(R.string.foodname)};
        productNameArr=new String[productName.length][];
        // Each product row repeats the same eight channel labels in payChannelName's order.
        productNameArr[0]=new String[]{payChannelName[0],payChannelName[1],payChannelName[2],payChannelName[3],payChannelName[4],payChannelName[5],payChannelName[6],payChannelName[7]};
        productNameArr[1]=new String[]{payChannelName[0],payChannelName[1],payChannelName[2],payChannelName[3],payChannelName[4],payChannelName[5],payChannelName[6],payChannelName[7]};
        topLayout=(LinearLayout)findViewById(R.id.linear1);
        moneyItem=new SettingItemView3(this,getResources().getString(R.string.kaqilax),payChannelName[0]);
        moneyItem.setTitleColor(getResources().getColor(R.color.color_pay_choose_title));
        moneyItem.setSubTitleColor(getResources().getColor(R.color.actionbar_yellow));
        // Overwrites the subtitle passed to the constructor, so the row shows "100" plus the yuan
        // unit from the start.
        moneyItem.setSubTitle(selectedString + getResources().getString(R.string.pay_yuan));
        topLayout.addView(moneyItem);
        // A click on this layout reaches onClick's linear1 case, which opens the amount editor.
        topLayout.setOnClickListener(this);

        payListView=(ListViewForScrollView)findViewById(R.id.pay_listview);
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Logger.debug("onItemClick>>"+position);
                // The list only has rows once onPayChannels has set its adapter, so
                // payFunctionList is already assigned when a row is clicked.
                selectedPayInt=payFunctionList.getData().get(position).getId();

                try {
                    // A new adapter is built with the new id so the list redraws with the clicked
                    // channel shown as selected.
                    payChannelAdapter = new PayChannelAdapter(RechargeActivity.this, payFunctionList, selectedPayInt);
                    payListView.setAdapter(payChannelAdapter);
                    payChannelAdapter.notifyDataSetChanged();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        okButton=(UyButton)findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    int amount = Integer.parseInt(selectedString);
                    // Converts yuan to cents: "300" parses to 300 and is sent as 30000. Any
                    // exception inside this block, not only a parse failure, ends in the
                    // money-input error toast.
                    amount =amount*100;
                    Logger.debug("充值余额："+amount+"分");
                    RequestParams params = new RequestParams();
                    params.put("amount", amount);
                    // Channel 3 uses requestOrder, whose answer comes back through onOrderResult.
                    if(selectedPayInt==3){
                        params.put("pay_id",3);
                        presenter_.requestOrder(1, ApiUrls.getRechargeUrl(), params);
                        loadingHelper.showLoading(RechargeActivity.this);
                    }else if(selectedPayInt==5){
                        params.put("pay_id",5);
                        // WeChat is checked by its package name; when it is not installed only a
                        // toast is shown, with no request and no loading indicator.
                        if(AppInstallChecker.isInstalled(RechargeActivity.this, "com.tencent.mm")){
                            presenter_.requestWeChatOrder(1, ApiUrls.getRechargeUrl(), params);
                            loadingHelper.showLoading(RechargeActivity.this);
                        }else{
                            ToastUtil.show(RechargeActivity.this, getResources().getString(R.string.no_install_wchat));
                        }

                    }else if(selectedPayInt==4){
                        // Channel 4 replaces the presenter with a fresh one before
                        // requestWebOrder; the answer comes back through onHtmlPayResult.
                        params.put("pay_id",4);
                        loadingHelper.showLoading(RechargeActivity.this);
                        try {
                            if(presenter_!=null){
                                presenter_.release();
                                presenter_=null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            presenter_ = new PayPresenter(RechargeActivity.this, new Handler());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        presenter_.requestWebOrder(1, ApiUrls.getRechargeUrl(), params);
                    }
                }catch(Exception e){
                    e.printStackTrace();

                    ToastUtil.show(RechargeActivity.this, getResources().getString(R.string.input_money_nomber_error));
                }

            }
        });

        // The channel list requested here comes back through onPayChannels, or onLoadFailed on
        // failure.
        presenter_ = new PayPresenter(this, new Handler());
        presenter_.getPayChannels(1, ApiUrls.getPayChannelsUrl(), new RequestParams());

    }

    /**
     * Called only from onCreate; loginReceiver is unregistered in onDestroy.
     */
    private void registerLoginReceiver() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.dorrorel.dinner.user.login");
        registerReceiver(loginReceiver, mIntentFilter);
    }

    /**
     * After a login broadcast the channel list is fetched again behind the loading view.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("接收登录广播了");
            showLoadingView();
            presenter_.getPayChannels(1, ApiUrls.getPayChannelsUrl(), new RequestParams());

        }
    };

    private IntentFilter mIntentFilter;

    /**
     * The retry button repeats the same channel-list request as initViews and loginReceiver.
     */
    @Override
    public void onLoadFailed(String errorMsg) {
        showErrorView(errorMsg);
        errorView.setOnClickRetryButton(new OnRetryListener() {
            @Override
            public void onRetry() {

                showLoadingView();
                presenter_.getPayChannels(1, ApiUrls.getPayChannelsUrl(), new RequestParams());

            }
        });
    }

    @Override
    public void onPayFailed() {
        ToastUtil.show(RechargeActivity.this, getResources().getString(R.string.pay_error));
        loadingHelper.dismissLoading();
    }


    /**
     * Accepts a result for any request code as long as data is present; a missing "name" extra
     * makes selectedString null, which the OK handler then rejects with its error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            selectedString = data.getStringExtra("name");
            moneyItem.setSubTitle(selectedString + getResources().getString(R.string.pay_yuan));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear1:
                // Type 5 is also the request code, so the editor's answer arrives in
                // onActivityResult.
                openInputEditor(5, getResources().getString(R.string.tamaktanggisikaqilax), "", getResources().getString(R.string.input_money_nomber));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initTitleBar(getResources().getString(R.string.add_money), R.string.str_icon_back_right);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                RechargeActivity.this.finish();
                ActivityTransition.exitAnimation(RechargeActivity.this);

            }


            @Override
            public void onLeftClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });


        // loadingHelper is created after initViews, so nothing that initViews runs straight away
        // may use it.
        initViews();
        loadingHelper=new JudgeNumber(RechargeActivity.this);
        registerLoginReceiver();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // payReceiver is registered in onStart, which always runs before the activity can be
        // destroyed.
        unregisterReceiver(payReceiver);
        unregisterReceiver(loginReceiver);
        try {
            if(presenter_!=null){
                presenter_.release();
                presenter_=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerPayReceiver();
    }

    @Override
    public void onRequestError(String errMessage) {
        ToastUtil.show(RechargeActivity.this, errMessage);
        loadingHelper.dismissLoading();
    }


    @Override
    public void  onNetworkError() {
        loadingHelper.dismissLoading();
        ToastUtil.show(RechargeActivity.this, getResources().getString(R.string.pay_error));

    }

    /**
     * type doubles as the request code; 5 sets isPhone, 6 sets money, and every other type sends
     * both as false.
     */
    private void openInputEditor(int type, String title, String oldData, String hintData) {
        Intent inputIntent = new Intent(RechargeActivity.this, StoreInfoEditActivity.class);
        inputIntent.putExtra("type", type);
        inputIntent.putExtra("title", title);
        inputIntent.putExtra("oldData", oldData);
        inputIntent.putExtra("hint", hintData);
        if (type == 5) {
            inputIntent.putExtra("isPhone", true);
        } else {
            inputIntent.putExtra("isPhone", false);
        }
        if (type == 6) {
            inputIntent.putExtra("money", true);
        } else {
            inputIntent.putExtra("money", false);
        }
        startActivityForResult(inputIntent, type);
    }

    @Override
    public void onOrderResult(OrderResult order) {
        payOrder=order;
        startWorkerThread();
    }

    @Override
    public void onWeChatPayResult(WeChatPayResponse wcp) {
        // The API object is created with the appid from the server response, and the same response
        // fills each PayReq field before sendReq hands the request to WeChat.
        IWXAPI api = WXAPIFactory.createWXAPI(this, wcp.getData().getAppid());
        loadingHelper.showLoading(this);

        try{
            PayReq req = new PayReq();
            req.appId			= wcp.getData().getAppid();
            req.partnerId		= wcp.getData().getPartnerid();
            req.prepayId		= wcp.getData().getPrepayid();
            req.nonceStr		= wcp.getData().getNoncestr();
            req.timeStamp		= String.valueOf(wcp.getData().getTimestamp());
            req.packageValue	= wcp.getData().getPackageX();
            req.sign			= wcp.getData().getSign();
            req.extData			= "app data";
            api.sendReq(req);
        }catch(Exception e){
            Log.e("PAY_GET", "异常："+e.getMessage());
            Toast.makeText(this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHtmlPayResult(HtmlPayResponse html) {
        // The HTML from the response is shown in PayWebView with isRecharge set, and this screen
        // finishes so back navigation skips it.
        loadingHelper.dismissLoading();
        Intent intent=new Intent(this, PayWebView.class);
        intent.putExtra("HtmlString", html.getData());
        intent.putExtra("isRecharge", true);
        startActivity(intent);
        ActivityTransition.enterAnimation(this);
        finish();

    }

    @Override
    public void onPayChannels(PayChannelResponse payFunctionList) {
        this.payFunctionList=payFunctionList;
        // The first channel is preselected, so an empty data list would throw here before the
        // adapter is set.
        selectedPayInt=payFunctionList.getData().get(0).getId();
        payChannelAdapter=new PayChannelAdapter(this,payFunctionList, selectedPayInt);
        payListView.setAdapter(payChannelAdapter);
        showContentView();
    }
}
