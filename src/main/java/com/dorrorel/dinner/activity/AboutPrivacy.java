/*
 * Shows the privacy policy screen. Unlike the other about pages, initWebView loads a fixed privacy
 * page address into the WebView directly, and onCreate does not call loadDefaultPage. It reuses
 * the agreement layout, so the WebView is found under the agreement screen's id. The title bar
 * uses the privacy string, and its left button finishes the activity. The punctuation and asset
 * helpers are public and keep no state.
 */
package com.dorrorel.dinner.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.ActivityTools;
import com.dorrorel.dinner.view.TitleBarListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AboutPrivacy extends BaseActivity {


    private WebView webView;

    private String helpContent;
    private String extraText;


    private void loadDefaultPage() {
        webView.loadUrl("http://www.baidu.com/");
    }

    private void initWebView() {

        // The id comes from activity_about_agreement, the layout set in onCreate; a layout without
        // this id would make webView null here.
        webView = (WebView) findViewById(R.id.activity_about_agreement_webView);
        try {
            webView.loadUrl("https://m.app-vendor.example/privacy.html");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把部分阿拉伯标点符号替换成阿拉伯字符
     */
    public String replaceArabicPunctuation(String str) {
        // Each step replaces every occurrence of one punctuation mark in the previous result with
        // a fixed character; "ـ" ends up as "_". Input without these marks is returned unchanged,
        // and null input throws.
        return str
                .replace("،", "\uFBD0")
                .replace("؟", "\uFCEB")
                .replace("؛", "\uFCEA")
                .replace("›", "\uFC39")
                .replace("‹", "\uFC38")
                .replace("«", "\uFC3B")
                .replace("»", "\uFC3A")
                .replace("ـ", "_");
    }

    public String readAssetText(String filename) {
        BufferedReader br = null;
        try {
            InputStreamReader isr = new InputStreamReader(
                    getResources().getAssets().open(filename));
            br = new BufferedReader(isr);

            String line = "";
            String result = "";

            // Lines are concatenated with no separator, so the result loses every line break:
            // lines "p" and "q" give "pq".
            do {
                line = br.readLine();
                if (line != null) {
                    result += line;
                }
            } while (line != null);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // br is null if the asset could not be opened, so the close is skipped in that case.
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_agreement);
        setTitleBar(getResources().getString(R.string.privacy), R.string.actionbar_icon_arrow);
        setTitleBarListener(new TitleBarListener() {
            @Override
            public void onLeftClick() {
                ActivityTools.finishActivity(AboutPrivacy.this);
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onTitleClick() {
            }
        });

        // Only initWebView runs here, so the WebView shows the privacy page it loads.
        initWebView();

    }
}
