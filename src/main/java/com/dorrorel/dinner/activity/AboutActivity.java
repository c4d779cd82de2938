package com.dorrorel.dinner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.callback.DialogCallback;
import com.dorrorel.dinner.dialog.UpdateDialog;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ActivityTools;
import com.dorrorel.dinner.tools.LogUtil;
import com.dorrorel.dinner.tools.UrlTools;
import com.dorrorel.dinner.update.NewApkDownloadService;
import com.dorrorel.dinner.util.TransitionUtil;
import com.dorrorel.dinner.view.SettingItemView3;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.Calendar;

public class AboutActivity extends BaseActivity {

    /**
     * Read from the "app_version" extra in initViews and reused to reset the version label after
     * an update is confirmed.
     */
    private String appVersion;
    /**
     * updateDescription and updateUrl stay null unless the launching intent has a "url" extra.
     */
    private String updateDescription;
    private String updateUrl;
    @BindView(R.id.activity_about_linear_agreement)
    LinearLayout linear_agreement;
    @BindView(R.id.activity_about_linear_introduce)
    LinearLayout linear_introduce;

    @BindView(R.id.activity_about_linear_privacy)
    LinearLayout linear_privacy;
    @BindView(R.id.activity_about_relative_update)
    RelativeLayout relative_update;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindColor(R.color.base_text_color)
    int titleColor;
    @BindColor(R.color.line_color)
    int versionColor;
    @BindString(R.string.activity_about_title)
    String title;
    @BindString(R.string.activity_about_introduction)
    String introduceString;
    @BindString(R.string.activity_about_agreement)
    String agreementString;
    @BindString(R.string.activity_about_introduce_title)
    String introduceStringtext;
    @BindString(R.string.privacy)
    String privacyString;
    @BindString(R.string.no_new_version)
    String noNewVersionStr;

    @BindView(R.id.activity_about_text_update)
    TextView tv_update;
    @BindView(R.id.activity_about_update_new)
    ImageView tv_new_version;

    /**
     * Built in initViews from the injected title strings and colour, then added into the injected
     * containers.
     */
    private SettingItemView3 agreementItem;
    private SettingItemView3 introduceItem;
    private SettingItemView3 privacyItem;

    private void openPrivacy() {
        startActivity(new Intent(this, AboutPrivacy.class));
        TransitionUtil.startTransition(this);
    }

    private void checkUpdate() {
        // Whether "url" is present is the only test for an update; its value is not checked here.
        // An empty "url" still opens the dialog, whose confirm then only resets the labels.
        if (!getIntent().hasExtra("url")) {
            ToastUtil.show(this, noNewVersionStr);
        } else {
            showUpdateDialog();
        }
    }

    private void initViews() {
        try {

            // The end year is read from the device clock each time the screen is created.
            String currentYear = "Copyright ©2000-" + Calendar.getInstance().get(Calendar.YEAR);
            tvRight.setText(currentYear);
            appVersion = getIntent().getStringExtra("app_version");
            // When the intent has no "app_version" extra, appVersion is null and the label reads
            // "v null".
            tv_update.setText("v " + appVersion);
            if (getIntent().hasExtra("url")) {
                updateUrl = getIntent().getStringExtra("url");
                updateDescription = getIntent().getStringExtra("description");
                tv_new_version.setVisibility(View.VISIBLE);
            }
            // Each row gets the injected title and an empty second text, is coloured with
            // titleColor, and is added into its container, which carries the @OnClick handler.
            introduceItem = new SettingItemView3(this, introduceStringtext, "");
            introduceItem.setTitleColor(titleColor);
            linear_introduce.addView(introduceItem);

            agreementItem = new SettingItemView3(this, agreementString, "");
            agreementItem.setTitleColor(titleColor);
            linear_agreement.addView(agreementItem);

            privacyItem = new SettingItemView3(this, privacyString, "");
            privacyItem.setTitleColor(titleColor);
            linear_privacy.addView(privacyItem);

            // Highlighting is attached to the containers, not the rows, so presses anywhere in a
            // container recolour its row's title.
            setTouchHighlight(linear_introduce, introduceItem);
            setTouchHighlight(linear_agreement, agreementItem);
            setTouchHighlight(linear_privacy, privacyItem);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpdateDialog() {
        LogUtil.log("");
        new UpdateDialog(this, R.style.dialog, updateDescription, new DialogCallback() {
            @Override
            public void onConfirm() {
                tv_update.setText("v " + appVersion);
                tv_new_version.setVisibility(View.GONE);
                LogUtil.log("url");
                // Only a non-empty URL goes on to a download. For null or "", confirming just
                // clears the new-version marker.
                if (updateUrl != null && !updateUrl.equals("")) {
                    try {
                        String start_url = updateUrl;
                        if (!start_url.contains("http")) {
                            start_url = "https://" + updateUrl;
                        }
                        LogUtil.log("url-->" + start_url);
                        // NewApkDownloadService.running is checked so that a confirm during a
                        // download already in progress sends no second request.
                        if (!NewApkDownloadService.running) {
                            startApkDownload(start_url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).show();
    }

    private void startApkDownload(String download_url) {
        // The download is requested by a broadcast with a fixed action instead of being started
        // here. A receiver for that action must read the "download_url" extra.
        Intent intent = new Intent("MULAZIM.UPDATE.DOWNLOAD.APK.receiver");
        intent.putExtra("download_url", download_url);
        sendBroadcast(intent);
    }

    /**
     * Opens HelpDetailActivity as a web page for a help id. The callers below pass 1 for the
     * introduction and 2 for the agreement.
     */
    private void openHelpPage(String title, int id) {
        Intent intent = new Intent(this, HelpDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", UrlTools.getHelpUrl(id));
        intent.putExtra("pageType", "web");
        startActivity(intent);
        TransitionUtil.startTransition(this);
    }

    private void openAgreement() {
        openHelpPage(agreementString, 2);
    }

    private void openIntroduce() {
        openHelpPage(introduceStringtext, 1);
    }

    /**
     * These handlers are called by the click listeners that AboutActivity$$ViewBinder attaches,
     * not from this class.
     */
    @OnClick({R.id.activity_about_linear_agreement})
    void appAgreement() {
        openAgreement();
    }

    @OnClick({R.id.activity_about_linear_privacy})
    void appPrivacy() {
        openPrivacy();
    }

    @OnClick({R.id.activity_about_linear_introduce})
    void introduceApp() {
        openIntroduce();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // bind fills the @BindView, @BindColor and @BindString fields that setTitleBar's title and
        // initViews read. It therefore has to follow setContentView and come before both of them.
        ButterKnife.bind(this);
        initActionBar();
        setTitleBar(title, R.string.actionbar_icon_arrow);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onLeftClick() {
                ActivityTools.finishActivity(AboutActivity.this);
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onTitleClick() {
            }
        });
        initViews();
    }


    @OnClick({R.id.activity_about_relative_update})
    void updateVersion() {
        checkUpdate();
    }

    /**
     * The listener only recolours the row title: the clicked colour on press, and the base colour
     * on release or cancel. The background is set to white in both cases. Returning false leaves
     * the event unconsumed, so the container's click handling still runs.
     */
    public void setTouchHighlight(final LinearLayout linearLayout, final SettingItemView3 itemView) {
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    itemView.setTitleColor(getResources().getColor(R.color.text_color_clicked));
                    linearLayout.setBackgroundColor(Color.WHITE);
                }
                if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    itemView.setTitleColor(getResources().getColor(R.color.base_text_color));
                    linearLayout.setBackgroundColor(Color.WHITE);
                }
                return false;
            }
        });
    }
}
