/*
 * Collects a feedback text and a phone number, checks them, and sends them through
 * FeedbackService. A stored language flag decides whether the text comes from a UyEditText driven
 * by the custom Uyghur keyboard or from a plain EditText. On submit a loading dialog covers the
 * asynchronous call. Success shows a message dialog and posts message 7, which dismisses it one
 * second later and closes the screen; failure shows the returned text as a toast.
 */
package com.dorrorel.dinner.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.callback.FeedbackCallback;
import com.dorrorel.dinner.dialog.LoadingDialog;
import com.dorrorel.dinner.dialog.MessageDialog;
import com.dorrorel.dinner.model.FeedbackResult;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.EditTextHint;
import com.dorrorel.dinner.view.TitleBarListener;
import com.dorrorel.keyboard.EditTextTouchEventListener;
import com.dorrorel.keyboard.KeyboardUtil;
import com.dorrorel.keyboard.UyghurKeyboardView;
import com.dorrorel.tools.OnKeyboardClickedListener;
import com.dorrorel.view.UyEditText;

public class FeedBackActivity extends BaseActivity {

	private UyEditText ideaEditText;
	private EditText otherIdeaEditText;
	private Button confirmButton;
	private SharedPreferences languagePrefs;

	/** 键盘相关 */
	private UyghurKeyboardView keyboardView;
	private KeyboardUtil keyboardUtil;

	/** 加载,判定手机号码 */
	LoadingDialog loadingDialog;
	private JudgeNumber judgeNumber;

	/** 用户反馈 */
	FeedbackService feedbackService;
	private EditTextHint accountEditText;
	private MessageDialog successDialog;
	// 意见反馈页中 已登陆和未登陆的状态,true已登陆，false是未登陆,默认未登陆
	private boolean loggedIn = false;

	private int feedbackType = 1;

	String phone = "", content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The language flag is read from the "languageFlag" preferences file under the key of the
		// same name, and initViews treats a missing value as "ug".
		languagePrefs = getSharedPreferences("languageFlag",
				MODE_PRIVATE);
		languagePrefs.edit();
		setContentView(R.layout.activity_feedback);
		loadingDialog = new LoadingDialog(this, R.style.dialog);
		systemConfig = new SystemConfig(this);
		successDialog = new MessageDialog(this, R.style.dialog, getResources()
				.getString(R.string.refresh_succeed), R.drawable.smiley);
		judgeNumber = new JudgeNumber(this);

		feedbackService = new FeedbackService();
		String title_logined = getResources().getString(
				R.string.activity_feedback_logined_title);
		setTitleBar(title_logined,  R.drawable.selector_right_arrow);
		setTitleBarListener(new TitleBarListener() {

			@Override
			public void onTitleClicked() {

			}

			@Override
			public void onBackClicked() {
				ActivityFinisher.finishActivity(FeedBackActivity.this);
			}

			@Override
			public void onRightClicked() {
			}

		});
		// Has to come last, because initViews uses languagePrefs, judgeNumber, the dialogs and
		// feedbackService, which are all created above.
		initViews();
	}

	private void initViews() {
		accountEditText = (EditTextHint) findViewById(R.id.activity_feedback_editaccount);
		confirmButton = (Button) findViewById(R.id.activity_feedback_confirm);
		// Nothing here sets loggedIn to true, so the phone field is shown with a hint and numeric
		// input.
		if (!loggedIn) {
			accountEditText.setVisibility(View.VISIBLE);
			accountEditText
					.setHint(getResources()
							.getString(
									R.string.activity_feedback_unlogined_editaccount_hint));
			// 设置成弹出数字键盘
			accountEditText.setNumberInput(true);
		} else {
			accountEditText.setVisibility(View.GONE);
		}

		// Only the "ug" branch assigns ideaEditText; in the other branch it stays null, and the
		// click handler uses that null check to choose which field to read.
		if (languagePrefs.getString("languageFlag", "ug")
				.equals("ug")) {

			ideaEditText = (UyEditText) findViewById(R.id.activity_feedback_editidea);
			keyboardView = (UyghurKeyboardView) findViewById(R.id.keyboard_view);
			// 新建一个键盘控制器
			keyboardUtil = new KeyboardUtil(FeedBackActivity.this, ideaEditText,
					keyboardView);
			keyboardUtil.setEnterText(getString(R.string.activity_feedback_keyboard_enter_text));
			// 给输入框设定键盘控制器
			ideaEditText.setKeyboardUtil(keyboardUtil);
			// 给回车键设置监听器
			ideaEditText.setOnKeyboardClickedListener(new OnKeyboardClickedListener() {

				@Override
				public void onEnterClicked() {
					// 回车事件
					keyboardView.setVisibility(View.GONE);

				}

				@Override
				public void onTextChanged() {

				}
			});
			ideaEditText.setTouchListener(new EditTextTouchEventListener() {

				@Override
				public void OnTouchUp() {

				}

				@Override
				public void OnTouchDown() {

				}

				@Override
				public void OnTouchAll() {

				}

			});
			Logger.e(ideaEditText.getText().toString() + "uy content");
		} else {
			otherIdeaEditText = (EditText) findViewById(R.id.activity_feedback_editidea_other);
		}
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ideaEditText != null) {
					content = ideaEditText.getText().toString().trim();
				} else {
					content = otherIdeaEditText.getText().toString().trim();
				}
				phone = accountEditText.getText().toString().trim();
				// Checks run in order and each one stops with a toast: empty phone, then a phone
				// that is neither a mobile nor a landline number, then trimmed content under 10
				// characters. For example, "good app" has 8 characters and is rejected.
				if (phone.length() == 0) {
					judgeNumber.showToast(FeedBackActivity.this, getResources()
							.getString(R.string.activity_register_toast_phone_null));
					return;
				} else if (!JudgeNumber.isMobileNumber(phone)
						&& !JudgeNumber.isTelephoneNumber(phone)) {
					judgeNumber.showToast(FeedBackActivity.this, getResources()
							.getString(R.string.activity_register_toast_phone_incorrect));
					return;
				} else if (content.length() < 10) {
					judgeNumber.showToast(FeedBackActivity.this, getResources()
							.getString(R.string.user_feedback_context_short));
					return;
				} else {
					// Shown before the asynchronous call. Both onSuccess and onFailure dismiss it,
					// so the screen stays covered until the service answers.
					loadingDialog.show();
					Logger.e(phone + content);
					feedbackService.submitFeedback(phone, content,
							new FeedbackCallback() {

								@Override
								public void onWrongType(Class<?> cls) {
								}

								@Override
								public void onSuccess(FeedbackResult feedback) {
									judgeNumber.dismissDialog(loadingDialog);
									successDialog.show();
									// Message 7 reaches messageHandler after 1000 ms, which gives
									// the success dialog one second on screen before the activity
									// finishes.
									messageHandler.sendEmptyMessageDelayed(7, 1000);
								}

								@Override
								public void onFailure(String feedback) {
									judgeNumber.dismissDialog(loadingDialog);
									judgeNumber.showToast(FeedBackActivity.this, feedback);
								}

							});
				}
			}
		});
	}

	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, so
	 * handleMessage runs on the UI thread. Only message 7 is handled.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 7:
				try {
					// Any exception from dismiss is printed and ignored, so finish() below still
					// runs.
					successDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();

				}
				finish();
				break;

			}

		}
	};

	SystemConfig systemConfig;

}
