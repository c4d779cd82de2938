/*
 * Text entry screen that uses the app's Uyghur on-screen keyboard. The caller passes the starting
 * text and hint as the "value" and "hint" extras. The send action returns the edited text under
 * "value" with result code 1 and closes. Back closes without setting a result, so the caller gets
 * the default canceled result.
 */
package com.dorrorel.dinner;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dorrorel.basemodule.BaseActivity;
import com.dorrorel.dinner.index.activity.MainActivity;
import com.dorrorel.keyboard.KeyboardUtil;
import com.dorrorel.keyboard.UyghurKeyboardView;
import com.dorrorel.view.UyEditText;
import com.dorrorel.view.UyTextView;

public class InputActivity extends BaseActivity implements OnClickListener {

	private UyghurKeyboardView keyboardView;
	private UyEditText uyEditText;
	private KeyboardUtil keyboardUtil;
	private ImageView bback;
	private UyTextView bsend;

	protected String getBaiduTag() {
		return "维吾尔文输入界面";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_activity);
		Init();
	}

	private void Init() {

		((UyTextView) getViewElement(R.id.action_bar_title_text))
				.setVisibility(View.GONE);

		keyboardView = (UyghurKeyboardView) this.getViewElement(R.id.uyghurKeyboardView1);
		uyEditText = (UyEditText)this.getViewElement(R.id.uyEditText1);
		// The helper is bound to both the field and the keyboard view, and the field also keeps a
		// reference to the helper.
		keyboardUtil = new KeyboardUtil(this, uyEditText, keyboardView);
		uyEditText.setKeyboardUtil(keyboardUtil);

		bback = (ImageView)this.getViewElement(R.id.action_bar_backbutton);
		bback.setOnClickListener(this);
		bsend = (UyTextView)this.getViewElement(R.id.action_bar_command);
		bsend.setOnClickListener(this);

		// An extra the caller left out comes back null, and both values go straight to the field.
		String text = getIntent().getStringExtra("value");
		String hint = getIntent().getStringExtra("hint");
		uyEditText.setText(text);
		uyEditText.setHint(hint);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_backbutton:
			back();
			break;
		case R.id.action_bar_command:
			send();
			break;

		}
	}

	public void send() {
		String txt = uyEditText.getText();
		// setResult ignores the intent's target class; only its extras reach the caller's
		// onActivityResult.
		Intent intent = new Intent(InputActivity.this, MainActivity.class);
		intent.putExtra("value", txt);
		Log.e("InputActivity", "called method of send");
		setResult(1, intent);
		finish();
	}

	public void back() {
		finish();
	}

}
