/*
 * Lets the user reset a password by phone number. The screen can request a verification code,
 * check the entered fields, and post the new password. Each server result comes back as a message
 * code to the handler, which shows a toast or a success dialog. A failure callback in send parses
 * the server body into descriptHolder and errorResponse, and the handler reads them later. The
 * countdown starts only after a code request succeeds, and a successful reset opens the login
 * screen.
 */
package com.dorrorel.dinner.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.bean.DescriptHolder;
import com.dorrorel.dinner.bean.DescriptResponse;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.dialog.LoadingDialog;
import com.dorrorel.dinner.dialog.MessageDialog;
import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.user.LoginActivity;
import com.dorrorel.dinner.view.CodeTimer;
import com.dorrorel.dinner.view.EditText_WithHint;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the click listener for both buttons, so every tap goes through onClick.
 */
public class RequestPasswordsActivity extends BaseActivity implements View.OnClickListener {

    private EditText_WithHint phoneInput;
    private EditText_WithHint passwordInput;
    private EditText_WithHint codeInput;
    private EditText_WithHint passwordAgainInput;
    private Button codeButton;
    private Button confirmButton;
    private LoadingDialog loadingDialog;
    /**
     * Set together with descriptHolder by send's failure callback, both parsed from the same
     * response body; both are reset to null when that body is not JSON.
     */
    private DescriptResponse errorResponse;
    private JudgeNumber judgeNumber;
    String phoneText;
    String extraText;
    String passwordText;
    String codeValue;
    String passwordAgainText;
    /**
     * Replaced on each message 1 or 2; message 7 dismisses whichever dialog was created last.
     */
    private MessageDialog toastDialog;
    DescriptHolder descriptHolder;
    ConfirmDialog2 pickerDialog;


    /**
     * Built in initViews and started only in case 1, so a refused or failed code request never
     * starts it.
     */
    CodeTimer countdownTimer;

    /**
     * Codes: -3 no network, -2 and -1 show the server's message from descriptHolder or errorResponse, 1
     * and 2 show a success dialog, 7 closes it. -3 and -2 also close the loading dialog; -1 leaves
     * it open.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -3:
                    judgeNumber.dismissDialog(loadingDialog);
                    judgeNumber.showToast(RequestPasswordsActivity.this,
                            getResources().getString(R.string.no_wifi));
                    break;
                case -2:
                    judgeNumber.dismissDialog(loadingDialog);
                    if (descriptHolder != null) {
                        judgeNumber.showToast(RequestPasswordsActivity.this,
                                descriptHolder.getDescript());
                    }
                    Logger.e("error");
                    break;
                case -1:
                    if (errorResponse != null) {
                        judgeNumber.showToast(RequestPasswordsActivity.this, errorResponse.getMsg());
                    }
                    Logger.e("error");
                    break;

                case 1:

                    toastDialog = new MessageDialog(RequestPasswordsActivity.this, R.style.dialog,
                            getResources().getString(R.string.refresh_succeed), R.drawable.smiley);
                    toastDialog.show();
                    dismissDialogDelayed();
                    // Reached only through getCode's success path, the only send call that uses ok
                    // = 1.
                    countdownTimer.start();
                    break;

                case 2:
                    toastDialog = new MessageDialog(RequestPasswordsActivity.this, R.style.dialog,
                            getResources().getString(R.string.refresh_succeed), R.drawable.smiley);
                    toastDialog.show();
                    dismissDialogDelayed();
                    // The login screen opens straight after the dialog is shown; the dialog itself
                    // closes about one second later through message 7.
                    ActivityFinisher.startActivity(RequestPasswordsActivity.this, LoginActivity.class);
                    break;

                case 7:
                    toastDialog.dismiss();
                    break;
            }
        }

        ;
    };

    /**
     * Sleeps 1000 ms on a new background thread so the UI thread is not blocked. It then posts
     * message 7 so the dismiss runs through the handler. If the sleep is interrupted, the message
     * is sent right after the stack trace is printed.
     */
    private void dismissDialogDelayed(){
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

    @Override
    public void onClick(View view) {
        // Both ids come from the activity_user_register layout set in onCreate.
        switch (view.getId()) {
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
        // judgeNumber must exist before any handler message arrives, because every error case
        // calls it.
        judgeNumber = new JudgeNumber(this);
        // Must follow setContentView, because initViews looks up its views in that layout.
        initViews();

    }


    /**
     * Sends the phone field without validation: success becomes message 1 (dialog plus countdown),
     * and a refusal becomes -2 (toast from descriptHolder).
     */
    private void getCode() {
        HttpRequest.RequestParams params = new HttpRequest.RequestParams();
        params.put("mobile", phoneInput.getEditText());
        send(ApiUrls.getSendCodeUrl(), params, 1, -2);
    }

    // ok when done; refused (-2 code, -1 new password) with the server's answer; -3 without network
    private void send(String url, HttpRequest.RequestParams params, final int ok, final int refused) {
        HttpRequest.post(url, params, handler, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String body) {
                handler.sendEmptyMessage(ok);
            }

            @Override
            public void onFailure(int code, String message) {
                // Code -1 means no network: the body is not parsed, and the previous
                // descriptHolder and errorResponse stay as they were.
                if (code != -1) {
                    try {
                        // Both types are parsed from the same body; each takes whichever of its
                        // fields the JSON contains.
                        descriptHolder = new Gson().fromJson(message, DescriptHolder.class);
                        errorResponse = new Gson().fromJson(message, DescriptResponse.class);
                    } catch (JsonParseException e) {
                        descriptHolder = null;
                        errorResponse = null;
                    }
                }
                // Example: a reset refused with code 400 sends -1, while the same failure on a
                // code request sends -2; code -1 becomes -3 in both cases.
                handler.sendEmptyMessage(code == -1 ? -3 : refused);
            }
        });
    }

