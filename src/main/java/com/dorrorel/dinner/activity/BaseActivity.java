package com.dorrorel.dinner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.lang.LanguageConfig;
import com.dorrorel.dinner.lang.LocaleWrapper;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.HeaderLayout;
import com.dorrorel.dinner.view.HeaderLayout.TitleStyle;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the plain (non-fragment) screens. Like BaseFragmentActivity it puts each layout into the
 * shared activity_base frame below a header bar, with loading and error views. The frame is set up
 * by the first setContentView (not in onCreate), so a subclass may still request window features
 * after super.onCreate. The header stays hidden until a title is set.
 */
public class BaseActivity extends Activity {
    public static final int PERMISSION_REQUEST_CODE = 222;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected HeaderLayout headerLayout;
    protected LoadingView loadingView;
    protected ErrorView errorView;
    protected RelativeLayout rootView;
    protected View contentView;
    private TitleBarListener titleBarListener;
    private JudgeNumber progressHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        LanguageConfig.init(newBase);
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageConfig.onConfigurationChanged(getApplicationContext(), newConfig);
        LocaleWrapper.update(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        StatService.onPageStart(this, getLocalClassName());
        MulazimApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        StatService.onPageEnd(this, getLocalClassName());
        MulazimApplication.getInstance().setCurrentActivity((Activity) null);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    // ---- frame ----

    /** The layout goes into root_view below the header, before the frame's loading and error views:
     *  the screen's own ids are found first, and the frame's views draw over it when shown. */
    @Override
    public void setContentView(int layoutResID) {
        installFrame();
        if (contentView != null) {
            rootView.removeView(contentView);
        }
        contentView = getLayoutInflater().inflate(layoutResID, rootView, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.common_actionbar);
        rootView.addView(contentView, 1, lp);
        loadingView.setVisibility(View.GONE); // not showContent(): a screen may override it with its own views,
        errorView.setVisibility(View.GONE);   // not looked up yet here
    }

    private void installFrame() {
        if (rootView != null) {
            return;
        }
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
            // a subclass already set up the window
        }
        getWindow().setContentView(R.layout.activity_base);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        headerLayout = (HeaderLayout) findViewById(R.id.m_hhead);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        errorView = (ErrorView) findViewById(R.id.error_view);
        headerLayout.setVisibility(View.GONE);
    }

    public void initBase() {
        installFrame();
    }

    public void initBaseView() {
        installFrame();
    }

    public void initBaseViews() {
        installFrame();
    }

    /** Hook for subclasses, run once their views are set up. */
    public void afterInit() {
    }

    /** Hook for subclasses, run once their views are set up. */
    public void onViewsReady() {
    }

