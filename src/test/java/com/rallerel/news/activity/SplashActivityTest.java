package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;

import com.rallerel.news.AppTest;
import com.rallerel.news.model.Category;
import com.rallerel.news.room.DatabaseClient;

import org.junit.Test;

import java.util.List;

public class SplashActivityTest extends AppTest {

    @Test
    public void firstStartCachesCategoriesWithTopFirstAndOpensPrivacy() {
        SplashActivity splash = start(SplashActivity.class);
        waitFor(splash::isFinishing);
        assertEquals(PrivacyStarterActivity.class.getName(), className(nextStarted()));
        List<Category> cached = DatabaseClient.getInstance(app).getAppDatabase().Dao().getCategories();
        assertEquals(-1, cached.get(0).getId());
    }
}
