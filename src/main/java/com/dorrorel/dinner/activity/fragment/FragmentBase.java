/*
 * Builds a base fragment whose view is a shared layout with a header bar, a loading view and an
 * error view, into which a subclass adds its own content view under the action bar. Subclasses
 * call inflateContentView or addContentView once the base view exists. They then switch states
 * with showLoading, showError, showErrorMessage and showContent, each of which also applies the
 * headerHidden flag to the header. The showTitle helpers each set one title style on the same
 * HeaderLayout. Resume and pause report page start and end to StatService, and onDestroyView drops
 * every view reference so the instance can outlive its views.
 */
package com.dorrorel.dinner.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.HeaderLayout;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.OnRetryListener;
import com.dorrorel.dinner.view.TitleBarListener;
import com.baidu.mobstat.StatService;

/**
 * 自定义fragment基类，带标题栏、加载视图和错误视图
 *
 */
public abstract class FragmentBase extends Fragment{

	public LayoutInflater inflater;
	public HeaderLayout header;
	protected View bodyView;
	/**
	 * The subclass's content view, set by inflateContentView or addContentView. Every state method
	 * dereferences it, so one of those must have run first.
	 */
	protected View contentView;
	protected RelativeLayout rootLayout;
	protected LoadingView loadingView;
	protected ErrorView errorView;
	/**
	 * Replaced by a fresh Handler in each onCreateView and set to null in onDestroyView, so
	 * postToHandler works only while the view exists.
	 */
	private Handler handler = new Handler();
	/**
	 * Root inflated from activity_base; findView searches it before falling back to getView.
	 */
	private View baseView;
	/**
	 * Read by each state method to pick VISIBLE or GONE for the header. Changed through
	 * setHeaderHidden alone, it takes effect on the next state call; updateHeaderHidden applies it
	 * at once.
	 */
	private boolean headerHidden;

	/**
	 * 提交到下一个队列
	 * 
	 * @param r
	 */
	public void postToHandler(Runnable r) {
		// The runnable is queued on the handler's looper and runs after the current message, not
		// during this call.
		handler.post(r);
	}

	/**
	 * 在后台线程执行
	 * 
	 * @param r
	 */
	public void runInBackground(Runnable r) {
		// Each call starts a new, unpooled thread. The runnable must not touch views; UI work goes
		// back through postToHandler.
		Thread dealNet = new Thread(r);
		// 启动线程
		dealNet.start();
	}

	/**
	 * Each child fades from alpha 0 to 1 while sliding into place over 300 ms. A delay of 0.5 is a
	 * fraction of that duration, so each next child starts 150 ms after the one before, in layout
	 * order.
	 */
	protected LayoutAnimationController createEnterAnimation() {
		AnimationSet set = new AnimationSet(true);
		Animation a = new AlphaAnimation(0.0f, 1.0f);
		a.setDuration(300);
		set.addAnimation(a);

		// A Y start of -1 relative to self puts the view one full height above its final place,
		// ending at offset 0.
		a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-1f, Animation.RELATIVE_TO_SELF, 0f);
		a.setDuration(300);
		set.addAnimation(a);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	public boolean isHeaderHidden() {
		return headerHidden;
	}

	/**
	 * Leaves only the error view visible among the three states; the header follows headerHidden.
	 */
	public void showError() {
		if (!isHeaderHidden())
			header.setVisibility(View.VISIBLE);
		else
			header.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
	}

	public void showLoading() {
		if (!isHeaderHidden())
			header.setVisibility(View.VISIBLE);
		else
			header.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
	}