    /** Hook for screens that refresh on a broadcast; the base registers nothing. */
    public void registerRefreshReceiverOrNothing() {
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public View getViewById(int id) {
        return findViewById(id);
    }

    public HeaderLayout getHeaderLayout() {
        installFrame();
        return headerLayout;
    }

    // ---- title bar ----

    /** Shows the header with only a title. */
    public void initTitleBar() {
        installFrame();
        headerLayout.setVisibility(View.VISIBLE);
        headerLayout.applyTitleStyle(TitleStyle.DEFAULT_TITLE);
    }

    public void initActionBar() {
        initTitleBar();
    }

    /**
     * Title with the back button: an icon-font glyph (R.string) or an image (R.drawable). A tap
     * goes to the listener's onLeftClick; without a listener the screen closes.
     */
    public void setTitleBar(String title, int backIcon) {
        installFrame();
        headerLayout.setVisibility(View.VISIBLE);
        iconText = isStringRes(backIcon);
        HeaderLayout.onLeftImageButtonClickListener back = new HeaderLayout.onLeftImageButtonClickListener() {
            @Override
            public void onClick2() {
                if (titleBarListener == null) {
                    finish();
                } else if (!iconText) {
                    // an icon-text tap reaches the header listener by itself, an image button's does not
                    titleBarListener.onLeftClick();
                }
            }
        };
        if (iconText) {
            headerLayout.applyTitleStyle(TitleStyle.TITLE_DOUBLE_ICONTEXT);
            headerLayout.setTitleAndLeftTextIcon(title, backIcon);
            headerLayout.setOnLeftImageButtonClickListener(back);
        } else {
            headerLayout.applyTitleStyle(TitleStyle.TITLE_LIFT_IMAGEBUTTON);
            headerLayout.setTitleAndLeftImageButton(title, backIcon, back);
        }
    }

    private boolean iconText;

    private boolean isStringRes(int resId) {
        try {
            return "string".equals(getResources().getResourceTypeName(resId));
        } catch (Exception e) {
            return false;
        }
    }

    public void initTitleBar(String title, int backIcon) {
        setTitleBar(title, backIcon);
    }

    public void initTitle(String title, int backIcon) {
        setTitleBar(title, backIcon);
    }

    public void initBackTitleBar(String title, int backIcon) {
        setTitleBar(title, backIcon);
    }

    public void initTitleBarWithDrawable(String title, int backIcon) {
        setTitleBar(title, backIcon);
    }

    public void setupTitle(String title, int backIcon) {
        setTitleBar(title, backIcon);
    }

    public void setupTitleBar(String title, int backIcon) {
        setTitleBar(title, backIcon);
    }

    public void setTitleWithIcon(String title, int backIcon) {
        setTitleBar(title, backIcon);
    }

    public void setTitleLeftIcon(String title, int backIcon) {
        setTitleBar(title, backIcon);
    }

    public void setTitleWithRightIcon(String title, int backIcon) {
        setTitleBar(title, backIcon);
    }

    /** Back glyph plus a second glyph on the other side (tap: onRightClick). */
    public void initTitleBar(String title, int backIcon, int rightIcon) {
        setTitleBar(title, backIcon);
        if (iconText) {
            headerLayout.setTitleAndRightTextIcon(title, rightIcon);
        }
    }

    /** Back glyph plus a text button on the other side (tap: onRightClick). */
    public void initTitleBar(String title, int backIcon, String rightText) {
        setTitleBar(title, backIcon);
        headerLayout.applyTitleStyle(TitleStyle.TITLE_LEFT_ICON_RIGHT_TEXT);
        headerLayout.setTitleAndLeftTextIcon(title, backIcon);
        headerLayout.setTitleAndRightTextView(title, rightText);
        iconText = true;
    }

    public void setTitleBarListener(TitleBarListener listener) {
        installFrame();
        titleBarListener = listener;
        headerLayout.setHeaderClick(listener);
    }

    public void setHeaderClickListener(TitleBarListener listener) {
        setTitleBarListener(listener);
    }

    // ---- loading / error / content ----

    public void showLoading() {
        installFrame();
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        showLoading();
    }

    /** Loading done: the content shows again (unless the error view is up). */
    public void hideLoading() {
        installFrame();
        loadingView.setVisibility(View.GONE);
        if (contentView != null && errorView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        hideLoading();
    }

    public void showContent() {
        installFrame();
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void showContentView() {
        showContent();
    }

    public void showErrorView() {
        installFrame();
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void showErrorView(String message) {
        showErrorView();
        setErrorMessage(message);
    }

    public void showErrorMessage(String message) {
        showErrorView(message);
    }

    public void setErrorMessage(String message) {
        installFrame();
        errorView.setTextTile(message);
    }

    /** The message panel (the error view) with a result text instead of the content. */
    public void showResultView() {
        showErrorView();
    }

    public void setResultText(String text) {
        setErrorMessage(text);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        installFrame();
        errorView.setOnClickRetryButton(listener);
    }

    public void showProgressDialog() {
        if (progressHelper == null) {
            progressHelper = new JudgeNumber(this);
        }
        progressHelper.showLoadingToast(this);
    }

    public void dismissProgressDialog() {
        if (progressHelper != null) {
            progressHelper.dismissLoadingToast();
        }
    }

    // ---- window / status bar ----

    public void setTranslucentStatus(boolean on) {
        Window window = getWindow();
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Dark status bar icons (for a light status bar). */
    public void setStatusBarDarkMode(boolean dark) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public void setFullScreen(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void initStatusBar(boolean translucent) {
        if (translucent) {
            setTranslucentStatus(true);
        } else {
            initWindow();
        }
    }

    /** Status bar in the app colour. */
    public void initWindow() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.base_color));
    }

    /** true: the content also runs under a translucent status bar. */
    public void initWindow(boolean translucent) {
        initStatusBar(translucent);
    }

    public void initWindowStyle(boolean translucent) {
        initStatusBar(translucent);
    }

    // ---- start-up helpers ----

    /** Checks the location and storage permissions; asks for the missing ones when request is true. */
    public boolean checkPermissions(boolean request) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String p : PERMISSIONS) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (!missing.isEmpty() && request) {
            requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
        return missing.isEmpty();
    }

    /**
     * A launcher activity started again over a running task (e.g. from a notification) closes
     * itself, so the task's screens are kept instead of starting over.
     */
    public void preventRelaunch() {
        if (isTaskRoot()) {
            return;
        }
        Intent intent = getIntent();
        if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            finish();
        }
    }
}
