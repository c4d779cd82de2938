/*
 * Runs a phone-number login screen in which the user enters a number, requests a verification
 * code, types the code and submits. Input is validated here, and the requests are handed to
 * LoginRequest, which answers through the LoginContract.View callbacks onCodeSent, onLoginSuccess
 * and onLoginFailed. A JudgeNumber loading indicator is shown before each request and hidden in
 * these callbacks, and the submitting flag blocks repeat logins until a failure comes back. On
 * success the user is saved to SystemConfig, stored in AppContext and announced by broadcast, and
 * the screen is closed. onCreate must bind the views before initViews or any click handler runs.
 */
package com.dorrorel.dinner.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.model.UserInfo;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.CodeTimer;
import com.dorrorel.dinner.view.EditTextHint;
import com.dorrorel.dinner.view.ICONResizeTextView;

public class LoginActivity extends BaseActivity implements LoginContract.View {

    @BindView(R.id.left_back)
    ICONResizeTextView back_img;
    @BindView(R.id.activity_login_confirm)
    Button btn_confirm;
    @BindView(R.id.activity_user_login_editcode)
    EditTextHint edit_editcode;
    @BindView(R.id.activity_login_phonenum)
    EditTextHint edit_phonenum;
    @BindView(R.id.linear_code_click)
    LinearLayout linearCodeClick;
    @BindView(R.id.text_uy)
    TextView textUy;
    @BindView(R.id.text_second)
    TextView textSecond;
    @BindString(R.string.activity_register_toast_phone_null)
    String phoneNull;
    @BindString(R.string.activity_register_toast_phone_incorrect)
    String phoneError;
    @BindString(R.string.activity_register_toast_code_null)
    String codeNull;
    @BindString(R.string.activity_address_edit_phone)
    String phoneHint;
    @BindString(R.string.activity_bindingphone_editcode_hint)
    String codeHint;
    /**
     * Built in initViews, started only in onCodeSent, and cancelled and nulled in onDestroy.
     */
    CodeTimer codeTimer;
    SystemConfig systemConfig;
    String phone, code;
    LoginRequest loginRequest;
    private JudgeNumber judgeNumber;
    /**
     * Set when a login request is sent and reset only in onLoginFailed, so confirm taps are
     * ignored while a request is pending and after a success.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersive(true);
        setContentView(R.layout.activity_user_login);
        com.jaeger.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        // Binding has to follow setContentView, because the views are found in the inflated
        // layout, and precede initViews, which uses the bound fields and hint strings.
        ButterKnife.bind(this);
        systemConfig = new SystemConfig(LoginActivity.this);
        judgeNumber = new JudgeNumber(this);
        // LoginRequest gets this activity as its callback view and a Handler created here on the
        // main thread, so the Handler uses the main Looper.
        loginRequest = new LoginRequest(this, new Handler());
        initViews();
    }

    @OnClick(R.id.left_back)
    void finishActivity() {
        ActivityFinisher.finish(this);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        edit_phonenum.setNumberInput(true);
        edit_phonenum.setHint(phoneHint);
        edit_phonenum.setRequestFocus();
        // Only a non-null, non-empty stored mobile value is copied into the field, after which
        // setSelect is called on it.
        if (systemConfig.getString("mobile", "") != null && !systemConfig.getString("mobile", "").equals("")) {
            edit_phonenum.setText(systemConfig.getString("mobile", ""));
            edit_phonenum.setSelect();
        }
        edit_editcode.setHint(codeHint);
        edit_editcode.setNumberInput(true);
        edit_editcode.setEnableEdit();
        // Only constructed here; the countdown does not begin until a code has been reported sent.
        codeTimer = new CodeTimer(textUy, textSecond, linearCodeClick, 0xFFF56F19, 0xFFC0C0C0, getResources().getString(R.string.getcode_timing_text));
    }

    @OnClick(R.id.linear_code_click)
    void getCode() {
        try {
            phone = edit_phonenum.getText().toString();
            // An empty number and a malformed one get different toasts, and either case returns
            // before the loading indicator or any request.
            if (phone == null || phone.equals("")) {
                ToastUtil.showMessage(LoginActivity.this, phoneNull);
                return;
            }
            if (!JudgeNumber.isPhoneNumber(phone)) {
                ToastUtil.showMessage(LoginActivity.this, phoneError);
                return;
            }
            // On the success path this indicator is hidden again in onCodeSent.
            judgeNumber.showLoading(this);
            loginRequest.sendCode(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交信息
     */
    @OnClick(R.id.activity_login_confirm)
    void login() {
        // Guards against double submission while a login is pending or after it has succeeded.
        if (submitting)
            return;
        try {
            phone = edit_phonenum.getText().toString();
            code = edit_editcode.getText().toString();
            if (phone == null || phone.equals("")) {
                ToastUtil.showMessage(LoginActivity.this, phoneNull);
                return;
            }
            if (!JudgeNumber.isPhoneNumber(phone)) {
                ToastUtil.showMessage(LoginActivity.this, phoneError);
                return;
            }
            // The checks run in order: phone empty, phone format, code empty, code length. The
            // first one that fails shows its toast and returns. A code such as "12345" (length 5)
            // gets the same message as an empty code.
            if (code == null || code.equals("")) {
                ToastUtil.showMessage(LoginActivity.this, codeNull);
                return;
            }
            if (code.length() != 6) {
                ToastUtil.showMessage(LoginActivity.this, codeNull);
                return;
            }
            // Set before the request goes out, so a second tap that arrives before the callback is
            // ignored.
            submitting = true;
            judgeNumber.showLoading(this);
            loginRequest.login(phone, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCodeSent(String message) {
        try {
            judgeNumber.hideLoading();
            ToastUtil.showMessage(this, message);
            // The countdown starts when the code is reported sent, not when the button is tapped.
            codeTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        try {
            // saveUserAndNotify swallows its own exceptions, so a failure there still lets the
            // flag, AppContext and finish steps below run.
            saveUserAndNotify(user);
            systemConfig.putBoolean("isLogin", true);
            AppContext.getInstance().setUser(user);
            judgeNumber.hideLoading();
            ToastUtil.showStatus(this, 1);
            ActivityFinisher.finish(LoginActivity.this);
            // Besides closing this screen, also dismisses the JVerificationInterface login
            // authorization screen if one is showing.
            JVerificationInterface.dismissLoginAuthActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginFailed(String message) {
        judgeNumber.hideLoading();
        ToastUtil.showMessage(this, message);
        // Submission is re-enabled only on failure; on success the flag stays set because the
        // activity finishes.
        submitting = false;
    }

    @Override
    public void onBackPressed() {
        // Back press uses the same ActivityFinisher path as the back icon instead of the default
        // finish.
        ActivityFinisher.finish(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // On each resume the phone field asks for the soft keyboard 500 ms later rather than
            // at once; the message code 1 is not inspected.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    edit_phonenum.showSoftInput();
                }
            }.sendEmptyMessageDelayed(1, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Both null checks cover an onCreate that ended before these fields were assigned;
            // cancelling stops the countdown from updating the views after the activity is
            // destroyed.
            if (codeTimer != null) {
                codeTimer.cancel();
                codeTimer = null;
            }
            if (loginRequest != null) {
                loginRequest.destroy();
                loginRequest = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the user as logged in, saves the user and sends the "com.dorrorel.dinner.user.login"
     * broadcast, in that order; any exception is printed and dropped.
     */
    private void saveUserAndNotify(UserInfo user) {
        try {
            systemConfig.setLoggedIn(true);
            systemConfig.saveUser(user);
            sendBroadcast(new Intent("com.dorrorel.dinner.user.login"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
