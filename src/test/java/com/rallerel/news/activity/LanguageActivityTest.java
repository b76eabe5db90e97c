/*
 * Robolectric tests of the country picker, run against the stub server. Countries load into the
 * list, and Next stays disabled until a row is chosen. Next then stores the chosen id, moves the
 * messaging topic subscription to it and caches that country's categories. It also registers a
 * signed-in user's country on the server before MainActivity opens. Further tests cover a guest
 * replacing an old cache, a stored country skipping the picker, and retries after a failed country
 * or category request.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.rallerel.news.AppTest;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.Category;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.room.DatabaseClient;
import com.rallerel.news.room.UserDao;
import com.rallerel.news.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

public class LanguageActivityTest extends AppTest {

    /**
     * Reaches the Room DAO through the app's database singleton, to seed and read cached
     * categories and news.
     */
    private UserDao dao() {
        return DatabaseClient.getInstance(app).getAppDatabase().Dao();
    }

    /**
     * Waits for the adapter because countries arrive asynchronously. It then measures and lays out
     * at a fixed 1080x1920 so view holders exist; before any layout,
     * findViewHolderForAdapterPosition finds none.
     */
    private static RecyclerView rows(LanguageActivity picker) {
        RecyclerView rv = picker.findViewById(R.id.recycerview);
        waitFor(() -> rv.getAdapter() != null);
        int exactly = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        rv.measure(exactly, View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Picks the row and taps Next; returns the activity opened then. */
    private String pickAndNext(LanguageActivity picker, int row) {
        Button next = picker.findViewById(R.id.btn_next);
        // Tapping Next before any row is chosen must do nothing and leave the button disabled.
        next.performClick();
        assertFalse(next.isEnabled());
        rows(picker).findViewHolderForAdapterPosition(row).itemView.performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        // Waiting for finish ensures the next activity has been started before nextStarted reads
        // it.
        waitFor(picker::isFinishing);
        return className(nextStarted());
    }

    @Test
    public void signedInUserPicksCountryRegistersItAndOpensMain() {
        signInAs("token-ben", 2, "Ben Brown");
        LanguageActivity picker = start(LanguageActivity.class);
        assertEquals(List.of("Egypt", "Jordan", "Morocco"), texts(rows(picker)));
        // Row 2 is the third country, Morocco, whose id "3" must show up in prefs, in the topic
        // set, on the server and through its categories.
        assertEquals(MainActivity.class.getName(), pickAndNext(picker, 2));
        assertEquals("3", SharedPrefUtils.getCountryID(app));
        assertEquals(Collections.singleton("3"), FirebaseMessaging.getInstance().getSubscribedTopics());
        // Every expected cache starts with -1, followed by the chosen country's own three category
        // ids.
        assertEquals(List.of(-1, 8, 9, 10), SplashActivityTest.cachedCategoryIds(app));
        // Index 1 holds the user signed in with id 2 in this test.
        assertEquals(3, server.users.get(1).countryId);
        assertTrue(prefs.isRegistrater(app));
    }

    @Test
    public void guestChangingCountryMovesTopicAndReplacesCacheWithoutRegistering() {
        // Stores a guest id and country "1", then reruns app.onCreate so start-up work runs
        // against that stored country before the picker changes it.
        prefs.setID(app, -1);
        prefs.setCountryID(app, "1");
        app.onCreate();
        // Seeds category 1 and story 99 in category "1", so the test can show that the old
        // country's cache is cleared.
        Category local = new Category();
        local.setId(1);
        dao().insertCategories(List.of(local));
        NewsData old = new NewsData();
        old.setId(99);
        old.setCategoryId("1");
        dao().insertNews(List.of(old));
        // The must_load extra keeps the picker showing its list even though a country is stored;
        // without it the picker skips ahead, as the stored-country test shows.
        Intent reload = new Intent(app, LanguageActivity.class).putExtra("must_load", "must_load");
        assertEquals(MainActivity.class.getName(), pickAndNext(start(LanguageActivity.class, reload), 1));
        // Only topic "2" remains, so the old topic "1" was dropped when row 1, Jordan, was picked.
        assertEquals(Collections.singleton("2"), FirebaseMessaging.getInstance().getSubscribedTopics());
        assertEquals(List.of(-1, 5, 6, 7), SplashActivityTest.cachedCategoryIds(app));
        assertEquals(List.of(), dao().getNews("1"));
        // A guest is never registered with the server.
        assertFalse(prefs.isRegistrater(app));
    }

    @Test
    public void storedCountrySkipsPickerAndRegistersSignedInUser() {
        signInAs("token-ann", 1, "Ann Adams");
        prefs.setCountryID(app, "2");
        LanguageActivity picker = start(LanguageActivity.class);
        // With a stored country and no must_load extra, the picker finishes by itself without any
        // tap.
        waitFor(picker::isFinishing);
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
        assertTrue(prefs.isRegistrater(app));
        assertEquals(2, server.users.get(0).countryId);
    }

    @Test
    public void failedCountryLoadShowsErrorAndTapLoadsAgain() {
        // Stopping the server before start makes the country request fail, so the title switches
        // to the error text.
        server.stop();
        LanguageActivity picker = start(LanguageActivity.class);
        TextView title = picker.findViewById(R.id.tv);
        waitFor(() -> title.getText().toString().equals(app.getString(R.string.error)));
        // The new server may listen on another address, so the base URL property is updated before
        // tapping the title retries the load.
        server = StubServer.start();
        System.setProperty("news.base_url", server.url());
        title.performClick();
        assertEquals(3, rows(picker).getAdapter().getItemCount());
        assertEquals(app.getString(R.string.select_country), title.getText().toString());
    }

    @Test
    public void categoriesErrorSaysSoAndNextTriesAgain() {
        LanguageActivity picker = start(LanguageActivity.class);
        rows(picker).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Pointing the base URL at a missing path makes only the categories request after Next
        // fail, since the countries have already loaded.
        System.setProperty("news.base_url", server.url() + "missing/");
        Button next = picker.findViewById(R.id.btn_next);
        next.performClick();
        // After the failure Next is enabled again, the progress bar is gone and a "failed" toast
        // shows, so a second tap can retry.
        waitFor(next::isEnabled);
        assertEquals(View.GONE, picker.findViewById(R.id.progresbar).getVisibility());
        assertEquals(app.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        // With the address restored, the same Next tap completes and opens MainActivity.
        System.setProperty("news.base_url", server.url());
        next.performClick();
        waitFor(picker::isFinishing);
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
    }
}
