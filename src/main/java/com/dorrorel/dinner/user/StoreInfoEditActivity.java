/*
 * Shows an edit screen for a single value described by the starting intent: a title, a hint, the
 * old value, and optional "lines" and "isPhone" extras. It returns the trimmed entry as the "name"
 * extra. The stored "lang" setting, "ug" by default, picks the input: in "ug" uyEditText takes
 * text and hintEditText takes phone numbers, otherwise plainEditText takes both. onCreate binds
 * views and runs initViews to fill and size the dialog; each onResume posts a message that sets
 * focus, visibility and the keyboard 500 ms later, and onPause removes it. Confirm checks the
 * active field, sets the result code from the "type" extra and finishes.
 */
package com.dorrorel.dinner.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.ChangeInformationActivity;
import com.dorrorel.dinner.activity.EmptyActivity;
import com.dorrorel.dinner.dialog.VoiceInputDialog2;
import com.dorrorel.dinner.dialog.VoiceResultListener;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.KeyboardUtil2;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.EditTextHint;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.dorrorel.dinner.view.SystemUyEditTextView;

public class StoreInfoEditActivity extends EmptyActivity {

    public static String pendingValue;
    @BindView(R.id.dialog_change_btn_cancel)
    Button btn_cancel;
    @BindView(R.id.dialog_change_btn_confirm)
    Button btn_confirm;
    @BindView(R.id.dialog_change_title)
    TextView tvTitle;
    // 语音转文字
    @BindView(R.id.voice_btn)
    ICONResizeTextView voiceBtn;
    @BindString(R.string.no_error_text)
    String noErrorAlert;
    SystemConfig config;
    LinearLayout dialogLayout;
    String language;
    /**
     * Set only when language is "ug", as is hintEditText; both stay null otherwise.
     */
    SystemUyEditTextView uyEditText;
    /**
     * Set only when language is not "ug"; it stays null in "ug".
     */
    EditText plainEditText;
    EditTextHint hintEditText;
    private Handler handler;
    private VoiceInputDialog2 voiceDialog;
    private String title;
    private String hint;
    private String oldData;

    /**
     * Only tested for being non-null and non-empty; its content is never read beyond that, and a
     * non-empty value turns on multi-line input.
     */
    private String lines;

