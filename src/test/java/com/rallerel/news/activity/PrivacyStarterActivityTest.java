/*
 * Checks the privacy starter screen. Accepting stores the acceptance and opens login, and
 * declining closes without it. Once accepted, the screen skips straight to login unless it was
 * opened with "view", and its policy and FAQ links show the server's texts. Buttons are found by
 * their visible text through click.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rallerel.news.AppTest;
import com.rallerel.news.R;

import org.junit.Test;

import java.util.ArrayList;

public class PrivacyStarterActivityTest extends AppTest {

    private static void click(Activity activity, int text) {
        String s = activity.getString(text);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings regardless of case, so the loop keeps only an exact
        // match and fails when there is none.
        activity.getWindow().getDecorView().findViewsWithText(found, s, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (((TextView) v).getText().toString().equals(s)) {
                v.performClick();
                return;
            }
        throw new AssertionError("no view " + s);
    }

    private String shownText(PrivacyStarterActivity starter, int link, int title) {
        click(starter, link);
        Intent intent = nextStarted();
        assertEquals(PrivacyActivity.class.getName(), className(intent));
        PrivacyActivity page = start(PrivacyActivity.class, intent);
        assertEquals(page.getString(title), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        TextView content = page.findViewById(R.id.tv_content);
        // The content arrives from the server asynchronously, so the test waits until it is
        // non-empty.
        waitFor(() -> content.length() > 0);
        return content.getText().toString();
    }

    @Test
    public void acceptStoresAcceptanceAndOpensLogin() {
        PrivacyStarterActivity starter = start(PrivacyStarterActivity.class);
        click(starter, R.string.accept);
        assertTrue(prefs.isPrivacyAccept(app));
        assertEquals(LoginActivity.class.getName(), className(nextStarted()));
        assertTrue(starter.isFinishing());
    }

    @Test
    public void acceptedSkipsToLoginUnlessOpenedToView() {
        prefs.setPrivacyAccept(app);
        assertTrue(start(PrivacyStarterActivity.class).isFinishing());
        assertEquals(LoginActivity.class.getName(), className(nextStarted()));
        Intent view = new Intent(app, PrivacyStarterActivity.class).putExtra("view", true);
        // With "view" true the screen stays open even after acceptance and starts nothing.
        assertFalse(start(PrivacyStarterActivity.class, view).isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void declineClosesWithoutAccepting() {
        PrivacyStarterActivity starter = start(PrivacyStarterActivity.class);
        click(starter, R.string.dont_accept);
        assertTrue(starter.isFinishing());
        assertFalse(prefs.isPrivacyAccept(app));
        assertNull(nextStarted());
    }

    @Test
    public void policyAndFaqLinksShowTheServersTexts() {
        PrivacyStarterActivity starter = start(PrivacyStarterActivity.class);
        assertEquals(server.privacy, shownText(starter, R.string.privacy, R.string.privacy));
        assertEquals(server.faq, shownText(starter, R.string.terms_of_use, R.string.terms_of_use));
    }
}
