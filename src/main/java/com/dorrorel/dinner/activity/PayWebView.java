/*
 * Shows a payment page built from an HTML string in the starting intent and lets script on that
 * page report the result through a Java object named "demo". onCreate reads the extras, binds and
 * configures the WebView, then loads the HTML. The client records each page URL as it starts, and
 * payMethod ignores calls from http pages outside the server's base URL. Success either closes the
 * flow after a delay, for a recharge, or opens the order detail screen; failure shows the page's
 * error text.
 */
package com.dorrorel.dinner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.tools.JudgeNumber;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;
import com.dorrorel.dinner.util.ActivityTransition;
import com.dorrorel.dinner.view.TitleBarListener;

import java.util.Date;

public class PayWebView extends BaseActivity {

    @BindView(R.id.pay_webview)
    WebView payWebview;

    /**
     * HTML from the "HtmlString" extra, loaded with a null base URL, so the first page's URL does
     * not start with "http" and the bridge answers it.
     */
    String htmlString = "";
    private boolean isRecharge;
    /**
     * Set from the _success string in payMethod; only the value 1 counts as paid.
     */
    int payStatus;
    /**
     * Starts from the "order_id" extra (0 when absent) and is overwritten with the page's order id
     * on a non-recharge success.
     */
    int orderId = 0;
    String title;
    /** The page now loading or shown; the payment bridge answers the first page and the server's pages alone. */
    private volatile String pageUrl;

    private void setupWebView() {
        payWebview.getSettings().setJavaScriptEnabled(true);//支持js
        payWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        payWebview.setWebViewClient(new PayWebViewClient());
        payWebview.addJavascriptInterface(new PaymentJsInterface(), "demo");
        payWebview.setWebChromeClient(new WebChromeClient() {

        });
    }

    class PayWebChromeClient extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            return super.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            super.getVisitedHistory(callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Stored before super so a payMethod call from the new page is judged against the new
            // URL; the field is volatile because WebView runs bridge methods on a different thread
            // from these client callbacks.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    class StopLoadingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // TODO 这里没处理后退功能，只是简单的停止了加载
            payWebview.stopLoading();
        }
    }

    class PaymentJsInterface {
        @JavascriptInterface
        public void payMethod(String _success, String _orderId, String _errorMsg) {
            // Example: with pageUrl null, or a URL not starting with "http" such as the loaded
            // HTML's, the call goes on; an http page whose URL does not begin with
            // ApiUrls.getBaseUrl() is ignored; a page under the base URL goes on.
            if (pageUrl != null && pageUrl.startsWith("http") && !pageUrl.startsWith(ApiUrls.getBaseUrl())) {
                return;
            }
            System.out.println("js返回结果" + _errorMsg);
            Logger.debug("payMethod>>_success" + _success + "|_orderId=" + _orderId);
            // parseInt throws NumberFormatException if _success is null or not a whole number, so
            // the page must pass digits such as "1".
            payStatus = Integer.parseInt(_success);
            if (payStatus == 1) {
                if(isRecharge) {
                    ToastUtil.showToast(PayWebView.this, getResources().getString(R.string.pay_success));

                    Handler handler = new Handler();
                    // The close runs 3000 ms after the toast is queued: it closes the activities
                    // the application tracks, finishes this screen with the close animation and
                    // broadcasts the points change action.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MulazimApplication.getInstance().closeActivities();
                            finish();
                            ActivityTransition.animateClose(PayWebView.this);
                            Intent intent = new Intent("com.dorrorel.dinner.config.change.points");
                            sendBroadcast(intent);
                        }
                    }, 3000L);
                }else {
                    // _orderId must also be digits; the detail screen receives it back as a
                    // string, together with the current date formatted by JudgeNumber.
                    orderId = Integer.parseInt(_orderId);
                    Intent orderDetailIntent = new Intent(PayWebView.this, MyOrdersDetailActivity.class);
                    orderDetailIntent.putExtra("orderId", "" + orderId);
                    orderDetailIntent.putExtra("date", JudgeNumber.formatDate(new Date().getTime()));
                    PayWebView.this.startActivity(orderDetailIntent);
                    ActivityTransition.animateOpen(PayWebView.this);
                }
            } else {
                // The page's error text is appended to the pay_error string and shown both as a
                // toast and through showErrorMessage.
                ToastUtil.showToast(PayWebView.this, getResources().getString(R.string.pay_error) + _errorMsg);
                showErrorMessage(getResources().getString(R.string.pay_error) + _errorMsg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay__web_view);
        initTitleBar();
        // Binding must come before setupWebView, since payWebview stays null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        htmlString = getIntent().getStringExtra("HtmlString");
        orderId = getIntent().getIntExtra("order_id", 0);
        title = getIntent().getStringExtra("title");
        isRecharge = getIntent().getBooleanExtra("isRecharge", false);
        // A missing or empty "title" extra falls back to the yinlian_pay string.
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.yinlian_pay);
        }
        setTitleBar(title, R.string.actionbar_icon_arrow);

        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onTitleClicked() {

            }

            @Override
            public void onBackClicked() {
                PayWebView.this.finish();
                com.dorrorel.dinner.util.ActivityTransition.animateClose(PayWebView.this);
            }

            @Override
            public void onRightClicked() {
                PayWebView.this.finish();
                com.dorrorel.dinner.util.ActivityTransition.animateClose(PayWebView.this);
            }
        });
        setupWebView();
        // Runs last, after the client and the "demo" object are in place, so the first page's
        // start and any payMethod call from it reach them.
        payWebview.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
    }

}