    /**
     * Read from the "isPhone" extra, false when absent; it switches both initViews and the delayed
     * handler to number entry.
     */
    private boolean phoneMode;

    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so the
     * resulting state depends on the state before the call.
     */
    private void toggleKeyboard() {
        //切换软键盘的显示状态
        ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @OnClick(R.id.dialog_change_btn_cancel)
    void btnCancel() {
        finish();
    }

    @OnClick(R.id.dialog_change_btn_confirm)
    void btnConfirm() {
        // The intent is never started; it only carries the "name" extra back to the caller through
        // setResult.
        Intent intent = new Intent(StoreInfoEditActivity.this, ChangeInformationActivity.class);
        // This branch must match the one initViews took, because only the edit field for that
        // language was looked up.
        if (language.equals("ug")) {
            if (phoneMode) {
                Logger.e(hintEditText.getText().toString().trim() + "---edit_name_else");
                if (hintEditText.getText().toString().trim() != null) {
                    if (!hintEditText.getText().toString().trim().equals("")) {
                        // The text is read and trimmed again here, so leading and trailing spaces
                        // never reach the caller.
                        intent.putExtra("name", hintEditText.getText().toString().trim());
                        // The result code comes from the caller's "type" extra, 1 when absent; a
                        // caller passing type 3 receives result code 3.
                        setResult(getIntent().getIntExtra("type", 1), intent);
                        finish();
                    } else {
                        // An empty or whitespace-only entry keeps the screen open and shows
                        // noErrorAlert.
                        ToastUtil.show(StoreInfoEditActivity.this, noErrorAlert);
                    }
                }
            } else {
                Logger.e(uyEditText.getText().toString().trim() + "---edit_name");
                if (uyEditText.getText().toString().trim() != null) {
                    if (!uyEditText.getText().toString().trim().equals("")) {
                        intent.putExtra("name", uyEditText.getText().toString().trim());
                        setResult(getIntent().getIntExtra("type", 1), intent);
                        finish();
                    } else {
                        ToastUtil.show(StoreInfoEditActivity.this, noErrorAlert);
                    }
                }
            }
        } else {
            if (plainEditText.getText().toString().trim() != null) {
                if (!plainEditText.getText().toString().trim().equals("")) {
                    intent.putExtra("name", plainEditText.getText().toString().trim());
                    setResult(getIntent().getIntExtra("type", 1), intent);
                    finish();
                } else {
                    ToastUtil.show(StoreInfoEditActivity.this, noErrorAlert);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        // The layout must be set before ButterKnife.bind, which looks up the bound ids in it.
        ButterKnife.bind(this);
        config = new SystemConfig(this);
        // language is read once; initViews, btnConfirm and the delayed handler all branch on it.
        language = config.getString("lang", "ug");
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Handler is created on the main thread at each resume, replacing the one whose
        // messages onPause removed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (language.equals("ug")) {
                    // initViews only fills the "ug" fields; this message decides which of them is
                    // visible, showing hintEditText in phone mode and uyEditText with the voice
                    // button otherwise.
                    if (phoneMode) {
                        hintEditText.setNumberInput(true);
                        hintEditText.setRequestFocus();
                        hintEditText.setTextGravity(Gravity.RIGHT);
                        hintEditText.setEditColor(getResources().getColor(R.color.color_pay_choose_title));
                        uyEditText.setVisibility(View.GONE);
                        hintEditText.setEditFocuse();
                        hintEditText.setVisibility(View.VISIBLE);
                        KeyboardUtil2.showKeyboard(StoreInfoEditActivity.this);
                        hintEditText.showSoftInput();
                        Logger.e("show key board");
                        Logger.log("keyboardUtil.hideKeyboard()");
                    } else {
                        voiceBtn.setVisibility(View.VISIBLE);
                        uyEditText.setVisibility(View.VISIBLE);
                        hintEditText.setVisibility(View.GONE);
                        // Hides the keyboard using hintEditText's window token; it belongs to the
                        // same activity window as the visible uyEditText.
                        hideKeyboard(hintEditText);
                        Logger.log("keyboardUtil.showKeyboard()");
                    }
                } else {
                    // Outside "ug" the keyboard is toggled rather than shown outright, so after
                    // the delay it ends up open only if it was closed.
                    toggleKeyboard();
                }
            }
        };
        // handleMessage ignores the message's what value; any message that arrives runs the same
        // setup.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The delayed focus and keyboard message is dropped; the next resume posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.voice_btn)
    void voiceBtnSpeech() {
        showVoiceDialog(true);
    }

    private void initViews() {
        // Any of these extras may be absent. Title and hint then become null, and a null or empty
        // oldData makes the field show the hint instead.
        title = getIntent().getStringExtra("title");
        hint = getIntent().getStringExtra("hint");
        oldData = getIntent().getStringExtra("oldData");
        phoneMode = getIntent().getBooleanExtra("isPhone", false);
        if (getIntent().hasExtra("lines")) {
            lines = getIntent().getStringExtra("lines");
        }
        tvTitle.setText(title);
        dialogLayout = (LinearLayout) this.findViewById(R.id.linear_dialog);

        // Both specs are UNSPECIFIED, so the layout reports the height its children want without a
        // parent limit.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        dialogLayout.measure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
        // For example, a measured height of 300 with dpToPx returning 400 for 200 gives a height
        // of 700. params is only applied at the end of this method.
        params.height = dialogLayout.getMeasuredHeight() + DensityUtil2.dpToPx(this, 200.0F);
        Logger.e(params.width + "full width" + params.height);
        if (language.equals("ug")) {
            uyEditText = (SystemUyEditTextView) this.findViewById(R.id.dialog_change_edit);
            if (lines != null && !lines.equals("")) {
                uyEditText.setSingleLine(false);
                uyEditText.setMinLines(1);
            }
            hintEditText = (EditTextHint) this.findViewById(R.id.dialog_change_edit_else);
            // Number input is set on hintEditText even in text mode, where the delayed handler
            // keeps it hidden.
            hintEditText.setNumberInput(true);
            // The old value or the hint goes into whichever "ug" field phone mode will show.
            if (!phoneMode) {
                if (TextUtils.isEmpty(oldData)) {
                    uyEditText.setHint(hint);
                } else {
                    uyEditText.setText(oldData);
                }
            } else {
                if (TextUtils.isEmpty(oldData)) {
                    hintEditText.setHint(hint);
                } else {
                    hintEditText.setText(oldData);
                }
            }
            uyEditText.setHintTextColor(getResources().getColor(R.color.color_pay_choose_title));
            if (phoneMode) {
                voiceBtn.setVisibility(View.GONE);
            }

        } else {
            plainEditText = (EditText) this.findViewById(R.id.dialog_change_edit);
            if (TextUtils.isEmpty(oldData)) {
                plainEditText.setHint(hint);
            } else {
                plainEditText.setText(oldData);
            }
            if (phoneMode) {
                voiceBtn.setVisibility(View.GONE);
                // Outside "ug", phone mode limits plainEditText to digits and at most 11
                // characters.
                plainEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                plainEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            } else {
                voiceBtn.setVisibility(View.VISIBLE);
                plainEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                if (lines != null && !lines.equals("")) {
                    plainEditText.setSingleLine(false);
                    plainEditText.setMinLines(1);
                    plainEditText.setMaxLines(3);
                }
            }
        }
        // Top gravity and the enlarged height are applied after the fields are filled, in both
        // language branches.
        dialogLayout.setGravity(Gravity.TOP);
        dialogLayout.setLayoutParams(params);
    }

    private void showVoiceDialog(boolean isShowing) {
        // A new dialog is built on each voice click, replacing the earlier voiceDialog.
        voiceDialog = new VoiceInputDialog2(StoreInfoEditActivity.this, R.style.dialog, isShowing);
        voiceDialog.setResultListener(new VoiceResultListener() {
            @Override
            public String onResult(final String str) {
                // The recognized text is passed through JudgeNumber.normalize and replaces the
                // field's text rather than being appended to it.
                String s = JudgeNumber.normalize(str);
                Logger.e(str + "result----s" + s);
                // This reads "lang" from config again instead of using language, and picks
                // uyEditText or plainEditText by the value it finds.
                if (config.getString("lang", "ug").equals("ug")) {
                    uyEditText.setText(s);
                } else {
                    plainEditText.setText(s);
                }
                // onResult always returns null here.
                return null;
            }
        });
        voiceDialog.show();
    }


    /**
     * 隐藏键盘方法
     */
    private void hideKeyboard(View etv) {
        // Hides the soft keyboard for the window that etv belongs to; etv does not need to have
        // focus.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etv.getWindowToken(), 0);
    }
}
