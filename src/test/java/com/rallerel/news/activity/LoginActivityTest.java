/*
 * Robolectric tests of the login screen. Each sign-in tap starts the provider's activity, and the
 * test answers it with a result code and extras through Robolectric. A successful Google or
 * Facebook answer registers a user on the stub server, stores token, id, name and image in prefs
 * and opens the country picker. Cancelled answers, Skip, later starts with an existing session,
 * and a refused registration are checked for what they store and which screen they open.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.rallerel.news.AppTest;
import com.rallerel.news.R;
import com.rallerel.news.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Starts the login screen, taps the given sign-in text and checks that the started intent
     * carries the expected provider action. It then hands back the result code and data as if that
     * screen had returned, and returns the activity for further checks.
     */
    private LoginActivity answer(int textId, String action, int result, Intent data) {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(textId).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        assertEquals(action, signIn.getAction());
        shadowOf(login).receiveResult(signIn, result, data);
        return login;
    }

    /**
     * Registration finishes asynchronously, so this waits for a non-empty stored token and then
     * takes the newest stub user from the end of the list. The four fields are concatenated so one
     * assertion checks them all. The stored token and id must match that user, and the country
     * picker must be the screen opened. The user is returned so that callers can check other
     * fields such as address.
     */
    private StubServer.User registered(String socialId, String type, String image, String name) {
        waitFor(() -> !prefs.getRegToken(app).isEmpty());
        StubServer.User u = server.users.get(server.users.size() - 1);
        assertEquals(socialId + type + image + name, u.socialId + u.type + u.image + u.name);
        assertEquals(u.apiToken, prefs.getRegToken(app));
        assertEquals(String.valueOf(u.id), prefs.getId(app));
        assertEquals(name + image, prefs.getName(app) + prefs.getImage(app));
        assertEquals(LanguageActivity.class.getName(), className(nextStarted()));
        return u;
    }

    /**
     * Checks that the login screen finished itself and returns the class it opened.
     */
    private String openedBy(LoginActivity login) {
        assertTrue(login.isFinishing());
        return className(nextStarted());
    }

    @Test
    public void googleAccountIsRegisteredStoredAndOpensCountryPicker() {
        // Sets a known Android ID, because registration sends it as the user's address, as the
        // check below shows.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        answer(R.id.tv_google_signin, GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_ID, "g-7")
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Gil Gray")
                .putExtra(GoogleSignInAccount.EXTRA_PHOTO_URL, "http://img/g.png"));
        assertEquals("device-1", registered("g-7", "google", "http://img/g.png", "Gil Gray").address);
    }

    @Test
    public void cancelledGoogleSignInChangesNothing() {
        LoginActivity login = answer(R.id.tv_google_signin, GoogleSignInClient.ACTION_SIGN_IN,
                Activity.RESULT_CANCELED, null);
        settle();
        // The user count staying at three and the empty concatenated prefs show that no
        // registration ran and nothing was stored.
        assertEquals(3, server.users.size());
        assertEquals("", prefs.getRegToken(app) + prefs.getId(app) + prefs.getName(app));
        assertNull(nextStarted());
        // With no screen started and the activity still open, the user can try again.
        assertFalse(login.isFinishing());
    }

    @Test
    public void facebookProfileIsRegisteredAndStored() {
        answer(R.id.tv_face_signin, LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_ID, "f-9")
                .putExtra(LoginManager.EXTRA_NAME, "Fay Ford")
                .putExtra(LoginManager.EXTRA_PICTURE_URL, "http://img/f.png"));
        registered("f-9", "facebook", "http://img/f.png", "Fay Ford");
    }

    @Test
    public void cancelledFacebookSignInShowsCanceled() {
        answer(R.id.tv_face_signin, LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        // A cancelled Facebook login shows the literal text "Canceled" and stores no token.
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getRegToken(app));
    }

    @Test
    public void skipStoresGuestAndOpensCountryPicker() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tvSkip).performClick();
        // Skip marks the user as a guest by storing id "-1".
        assertEquals("-1", prefs.getId(app));
        assertEquals(LanguageActivity.class.getName(), openedBy(login));
    }

    @Test
    public void laterStartsPassLoginForGuestsSignedInAndRegisteredUsers() {
        // A guest id, and later a token without the registration flag, both send a fresh login
        // screen straight on to the country picker.
        prefs.setID(app, -1);
        assertEquals(LanguageActivity.class.getName(), openedBy(start(LoginActivity.class)));
        signInAs("token-ann", 1, "Ann Adams");
        assertEquals(LanguageActivity.class.getName(), openedBy(start(LoginActivity.class)));
        prefs.setRegistration(app, true);
        // Android runs no onStart after finish() in onCreate; Robolectric's setup() would.
        assertEquals(MainActivity.class.getName(), openedBy(Robolectric.buildActivity(LoginActivity.class).create().get()));
    }

    @Test
    public void refusedRegistrationHidesLoadingAndSaysSo() {
        // A base URL with a missing path makes the registration request fail after a successful
        // Google answer.
        System.setProperty("news.base_url", server.url() + "missing/");
        LoginActivity login = answer(R.id.tv_google_signin, GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-7"));
        // Waits for the failure toast because the request completes asynchronously; the hidden
        // loading panel, empty token and open screen are then checked.
        waitFor(() -> app.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, login.findViewById(R.id.loading_panel).getVisibility());
        assertEquals("", prefs.getRegToken(app));
        assertFalse(login.isFinishing());
    }
}
