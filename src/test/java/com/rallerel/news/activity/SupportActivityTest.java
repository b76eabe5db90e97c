/*
 * Tests the support form. send() clears any earlier email error, fills the email and message
 * fields and clicks send. It returns the email field if it now has an error, and otherwise the
 * message field. Tests check that a valid message from a signed-in user reaches the stub server as
 * a support report with user id, text and email, and that the screen then finishes. They also
 * check that blank or malformed fields get errors and send nothing, and that an unreachable server
 * shows a toast while keeping the typed message.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.rallerel.news.AppTest;
import com.rallerel.news.R;
import com.rallerel.news.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SupportActivityTest extends AppTest {

    private SupportActivity support;

    private EditText send(String email, String message) {
        EditText emailField = support.findViewById(R.id.edt_email), messageField = support.findViewById(R.id.editText);
        // Clearing the error first stops an earlier call's email error from being read as this
        // call's result.
        emailField.setError(null);
        emailField.setText(email);
        messageField.setText(message);
        support.findViewById(R.id.btn_send).performClick();
        // The message field comes back even when it has no error, so callers check getError
        // themselves.
        return emailField.getError() == null ? messageField : emailField;
    }

    @Test
    public void validMessageIsSentWithTheTokenAndCloses() {
        signInAs("token-ben", 2, "Ben Brown");
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.frame_contact).performClick();
        // The support screen is started with the exact intent the settings contact entry sent.
        support = start(SupportActivity.class, nextStarted());
        send("ben@example.com", "The app is slow");
        waitFor(support::isFinishing);
        StubServer.Report report = server.reports.get(0);
        // The report is stored with kind "support", Ben's id 2, the message and the email, joined
        // here by spaces.
        assertEquals("support 2 The app is slow ben@example.com",
                report.kind + " " + report.userId + " " + report.text + " " + report.email);
    }

    @Test
    public void missingOrMalformedFieldIsMarkedAndNothingSent() {
        support = start(SupportActivity.class);
        // A lone space counts as missing, while "ben@" is present but rejected as invalid.
        assertEquals(app.getString(R.string.required_field), send(" ", "Hello").getError());
        assertEquals(app.getString(R.string.invalid_email), send("ben@", "Hello").getError());
        EditText message = send("ben@example.com", " ");
        assertEquals(R.id.editText, message.getId());
        assertEquals(app.getString(R.string.required_field), message.getError());
        // settle() lets any request that might have gone out finish before the empty report list
        // is checked.
        settle();
        assertTrue(server.reports.isEmpty());
        assertFalse(support.isFinishing());
    }

    @Test
    public void unreachableServerGivesTheMessageBackAndSaysSo() {
        support = start(SupportActivity.class);
        server.stop();
        EditText message = send("ben@example.com", "The app is slow");
        // Any toast will do here; its text is not checked.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The app is slow", text(message));
        assertFalse(support.isFinishing());
    }
}