	public void showContent() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		if (!isHeaderHidden()) {
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.GONE);
		}

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives activity recreation, so onCreate is not called again; the views
		// are rebuilt in onCreateView.
		// The support library refuses to retain a fragment nested in another (FragmentOrdersHome's pages).
		setRetainInstance(getParentFragment() == null);
		// The inflater comes from the host activity, which is attached by the time onCreate runs.
		inflater = LayoutInflater.from(getActivity());
		// Logs the concrete subclass, not FragmentBase.
		Logger.info("location is >>" + getClass());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent; the fragment manager attaches the returned view to the
		// container.
		baseView = inflater.inflate(R.layout.activity_base, null);
		// A new Handler replaces the one cleared in onDestroyView, so posting works again after
		// the view is rebuilt.
		handler = new Handler();
		header = (HeaderLayout) findView(R.id.m_hhead);
		loadingView = (LoadingView) findView(R.id.loadingView);
		errorView = (ErrorView) findView(R.id.error_view);
		return baseView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so a retained instance keeps no views of a destroyed layout. Until the next
		// onCreateView, the header, state and content methods have nothing to act on.
		header = null;
		bodyView = null;
		inflater = null;
		handler = null;
		contentView = null;
		rootLayout = null;
		loadingView = null;
		errorView = null;
		baseView = null;
	}

	@Override
	public void onPause() {
		super.onPause();
        // Closes the page opened in onResume, keyed by the same concrete class name, so the two
        // keys stay paired.
        StatService.onPause(getActivity());   //百度统计
        StatService.onPageEnd(getActivity(), this.getClass().toString());
	}

	@Override
	public void onResume() {
		super.onResume();
        StatService.onResume(getActivity());  //百度统计
        StatService.onPageStart(getActivity(), this.getClass().toString());
	}

	/**
	 * 设置headerbar
	 * 
	 * @param title
	 */
	public void showTitleWithBack(String title) {

		// The style is applied before the text is set. The left button then gets the back selector
		// and a HeaderLeftClickListener, whose onClick is empty.
		header.applyTitleStyle(HeaderLayout.TitleStyle.TITLE_DOUBLE_IMAGEBUTTON);
		header.setTitleAndLeftImageButton(title,
				R.drawable.base_action_bar_back_bg_selector,
				new HeaderLeftClickListener());
	}

	/**
	 * 设置只有title的标题
	 * 
	 * @param title
	 */
	public void showTitle(String title) {

		header.applyTitleStyle(HeaderLayout.TitleStyle.DEFAULT_TITLE);
		header.setDefaultTitle(title);
	}

	/**
	 * body为空显示提示信息
	 * 
	 * @param message
	 */
	public void showErrorMessage(String message) {



		// Any exception is printed and otherwise ignored. That covers a call after onDestroyView,
		// before a content view exists, or with a null message, which throws at equals.
		try {
			if (!isHeaderHidden())
				header.setVisibility(View.VISIBLE);
			else
				header.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			errorView.setTextTile(message);
			// A message equal to the no_more_data string puts the error view in its no-more-data
			// mode; any other text clears that mode.
			if (message.equals(getActivity().getResources().getString(R.string.no_more_data))) {
				errorView.setNoMoreData(true);
			} else {
				errorView.setNoMoreData(false);
			}
			contentView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	/**
	 * 添加内容视图
	 * 
	 * @param content
	 * @return
	 */
	public View addContentView(View content) {

		// Needs the base view, since root_view is looked up in it. Calling this or
		// inflateContentView again adds another child and points contentView at the newest one.
		contentView = content;
		rootLayout = (RelativeLayout) findView(R.id.root_view);
		// -1 and -1 are MATCH_PARENT for width and height. The BELOW rule keeps the content under
		// the common_actionbar view.
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
				-1, -1);
		parms.addRule(RelativeLayout.BELOW, R.id.common_actionbar);
		rootLayout.addView(contentView, parms);

		return contentView;
	}


	/**
	 * 是否隐藏header
	 * 
	 * @param headerHidden
	 */
	public void setHeaderHidden(boolean headerHidden) {
		this.headerHidden = headerHidden;
	}

	/**
	 * 添加内容模层
	 * 
	 * @param resId
	 * @return
	 */
	public View inflateContentView(int resId) {

		// Inflated without a parent, then attached with the same full-size, below-action-bar
		// params that addContentView uses.
		contentView = View.inflate(getActivity(), resId, null);
		rootLayout = (RelativeLayout) findView(R.id.root_view);
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
				-1, -1);
		parms.addRule(RelativeLayout.BELOW, R.id.common_actionbar);
		rootLayout.addView(contentView, parms);
		return contentView;
	}

	/**
	 * Besides storing the flag, shows or hides the header immediately instead of waiting for the
	 * next state call.
	 */
	public void updateHeaderHidden(boolean headerHidden) {
		setHeaderHidden(headerHidden);
		if (headerHidden)
			header.setVisibility(View.GONE);
		else
			header.setVisibility(View.VISIBLE);
	}

	public View findView(int resId) {
		// Valid only between onCreateView and onDestroyView; a fragment with its own onCreateView has no
		// baseView and is searched through its own view.
		return (baseView != null ? baseView : getView()).findViewById(resId);
	}


	public void setOnRetryListener(OnRetryListener retryListener) {

		// Passes the listener to the error view, so onCreateView must have run.
		errorView.setOnClickRetryButton(retryListener);
	}

	public void setHeaderClickListener(TitleBarListener clickListener) {
		header.setHeaderClick(clickListener);
	}

	/**
	 * 两个imagebutton
	 * 
	 * @param title
	 * @param imageRight
	 * @param imageLeft
	 * @param rightClickListener
	 */
	public void showTitleWithButtons(String title, int imageRight,
			String imageLeft, HeaderLayout.RightClickListener rightClickListener) {

		header.applyTitleStyle(HeaderLayout.TitleStyle.TITLE_DOUBLE_IMAGEBUTTON);
		header.setTitleAndLeftImageButton(title,
				R.drawable.base_action_bar_back_bg_selector,
				new HeaderLeftClickListener());

		// The right button is set after the left one and reuses the same title.
		header.setTitleAndRightButton(title, imageRight, imageLeft,
				rightClickListener);
	}

	/**
	 * 左边文字，右边字体图标
	 * 
	 * @param title
	 * @param imageRight
	 * @param imageLeft
	 */
	public void showTitleWithTexts(String title, int imageRight,
			String imageLeft) {

		// This style pairs a left text view with a right text icon, both under the same title.
		header.applyTitleStyle(HeaderLayout.TitleStyle.TITLE_LEFT_TEXT_RIGHT_ICON);
		header.setTitleAndLeftTextView(title, imageLeft);
		header.setTitleAndRightTextIcon(title, imageRight);
	}

	/**
	 * 返回imageButton+右边imageButton
	 * 
	 * @param title
	 * @param resId
	 * @param listener
	 */
	public void showTitleWithRightImageButton(String title, int resId,
			HeaderLayout.RightClickListener listener) {

		header.applyTitleStyle(HeaderLayout.TitleStyle.TITLE_DOUBLE_IMAGEBUTTON);
		header.setTitleAndLeftImageButton(title,
				R.drawable.base_action_bar_back_bg_selector,
				new HeaderLeftClickListener());
		header.setTitleAndRightImageButton(title, resId, listener);
	}

	/**
	 * 左右两个字体图标
	 * 
	 * @param title
	 * @param rightXml
	 * @param lefticonLeft
	 */
	public void showTitleWithIcons(String title, int rightXml, int lefticonLeft) {

		header.applyTitleStyle(HeaderLayout.TitleStyle.TITLE_DOUBLE_ICONTEXT);
		header.setTitleAndLeftTextIcon(title, lefticonLeft);
		header.setTitleAndRightTextIcon(title, rightXml);
		// Installs a TitleBarListener whose three callbacks do nothing.
		header.setHeaderClick(new TitleBarListener() {

			@Override
			public void onRightClick() {



			}

			@Override
			public void onTitleClick() {



			}

			@Override
			public void onLeftClick() {

			}
		});

	}

	/**
	 * 1个右边文字图标
	 * 
	 * @param title
	 * @param resIdRightXml
	 */
	public void showTitleWithRightIcon(String title, int resIdRightXml) {

		header.applyTitleStyle(HeaderLayout.TitleStyle.TITLE_RIGHT_ICONTEXT);
		header.setTitleAndRightTextIcon(title, resIdRightXml);
	}

	/**
	 * 打开一个activity
	 * 
	 * @param cls
	 */
	public void openActivity(Class<?> cls) {
		// Uses the host activity as the Intent's context, so the fragment must be attached.
		startActivity(new Intent(getActivity(), cls));

	}

	/**
	 * 打开一个intent
	 * 
	 * @param intent
	 */
	public void openIntent(Intent intent) {
		startActivity(intent);
	}

	/**
	 * Empty hook that a subclass may override.
	 */
	public void onTitleSet(String title) {
	}

	/**
	 * Click handler for the back button installed by the title helpers; onClick does nothing here.
	 */
	public class HeaderLeftClickListener implements HeaderLayout.LeftClickListener {

		@Override
		public void onClick() {
		}
	}
}
