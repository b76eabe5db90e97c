/*
 * Shows a web page in a WebView built in code; the URL travels in the arguments bundle under
 * "link", so it survives re-creation of the fragment.
 */
package com.rallerel.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The article's own page in a WebView; links open inside it.
 */
public class ArticleFragment extends Fragment {

    /**
     * Puts the link in arguments rather than a field, because the framework restores arguments
     * when it recreates the fragment.
     */
    public static ArticleFragment newInstance(String link) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putString("link", link);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // requireArguments throws if the fragment was created without arguments, so instances
        // should come from newInstance.
        webView.loadUrl(requireArguments().getString("link"));
        return webView;
    }
}
