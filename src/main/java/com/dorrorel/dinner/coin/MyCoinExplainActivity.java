/*
 * Shows an explanation page for meal coins or meal points in a WebView, filled from a bundled HTML
 * template in the saved language. onCreate reads the "lang" setting, defaulting to "ug", before
 * initViews sets up the title bar and WebView, reads both templates from assets and calls
 * loadExplainHtml. That method places the type's title and a language string into the template's
 * {{{title}}} and {{{html}}} placeholders. The "ug" text also passes through
 * toArabicPresentationForms and UyBaseAndEx.toEx before loading; a language other than "ug" or
 * "zh" loads nothing.
 */
package com.dorrorel.dinner.coin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.activity.BaseActivity;
import com.dorrorel.dinner.util.SystemConfig;
import com.dorrorel.dinner.view.TitleBarListener;
import com.dorrorel.tools.UyBaseAndEx;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MyCoinExplainActivity extends BaseActivity {

    WebView webView;

    SystemConfig config;
    private String language;
    private String chineseHtml;
    private String uyghurHtml;
    private String explainTitle;
    private String html;
    private String langText;
    private String type;

    private void initViews() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        setupTitleBar(getResources().getString(R.string.detail_title), R.drawable.right_arrow);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                MyCoinExplainActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onCenterClick() {

            }
        });


        // Looked up directly instead of through ButterKnife, so the field is null until this line
        // runs.
        webView = (WebView) findViewById(R.id.detail_webview);


        try {
            webView.getSettings().setLoadsImagesAutomatically(true);
            WebSettings webSettings = webView.getSettings();
            // 设置与Js交互的权限
            webSettings.setJavaScriptEnabled(true);
            // 设置允许JS弹窗
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLoadWithOverviewMode(true);
            // Both templates are read up front so loadExplainHtml only picks one; an exception
            // here is printed and loading still goes ahead.
            uyghurHtml = readAsset("message.html");

            //zhongwen
            chineseHtml = readAsset("message_zh.html");
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadExplainHtml();
    }

    // fills the title and text into the HTML template of the current language
    private void loadExplainHtml() {
        // A type other than "coin" or "point" leaves explainTitle unset, so the title placeholder
        // gets no text.
        if (type.equals("coin")) {
            //tamaktangisi
            explainTitle = getResources().getString(R.string.meal_coin_explain);
        } else if (type.equals("point")) {
            explainTitle = getResources().getString(R.string.meal_point_explain);
        }

        langText = getResources().getString(R.string.langString);

        if (language.equals("ug")) {
            html = uyghurHtml.replace("{{{title}}}", explainTitle);
            html = html.replace("{{{html}}}", langText);


            // The asset base URL lets relative links in the template resolve to files under
            // assets.
            webView.loadDataWithBaseURL("file:///android_asset/", UyBaseAndEx.toEx(toArabicPresentationForms(html)), "text/html", "utf-8", null);
        } else if (language.equals("zh")) {
            html = chineseHtml.replace("{{{title}}}", explainTitle);
            html = html.replace("{{{html}}}", langText);
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        }
    }

    public String toArabicPresentationForms(String text) {
        // Each punctuation mark listed is swapped for another code point, one replace call per
        // mark, in the order written.
        return text.replace("،", "\uFBD0").replace("؟", "\uFCEB") .replace("؛", "\uFCEA").replace("›", "\uFC39") .replace("‹", "\uFC38") .replace("«", "\uFC3B") .replace("»", "\uFC3A").replace("ـ", "_");
    }


    @SuppressLint("HandlerLeak")
    public String readAsset(String fileName) {
        // try-with-resources closes both readers whether the read finishes or throws.
        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {

            String line = "";
            String Result = "";
            // readLine strips line endings, so the lines are joined with no breaks; any read
            // failure returns null instead of partial text.
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_explain_layout);
        config = new SystemConfig(this);
        language = config.getString("lang", "ug");
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                // Child views are removed before destroy, and the field is nulled so later code
                // cannot reach the destroyed WebView; any exception is swallowed.
                webView.removeAllViews();
                System.gc();
                webView.destroy();
                webView = null;
                System.gc();
            }
        } catch (Exception e) {

        }
    }
}
