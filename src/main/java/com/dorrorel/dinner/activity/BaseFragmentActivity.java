/*
 * Gives fragment activities a shared screen frame. onCreate installs a base layout that holds a
 * header, a loading view and an error view, and the overridden setContentView inflates each
 * subclass layout into that frame below the header. The show* methods switch which of loading,
 * error and content is visible, and the setTitle* helpers pick a HeaderLayout style and then fill
 * its buttons. Lifecycle hooks apply the locale, report page start and end to StatService, and
 * record the resumed activity on the application object. Subclasses must call super.onCreate
 * before setContentView, because the frame is looked up there.
 */
package com.dorrorel.dinner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.lang.LanguageConfig;
import com.dorrorel.dinner.lang.LocaleWrapper;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.HeaderLayout;
import com.dorrorel.dinner.view.HeaderLayout.LeftClickListener;
import com.dorrorel.dinner.view.HeaderLayout.RightClickListener;
import com.dorrorel.dinner.view.HeaderLayout.TitleStyle;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.TitleBarListener;
import com.baidu.mobstat.StatService;
import com.jaeger.library.StatusBarUtil;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * 顶部头部
     */
    HeaderLayout headerLayout;
    /**
     * Holds the inflated subclass layout and stays null until setContentView runs. showError,
     * showErrorMessage, showContent and showLoading all touch it, so they must not be called
     * before then.
     */
    protected View contentView;
    /**
     * Container from the base layout. It is assigned only in setContentView, and findViewInRoot
     * relies on it.
     */
    protected RelativeLayout rootView;
    LoadingView loadingView;
    ErrorView errorView;
    RelativeLayout placeholderLayout;

    /**
     * 设置导航栏是否隐藏
     *
     * @param isHidden true：隐藏，false：显示
     */
    public void setHeaderHidden(boolean isHidden){
        if (isHidden){
            headerLayout.setVisibility(View.GONE);
        }else {
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    private ConfirmDialog2 loadingDialog;
    private JudgeNumber judgeNumber;
    private BaseFragmentActivity activity;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Language settings are initialised on the raw context first. Only then is the
        // locale-wrapped context installed as the base, so every resource lookup of this activity
        // goes through the wrapper.
        LanguageConfig.init(newBase);
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }
    public void setLayoutResource(int layoutResId){
        // Goes to the window directly, so the base frame is set without passing through the
        // overridden setContentView below.
        getWindow().setContentView(layoutResId);
    }
    public void onAttachContext(Context context){
    }
    public void setHeaderBackgroundRes(int colorId){
         headerLayout.setHeaderBackground(colorId);
    }
    public void showDefaultTitle(String title) {
        headerLayout.applyTitleStyle(TitleStyle.DEFAULT_TITLE);
        headerLayout.setDefaultTitle(title);
    }
    public void onReloadData(){

    }
    public void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }
    /**
     * Same as showError, but also puts the given text on the error view.
     */
    public void showErrorMessage(String errorMessage) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setTextTile(errorMessage);
        contentView.setVisibility(View.GONE);
    }
    /**
     * Hides the error and loading views and shows the content at once, within this call.
     */
    public void showContent() {
        errorView.setVisibility(View.GONE);
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
        });
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a configuration change, the language config receives the new configuration and the
        // locale wrapper is updated on the application context.
        LanguageConfig.onConfigurationChanged(getApplicationContext(), newConfig);
        LocaleWrapper.update(getApplicationContext());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content is set on the window, which is why it precedes
        // setLayoutResource.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Installs the frame. The header, loading and error views looked up below exist only after
        // this call.
        setLayoutResource(R.layout.activity_base);
        judgeNumber = new JudgeNumber(this);
        // Kept so the back-key handler can pass this activity to the transition helper.
        activity = this;

          headerLayout = (HeaderLayout) findViewById(R.id.m_hhead);
         loadingView = (LoadingView) findViewById(R.id.loadingView);
        errorView = (ErrorView) findViewById(R.id.error_view);
        Logger.log("location is >>" + getLocalClassName());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Failures in release are printed and swallowed, so destruction still completes.
        try {
            if (judgeNumber != null)
                judgeNumber.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here. A held key produces repeats with a count
        // above zero, and those fall through to the default handling. Returning true consumes the
        // event after finishing and playing the back transition.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            ActivityTransition.animateBack(activity);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计-页面的结束
		StatService.onPause(this);
        // Page end is keyed by the same local class name used in onPageStart, so the two calls
        // pair up.
        StatService.onPageEnd(this, getLocalClassName());
        // Cleared on pause and set on resume, so this activity is registered as current only
        // between onResume and onPause.
        MulazimApplication.getInstance().setCurrentActivity((Activity) null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计-页面的启动
		StatService.onResume(this);
        StatService.onPageStart(this, getLocalClassName());
        MulazimApplication.getInstance().setCurrentActivity(this);
    }
    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the match-parent params built below decide its size inside
        // the frame.
        contentView = View.inflate(this, layoutResID, null);
        // root_view comes from the base layout, so this needs the base onCreate to have run first.
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置contentView在HeaderView下边
        lp.addRule(RelativeLayout.BELOW, R.id.common_actionbar);
        rootView.addView(contentView, lp);
        // The status bar colour is reapplied each time a content layout is attached.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.base_color));
    }
    // 타이틀 버튼 모음
    public void setTitleAndRightIconOnly(String text, int imgid) {
        headerLayout.applyTitleStyle(TitleStyle.TITLE_RIGHT_ICONTEXT);
        headerLayout.setTitleAndRightTextIcon(text, imgid);
    }
    public HeaderLayout getHeaderLayout() {
        return headerLayout;
    }
    /**
     * Searches only inside the frame's container, so setContentView must have run first.
     */
    public View findViewInRoot(int id) {
        return rootView.findViewById(id);
    }
    public void setSubTitleColor(int color) {
        headerLayout.setmHtvSubTitleColor(color);
    }
    /**
     * 接口点击事件
     */
    public void setRetryListener(OnRetryListener retryListener) {
        errorView.setOnClickRetryButton(retryListener);
    }
    public void setTitleAndRightIconText(String text, int imgid, int textId) {
        headerLayout.applyTitleStyle(TitleStyle.TITLE_RIGHT_ICONTEXT);
        headerLayout.setTitleAndRightTextIcon(text, imgid, textId);
    }
    public void setHeaderClickListener(TitleBarListener titleBarListener){
        headerLayout.setHeaderClick(titleBarListener);
    }
    public void onTitleChanged(String title) {
    }
    /**
     * Shows the loading view and hides both error and content; showContent or showError switch
     * back.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }
    /**
     * The left side always becomes a back button that finishes the activity. The right button gets
     * the given image, text and listener.
     */
    public void setTitleWithDoubleButtons(String title, int resId, String txt, RightClickListener listener) {
        headerLayout.applyTitleStyle(TitleStyle.TITLE_DOUBLE_IMAGEBUTTON);
        headerLayout.setTitleAndLeftImageButton(title, R.drawable.base_action_bar_back_bg_selector, new BackListener());
        headerLayout.setTitleAndRightButton(title, resId, txt, listener);
    }
    /**
     * 左侧显示两个图标，右侧显示一个图标
     *
     * @param title
     * @param imgRightid
     * @param imgLeftid
     * @param imgid2
     */
    public void setTwoLeftRightIcons(String title, int imgRightid, int imgLeftid, int imgid2) {
        // Two left icons come from imgLeftid and imgid2. The right icon uses the three-argument
        // overload with true.
        headerLayout.applyTitleStyle(TitleStyle.TWO_LEFT_RIGHT_ICON);
        headerLayout.setTitleAndLeftTwoTextIcon(title, imgLeftid,imgid2);
        headerLayout.setTitleAndRightTextIcon(title, imgRightid,true);
    }
    public void setTitleWithImageButtons(String title,  int resId,RightClickListener listener) {
        headerLayout.applyTitleStyle(TitleStyle.TITLE_DOUBLE_IMAGEBUTTON);
        headerLayout.setTitleAndLeftImageButton(title, R.drawable.base_action_bar_back_bg_selector, new BackListener());
        headerLayout.setTitleAndRightImageButton(title, resId, listener);
    }
    /**
     * Handler for the left header button. It finishes the activity without the back transition
     * that onKeyDown plays.
     */
    public class BackListener implements LeftClickListener{
        @Override
        public void onClick2() {
            finish();
        }
    }
    /**
     * Builds a layout animation in which each child fades from transparent to opaque and slides
     * down from one own height above its final place, both over 300 ms. With a delay of 0.5, each
     * child starts half an animation after the previous one: 0.5 × 300 = 150 ms, so the third
     * child starts at 300 ms. ORDER_NORMAL runs the children first to last.
     */
    protected LayoutAnimationController createLayoutAnimation() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                -1f, Animation.RELATIVE_TO_SELF, 0f

        );
        animation.setDuration(300);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }
    /**
     * Sets left and right icons with a title, using the same style as setTitleLeftIcon, which
     * fills only the left side.
     */
    public void setTitleDoubleIcons(String title, int imgRightid, int imgLeftid) {
        headerLayout.applyTitleStyle(TitleStyle.TITLE_DOUBLE_ICONTEXT);
        headerLayout.setTitleAndLeftTextIcon(title, imgLeftid);
        headerLayout.setTitleAndRightTextIcon(title, imgRightid);
    }
    /**
     * 支持左侧图标
     *
     * @param title
     * @param imgLeftid
     */
    public void setTitleLeftIcon(String title,int imgLeftid) {
        headerLayout.applyTitleStyle(TitleStyle.TITLE_DOUBLE_ICONTEXT);
        headerLayout.setTitleAndLeftTextIcon(title, imgLeftid);
    }
    public void setTitleLeftTextRightIcon(String title, int imgRightid, String text) {
        headerLayout.applyTitleStyle(TitleStyle.TITLE_LEFT_TEXT_RIGHT_ICON);
        headerLayout.setTitleAndLeftTextView(title, text);
        headerLayout.setTitleAndRightTextIcon(title, imgRightid);
    }
    /**
     * 支持左侧图标和右侧文字
     *
     * @param title
     * @param rigthTxt
     * @param imgLeftid
     */
    public void setTitleLeftIconRightText(String title, String rigthTxt, int imgLeftid) {
        headerLayout.applyTitleStyle(TitleStyle.TITLE_LEFT_ICON_RIGHT_TEXT);
        headerLayout.setTitleAndLeftTextIcon(title, imgLeftid);
        headerLayout.setTitleAndRightTextView(title, rigthTxt);

    }

    public void setTitleLeftTwoIcon(String title, int imgRightid, int imgId1, int imgId2) {
        headerLayout.applyTitleStyle(TitleStyle.TITLE_LEFT_TWO_ICON);
        headerLayout.setTitleAndLeftTwoTextIcon(title, imgId1, imgId2);
        headerLayout.setTitleAndRightTextIcon(title, imgRightid);
    }

    /* 仅支持回退事件监听 */
    public void setTitleWithBackButton(String title) {
        // Only the left back button is set up here.
        headerLayout.applyTitleStyle(TitleStyle.TITLE_DOUBLE_IMAGEBUTTON);
        headerLayout.setTitleAndLeftImageButton(title, R.drawable.base_action_bar_back_bg_selector, new BackListener());
    }

    /**
     * Unlike setTitleAndRightIconOnly, this also attaches the click listener for the right button.
     */
    public void setTitleRightIconText(String text, int imgid, int textid, RightClickListener listener) {
        headerLayout.applyTitleStyle(HeaderLayout.TitleStyle.TITLE_RIGHT_ICONTEXT);
        headerLayout.setTitleAndRightTextIcon(text, imgid, textid);
        headerLayout.setOnRightImageButtonClickListener(listener);
    }

    /**
     * Starts the given activity class with a plain intent, with no extras and no transition.
     */
    public void openActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }
    public void openIntent(Intent intent) {
        startActivity(intent);
    }
}
