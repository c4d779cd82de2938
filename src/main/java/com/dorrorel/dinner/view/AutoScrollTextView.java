/*
 * Scrolls a single TextView horizontally like a ticker, inside a HorizontalScrollView that ignores
 * touches. initView inflates the layout, sizes the blank spacers to the screen width and takes
 * optional initial text from the scroll_text styleable. It then starts a one-second timer that
 * posts message 1 to messageHandler until the TextView has a nonzero width. startScroll then runs
 * ScrollTask every 30 ms, moving the scroll view 2 px per step and wrapping at the TextView width
 * plus the front spacer width. stopScroll, which also runs on detach, cancels both timers and
 * drops any pending width message.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.tools.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义滚动效果TextView
 * 
 */
public class AutoScrollTextView extends LinearLayout implements View.OnClickListener {
	TextView textView;
	HorizontalScrollView scrollView;
	View frontSpace;
	View backSpace;
	Timer scrollTimer;
	Timer widthTimer;
	float textWidth;
	int scrollPosition;
	float frontSpaceWidth;
	float totalWidth;

	public AutoScrollTextView(Context context) {
		super(context);
		initView(context, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// the view is gone: its timers stop with it
		stopScroll();
	}

	/**
	 * Changing the text after scrolling has started does not update totalWidth, which is fixed
	 * from the first measured width.
	 */
	public void setText(String text) {
		textView.setText(text);
	}

	private void enableClick() {
		setOnClickListener(this);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	SharedPreferences languagePrefs;

	@SuppressWarnings({ "deprecation", "static-access" })
	public void initView(Context context, AttributeSet attrs) {
		Logger.info("AutoScrollTextView init");
		languagePrefs = context.getSharedPreferences("languageFlag", context.MODE_PRIVATE);
		LayoutInflater.from(context).inflate(R.layout.view_auto_scrollview, this, true);
		textView = (TextView) findViewById(R.id.scroll_text);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView_scroll_txt);
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch keeps the user from dragging the scroll view, so only
				// ScrollTask moves it.
				return true;
			}
		});
		frontSpace = findViewById(R.id.scroll_text_frontspace);
		backSpace = findViewById(R.id.scroll_text_backspace);
		// 获得屏幕宽度
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		frontSpace.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, 30));
		backSpace.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, 30));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scroll_text);
		// Index 0 of the scroll_text styleable supplies the initial text. Without it, the TextView
		// keeps the text the layout gave it.
		CharSequence val = a.getText(0);
		a.recycle();
		if (val != null) {
			textView.setText(val);
		}
		// With this start value the first step scrolls to x = 2, or to totalWidth − 2 for ug.
		scrollPosition = 2;

		widthTimer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				messageHandler.sendMessage(message);
			}
		};
		// 增加timerTask的目的是textView.getWidth()不能立即生效，应该是由于控件加载需要时间。
		widthTimer.schedule(task, 10, 1000);
	}

	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Until layout gives the TextView a width this stays 0, and the check repeats on
				// the next one-second tick.
				if (textView.getWidth() != 0) {
					Log.i("scrollTextWidth", textView.getWidth() + "");
					Log.i("frontSpace", frontSpace.getWidth() + "");
					textWidth = textView.getWidth();
					frontSpaceWidth = frontSpace.getWidth();
					// 总滚动长度=frontspace width + textview width
					startScroll(textView.getWidth() + frontSpace.getWidth());
					widthTimer.cancel();
				}
			}
		}
	};

	/**
	 * 滚动控制开始
	 */
	public void startScroll(int totalWidth) {
		// The timer is a daemon. Its first step runs after 100 ms and then one every 30 ms.
		scrollTimer = new Timer(true);
		this.totalWidth = totalWidth;
		scrollTimer.schedule(new ScrollTask(), 100, 30);
	}

	/*
	 * 外部调用停止滚动
	 */
	public void stopScroll() {
		try {

			if (widthTimer != null) {
				widthTimer.cancel();
			}
			if (scrollTimer != null) {
				scrollTimer.cancel();
			}
			if (messageHandler != null) {
				// Removing a queued message 1 matters here: otherwise handleMessage would start a
				// new scroll timer after the stop.
				messageHandler.removeMessages(1);
			}
		} catch (Exception e) {
			// Any exception from cancelling is only printed, so detaching continues.
			e.printStackTrace();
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
					// The language is read on every step, so switching it applies at the next
					// tick.
					if (AppContext.getInstance().getLanguage().equals("ug")) {
						// 从右向左的语言：从总宽度处反向滚动
						int x = (int) (totalWidth - scrollPosition);
						scrollView.scrollTo(x, 0);
					} else {
						int x = 0 + scrollPosition;
						scrollView.scrollTo(x, 0);
					}
					// Example with totalWidth 1680: the position passes 1680 at 1682, resets to 0,
					// and the view is put at 1680 before the next cycle.
					scrollPosition += 2;
					if (scrollPosition > totalWidth) {
						scrollPosition = 0;
						scrollView.scrollTo((int) totalWidth, 0);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
	}
}
