/*
 * Checks the More screen: what each menu row starts in order, what the bottom bar opens, and how
 * the public alerts web view is set up. tap clicks row i of the menu and returns the next started
 * intent, which is null when the row only shows a dialog.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rallerel.news.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class MoreActivityTest extends MoreBase {
    /**
     * The store listing of this package. It is expected inside the share text and as the data of
     * the rate button's intent.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.rallerel.news";

    private MoreActivity more;

    private Intent tap(int i) {
        row(more, R.id.recycerview, i).performClick();
        return nextStarted();
    }

    @Test
    public void rowsOpenTheirSectionsInOrder() {
        signInAs("token-ann", 1, "Ann Adams");
        home().findViewById(R.id.tv_more).performClick();
        more = start(MoreActivity.class, nextStarted());
        // Rows 0 to 4 must start these screens in this order.
        List<Class<?>> screens = Arrays.asList(FollowActivity.class, SettingsActivity.class,
                MessagesActivity.class, MyCommentsActivity.class, PublicAlertActivity.class);
        for (int i = 0; i < screens.size(); i++)
            assertEquals(screens.get(i).getName(), className(tap(i)));
        // Row 5 starts a chooser, and the wrapped send intent is read from EXTRA_INTENT.
        Intent send = tap(5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
        assertTrue(tap(6).getBooleanExtra("view", false));
        assertEquals(null, tap(7));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate).performClick();
        assertEquals(STORE, nextStarted().getDataString());
        tap(7);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_support).performClick();
        assertEquals(SupportActivity.class.getName(), className(nextStarted()));
        Intent terms = tap(8);
        assertEquals(PrivacyActivity.class.getName(), className(terms));
        assertTrue(terms.getBooleanExtra("link", false));
        // Viewing the terms from here must not record the privacy acceptance.
        assertFalse(prefs.isPrivacyAccept(app));
        assertFalse(more.isFinishing());
        tap(9);
        assertTrue(more.isFinishing());
    }

    @Test
    public void bottomBarOpensTheWallAndNotificationsOrGoesBack() {
        // Each tab is tried on a fresh More screen. The last tab starts nothing (null) but still
        // finishes the screen.
        int[] tabs = {R.id.tv_wall, R.id.tv_notifications, R.id.tv_last_news};
        String[] opened = {WallActivity.class.getName(), NotificationsActivity.class.getName(), null};
        for (int i = 0; i < 3; i++) {
            more = start(MoreActivity.class);
            more.findViewById(tabs[i]).performClick();
            assertEquals(opened[i], className(nextStarted()));
            assertTrue(more.isFinishing());
        }
        // Only the result of the last screen, the one closed by the back tab, is checked.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(more).getResultCode());
    }

    @Test
    public void publicAlertsFollowTheirCacheHeaders() {
        WebView page = start(PublicAlertActivity.class).findViewById(R.id.webview);
        assertEquals(WebSettings.LOAD_DEFAULT, page.getSettings().getCacheMode());
    }
}
