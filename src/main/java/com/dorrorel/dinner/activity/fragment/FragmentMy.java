/*
 * Runs the account page: a scrolling header with the avatar, masked phone number, balance and
 * points, and rows that open addresses, coins, points, collections, help, store, feedback, about
 * and settings, most of them gated on login. refreshUserInfo fills the page from cached
 * SystemConfig values. The presenter's onUserInfoLoaded callback then overwrites them and writes
 * them back into SystemConfig for the next refresh. Broadcast receivers for login, profile change,
 * points change, order comment and share trigger a refresh or a reload. About and setting share
 * pendingAction, which the version callbacks read to pick the screen.
 */
package com.dorrorel.dinner.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.AboutActivity;
import com.dorrorel.dinner.activity.ChangeInformationActivity;
import com.dorrorel.dinner.activity.HelpActivity;
import com.dorrorel.dinner.activity.MyAddressAcitivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.coin.MyCoinActivity;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.dialog.ShareDialog;
import com.dorrorel.dinner.dialog.ShareDialogListener;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.model.UserInfoResponse;
import com.dorrorel.dinner.model.VersionResponse;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.PriceFormatter;
import com.dorrorel.dinner.tools.ShareHelper;
import com.dorrorel.dinner.user.AddStoreActivity;
import com.dorrorel.dinner.user.MyCollectionActivity;
import com.dorrorel.dinner.user.MyFeedActivity;
import com.dorrorel.dinner.user.UserSettingActivty;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.util.ImageLoader;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.dorrorel.dinner.view.IconTextLineView;
import com.dorrorel.dinner.view.ObserScrollView;
import com.dorrorel.tools.DensityUtil;
import com.dorrorel.view.UyButton;

/**
 * Serves as the presenter's Callback: the calls loadUserInfo, reportShare and getVersion are
 * answered through the on... methods at the end of the class.
 */
public class FragmentMy extends FragmentBase implements FragmentMyContract.Callback {
    /**
     * Exists from onActivityCreated until onDestroyView releases it and sets it to null.
     */
    FragmentMyPresenter presenter;
    String mobile;
    private SystemConfig systemConfig;
    private boolean loaded = false;
    int points;
    float money;
    private ShareHelper shareHelper;
    private ShareDialog shareDialog;
    private MainActivity mainActivity;
    /**
     * Delays logout: the logout button posts what 3 with a one-second delay, and only that code
     * runs logout and the type 1 toast. onDestroy removes a 3 that is still pending.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                logout();
                ToastUtil.showType(getActivity(), 1);
            }
        }
    };
    RelativeLayout userInfoLayout;
    private IconTextLineView pointsItem;
    /**
     * Set to "about" or "setting" just before presenter.getVersion. Both version callbacks open
     * AboutActivity for "about" and UserSettingActivty for anything else, so it must be set before
     * either callback runs.
     */
    private String pendingAction;
    IconTextLineView addressItemView;

    RelativeLayout coinLayout;
    RelativeLayout pointLayout;
    ObserScrollView scrollView;
    private JudgeNumber commonHelper;

