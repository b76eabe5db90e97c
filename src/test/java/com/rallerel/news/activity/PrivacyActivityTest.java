/*
 * Checks PrivacyActivity as opened from More rows 6 and 8: the title plus the text fetched from
 * the server, or the failed text when the server is stopped. It also checks that the public alerts
 * page loads its fixed address and that its web client overrides every link.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.rallerel.news.R;

import org.junit.Test;

public class PrivacyActivityTest extends MoreBase {

    private String shown(int row) {
        // Collects all texts on the screen in view order, which is the title and then the content.
        return texts(fromMore(row, PrivacyActivity.class).getWindow().getDecorView()).toString();
    }

    @Test
    public void showsThePolicyOrWithLinkTheFaq() {
        assertEquals("[" + app.getString(R.string.privacy) + ", " + server.privacy + "]", shown(6));
        assertEquals("[" + app.getString(R.string.terms_of_use) + ", " + server.faq + "]", shown(8));
    }

    @Test
    public void unreachableServerShowsFailed() {
        server.stop();
        assertEquals("[" + app.getString(R.string.privacy) + ", " + app.getString(R.string.failed) + "]", shown(6));
    }

    @Test
    public void publicAlertsPageLoadsAndLinksGoNowhere() {
        WebView web = fromMore(4, PublicAlertActivity.class).findViewById(R.id.webview);
        assertEquals("https://www.google.org/publicalerts/details", shadowOf(web).getLastLoadedUrl());
        // Returning true for a request means the web view does not follow the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, (WebResourceRequest) null));
    }
}
