/*
 * Shows the user's balance and a paged history of either meal coins or meal points, chosen by the
 * launching intent's "type" extra. Loading goes through CoinPresenter: reloadHistory fetches page
 * 1 and the presenter answers through the CoinView callbacks, which replace the list and adapter,
 * while pull-up calls loadPage and the onMore callbacks append rows to the same list. currentPage,
 * pageSize and the adapter's row count together decide whether pulling up stays enabled. In points
 * mode the loaded balance and exchange rate feed the exchange dialog, whose confirmation calls
 * presenter.exchangePoints and ends in onExchangeSuccess or onExchangeError.
 */
package com.dorrorel.dinner.coin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.activity.HelpDetailActivity;
import com.dorrorel.dinner.activity.RechargeActivity;
import com.dorrorel.dinner.coin.adapter.CoinHistoryAdapter;
import com.dorrorel.dinner.dialog.ExchangeDialog;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.model.CoinResponse;
import com.dorrorel.dinner.model.PointsLog;
import com.dorrorel.dinner.model.PointsResponse;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.PriceFormatter;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.view.ListViewForScrollView;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.TitleBarListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCoinActivity extends BaseActivity implements CoinContract.CoinView, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    @BindView(R.id.my_coin_type)
    TextView tv_coin_info;
    @BindView(R.id.activity_coin_count)
    TextView tv_coin_count;
    @BindView(R.id.meal_coin_explain)
    TextView tv_coin_explain;
    @BindView(R.id.meal_coin_type_history)
    TextView tv_history_info;
    @BindView(R.id.money_label)
    TextView tvMoneyLabel;
    @BindView(R.id.btn_coin)
    Button btnRecharge;
    @BindView(R.id.my_coin_history_list)
    ListViewForScrollView listViewHistory;
    @BindView(R.id.refresh)
    PullToRefreshScrollView scrollView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindString(R.string.current_meal_point_text)
    String coinInfo;
    @BindString(R.string.exchange_to_coin)
    String recharge;
    @BindString(R.string.meal_point_explain)
    String pointExplain;
    @BindString(R.string.meal_point_history)
    String pointHistory;
    @BindString(R.string.juglanma)
    String pointTitle;
    @BindString(R.string.not_enough_points)
    String notEnoughPoints;
    private JudgeNumber judgeNumber;
    /**
     * Overwritten in initViews with the intent's "type" extra; "coin" selects coin history and any
     * other value selects points history.
     */
    private String type = "point";    //point or coin
    private CoinHistoryAdapter historyAdapter;
    private CoinResponse coinResponse;
    private PointsResponse pointsResponse;

    String title = "";
    /**
     * One-based page index. Pull-up advances it, and a reload of the history sets it back to 1.
     */
    private int currentPage = 1;
    /**
     * Replaced by the server's per_page value on each first-page load, so 10 only holds until
     * then.
     */
    private int pageSize = 10;
    private static final int REFRESH_MESSAGE = 777; // things has updated
    /**
     * Set in onCreate and nulled in onDestroy; onResume checks it before reloading.
     */
    CoinPresenter presenter;
    List<PointsLog> coinLogs;
    List<PointsLog> pointsLogs;
    private static final String[] POINT_AMOUNTS = {"100", "200", "300", "400", "500", "600", "700", "900", "1000", "1500", "2000"};
    private int currentPoints;
    ExchangeDialog exchangeDialog;
    private List<String> exchangeLabels;
    private List<Integer> exchangeAmounts;
    private String exchangeRate;

    /**
     * Created with the activity on the main thread, so messages run there; REFRESH_MESSAGE ends
     * the pull-to-refresh indicator and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // handle message here according message what which defined by yourself
            if (msg.what == REFRESH_MESSAGE) {
                scrollView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onLoadMoreError(String message) {
        // Steps back so the page that failed is requested again on the next pull-up; the message
        // stops the spinner.
        currentPage -= 1;
        handler.obtainMessage(REFRESH_MESSAGE).sendToTarget();
    }


    @OnClick(R.id.btn_coin)
    void btnCoin() {
        // Coin mode leaves for the recharge screen and sets needsReload so onResume refetches the
        // balance when this screen comes back.
        if (type.equals("point")) {
            showExchangeDialog();
        } else {
            // 充值,前往充值注册页
            needsReload = true;
            ActivityFinisher.start(this, RechargeActivity.class);
            ActivityFinisher.exit(this);
        }
    }

    @OnClick(R.id.meal_coin_explain)
    void coinExp() {
        openHelp();
    }

    @Override
    public void onExchangeSuccess() {
        judgeNumber.dismissProgress();
        ToastUtil.showSuccess(this, 1);
        // After a successful exchange the balance and first page are refetched, and a broadcast
        // with this action goes to any registered receiver.
        showLoadingView();
        reloadHistory();
        Intent intent = new Intent("com.dorrorel.dinner.config.change.points");
        sendBroadcast(intent);
    }

    @Override
    public void onExchangeError(String message) {
        // Failure only closes the progress dialog and shows the message; the balance and list are
        // left as they were.
        judgeNumber.dismissProgress();
        ToastUtil.showError(this, message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityFinisher.exit(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind has to come after setContentView and before initViews, which reads the
        // bound views and strings.
        setContentView(R.layout.activity_my_coin);
        presenter = new CoinPresenter(this, new Handler());
        ButterKnife.bind(this);
        judgeNumber = new JudgeNumber(this);
        // The login receiver reloads the history; onDestroy unregisters it.
        judgeNumber.registerLoginReceiver(this, loginReceiver);
        initViews();
        // After a failed load the error view's retry shows the loading state and starts again from
        // page 1.
        setOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                showLoadingView();
                reloadHistory();
            }
        });
        showLoadingView();
        reloadHistory();
    }

    private void initViews() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // The launching intent must carry "type"; without it type is null and this call throws.
        // "point" mode relabels the texts, hides the money label while keeping its space
        // (INVISIBLE) and removes the button from layout (GONE).
        if (type.equals("coin")) {
            //tamaktangisi
            title = getResources().getString(R.string.tamaktangisi);
            btnRecharge.setVisibility(View.VISIBLE);

        } else if (type.equals("point")) {
            //juglanma
            title = pointTitle;
            tv_coin_info.setText(coinInfo);
            btnRecharge.setText(recharge);
            tv_coin_explain.setText(pointExplain);
            tv_history_info.setText(pointHistory);
            tvMoneyLabel.setVisibility(View.INVISIBLE);
            btnRecharge.setVisibility(View.GONE);
        }


        setupTitleBar(title, R.string.actionbar_icon_arrow);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                ActivityFinisher.exit(MyCoinActivity.this);
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onCenterClick() {

            }
        });
    }


    private void updatePagingMode() {
        // Rows beyond the earlier full pages are counted; fewer than a page means the last page
        // was short. With pageSize 10 and currentPage 2, 17 rows leaves 7, so pulling is disabled,
        // while 20 rows leaves 10 and keeps PULL_FROM_END.
        if (historyAdapter.getCount() - (currentPage - 1) * pageSize < pageSize) {
            scrollView.setMode(Mode.DISABLED);
        } else {
            scrollView.setMode(Mode.PULL_FROM_END);
            scrollView.setOnRefreshListener(this);
        }
    }

    private void showExchangeDialog() {
        Arrays.asList(POINT_AMOUNTS).size();
        exchangeLabels = new ArrayList<>();
        exchangeAmounts = new ArrayList<>();
        // Needs a points load first, since exchangeRate and pointsResponse come from
        // onPointsHistoryLoaded; a non-numeric rate makes parseInt throw.
        int rate = Integer.parseInt(exchangeRate);
        Logger.e("rate" + rate);
        // Ten options of (i + 1) * rate points each; the integer division makes the price i + 1,
        // so with rate 100 the third option reads 300 points for ¥3.
        for (int i = 0; i < 10; i++) {
            exchangeAmounts.add((i + 1) * rate);
            Logger.e((float) ((i + 1) * rate / rate) + "poiiiii");

            exchangeLabels.add(((i + 1) * rate) + "   =   ￥" + PriceFormatter.format((float) ((i + 1) * rate / rate) + ""));
        }
        // all points, rounded down to a multiple of the rate, as an extra option
        if(pointsResponse.getData().getPoints()>rate*10){
            // With 1234 points and rate 100, 1234 / 100 * 100 gives 1200 points, labelled ¥12.
            exchangeLabels.add(pointsResponse.getData().getPoints() /rate*rate + "   =  " + "￥" + PriceFormatter.format(pointsResponse.getData().getPoints() /rate + ""));
            Logger.e(pointsResponse.getData().getPoints() /rate*rate+"allpoints");
            exchangeAmounts.add(pointsResponse.getData().getPoints() /rate*rate );
        }
        exchangeDialog = new ExchangeDialog(this, R.style.dialog, "double", exchangeLabels, new ConfirmListener() {
            @Override
            public void onConfirm() {
                // The progress dialog is shown before the checks. onExchangeSuccess and
                // onExchangeError dismiss it, as does a failed balance check.
                judgeNumber.showProgress(MyCoinActivity.this);

                int index = exchangeDialog.getSelectedIndex();
                if (index == 0 || index ==4) {
                    {
                        // The check against currentPoints happens before any request, so a
                        // too-large choice never reaches the presenter.
                        if (exchangeAmounts.get(0) > currentPoints) {

                            judgeNumber.dismissProgress();
                            ToastUtil.showMessage(MyCoinActivity.this, notEnoughPoints);
                        } else {
                            presenter.exchangePoints(exchangeAmounts.get(0) + "");
                        }
                    }
                }else{
                    Logger.e("sfds"+exchangeAmounts.get(index-4));
                    if (exchangeAmounts.get(index-4) > currentPoints) {

                        judgeNumber.dismissProgress();
                        ToastUtil.showMessage(MyCoinActivity.this, notEnoughPoints);
                    } else {
                        presenter.exchangePoints(exchangeAmounts.get(index-4) + "");
                    }
                }
            }
        });
        exchangeDialog.show();
        judgeNumber.adjustDialog(this, exchangeDialog);
    }

    private void openHelp() {
        // The help page gets the same title as this screen and a url chosen by mode; pageType is
        // "coin" in both modes.
        Intent explainIntent = new Intent(this, HelpDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        if (type.equals("coin")) {
            bundle.putString("url", ApiUrls.coinExplainUrl());
        } else {
            bundle.putString("url", ApiUrls.pointExplainUrl());
        }
        bundle.putString("pageType", "coin");
        explainIntent.putExtras(bundle);
        ActivityTransition.applyEnterTransition(this);
        startActivity(explainIntent);
    }

    /**
     * Set when leaving for the recharge screen and read and cleared in onResume.
     */
    private boolean needsReload = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(loginReceiver);
        try {
            // Setting presenter to null also stops onResume from reloading on a destroyed screen.
            if (null != presenter) {
                presenter.detach();
                presenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //当从兑换充值的activity回到这里的时候，如果有需要reload 的话
    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("onresume");
        // Clearing the flag after the call limits this to one reload per return from the recharge
        // screen.
        if (presenter != null && needsReload) {
            reloadHistory();
            needsReload = false;
        }
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.print("接收登录广播了");
            reloadHistory();
        }
    };

    /**
     * Sets currentPage back to 1 and requests the first page.
     */
    private void reloadHistory() {
        Logger.e(type + "----");
        // Resetting the page keeps updatePagingMode's arithmetic matched to a list that holds only
        // page 1.
        currentPage = 1;
        if (type.equals("coin")) {
            presenter.loadCoinHistory(currentPage);
        } else {
            presenter.loadPointsHistory(currentPage);
        }
    }

    @Override
    public void onCoinHistoryLoaded(CoinResponse coinResponse) {
        this.coinResponse = coinResponse;
        // Replaces the list, balance and adapter rather than appending, since this answers a
        // page-1 request; the adapter is built over coinLogs, the list that onMoreCoinLoaded
        // appends to.
        pageSize = coinResponse.getData().getPer_page();
        coinLogs = this.coinResponse.getData().getAccounting_logs();
        tv_coin_count.setText(PriceFormatter.format(coinResponse.getData().getMoney() + ""));
        if (coinLogs.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else
            tvEmpty.setVisibility(View.GONE);
        historyAdapter = new CoinHistoryAdapter(MyCoinActivity.this, coinLogs, type);
        listViewHistory.setAdapter(historyAdapter);
        updatePagingMode();
        showContentView();
    }

    @Override
    public void onPointsHistoryLoaded(PointsResponse pointsResponse) {
        this.pointsResponse = pointsResponse;
        // currentPoints and exchangeRate are kept for the exchange dialog's balance check and
        // option amounts.
        currentPoints = pointsResponse.getData().getPoints();
        pageSize = this.pointsResponse.getData().getPer_page();
        pointsLogs = this.pointsResponse.getData().getPoints_log();
        exchangeRate = this.pointsResponse.getData().getPoint_exchange_rate();
        tv_coin_count.setText(PriceFormatter.format(pointsResponse.getData().getPoints() + ""));
        if (pointsLogs.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else
            tvEmpty.setVisibility(View.GONE);
        historyAdapter = new CoinHistoryAdapter(MyCoinActivity.this, pointsLogs, type);
        listViewHistory.setAdapter(historyAdapter);
        updatePagingMode();
        showContentView();
    }

    private void loadPage(int i) {
        // Uses the loadMore calls, whose results come back through onMorePointsLoaded or
        // onMoreCoinLoaded and are appended, not replaced.
        if (type.equals("coin")) {

            presenter.loadMoreCoinHistory(i);
        } else {
            presenter.loadMorePointsHistory(i);
        }
    }

    @Override
    public void onLoadError(String message) {
        // The error view replaces the content; its retry listener from onCreate reloads from page
        // 1.
        hideLoadingView();
        showErrorView(message);
    }

    @Override
    public void onMorePointsLoaded(PointsResponse response) {
        // An empty page means the history has ended, so pull-up is switched off instead of
        // appending nothing.
        if (response.getData().getPoints_log().size() > 0) {

            for (int i = 0; i < response.getData().getPoints_log().size(); i++) {

                pointsLogs.add(response.getData().getPoints_log().get(i));
            }
            Logger.e(pointsLogs.size() + "------point size");
            // Rows were added to the list the adapter was built over, so notifying it shows them,
            // and the paging mode is worked out again with the new count.
            historyAdapter.notifyDataSetChanged();
            updatePagingMode();
            handler.obtainMessage(REFRESH_MESSAGE).sendToTarget();
        } else {
            scrollView.setMode(Mode.DISABLED);
        }
    }

    @Override
    public void onMoreCoinLoaded(CoinResponse response) {
        // Mirrors onMorePointsLoaded for coin rows: append, refresh, recompute paging, stop the
        // spinner.
        if (response.getData().getAccounting_logs().size() > 0) {

            for (int i = 0; i < response.getData().getAccounting_logs().size(); i++) {

                coinLogs.add(response.getData().getAccounting_logs().get(i));
            }
            Logger.e(coinLogs.size() + "------coin size");
            historyAdapter.notifyDataSetChanged();
            updatePagingMode();
            handler.obtainMessage(REFRESH_MESSAGE).sendToTarget();
        } else {
            scrollView.setMode(Mode.DISABLED);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        //判断现在有几条数据
        Logger.e("pull up");
        // Fewer rows than a page means the first page was not full, so there is nothing more to page.
        if (historyAdapter.getCount() < pageSize) {
            scrollView.setMode(Mode.DISABLED);
        } else {
            // The page is advanced before the request; onLoadMoreError steps it back if the
            // request fails.
            currentPage += 1;
            loadPage(currentPage);
            handler.obtainMessage(REFRESH_MESSAGE).sendToTarget();
        }
    }

}
