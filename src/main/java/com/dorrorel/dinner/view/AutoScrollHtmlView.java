/*
 * Shows HTML text scrolling sideways in a WebView that sits in a HorizontalScrollView, and the
 * scroll view swallows all touches. setText wraps the text in a marquee element and loads it.
 * Construction starts a one-second polling timer that posts to messageHandler until the WebView
 * has a nonzero width. startScroll then launches a 30 ms timer whose ScrollTask moves the
 * WebView's scroll offset 2 pixels per step and wraps at the measured total. Detaching from the
 * window cancels both timers.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义滚动效果的WebView
 */
public class AutoScrollHtmlView extends RelativeLayout {

	WebView webView;
	HorizontalScrollView scrollView;
	View frontSpace;
	View backSpace;
	Timer scrollTimer;
	Timer widthTimer;
	float textWidth;
	int scrollPosition;
	float frontSpaceWidth;
	float totalWidth;

	public AutoScrollHtmlView(Context context) {
		super(context);
		initView(context, null);
	}

	/**
	 * The marquee attributes pause the scroll while a pointer hovers over it and resume it when
	 * the pointer leaves. If encoding throws, html stays empty and an empty page is loaded.
	 */
	public void setText(String text) {
		String body = "<marquee scrollAmount=2 width=100% onmouseover=stop() onmouseout=start()>" + text
				+ "</marquee>";
		String html = "";
		try {
			// loadData 不会把 '+' 还原为空格
			html = URLEncoder.encode(body, "utf-8").replace("+", "%20");
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView.loadData(html, "text/html", "utf-8");
	}

	public AutoScrollHtmlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.view_auto_html_scroll, this, true);
		webView = (WebView) findViewById(R.id.web_view);
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView_scroll_txt);
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; // 禁止手动控制滚动
			}
		});
		frontSpace = findViewById(R.id.scroll_text_frontspace);
		backSpace = findViewById(R.id.scroll_text_backspace);
		// 获得屏幕宽度
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Each spacer is one screen wide and 30 px tall, so a full screen of blank space is added
		// to the scroll range.
		frontSpace.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, 30));
		backSpace.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, 30));
		context.obtainStyledAttributes(attrs, R.styleable.scroll_text).recycle();
		// With this start value the first tick scrolls to x = 2, or to totalWidth − 2 for ug.
		scrollPosition = 2;

		widthTimer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				messageHandler.sendMessage(message);
			}
		};
		// 增加timerTask的目的是webView.getWidth()不能立即生效，应该是由于控件加载需要时间。
		widthTimer.schedule(task, 10, 1000);
	}

	/**
	 * A field initializer creates this before the constructor body calls initView, so it exists
	 * when the width timer first fires. It handles messages on the looper of the thread that built
	 * the view.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (webView.getWidth() != 0) {
					Log.i("scrollTextWidth", webView.getWidth() + "");
					Log.i("frontSpace", frontSpace.getWidth() + "");
					textWidth = webView.getWidth();
					frontSpaceWidth = frontSpace.getWidth();
					// Example: a 600 px WebView after a 1080 px spacer gives a scroll range of
					// 1680 px.
					startScroll(webView.getWidth() + frontSpace.getWidth());
					// Cancelling here stops the polling once a width is known. While the width is
					// still 0, the check repeats every second.
					widthTimer.cancel();
				}
			}
		}
	};

	/**
	 * 滚动控制开始
	 */
	public void startScroll(int totalWidth) {
		// Passing true makes the timer thread a daemon, so it does not keep the process alive. The
		// first step comes after 100 ms and then one every 30 ms, which at 2 px per step is about
		// 67 px per second.
		scrollTimer = new Timer(true);
		this.totalWidth = totalWidth;
		scrollTimer.schedule(new ScrollTask(), 100, 30);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// the view is gone: its timers stop with it
		widthTimer.cancel();
		// scrollTimer is only set once a width has been found, so it can still be null here.
		if (scrollTimer != null) {
			scrollTimer.cancel();
		}
	}

	/**
	 * 滚动任务
	 */
	class ScrollTask extends TimerTask {

		public void run() {
			// the timer only paces the steps: each one runs on the thread that owns the view
			post(new Runnable() {
				public void run() {
					// The language is read on every step, so a change takes effect on the next
					// tick.
					if (AppContext.getInstance().getLanguage().equals("ug")) {
						// 从右向左的语言：从总宽度处反向滚动
						int x = (int) (totalWidth - scrollPosition);
						webView.scrollTo(x, 0);
					} else {
						int x = 0 + scrollPosition;
						webView.scrollTo(x, 0);
					}
					// Wrap example: with totalWidth 1680, the position passes 1680 at 1682, resets
					// to 0, and the view is put at 1680 before the next cycle starts again.
					scrollPosition += 2;
					if (scrollPosition > totalWidth) {
						scrollPosition = 0;
						webView.scrollTo((int) totalWidth, 0);
					}
				}
			});
		}
	}

}
