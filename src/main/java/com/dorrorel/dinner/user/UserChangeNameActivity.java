/*
 * Shows a name editor on the activity_change_name layout and returns the trimmed name as the
 * "name" extra with result code 1. onCreate reads the stored "lang" setting, "ug" by default, and
 * initViews looks up either uyEditText or plainEditText for that language. initViews also wires
 * the cancel, confirm and voice clicks to this activity's onClick. A text watcher on the chosen
 * field restores the previous text whenever TextCheckUtil.isInvalid rejects an edit, and the voice
 * dialog writes its normalized result into the same field. Each onResume posts a message that sets
 * top gravity and toggles the keyboard 500 ms later; onPause removes it.
 */
package com.dorrorel.dinner.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindString;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.ChangeInformationActivity;
import com.dorrorel.dinner.activity.EmptyActivity;
import com.dorrorel.dinner.dialog.VoiceInputDialog2;
import com.dorrorel.dinner.dialog.VoiceResultListener;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.tools.TextCheckUtil;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.util.DensityUtil2;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.ICONResizeTextView;
import com.dorrorel.dinner.view.SystemUyEditTextView;

public class UserChangeNameActivity extends EmptyActivity implements View.OnClickListener {

    // 语音转文字
    private ICONResizeTextView voiceButton;
    /**
     * Both buttons are found with findViewById in initViews rather than by ButterKnife, so they
     * stay null if initViews fails before reaching them.
     */
    Button cancelButton;
    Button confirmButton;
    SystemConfig config;
    @BindString(R.string.no_error_text)
    String noErrorAlert;
    LinearLayout dialogLayout;
    // 语言
    String language;
    /**
     * Only one of uyEditText and plainEditText is set, depending on language; the other stays
     * null.
     */
    SystemUyEditTextView uyEditText;
    EditText plainEditText;
    //语音输入的Dialog
    private VoiceInputDialog2 voiceDialog;

    // 变化前的文本
    private String previousText;
    /**
     * Filled from the activity_address_edit_name string in initViews and used as the hint of
     * whichever field is created.
     */
    private String hint;
    private Handler handler;

    public static String lastName;