    private void submitRegistration() {
        phoneText = phoneInput.getEditText();
        Logger.e("---"+phoneText );
        passwordText = passwordInput.getEditText();
        passwordAgainText = passwordAgainInput.getEditText();
        codeValue = codeInput.getEditText();

        // Checks run in a fixed order and stop at the first failure: empty phone, phone format,
        // code, password lengths, then password match.
        if (phoneText.length() ==0) {
            judgeNumber.showToast(RequestPasswordsActivity.this, getResources().getString(R.string.activity_register_toast_phone_null));
        }else if(!JudgeNumber.isPhoneNumber(phoneText)){
            judgeNumber.showToast(RequestPasswordsActivity.this, getResources().getString(R.string.activity_register_toast_phone_incorrect));
        }else{
            Pattern pattern= Pattern.compile("[0-9]*");
            Matcher matcher = pattern.matcher(codeValue);
            // The two length bounds together require exactly 6 characters, and the pattern
            // requires digits only. For example, "123456" passes, while "12345" or "12a456" shows
            // the code toast.
            if (codeValue.length()>=6 && codeValue.length()<=6 && matcher.matches()) {
                // Both lengths are checked before equality, so a short password that also
                // mismatches shows the short-password toast.
                if (passwordText.length() < 6) {
                    judgeNumber.showToast(RequestPasswordsActivity.this, getResources().getString(R.string.activity_register_toast_pass_short));
                } else if (passwordAgainText.length() < 6) {
                    judgeNumber.showToast(RequestPasswordsActivity.this, getResources().getString(R.string.activity_register_toast_pass_short));
                } else if (!passwordText.equals(passwordAgainText)) {
                    judgeNumber.showToast(RequestPasswordsActivity.this, getResources().getString(R.string.activity_register_toast_pass_error));
                } else {
                    Logger.e("phone------"+phoneText);
                    HttpRequest.RequestParams params = new HttpRequest.RequestParams();
                    params.put("mobile", phoneText);
                    params.put("code", codeValue);
                    params.put("password", passwordText);
                    // ok = 2 shows the dialog and opens the login screen; refused = -1 shows
                    // errorResponse's message.
                    send(ApiUrls.getResetPasswordUrl(), params, 2, -1);
                }
            }else{
                judgeNumber.showToast(RequestPasswordsActivity.this, getResources().getString(R.string.activity_register_toast_code_null));
            }
        }
    }


    private void initViews() {
        phoneInput = (EditText_WithHint) findViewById(R.id.activity_user_register_editphone);
        phoneInput.setClearText(getResources().getString(R.string.activity_bindingphone_editphone_hint));
        phoneInput.setEditTextPadding(30, 30, 40, 30);
        // Only the phone field is set to numeric input; the code field gets no input restriction
        // here.
        phoneInput.setNumberInput(true);
        codeInput = (EditText_WithHint) findViewById(R.id.activity_user_register_editcode);
        codeInput.setClearText(getResources().getString(R.string.activity_bindingphone_editcode_hint));
        codeInput.setEditTextPadding(30, 30, 40, 30);
        passwordInput = (EditText_WithHint) findViewById(R.id.activity_user_register_edit_password);
        passwordInput.setClearText(getResources().getString(R.string.activity_user_requestpasswords_editnewpassword_hint));
        passwordInput.setEditTextPadding(30, 30, 40, 30);
        // Both password fields hide their text; the phone and code fields do not.
        passwordInput.setTransformationMethodHide();
        passwordAgainInput = (EditText_WithHint) findViewById(R.id.activity_user_register_edit_passwordagain);
        passwordAgainInput.setClearText(getResources().getString(R.string.activity_user_requestpasswords_newpasswordagain_hint));
        passwordAgainInput.setEditTextPadding(30, 30, 40, 30);
        passwordAgainInput.setTransformationMethodHide();
        codeButton = (Button) findViewById(R.id.activity_user_register_getcode);
        confirmButton = (Button) findViewById(R.id.activity_user_register_button_confirm);
        codeButton.setOnClickListener(this);
        // codeButton is passed in all three button slots, along with white, light gray and an
        // empty string.
        countdownTimer = new CodeTimer(codeButton, codeButton, codeButton, Color.WHITE, Color.LTGRAY, "");
        confirmButton.setOnClickListener(this);
    }
}
