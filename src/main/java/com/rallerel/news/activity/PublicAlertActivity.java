/*
 * Shows a fixed public-alerts web page in an in-app WebView with JavaScript and geolocation
 * enabled. The dark-theme preference is applied in getTheme, as on the other screens.
 */
package com.rallerel.news.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;

public class PublicAlertActivity extends BaseActivity {
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        if (new SharedPrefUtils().getStyleDark(getApplicationContext())){
            theme.applyStyle(R.style.AppThemeDark, true);
            return theme;
        }else {
            return theme;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_alert);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // The page follows its cache headers, so stale alerts are fetched again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            // Blocks navigation away from the loaded page
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true means the WebView neither loads the link nor hands it to another
                // app, so tapping a link has no effect.
                return true;
            }
        });
        // Loaded once at creation; a recreated activity loads it again.
        webView.loadUrl("https://www.google.org/publicalerts/details");
    }
}
