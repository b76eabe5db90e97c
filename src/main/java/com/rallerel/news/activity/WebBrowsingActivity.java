/*
 * Opens the URL passed under WEB_URL in an embedded WebView with JavaScript enabled. The address
 * is shown at the top and the page's load progress drives the progress bar. A missing or empty URL
 * closes the screen at once, and the back icon finishes it.
 */
package com.rallerel.news.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;

public class WebBrowsingActivity extends BaseActivity {

    private ProgressBar progresbar;


    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        if (new SharedPrefUtils().getStyleDark(getApplicationContext())) {
            theme.applyStyle(R.style.AppThemeDark, true);
        }
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browsing);


        TextView tv_url = findViewById(R.id.tv_url);
        progresbar = findViewById(R.id.progresbar);
        WebView webview = findViewById(R.id.webview);
        ImageView iv_back = findViewById(R.id.iv_back);
        String url = getIntent().getStringExtra(WEB_URL);

        if (url == null || url.length() == 0) {
            finish();
            return;
        }

        iv_back.setOnClickListener(v -> finish());
        // Addresses over 100 characters show only their first 99; an address of exactly 100 is
        // shown whole.
        tv_url.setText(url.length() > 100 ? url.substring(0, 99) : url);
        // Deferring to the default keeps link clicks loading inside this WebView instead of
        // handing them to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progresbar.setProgress(newProgress);
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);



    }


    /**
     * Intent extra key that callers use to pass the address to load.
     */
    public static final String WEB_URL="url";
}