    ImageView avatarImage;
    TextView loginText;
    String noLoginText;
    /**
     * Registered for both the login action and the information-changed action, so either broadcast
     * re-reads the cached values through refreshUserInfo without a network request.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("user login received");
            refreshUserInfo();
        }
    };

    /**
     * Registered for both the points-change action and the order-comment action. Either one shows
     * the loading indicator and asks the presenter for fresh user info, and the callback dismisses
     * the indicator.
     */
    private BroadcastReceiver pointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("change points received");
            commonHelper.showLoading(getActivity());
            presenter.loadUserInfo();
        }
    };
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("user share received");
            Logger.e(systemConfig.getString("recommend_client_point", "") + "----USER_RECOMMEND_CLIENT_POINT");
            // The share reward is reported only while the cached recommend_client_point equals
            // "100". That is the same value that makes initViews and refreshUserInfo show the
            // share subtitle, and onShareSuccess names 100 in its toast.
            if (systemConfig.getString("recommend_client_point", "").equals("100")) {
                commonHelper.showLoading(getActivity());
                presenter.reportShare();
            }
        }
    };
    TextView balanceTextView;

    TextView juglanmaNumberTextView;

    /**
     * Looks up every row, attaches the click handlers and draws the logged-in or logged-out
     * header. It creates systemConfig itself but needs presenter and commonHelper, so
     * onActivityCreated must create both first.
     */
    private void initViews() {
        noLoginText = getResources().getString(R.string.nologin_text_warn);
        systemConfig = new SystemConfig(getActivity());
        addressItemView = (IconTextLineView) findView(R.id.address_item);

        // This plain listener replaces the debounced one that the view binder put on the same
        // view, because setOnClickListener keeps only the last listener and initViews runs after
        // bind.
        addressItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressItem();
            }
        });

        // point_item and relative_point both lead to pointItem; point_item's subtext is the one
        // that shows the points number.
        pointsItem = (IconTextLineView) findView(R.id.point_item);
        pointsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointItem();
            }
        });
        coinLayout = (RelativeLayout) findView(R.id.relative_coin);
        coinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coinItem();
            }
        });
        pointLayout = (RelativeLayout) findView(R.id.relative_point);
        pointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointItem();
            }
        });

        avatarImage = (ImageView) findView(R.id.unlogined_relative_image);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changInformation();
            }
        });
        scrollView = (ObserScrollView) findView(R.id.scroller);
        userInfoLayout = (RelativeLayout) findView(R.id.relative_user_info);
        balanceTextView = (TextView) findView(R.id.tv_renmenbi);
        juglanmaNumberTextView = (TextView) findView(R.id.juglanma_number);

        helpItem = (IconTextLineView) findView(R.id.help_item);
        helpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelp();
            }
        });

        phoneItem = (IconTextLineView) findView(R.id.phone_item);
        phoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callHoteLine();
            }
        });
        // loginText and settingText get no listener in this method, so their taps still reach
        // tvLogin and goSetting through the view binder.
        loginText = (TextView) findView(R.id.tv_logon_text);
        collectionItem = (IconTextLineView) findView(R.id.collection_item);
        collectionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCollections();
            }
        });
        addStoreItem = (IconTextLineView) findView(R.id.add_dukan_item);
        addStoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStore();
            }
        });
        aboutItem = (IconTextLineView) findView(R.id.about_app_item);
        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutApp();
            }
        });
        settingText = (ICONResizeTextView) findView(R.id.imb_setting);
        recommendItem = (IconTextLineView) findView(R.id.recommend_item);
        // Adds the share-reward subtext only when the cached recommend_client_point is exactly
        // "100"; any other value leaves the row's own text.
        if (systemConfig.getString("recommend_client_point", "") != null && systemConfig.getString("recommend_client_point", "").equals("100")) {
            recommendItem.setSubText(getActivity().getResources().getString(R.string.share_send_point), getActivity().getResources().getString(R.string.recommend_the_app));
        }

        Logger.e("login>>" + AppContext.getInstance().isLogin());
        // Sharing needs a session: a logged-out tap gets the login dialog instead of the share
        // dialog.
        recommendItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e(AppContext.getInstance().isLogin() + "<<login");
                if (AppContext.getInstance().isLogin()) {
                    showShareDialog();
                } else {
                    commonHelper.showLoginDialog(getActivity());
                }
            }
        });

        feedbackItem = (IconTextLineView) findView(R.id.feedback_item);
        feedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBack();
            }
        });
        logoutButton = (UyButton) findView(R.id.btn_quit);
        // Requests fresh user info on every view setup, logged in or not; onUserInfoLoaded later
        // overwrites what the cached branch below displays.
        presenter.loadUserInfo();
        if (AppContext.getInstance().isLogin()) {
            ImageLoader.loadImage(getActivity(), systemConfig.getString("avatar", ""), avatarImage, R.drawable.user_img, R.drawable.user_img);
            refreshUserInfo();
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            avatarImage.setImageResource(R.drawable.user_img);
            logoutButton.setVisibility(View.GONE);
            loginText.setText(noLoginText);
        }


        // Shows the loading indicator and posts message 3 with a one-second delay; logout runs
        // from delayHandler and dismisses the indicator.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonHelper.showLoading(getActivity());
                delayHandler.sendEmptyMessageDelayed(3, 1000);
            }
        });
        // userInfoLayout becomes the scroll view's header, sized at 200 dp converted to pixels for
        // the device density.
        scrollView.setHeaderContainer(userInfoLayout);

        scrollView.setHeaderSize(DensityUtil.dip2px(getActivity(), 200));
    }

    private void registerInfoChangedReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrorel.dinner.user.information.changed");
        getActivity().registerReceiver(loginReceiver, filter);
    }

    private void registerPointsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrorel.dinner.config.change.points");
        getActivity().registerReceiver(pointsReceiver, filter);
    }

    /**
     * Reuses pointsReceiver with a second filter, so an order-comment broadcast reloads user info
     * just as a points change does.
     */
    private void registerOrderReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrorel.dinner.user.orders.comment");
        getActivity().registerReceiver(pointsReceiver, filter);
    }


    private void dialPhone(String str) {
        Logger.e("tel" + str);
        if (!str.substring(0).equals("0") && str.length() < 11) {
            TextUtils.isEmpty("");
        }
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call.
        Uri uri = Uri.parse("tel:" + str);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(it);
    }

    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrorel.dinner.wxapi.wxentryactivity");
        getActivity().registerReceiver(shareReceiver, filter);
    }

    /**
     * Reads share_url when the dialog is built. Each choice builds a ShareHelper with that URL,
     * passing "1" as the third argument for timeline and "0" for session.
     */
    private void showShareDialog() {
        final String shareUrl = systemConfig.getString("share_url", "");
        shareDialog = new ShareDialog(getActivity(), R.style.dialog, new ShareDialogListener() {
            @Override
            public void onShareTimeline() {
                shareHelper = new ShareHelper(getActivity(), 2, "1", "", shareUrl, "");
            }

            @Override
            public void onShareSession() {
                shareHelper = new ShareHelper(getActivity(), 2, "0", "", shareUrl, "");
            }
        });
        commonHelper.setupDialog(getActivity(), shareDialog);
        shareDialog.show();
    }

    /**
     * Fills the header and the points row from SystemConfig alone, with no network request. An
     * exception is printed, and every view after the failing step keeps its old state.
     */
    private void refreshUserInfo() {
        try {
            mobile = systemConfig.getString("mobile", "");
            points = systemConfig.getInt("points", 0);
            money = systemConfig.getFloat("money", 0f);
            Logger.e(points + "-----" + money);

            // Hide the middle four digits; the "ug" layout puts the tail first
            String secMobile = "";
            // Masks only 11-digit numbers: 12345678901 becomes 123****8901, or 8901****123 under
            // "ug", which is also the default when lang is unset. Any other length leaves
            // secMobile empty, and the check below then keeps loginText's current text.
            if (mobile != null && mobile.length() == 11) {
                if ("ug".equals(systemConfig.getString("lang", "ug"))) {
                    secMobile = mobile.substring(7, mobile.length()) + "****" + mobile.substring(0, 3);

                } else {
                    secMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());

                }
            }

            Logger.e(secMobile + "=mobile");
            if (AppContext.getInstance().isLogin()) {
                if (secMobile != null && !"".equals(secMobile)) {
                    loginText.setText(secMobile);
                }
                balanceTextView.setText(PriceFormatter.formatPrice("" + money));
                juglanmaNumberTextView.setText("" + points);
                pointsItem.setLeftSubText("" + points);
                ImageLoader.loadImage(getActivity(), systemConfig.getString("avatar", ""), avatarImage, R.drawable.user_img, R.drawable.user_img);
                logoutButton.setVisibility(View.VISIBLE);
                if (systemConfig.getString("recommend_client_point", "") != null && systemConfig.getString("recommend_client_point", "").equals("100")) {
                    recommendItem.setSubText(getActivity().getResources().getString(R.string.share_send_point), getActivity().getResources().getString(R.string.recommend_the_app));
                }
            } else {
                // In the logged-out state the header falls back to the warning text, zero balance
                // and points, and the default avatar. The cached money and points stay in
                // SystemConfig.
                loginText.setText(getResources().getString(R.string.nologin_text_warn));
                balanceTextView.setText("0");
                juglanmaNumberTextView.setText("0");
                pointsItem.setLeftSubText("");
                avatarImage.setImageResource(R.drawable.user_img);
                logoutButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the login page whatever the login state. Its only listener is the one from the view
     * binder.
     */
    @OnClick(R.id.tv_logon_text)
    void tvLogin() {

        ActivityFinisher.openLogin(getActivity());
    }

    @OnClick(R.id.unlogined_relative_image)
    void changInformation() {
        Logger.e("chnage information");
        if (AppContext.getInstance().isLogin()) {
            ActivityFinisher.open(getActivity(),
                    ChangeInformationActivity.class);
        } else {
            ActivityFinisher.openLoginPage(getActivity());
        }

    }

    /**
     * Logged-in users reach the address screen; everyone else gets the login dialog, like the
     * other gated rows.
     */
    @OnClick(R.id.address_item)
    void addressItem() {

        Logger.e("addressitem");
        if (AppContext.getInstance().isLogin()) {
            ActivityFinisher.open(getActivity(),
                    MyAddressAcitivity.class);
        } else {
            commonHelper.showLoginDialog(getActivity());
        }
    }

    /**
     * Coins and points share MyCoinActivity. The "type" extra, "coin" here and "point" in
     * pointItem, tells it what to show, and startTransition runs after startActivity to animate
     * the switch.
     */
    @OnClick(R.id.relative_coin)
    void coinItem() {
        Logger.e("coinitem");
        if (AppContext.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), MyCoinActivity.class);
            intent.putExtra("type", "coin");
            getActivity().startActivity(intent);
            ActivityTransition.startTransition(getActivity());
        } else {
            commonHelper.showLoginDialog(getActivity());
        }
    }

    /**
     * 我的积分
     */
    @OnClick(R.id.relative_point)
    void pointItem() {
        if (AppContext.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), MyCoinActivity.class);
            intent.putExtra("type", "point");
            getActivity().startActivity(intent);
            ActivityTransition.startTransition(getActivity());
        } else {
            commonHelper.showLoginDialog(getActivity());
        }
    }

    /**
     * The dialog shows the hyphenated hotline, and confirming dials the same digits without
     * hyphens.
     */
    @OnClick(R.id.phone_item)
    void callHoteLine() {
        ConfirmDialog2 dialog = new ConfirmDialog2(getActivity(), R.style.dialog, "400-0000-000", new ConfirmListener() {
            @Override
            public void onConfirm() {
                dialPhone("4000000000");
            }
        });
        dialog.show();
        dialog.setTitleText(getResources().getString(R.string.mulaizm_hotline_name));
        dialog.showTitle();
        dialog.setConfirmText(getResources().getString(R.string.ok_toast));
        dialog.setCancelText(getActivity().getResources().getString(R.string.fragment_order_home_success_btn_cancel));

    }

    IconTextLineView phoneItem;

    IconTextLineView helpItem;

    /**
     * Help, like addStore below, needs no login.
     */
    void openHelp() {
        ActivityFinisher.open(getActivity(),
                HelpActivity.class);
    }

    IconTextLineView collectionItem;

    @OnClick(R.id.collection_item)
    void myCollections() {
        if (AppContext.getInstance().isLogin()) {
            ActivityFinisher.open(getActivity(),
                    MyCollectionActivity.class);
        } else {
            commonHelper.showLoginDialog(getActivity());
        }

    }

    IconTextLineView addStoreItem;

    @OnClick(R.id.add_dukan_item)
    void addStore() {
        ActivityFinisher.open(getActivity(),
                AddStoreActivity.class);

    }

    IconTextLineView aboutItem;

    /**
     * Sets pendingAction before getVersion so the version callback opens AboutActivity. The
     * loading indicator stays up until that callback dismisses it.
     */
    @OnClick(R.id.about_app_item)
    void aboutApp() {
        pendingAction = "about";
        commonHelper.showLoading(getActivity());
        presenter.getVersion();

    }

    ICONResizeTextView settingText;

    /**
     * Same flow as aboutApp with "setting", which makes the version callbacks open
     * UserSettingActivty.
     */
    @OnClick(R.id.imb_setting)
    void goSetting() {
        commonHelper.showLoading(getActivity());
        pendingAction = "setting";
        presenter.getVersion();
    }

    IconTextLineView recommendItem;

    IconTextLineView feedbackItem;

    @OnClick(R.id.feedback_item)
    void feedBack() {
        if (AppContext.getInstance().isLogin()) {
            ActivityFinisher.open(getActivity(), MyFeedActivity.class);
        } else {
            commonHelper.showLoginDialog(getActivity());
        }

    }

    private UyButton logoutButton;

    /**
     * Binds the inflated layout first, so that the views the binder requires exist. It then
     * registers this fragment with the application and creates commonHelper and presenter before
     * initViews, which calls into both.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ButterKnife.bind(this, inflateContentView(R.layout.fragment_my));
        Logger.e(AppContext.getInstance().isLogin() + "fragment my is login");
        updateHeaderHidden(true);
        MulazimApplication.getInstance().setMyFragment(this);
        showContent();
        commonHelper = new JudgeNumber(getActivity());
        // Handler() with no arguments uses the current thread's looper, which is the main thread
        // here, where lifecycle callbacks run.
        presenter = new FragmentMyPresenter(this, new Handler());
        initViews();
        // All registrations share one try, so an exception in one skips the ones after it.
        try {
            registerLoginReceiver();
            registerInfoChangedReceiver();
            registerPointsReceiver();
            registerShareReceiver();
            registerOrderReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host must be a MainActivity; any other host makes this cast throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) getActivity();
    }

    /**
     * Removing message 3 keeps a pending one-second logout from running after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        delayHandler.removeMessages(3);
        System.gc();
    }

    /**
     * Clears the application's reference and releases the presenter, then unregisters the
     * receivers. unregisterReceiver removes every filter of a receiver, so three calls cover all
     * five registrations. A failure is printed and skips the remaining steps.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MulazimApplication.getInstance().setMyFragment(null);
        try {
            if (presenter != null) {
                presenter.release();
                presenter = null;
            }
            getActivity().unregisterReceiver(loginReceiver);
            getActivity().unregisterReceiver(pointsReceiver);
            getActivity().unregisterReceiver(shareReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrorel.dinner.user.login");
        getActivity().registerReceiver(loginReceiver, filter);
    }

    /**
     * Broadcasts the logout action, hides the button, stores isLogin false and dismisses the
     * indicator shown by the logout click. It then redraws the header through refreshUserInfo,
     * which picks its branch from AppContext's login state.
     */
    public void logout() {
        AppContext.getInstance().setSessionListener((AppContext.SessionListener) null);
        Intent intent = new Intent("com.dorrorel.dinner.user.logout");
        getActivity().sendBroadcast(intent);
        logoutButton.setVisibility(View.GONE);
        systemConfig.putBoolean("isLogin", false);
        commonHelper.dismissLoading();
        AppContext.getInstance().setSessionListener((AppContext.SessionListener) null);
        refreshUserInfo();
    }


    /**
     * Ends the loading indicator and shows the presenter's message; onShareError does the same.
     */
    @Override
    public void onUserInfoError(String str) {
        commonHelper.dismissLoading();
        ToastUtil.showText(getActivity(), str);
    }

    @Override
    public void onShareError(String message) {
        commonHelper.dismissLoading();
        ToastUtil.showText(getActivity(), message);

    }

    /**
     * The toast orders the points wording differently for "ug". The share subtitle is then removed
     * and user info reloaded so the new points appear.
     */
    @Override
    public void onShareSuccess() {
        commonHelper.dismissLoading();
        String text = "";
        if ("ug".equals(systemConfig.getString("lang", "ug"))) {
            text = getActivity().getResources().getString(R.string.share_tt) + "100" + getResources().getString(R.string.juglanma) + getResources().getString(R.string.share_other);
        } else {
            text = getResources().getString(R.string.share_other) + "100" + getResources().getString(R.string.juglanma);

        }
        ToastUtil.showText(getActivity(), text);
        recommendItem.showTitleOnly();
        presenter.loadUserInfo();
    }

    /**
     * Updates the visible balance and points, then caches money, points, contact_us,
     * recommend_client_point and profile_point. refreshUserInfo and the share checks read these
     * cached values later.
     */
    @Override
    public void onUserInfoLoaded(UserInfoResponse response) {
        commonHelper.dismissLoading();
        balanceTextView.setText(PriceFormatter.formatPrice("" + response.getData().getMoney()));
        juglanmaNumberTextView.setText("" + response.getData().getPoints());
        pointsItem.setLeftSubText("" + response.getData().getPoints());
        systemConfig.putFloat("money", response.getData().getMoney());
        systemConfig.putInt("points", response.getData().getPoints());
        systemConfig.putString("contact_us", response.getData().getContact_us());
        systemConfig.putString("recommend_client_point", response.getData().getRecommend_client_point());
        systemConfig.putString("profile_point", response.getData().getProfile_point());
    }

    /**
     * Without version data the chosen screen gets only the installed version name, with no url or
     * description.
     */
    @Override
    public void onVersionError(String message) {
        Logger.e("error check version" + message);
        commonHelper.dismissLoading();
        Intent intent;
        if (pendingAction.equals("about")) {
            intent = new Intent(getActivity(), AboutActivity.class);
        } else {
            intent = new Intent(getActivity(), UserSettingActivty.class);
        }
        intent.putExtra("app_version", JudgeNumber.getVersionName(getActivity()));
        getActivity().startActivity(intent);
        ActivityTransition.startTransition(getActivity());
    }

    /**
     * Opens the screen chosen by pendingAction in every case, and offers an update only when the
     * installed code is lower. For example, installed 10 and latest 12 passes the url, latest
     * version and description, while 12 and 12 passes just the installed version name.
     */
    @Override
    public void onVersionLoaded(VersionResponse versionResponse) {
        PackageManager pManager = getActivity().getPackageManager();
        commonHelper.dismissLoading();
        try {
            pManager.getPackageInfo(getActivity().getPackageName(), 0);
            int installedVersionCode = JudgeNumber.getVersionCode(getActivity());
            int latestVersionCode = versionResponse
                    .getData().getVersion_code();
            Logger.e(installedVersionCode + "nnow-------new" + latestVersionCode);
            if (installedVersionCode < latestVersionCode) {
                Intent intent;
                if (pendingAction.equals("about")) {
                    intent = new Intent(getActivity(), AboutActivity.class);
                } else {
                    intent = new Intent(getActivity(), UserSettingActivty.class);
                }
                // url is added only when the response has one, so the screen then gets no url
                // extra.
                if (versionResponse.getData().getUrl() != null) {
                    intent.putExtra("url", versionResponse.getData().getUrl());
                }
                intent.putExtra("app_version", versionResponse.getData().getVersion());
                intent.putExtra("description", versionResponse.getData().getDes());

                getActivity().startActivity(intent);
                ActivityTransition.startTransition(getActivity());
            } else {
                Intent intent;
                if (pendingAction.equals("about")) {
                    intent = new Intent(getActivity(), AboutActivity.class);
                } else {
                    intent = new Intent(getActivity(), UserSettingActivty.class);
                }
                intent.putExtra("app_version", JudgeNumber.getVersionName(getActivity()));

                getActivity().startActivity(intent);
                ActivityTransition.startTransition(getActivity());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
