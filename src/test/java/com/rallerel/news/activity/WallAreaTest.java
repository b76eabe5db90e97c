package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.rallerel.news.AppTest;
import com.rallerel.news.server.StubServer;

/** Shared steps of the wall, posts and search tests. */
abstract class WallAreaTest extends AppTest {

    /** The main screen of a start in country 1, with the categories the splash caches. */
    MainActivity main() {
        // The splash loads for the stored country, so the country is set before the splash starts.
        prefs.setCountryID(app, "1");
        SplashActivity splash = start(SplashActivity.class);
        waitFor(splash::isFinishing);
        // Drops the splash's own start of the main screen, so a later follow sees only starts made
        // after this point.
        nextStarted();
        return start(MainActivity.class);
    }

    /** Starts the screen the app started last, which must be of this type. */
    <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), className(intent));
        return start(type, intent);
    }

    /**
     * Adds a country 1 post dated minutesOld minutes back: for 5 that is now minus 300000 ms. Ids
     * keep rising from the server's last item id.
     */
    void addPost(int userId, String text, int minutesOld) {
        StubServer.Item it = new StubServer.Item();
        it.id = ++server.lastItemId;
        it.userId = userId;
        it.countryId = 1;
        it.description = text;
        it.time = System.currentTimeMillis() - minutesOld * 60000L;
        server.items.add(it);
    }
}
