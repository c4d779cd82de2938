/*
 * Shows a message body, passed in the launching intent, inside a WebView, wrapped in one of two
 * HTML templates read from the app's assets. initViews must run before loadContent, because it
 * finds the WebView and fills enTemplate and zhTemplate. When the language setting is "ug", the
 * content goes into the message.html template, its punctuation code points are swapped by
 * shapeArabic, and UyBaseAndEx.toEx converts the result. Otherwise it goes into message_zh.html
 * unchanged.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.tools.ActivityFinisher;
import com.dorrorel.dinner.view.TitleBarListener;
import com.dorrorel.tools.UyBaseAndEx;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class UserMessageDetailActivity extends BaseActivity {
    private String html;
    private WebView webView;
    private String content;

    private String enTemplate;
    private String zhTemplate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_agreement);
        String title = getIntent().getStringExtra("title");
        content= getIntent().getStringExtra("content");
        setupTitle(title, R.string.str_icon_back_right);
        setHeaderClickListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                ActivityFinisher.finish(UserMessageDetailActivity.this);
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onMenuClick() {

            }
        });
        initViews();
        loadContent();
    }

    private void loadContent() {
        if(AppContext.getInstance().getLanguageConfig().getLanguage().equals("ug")) {
            html = enTemplate.replace("{{{html}}}", content);
            webView.loadDataWithBaseURL("file:///android_asset/", UyBaseAndEx.toEx(shapeArabic(html)), "text/html", "utf-8", null);
        } else {
            html = zhTemplate.replace("{{{html}}}", content);
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        }
    }

    private void initViews()
    {

        webView = (WebView)findViewById(R.id.activity_about_agreement_webView);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript is turned on for the loaded template page.
        webView.getSettings().setJavaScriptEnabled(true);

        try {
            // If reading an asset fails, readAsset returns null instead of throwing, so a template
            // field can be left null.
            enTemplate = readAsset("message.html");
            zhTemplate = readAsset("message_zh.html");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the Arabic comma, question mark and semicolon, the single and double angle
     * quotation marks with other code points, and replaces tatweel with an underscore. Each
     * replace runs over the whole text in the order shown.
     */
    public String shapeArabic(String text) {
        return text
                .replace("\u060c","\ufbd0")
                .replace("\u061f","\ufceb")
                .replace("\u061b","\ufcea")
                .replace("\u203a","\ufc39")
                .replace("\u2039","\ufc38")
                .replace("\u00ab","\ufc3b")
                .replace("\u00bb","\ufc3a")
                .replace("\u0640","_")
                ;
    }

    public String readAsset(String filename)
    {
        String content= "";
        BufferedReader bufReader = null;
        try {
            // InputStreamReader with no charset uses the platform default to decode the asset.
            InputStreamReader isReader = new InputStreamReader(getResources().getAssets().open(filename));
            bufReader = new BufferedReader(isReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // Lines are joined with no separator, so line breaks in the asset are dropped; for
                // HTML this usually only removes whitespace between tags.
                content+=line;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            // Any open or read error returns null instead of a partial string; the finally block
            // still closes the reader.
            return null;
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
