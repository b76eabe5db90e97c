/*
 * Checks the in-app browser screen, opened from a news row's source link or started directly with
 * a url extra. Each check compares the address label with the url the WebView last loaded.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallerel.news.R;

import org.junit.Test;

public class WebBrowsingActivityTest extends ArticleTest {

    private static void assertShows(WebBrowsingActivity browser, String label, String url) {
        assertEquals(label, ((TextView) browser.findViewById(R.id.tv_url)).getText().toString());
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void rowSourceOpensBrowserOnTheLink() {
        main = start(MainActivity.class);
        row(main.findViewById(R.id.recycerview), 0).findViewById(R.id.item_news_source).performClick();
        assertShows(start(WebBrowsingActivity.class, nextStarted()), item(1).link, item(1).link);
    }

    @Test
    public void longLinkLabelIsCutAndNoLinkCloses() {
        // The url is 125 characters long. The label is expected to keep only its first 99
        // characters, while the full url is still loaded.
        String url = "https://news.example.com/" + "a".repeat(100);
        assertShows(start(WebBrowsingActivity.class, new Intent(app, WebBrowsingActivity.class).putExtra("url", url)),
                url.substring(0, 99), url);
        // Started without a url extra, the screen finishes right away.
        assertTrue(start(WebBrowsingActivity.class).isFinishing());
    }
}
