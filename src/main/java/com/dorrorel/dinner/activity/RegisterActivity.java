/*
 * Registers a new account: the user asks for an SMS code for a phone number, then submits the
 * phone, a six-digit code and the password typed twice. Both requests go through send, which posts
 * with HttpRequest and reports to the handler with a success code or a refusal code. The handler
 * closes the loading dialog and shows either a success dialog or the server's message; a code
 * success also starts the button countdown. A background thread posts message 7 one second after a
 * success dialog, which closes it and, once registration succeeded, finishes this screen and
 * LoginActivity.
 */
package com.dorrorel.dinner.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.model.FeedbackResult;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.dialog.LoadingDialog;
import com.dorrorel.dinner.dialog.MessageDialog;
import com.dorrorel.dinner.entity.LoginResponse;
import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.user.LoginActivity;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.CodeTimer;
import com.dorrorel.dinner.view.EditText_WithHint;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    String phone;
    String smsCode;
    String password;
    String confirmPassword;
    private EditText_WithHint phoneInput;
    private EditText_WithHint codeInput;
    private EditText_WithHint passwordInput;
    private EditText_WithHint confirmPasswordInput;
    private Button codeButton;
    private Button confirmButton;
    private SystemConfig systemConfig;
    private JudgeNumber errorHelper;
    private FeedbackResult registerResponse;
    private FeedbackResult codeResponse;
    private boolean isNeedGetCode = false;
    private boolean registered = false;

    /**
     * Message codes come from send (1, 2, -1, -2, -3) and from delaySmiley2 (7).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    errorHelper.dismissDialog(loadingDialog);
                    smileyDialog = new MessageDialog(RegisterActivity.this, R.style.dialog, getResources().getString(R.string.refresh_succeed), R.drawable.smiley);
                    smileyDialog.show();
                    delaySmiley2();
                    // Starts the countdown on the code button only after the server accepted the
                    // code request.
                    countDownController.start();
                    break;
                case 2:
                    errorHelper.dismissDialog(loadingDialog);
                    smileyDialog = new MessageDialog(RegisterActivity.this, R.style.dialog, getResources().getString(R.string.refresh_succeed), R.drawable.smiley);
                    smileyDialog.show();
                    delaySmiley2();
                    // Set before message 7 arrives a second later, so case 7 knows to leave the
                    // registration flow.
                    registered = true;
                    break;

                case 7:
                    smileyDialog.dismiss();
                    // After a code request registered stays false, so only the dialog closes and
                    // the user can keep filling in the form.
                    if (registered) {
                        ActivityFinisher.finishActivity(RegisterActivity.this, LoginActivity.class);
                        finish();
                    }
                    break;


                case -1:
                    errorHelper.dismissDialog(loadingDialog);
                    // registerResponse was set by send's onFailure just before this message, so it
                    // holds the parsed refusal.
                    errorHelper.showMessage(RegisterActivity.this, registerResponse.getMsg());
                    Logger.error("error");
                    break;

                case -2:
                    errorHelper.dismissDialog(loadingDialog);
                    // Reads the same object as case -1, because send assigns both fields together.
                    errorHelper.showMessage(RegisterActivity.this, codeResponse.getMsg());
                    Logger.error("error");
                    break;

                // Sent when the failure carries no usable server answer.
                case -3:
                    errorHelper.dismissDialog(loadingDialog);
                    errorHelper.showMessage(RegisterActivity.this, getResources().getString(R.string.no_wifi));
                    break;

            }
        }
    };
    MessageDialog smileyDialog;
    ConfirmDialog2 messageDialog;
    LoadingDialog loadingDialog;

    // 一秒后关闭提示框
    private void delaySmiley2() {
        // The one-second wait runs off the main thread; the message then lets the handler close
        // the dialog on its own thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(7).sendToTarget();
            }
        }).start();

    }

    private void getCode() {
        phone = phoneInput.getEditText();
        // The empty check runs first so an empty field gets its own message instead of the format
        // one.
        if (phone.length() == 0) {
            errorHelper.showMessage(RegisterActivity.this, getResources().getString(R.string.activity_register_toast_phone_null));
        } else if (!JudgeNumber.isPhoneNumber(phone)) {
            errorHelper.showMessage(RegisterActivity.this, getResources().getString(R.string.activity_register_toast_phone_incorrect));

        } else {
            loadingDialog = new LoadingDialog(RegisterActivity.this);
            loadingDialog.show();
            HttpRequest.RequestParams params = new HttpRequest.RequestParams();
            params.put("mobile", phone);
            // A success is reported as 1 (start the countdown) and a refusal as -2 (show the code
            // error).
            send(ApiUrls.getSendCodeUrl(), params, 1, -2);
        }

    }

    // ok when done; refused (-2 code, -1 registration) with the server's answer; -3 without network
    private void send(String url, HttpRequest.RequestParams params, final int ok, final int refused) {
        HttpRequest.post(url, params, handler, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String body) {
                handler.sendEmptyMessage(ok);
            }

            @Override
            public void onFailure(int code, String message) {
                FeedbackResult result = null;
                // Code -1 leaves result null, as does a message Gson cannot parse, and both lead
                // to -3.
                if (code != -1) {
                    try {
                        result = new Gson().fromJson(message, FeedbackResult.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }
                // Both fields get the same result so whichever refusal case runs in the handler
                // finds it.
                codeResponse = registerResponse = result;
                handler.sendEmptyMessage(result == null ? -3 : refused);
            }
        });
    }

    CodeTimer countDownController;

    private void initViews() {
        phoneInput = (EditText_WithHint) findViewById(R.id.activity_user_register_editphone);
        phoneInput.setClearText(getResources().getString(R.string.activity_bindingphone_editphone_hint));
        phoneInput.setEditTextPadding(30, 30, 40, 30);
        phoneInput.setNumericInput(true);

        codeInput = (EditText_WithHint) findViewById(R.id.activity_user_register_editcode);
        codeInput.setClearText(getResources().getString(R.string.activity_bindingphone_editcode_hint));
        codeInput.setEditTextPadding(30, 30, 40, 30);

        passwordInput = (EditText_WithHint) findViewById(R.id.activity_user_register_edit_password);
        passwordInput.setClearText(getResources().getString(R.string.activity_user_register_editpassword_hint));
        passwordInput.setEditTextPadding(30, 30, 40, 30);
        passwordInput.setTransformationMethodHide();

        confirmPasswordInput = (EditText_WithHint) findViewById(R.id.activity_user_register_edit_passwordagain);
        confirmPasswordInput.setClearText(getResources().getString(R.string.activity_user_requestpasswords_newpasswordagain_hint));
        confirmPasswordInput.setEditTextPadding(30, 30, 40, 30);
        confirmPasswordInput.setTransformationMethodHide();

        codeButton = (Button) findViewById(R.id.activity_user_register_getcode);
        codeButton.setOnClickListener(this);
        countDownController = new CodeTimer(codeButton, codeButton, codeButton, Color.WHITE, Color.LTGRAY, "");

        confirmButton = (Button) findViewById(R.id.activity_user_register_button_confirm);
        confirmButton.setOnClickListener(this);

    }

    /**
     * Checks run in order (phone present, phone format, code, password length, confirmation
     * length, match) and stop at the first failure with its own message.
     */
    private void submitRegistration() {
        phone = phoneInput.getEditText();
        Logger.error("---" + phone);
        password = passwordInput.getEditText();
        confirmPassword = confirmPasswordInput.getEditText();
        smsCode = codeInput.getEditText();
        if (phone.length() == 0) {
            errorHelper.showMessage(RegisterActivity.this, getResources().getString(R.string.activity_register_toast_phone_null));
        } else if (!JudgeNumber.isPhoneNumber(phone)) {
            errorHelper.showMessage(RegisterActivity.this, getResources().getString(R.string.activity_register_toast_phone_incorrect));

        } else {

            String regex = "[0-9]*";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(smsCode);
            // Requires exactly six digits: "12345" fails on length, "12a456" fails the pattern
            // because matches() needs the whole string to be digits.
            if (smsCode.length() < 6 || smsCode.length() > 6 || !m.matches()) {
                errorHelper.showMessage(RegisterActivity.this, getResources().getString(R.string.activity_register_toast_code_null));
            } else {
                if (password.length() < 6) {
                    errorHelper.showMessage(RegisterActivity.this, getResources().getString(R.string.activity_register_toast_pass_short));
                } else if (confirmPassword.length() < 6) {
                    // A too-short confirmation gets the same message as a mismatch.
                    errorHelper.showMessage(RegisterActivity.this, getResources().getString(R.string.activity_register_toast_pass_error));
                } else if (!password.equals(confirmPassword)) {
                    errorHelper.showMessage(RegisterActivity.this, getResources().getString(R.string.activity_register_toast_pass_error));
                } else {
                    // Device model, OS version and ANDROID_ID are stored in SystemConfig before
                    // the request; they are not part of the request parameters.
                    systemConfig.putString("phoneBrand", android.os.Build.MODEL);
                    systemConfig.putString("osVersion", android.os.Build.VERSION.RELEASE);
                    systemConfig.putString("searialNumber", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                    loadingDialog = new LoadingDialog(RegisterActivity.this);
                    loadingDialog.show();
                    HttpRequest.RequestParams params = new HttpRequest.RequestParams();
                    params.put("mobile", phone);
                    params.put("code", smsCode);
                    params.put("password", password);
                    // A success is reported as 2 (registered) and a refusal as -1 (show the
                    // registration error).
                    send(ApiUrls.getRegisterUrl(), params, 2, -1);
                }

            }
        }
    }

    com.dorrorel.dinner.bean.DescriptResponse refreshResult;
    LoginResponse loginResult;
    Timer retryTimer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_user_register_getcode:
                getCode();
                break;
            case R.id.activity_user_register_button_confirm:
                submitRegistration();
                break;

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);

        systemConfig = new SystemConfig(RegisterActivity.this);
        errorHelper = new JudgeNumber(RegisterActivity.this);

        // Runs after errorHelper exists, since the click handlers wired here report errors through
        // it.
        initViews();

    }

}
