/*
 * Shows a settings screen with three rows: app version, messages and cache cleaning. onCreate
 * inflates the layout, binds views and resources, and creates the JudgeNumber helper before
 * building the rows, and initViews depends on all three. The version row reads "app_version",
 * "url" and "description" from the launching intent. A present "url" marks an update; tapping the
 * row then opens a dialog whose confirmation broadcasts the download address, unless
 * NewApkDownloadService reports it is already running. Cleaning clears the cache and app data
 * after a confirmation, and three seconds later the handler recomputes and shows the cache size.
 */
package com.dorrorel.dinner.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.update.NewApkDownloadService;
import com.dorrorel.dinner.view.SettingItemIconView;
import com.dorrorel.dinner.view.TitleBarListener;

public class UserSettingActivty extends BaseActivity {

    @BindView(R.id.linear_version)
    LinearLayout linearVersion;

    @BindView(R.id.linear_message)
    LinearLayout linearMessage;

    @BindView(R.id.linear_clean)
    LinearLayout linearClean;

    SettingItemIconView versionItem;
    SettingItemIconView messageItem;
    SettingItemIconView cleanItem;

    @BindColor(R.color.gray_color)
    int cleanSubColor;

    @BindColor(R.color.color_pay_choose_title)
    int itemTitleColor;

    @BindString(R.string.yenglanmatakxurux)
    String versionString;

    @BindString(R.string.tawisiyauqur)
    String messageString;

    @BindString(R.string.kalduk)
    String cleanString;

    @BindString(R.string.setting)
    String title;
    private String downloadUrl;
    private String updateUrl;
    private String updateDescription;
    private String appVersion;
    private String cacheSize;
    private ProgressDialog progressDialog;

    @BindString(R.string.clean_app_alert)
    String cleanAlert;

    @BindString(R.string.no_new_version)
    String noNewVersionStr;
    private JudgeNumber judgeNumber;


    // 清理完成后重新计算缓存大小并刷新显示
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1, sent from cleanApp's confirmation, is handled. If getCacheSize
            // throws, cacheSize keeps its earlier value and the row shows that value again.
            if (msg.what==1) {
                try {
                    cacheSize = judgeNumber.getCacheSize(UserSettingActivty.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.e(cacheSize + "----app");
                judgeNumber.onCleanFinished();
                cleanItem.setSubTitle(cacheSize);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        // Binding must follow setContentView, because the views are searched in the inflated
        // layout. It must also come before initViews, which reads the bound layouts, colors and
        // strings.
        ButterKnife.bind(this);
        initTitleBar();
        // Created before initViews because the clean row's subtitle comes from
        // judgeNumber.getCacheSize.
        judgeNumber = new JudgeNumber(this);
        initViews();
    }

    private void initViews() {
        versionItem = new SettingItemIconView(this, versionString, R.string.str_icon_check, "");
        setItemTitleColor(versionItem);
        linearVersion.addView(versionItem);

        messageItem = new SettingItemIconView(this, messageString, R.string.str_icon_message, true);
        setItemTitleColor(messageItem);
        linearMessage.addView(messageItem);

        // On failure the exception is only printed, and cacheSize stays null; that null is passed
        // as the clean row's subtitle.
        try {
            cacheSize = judgeNumber.getCacheSize(this);
            Logger.e(cacheSize + "appsize");
        } catch (Exception e) {
            e.printStackTrace();
        }
        cleanItem = new SettingItemIconView(this, cleanString, R.string.str_icon_clean, cacheSize);
        cleanItem.setSubTitleColor(cleanSubColor);
        setItemTitleColor(cleanItem);
        linearClean.addView(cleanItem);

        setTitleBar(title, R.string.actionbar_icon_arrow);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onLeftClick() {
                ActivityFinisher.finishActivity(UserSettingActivty.this);
            }


            @Override
            public void onRightClick() {

            }

            @Override
            public void onMiddleClick() {

            }
        });

        appVersion = getIntent().getStringExtra("app_version");

        // The mere presence of "url", even with an empty value, decides whether the row shows its
        // image. Both branches set the same subtitle and color.
        if (getIntent().hasExtra("url")) {
            updateUrl = getIntent().getStringExtra("url");
            updateDescription = getIntent().getStringExtra("description");
            versionItem.setSubTitle(appVersion);
            versionItem.setImageVisible(true);
            versionItem.setSubTitleColor(cleanSubColor);
        } else {
            versionItem.setSubTitle(appVersion);
            versionItem.setSubTitleColor(cleanSubColor);
            versionItem.setImageVisible(false);
        }
    }

    /**
     * Nothing is cleared unless the dialog is confirmed.
     */
    @OnClick(R.id.linear_clean)
    void cleanApp() {
        new ConfirmDialog2(UserSettingActivty.this, R.style.dialog, cleanAlert, new ConfirmListener() {
            @Override
            public void onConfirm() {
                judgeNumber.clearCache(UserSettingActivty.this);
                JudgeNumber.clearAppData(UserSettingActivty.this);
                // The size is re-read through message 1 after 3000 ms rather than at once.
                // onDestroy drops this message if the screen is closed first.
                handler.sendEmptyMessageDelayed(1,3000);
            }
        }).show();
    }

    @OnClick(R.id.linear_version)
    void updateVersion() {
        // Checks the intent again rather than updateUrl, so the result matches what initViews
        // showed.
        if (getIntent().hasExtra("url")) {
            showUpdateDialog();
        } else {
            ToastUtil.show(this, noNewVersionStr);
        }
    }

    private void showUpdateDialog() {
        new ConfirmDialog2(this, R.style.dialog, updateDescription, new ConfirmListener() {
            @Override
            public void onConfirm() {
                versionItem.setSubTitle(appVersion);
                versionItem.setImageVisible(false);
                versionItem.setSubTitleColor(cleanSubColor);
                if (updateUrl != null && !updateUrl.equals("")) {
                    downloadUrl = updateUrl;
                    if (!downloadUrl.contains("http")) {
                        downloadUrl = "https://" + updateUrl;
                    }
                    Logger.log("url-->" + downloadUrl);
                    Logger.log("url----" + downloadUrl);
                    // Sends nothing while NewApkDownloadService.running is true, so confirming
                    // during a running download has no further effect.
                    if (!NewApkDownloadService.running)
                        sendDownloadBroadcast(downloadUrl);
                }
            }
        }).show();
    }

    /**
     * Puts the URL under the "download_url" extra of an implicit broadcast with a fixed action;
     * whichever receiver is registered for that action handles it.
     */
    private void sendDownloadBroadcast(String downloadUrl) {
        Intent intent = new Intent("MULAZIM.UPDATE.DOWNLOAD.APK.receiver");
        intent.putExtra("download_url", downloadUrl);
        sendBroadcast(intent);
    }

    private void setItemTitleColor(SettingItemIconView itemIconView) {
        itemIconView.setTitleColor(itemTitleColor);
    }

    @Override
    protected void onDestroy() {
        // Removing all pending messages stops the delayed clean message from updating views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
