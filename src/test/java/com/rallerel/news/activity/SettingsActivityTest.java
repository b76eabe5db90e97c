/*
 * Exercises the settings screen and the screens and dialogs it opens. One test follows the chain
 * main, more, settings and checks that turning on the dark style applies the dark theme in
 * settings. As each result code is handed back up by hand, the earlier more and main instances end
 * up destroyed. Other tests check four switches that turn off both on screen and in stored
 * preferences, with news images then hidden in a main list. They also check that logout clears
 * Firebase, Facebook and the stored session, that guests see a login entry, and that each entry
 * starts the expected screen, dialog or share chooser.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.Switch;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.rallerel.news.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsActivityTest extends MoreBase {

    /**
     * Clicks the view and returns the class name from the next started intent, as recorded by
     * nextStarted().
     */
    private String opened(SettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        return className(nextStarted());
    }

    @Test
    public void darkStyleRecreatesSettingsThenMoreAndMain() {
        MainActivity main = home();
        main.findViewById(R.id.tv_more).performClick();
        Intent toMore = nextStarted();
        // The more screen is built from the exact intent the main screen sent and kept in a
        // controller, so its result code can be read after back is pressed.
        ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class, toMore).setup();
        MoreActivity firstMore = more.get();
        // Row 1 of the more list is the entry whose tap produces the intent used to start
        // SettingsActivity.
        row(firstMore, R.id.recycerview, 1).performClick();
        Intent toSettings = nextStarted();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup();
        settings.get().findViewById(R.id.frame_style).performClick();
        settle();
        TypedValue background = new TypedValue();
        // Resolving colorBackground from the activity's theme shows the dark theme is actually
        // applied to the settings instance, not only stored.
        settings.get().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertEquals(app.getColor(R.color.dark_background), background.data);
        assertTrue(((Switch) settings.get().findViewById(R.id.sw_style)).isChecked());
        settings.get().onBackPressed();
        // Separately built activities do not pass results to each other here. So the result code
        // settings leaves on back is delivered to the first more instance by hand, together with
        // the intent that started settings.
        shadowOf(firstMore).receiveResult(toSettings, shadowOf(settings.get()).getResultCode(), null);
        settle();
        // firstMore was captured before the result arrived, and it must be destroyed afterwards.
        // The same result step then repeats one level up, between more and main.
        assertTrue(firstMore.isDestroyed());
        more.get().onBackPressed();
        shadowOf(main).receiveResult(toMore, shadowOf(more.get()).getResultCode(), null);
        settle();
        assertTrue(main.isDestroyed());
    }

    @Test
    public void switchesFlipTheStoredSettingsAndImagesLeaveTheLists() {
        SettingsActivity settings = start(SettingsActivity.class);
        int[] frames = {R.id.frame_enable_notification, R.id.frame_enable_vibration, R.id.frame_enable_image, R.id.frame_display_image};
        int[] switches = {R.id.sw_enable_notification, R.id.sw_enable_vibration, R.id.sw_enable_image, R.id.sw_display_images};
        // Each switch starts checked, and a click on its surrounding frame, not on the switch
        // itself, unchecks it.
        for (int i = 0; i < 4; i++) {
            assertTrue(((Switch) settings.findViewById(switches[i])).isChecked());
            settings.findViewById(frames[i]).performClick();
            assertFalse(((Switch) settings.findViewById(switches[i])).isChecked());
        }
        // All four stored flags read false, so each frame click also writes its preference.
        assertFalse(prefs.getNotificationEnabled(app) || prefs.getNotificationVibrationEnabled(app)
                || prefs.getNotificationImageEnabled(app) || prefs.getDisplayImage(app));
        MainActivity main = home();
        // With the display-images preference off, a news row in a newly opened main screen has its
        // image gone.
        assertEquals(View.GONE, row(main, R.id.recycerview, 0).findViewById(R.id.item_news_img).getVisibility());
    }

    @Test
    public void signedInOpensProfileAndLogoutClearsTheSession() {
        signInAs("token-ann", 1, "Ann Adams");
        // A Firebase user and a Facebook access token are created so logout can be seen clearing
        // both, alongside the stored token, id and name.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("id-token", null));
        AccessToken.setCurrentAccessToken(new AccessToken("fb", "1", "Ann Adams", "", ""));
        SettingsActivity settings = start(SettingsActivity.class);
        assertEquals(ProfileActivity.class.getName(), opened(settings, R.id.profile));
        assertEquals(LoginActivity.class.getName(), opened(settings, R.id.logout));
        assertTrue(settings.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AccessToken.getCurrentAccessToken());
        // The three stored values are joined, so the result is empty only when each of them is
        // empty.
        assertEquals("", prefs.getRegToken(app) + prefs.getId(app) + prefs.getName(app));
    }

    @Test
    public void guestSeesLoginInsteadOfProfile() {
        SettingsActivity settings = start(SettingsActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.profile).getVisibility());
        // The login string appears among the window's texts, taking the place of the hidden
        // profile entry.
        assertTrue(texts(settings.getWindow().getDecorView()).contains(app.getString(R.string.login)));
        assertEquals(LoginActivity.class.getName(), opened(settings, R.id.logout));
    }

    @Test
    public void entriesOpenTopicsCountryPrivacyContactAndSupport() {
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.frame_privacy).performClick();
        // The privacy entry's intent carries view=true; its target class is not checked here.
        assertTrue(nextStarted().getBooleanExtra("view", false));
        assertEquals(SupportActivity.class.getName(), opened(settings, R.id.frame_contact));
        settings.findViewById(R.id.frame_support_).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_rate).performClick();
        // The rate button opens this app's store page and also dismisses the dialog.
        assertEquals("https://play.google.com/store/apps/details?id=com.rallerel.news", nextStarted().getDataString());
        assertFalse(dialog.isShowing());
        // The support frame is clicked again because the first dialog is closed, so the latest
        // dialog is a new one.
        settings.findViewById(R.id.frame_support_).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_support).performClick();
        assertEquals(SupportActivity.class.getName(), className(nextStarted()));
        settings.findViewById(R.id.tv_country1).performClick();
        Intent language = nextStarted();
        // Class name and the must_load extra are joined, so the extra's value must itself be the
        // string "must_load".
        assertEquals(LanguageActivity.class.getName() + "must_load", className(language) + language.getStringExtra("must_load"));
        assertEquals(MyPostsActivity.class.getName(), opened(settings, R.id.rl_my_topics));
        // Opening my topics also finishes settings, unlike the profile and contact entries tested
        // before it.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void shareAppLinksToThisAppsStorePage() {
        start(SettingsActivity.class).findViewById(R.id.frame_share).performClick();
        // The share entry starts a chooser, and the wrapped send intent sits in its EXTRA_INTENT.
        // The text must hold the store path for this package followed by a newline.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("store/apps/details?id=com.rallerel.news\n"));
    }
}