    /**
     * toggleSoftInput flips the keyboard between shown and hidden, so calling it while the
     * keyboard is open closes it.
     */
    private void toggleKeyboard() {
        //切换软键盘的显示状态
        ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds a new dialog on each call, replacing the one created in onCreate.
     */
    private void showVoiceDialog() {
        voiceDialog = new VoiceInputDialog2(this, R.style.dialog, true);
        voiceDialog.setResultListener(new VoiceResultListener() {
            @Override
            public String onResult(final String str) {
                String s = JudgeNumber.normalize(str);
                Logger.e(str + "result----s" + s);
                // language is fixed before initViews runs, so this writes to the same field that
                // initViews created.
                if(language.equals("ug")) {
                    uyEditText.setText(s);
                }else{
                    plainEditText.setText(s);
                }
                // onResult always returns null here.
                return null;
            }
        });
        voiceDialog.show();
    }

    @Override
    public void onClick(View v) {
        // All three clickable views share this listener and are told apart by id; any other id
        // falls through with no action.
        switch (v.getId()) {
            case R.id.dialog_change_btn_cancel:
                // 取消按钮时关闭窗体
                finish();
                break;
            case R.id.dialog_change_btn_confirm:
                // 保存姓名
                try {
                    // The intent is never started; it only carries the name back to the caller
                    // through setResult.
                    Intent intent = new Intent(UserChangeNameActivity.this, ChangeInformationActivity.class);
                    // Both branches check and store the trimmed text.
                    if(language.equals("ug")) {
                        if(uyEditText.getText()
                                .toString() != null) {
                            // The trimmed text is both tested and stored, so "  abc  " is returned
                            // as "abc", while an entry of only spaces shows noErrorAlert.
                            if(!uyEditText.getText().toString().trim().equals("")){
                                intent.putExtra("name", uyEditText.getText().toString().trim());
                            }else{
                                ToastUtil.show(UserChangeNameActivity.this, noErrorAlert);
                            }
                        } else {
                            ToastUtil.show(UserChangeNameActivity.this, noErrorAlert);
                        }
                    } else {
                        if(plainEditText.getText().toString().trim() != null) {
                            if(!plainEditText.getText().toString().trim().equals("")){
                                intent.putExtra("name", plainEditText.getText().toString().trim());
                            }else{
                                ToastUtil.show(UserChangeNameActivity.this, noErrorAlert);
                            }
                        } else {
                            ToastUtil.show(UserChangeNameActivity.this, noErrorAlert);
                        }
                    }
                    // The result code is fixed at 1 here.
                    setResult(1, intent);
                } catch (Exception mE) {
                    mE.printStackTrace();
                }
                finish();
                break;
            case R.id.voice_btn:
                // 打开语音听写对话框
                showVoiceDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        // bind only sets noErrorAlert here; the views are looked up in initViews.
        ButterKnife.bind(this);
        config = new SystemConfig(this);
        voiceDialog = new VoiceInputDialog2(UserChangeNameActivity.this, R.style.dialog, true);
        // This must be read before initViews, which branches on it.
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
                // Every language gets top gravity here, including the non-"ug" path, where
                // initViews does not set it.
                dialogLayout.setGravity(Gravity.TOP);
                toggleKeyboard();
            }
        };
        handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The delayed gravity and keyboard message is dropped; the next resume posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // An exception anywhere in setup is printed and the remaining steps are skipped, leaving
        // later fields such as the edit text null.
        try {
            dialogLayout = (LinearLayout) this.findViewById(R.id.linear_dialog);

            cancelButton = (Button) this.findViewById(R.id.dialog_change_btn_cancel);
            confirmButton = (Button) this.findViewById(R.id.dialog_change_btn_confirm);
            cancelButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            hint = getResources().getString(R.string.activity_address_edit_name);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Both specs are UNSPECIFIED, so the layout reports its wanted height. A measured 300
            // with dpToPx returning 400 for 200 gives a height of 700.
            dialogLayout.measure(widthMeasureSpec, heightMeasureSpec);
            ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
            params.height = dialogLayout.getMeasuredHeight() + DensityUtil2.dpToPx(this, 200.0F);
            Logger.e(params.width + "full width" + params.height);

            voiceButton = (ICONResizeTextView) findViewById(R.id.voice_btn);
            voiceButton.setOnClickListener(this);

            // Only this branch applies the enlarged params and top gravity while initViews runs.
            if(language.equals("ug")) {
                uyEditText = (SystemUyEditTextView) this.findViewById(R.id.dialog_change_edit);
                uyEditText.setVisibility(View.VISIBLE);
                uyEditText.setHint(hint);
                dialogLayout.setGravity(Gravity.TOP);
                dialogLayout.setLayoutParams(params);

                uyEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                        // This runs before every change, including the restoring setText below, so
                        // previousText holds the text as it was just before the latest change.
                        previousText = s.toString();
                    }

                    @Override
                    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                    }

                    @Override
                    public void afterTextChanged(final Editable s) {
                        try {
                            // For example, with "ab" in the field, typing a character that
                            // isInvalid rejects makes setText restore "ab". That nested change
                            // runs this watcher again and ends there as long as isInvalid accepts
                            // "ab". previousText then holds the rejected text until the next edit
                            // overwrites it.
                            if(TextCheckUtil.isInvalid(s.toString())) {
                                // 恢复为修改前的文本，并把光标移到末尾
                                uyEditText.setText(previousText);
                                Editable etable = uyEditText.getText();
                                if(etable instanceof Spannable) {
                                    // Without this, the restored text could leave the cursor at
                                    // its reset position rather than after the last character.
                                    Selection.setSelection(etable, etable.length());
                                }
                            }
                        } catch (Exception mE) {
                            mE.printStackTrace();
                        }
                    }
                });
                uyEditText.setHint(hint);
            } else {
                plainEditText = (EditText) this.findViewById(R.id.dialog_change_edit);
                // Same rollback as on the "ug" field: previousText is saved before each change,
                // and rejected text is replaced with it.
                plainEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                        previousText = s.toString();
                    }

                    @Override
                    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                    }

                    @Override
                    public void afterTextChanged(final Editable s) {
                        try {
                            if(TextCheckUtil.isInvalid(s.toString())) {
                                // 恢复为修改前的文本，并把光标移到末尾
                                plainEditText.setText(previousText);
                                Editable etable = plainEditText.getText();
                                if(etable instanceof Spannable) {
                                    Selection.setSelection(etable, etable.length());
                                }
                            }
                        } catch (Exception mE) {
                            mE.printStackTrace();
                        }
                    }
                });
                // The hint shows only while the field is empty.
                plainEditText.setHint(hint);

            }

        } catch (Exception mE) {
            mE.printStackTrace();
        }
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
