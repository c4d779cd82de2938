/*
 * Shows a help or message page in a WebView, with the URL, id, title and page type all read from
 * the intent extras. The page type picks the title bar text, and "help" pages also get a feedback
 * bar whose two buttons submit 1 (understood) or 0 (not understood) through the presenter. Loading
 * runs through a handler: initViews posts message 3, and the handler loads the URL and shows the
 * content. The presenter's error callbacks close the progress dialog that a feedback click opened
 * and show a toast.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.HelpDetailResponse;
import com.dorrorel.dinner.dialog.ConfirmDialog;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.view.ErrorView;
import com.dorrorel.dinner.view.LoadingView;
import com.dorrorel.dinner.view.TitleBarListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class HelpDetailActivity extends BaseActivity implements HelpDetailContract.HelpDetailView, View.OnClickListener {
	private WebView webView;
	String title;
	private String url;
	HelpDetailPresenter presenter;
	/**
	 * The intent extras; read again by the handler and the click handler, so they must stay set
	 * for the life of the activity.
	 */
	Bundle arguments; 
	/** 判断是点击的帮助标签还是消息列表 */
	String pageType;
	
	/** 认为这篇文章不能理解 */
	LinearLayout notUnderstandLayout;
	/** 底部上方点击框 */
	LinearLayout dialogLayout;
	LinearLayout understandLayout;
	/** 帮助详情实体类 */
	HelpDetailResponse detailResponse;
	
	private String category;
	LoadingView loadingView;
	ErrorView errorView;
	private String text;
	ConfirmDialog dialog;
	private JudgeNumber judgeNumber;

	/** 从服务器加载返回数据的句柄 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 加载消息返回的数据
				url = arguments.getString("url");
				setupWebView();
				webView.loadUrl(url);
				showContent();

				break;
			case -1:// 请求数据出错
				Logger.e("error");
				// Shows the server's description in a dialog; detailResponse must have been set
				// before this message is sent.
				judgeNumber.showErrorDialog(HelpDetailActivity.this, detailResponse.getDescript());
				break;
			case 2:// ui更新成功
				url = arguments.getString("url");
				setupWebView();
				webView.loadUrl(url);
				showContent();
				break;
			case 3:// 开始加载ui
				url = arguments.getString("url");
				setupWebView();
				webView.loadUrl(url);
				if (pageType.equals("help")) {
					dialogLayout.setVisibility(View.VISIBLE);
				}
				showContent();
				
				break;
			case -3:
				showErrorView();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Each replace runs on the result of the one before it, so the order of the pairs matters; a
	 * null text throws a NullPointerException.
	 */
	public String fixGarbledText(String text) {
		String after = null;
		String before = text;
		after = before.replace("\u8c99", "\ufbd0").replace("\u8cac", "\ufceb").replace("\u8ca8", "\ufcea").replace("\u9225\ufffd", "\ufc39").replace("\u9225\ufffd", "\ufc38").replace("\u82a6", "\ufc3b").replace("\u7984", "\ufc3a").replace("\u8ced","_");
		return after;
	}
	
	/**
	 * Lines are joined with no separator, so a file holding "a" and "b" on two lines gives "ab".
	 * An empty file gives "" and any read error gives null; the reader is closed in every case.
	 */
	public String readAssetFile(String filename) {
		String res = "";
		BufferedReader br = null;
		try {
			InputStreamReader isr = new InputStreamReader(getResources().getAssets().open(filename));
			br = new BufferedReader(isr);
			String line;
			while((line = br.readLine()) != null) {
				res = res + line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	/**
	 * 创建webview
	 */
	private void initViews() {
		dialogLayout = (LinearLayout) findViewById(R.id.linear_dialog);
		notUnderstandLayout = (LinearLayout) findViewById(R.id.linear_not_understand);
		understandLayout = (LinearLayout) findViewById(R.id.linear_understand);
		understandLayout.setOnClickListener(this);
		notUnderstandLayout.setOnClickListener(this);
		arguments = getIntent().getExtras();
		// pageType must be present, since equals is called on it directly.
		pageType = arguments.getString("pageType");
		Logger.e(pageType+"44444type");
		if (pageType.equals("help")) {
			Logger.e(getResources().getString(R.string.activity_help_detail_title)+"00000");
			title = getResources().getString(R.string.activity_help_detail_title);
			Logger.e(title+"-----");
		}else if (pageType.equals("message")) {//从消息详情过来的
			title = getResources().getString(R.string.activity_user_message_detail_title);
		}else{
			title = arguments.getString("title"); 
		}
		Logger.e(title+"-----");
		initTitleBar(
				title,
				R.string.actionbar_icon_arrow);
		setTitleBarListener(new TitleBarListener() {
			
			@Override
			public void onMiddleClick() {
				
			}
			
			@Override
			public void onLeftClick() {
				ActivityFinisher.finish(HelpDetailActivity.this);
			}
			
			@Override
			public void onRightClick() {
				
			}
		});
		webView = (WebView) findViewById(R.id.activity_about_agreement_webView);
		webView.getSettings().setLoadsImagesAutomatically(true);
		WebSettings settings = webView.getSettings();
		// JavaScript is on so the loaded pages can run scripts, while file access is turned off
		// for the WebView.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(false);
		settings.setLoadWithOverviewMode(true);
		// 加载wap版的url
		url = arguments.getString("url");
		setupWebView();
		// The message is only queued, so showLoading below runs first, and the handler's
		// showContent later replaces the loading view.
		handler.obtainMessage(3).sendToTarget();
		showLoading();
		setupListeners();
	}

	private void setupListeners() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_agreement);
		presenter = new HelpDetailPresenter(this, new Handler());
		judgeNumber = new JudgeNumber(this);
		initViews();
	}

	protected void onDestroy() {
		super.onDestroy();
		// 释放资源
		try {
			if (presenter != null) {
				presenter.release();
				presenter = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 帮助内容加载框设置
	 */
	public void setupWebView() {
		// Each call installs a new client that replaces the previous one; returning true after
		// loading the URL here keeps link clicks inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {				
				view.loadUrl(url);
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				return true;
			}
		});
	}

	@Override
	public void showError(String errorMessage) {
		// The progress dialog opened by a feedback click is closed before the error is shown.
		judgeNumber.dismissProgress();
		ToastUtil.showText(this, errorMessage);
	}

	@Override
	public void showNoNetwork() {
		judgeNumber.dismissProgress();
		ToastUtil.showTip(this, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_understand:
			judgeNumber.showProgress(this);
			// The feedback value is 1 for understood and 0 for not understood, sent with the
			// article id; getInt gives 0 when the extra is missing. The bar is then hidden so only
			// one answer is sent.
			presenter.submitFeedback(1, arguments.getInt("id"));
			dialogLayout.setVisibility(View.GONE);
			break;
			
		case R.id.linear_not_understand:
			judgeNumber.showProgress(this);
			presenter.submitFeedback(0, arguments.getInt("id"));
			dialogLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

}
