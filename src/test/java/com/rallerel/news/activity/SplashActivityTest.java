/*
 * Checks app start-up and the splash screen. app.onCreate subscribes to the stored country as a
 * messaging topic and enqueues a single hourly periodic work tagged download_news. The splash
 * screen fetches categories into the Room cache, then finishes and opens PrivacyStarterActivity.
 * cachedCategoryIds reads the cached ids back in DAO order. Tests cover a successful fetch, an
 * unreachable server, an error answer, and an already filled cache, where the screen waits two
 * seconds and leaves the cache as it was.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.FirebaseMessaging;
import com.rallerel.news.AppTest;
import com.rallerel.news.model.Category;
import com.rallerel.news.room.DatabaseClient;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivityTest extends AppTest {

    /**
     * Returns the cached category ids in the order the DAO gives them; an empty cache gives an
     * empty list.
     */
    static List<Integer> cachedCategoryIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        for (Category c : DatabaseClient.getInstance(context).getAppDatabase().Dao().getCategories())
            ids.add(c.getId());
        return ids;
    }

    private void assertOpensPrivacy(SplashActivity splash) {
        waitFor(splash::isFinishing);
        assertEquals(PrivacyStarterActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void startSubscribesCountryTopicSchedulesHourlyDownloadAndCachesCategoriesTopFirst() throws Exception {
        prefs.setCountryID(app, "1");
        // Calling onCreate after storing country 1 runs start-up with that country, so the topic
        // and the work can be checked.
        app.onCreate();
        assertEquals(Collections.singleton("1"), FirebaseMessaging.getInstance().getSubscribedTopics());
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag("download_news").get();
        assertEquals(1, works.size());
        WorkInfo work = works.get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // The period is read from WorkManager's stored work spec and must be one hour in
        // milliseconds.
        assertEquals(TimeUnit.HOURS.toMillis(1), WorkManagerImpl.getInstance(app).getWorkDatabase()
                .workSpecDao().getWorkSpec(work.getId().toString()).intervalDuration);
        assertOpensPrivacy(start(SplashActivity.class));
        // The cache holds an entry with id -1 ahead of the four fetched ids.
        assertEquals(List.of(-1, 1, 2, 3, 4), cachedCategoryIds(app));
    }

    @Test
    public void unreachableServerStillOpensPrivacy() {
        // With the server stopped, the category request fails; the splash still moves on and the
        // cache stays empty.
        server.stop();
        assertOpensPrivacy(start(SplashActivity.class));
        assertEquals(List.of(), cachedCategoryIds(app));
    }

    @Test
    public void categoriesErrorStillOpensPrivacy() {
        // Pointing the base URL at a path the stub server does not serve makes the category
        // request fail with an answer instead of a connection error.
        System.setProperty("news.base_url", server.url() + "missing/");
        assertOpensPrivacy(start(SplashActivity.class));
        assertEquals(List.of(), cachedCategoryIds(app));
    }

    @Test
    public void cachedCategoriesAreKeptAndPrivacyOpensAfterTwoSeconds() {
        Category cached = new Category();
        cached.setId(7);
        DatabaseClient.getInstance(app).getAppDatabase().Dao().insertCategories(List.of(cached));
        SplashActivity splash = start(SplashActivity.class);
        // With a category already cached, the screen is not finishing after pending work settles;
        // it finishes only once the main looper has run two seconds ahead.
        settle();
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertOpensPrivacy(splash);
        // Only the pre-filled entry with id 7 remains, so no fetched categories were added.
        assertEquals(List.of(7), cachedCategoryIds(app));
    }
}
