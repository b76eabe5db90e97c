/*
 * Base for article-screen tests. Before each test it stores country 1 and caches that country's
 * categories. It then offers two ways to open WebViewActivity: tapping the first row of the main
 * list, or fetching a category's first item from the test server and passing it in the Intent.
 */
package com.rallerel.news.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rallerel.news.AppTest;
import com.rallerel.news.R;
import com.rallerel.news.model.Category;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;
import com.rallerel.news.room.DatabaseClient;
import com.rallerel.news.server.StubServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Helpers of the article screen's tests: the state the first start leaves, and ways into the article. */
public abstract class ArticleTest extends AppTest {
    protected MainActivity main;

    @Before
    public void onboard() {
        prefs.setCountryID(app, "1");
        Category top = new Category();
        // An id of -1 marks the extra first category placed ahead of the server's ones.
        top.setId(-1);
        List<Category> cached = new ArrayList<>(List.of(top));
        // Only the server's categories for country 1 are cached, matching the stored country id.
        for (Category c : server.categories)
            if (c.getCountryId() == 1) cached.add(c);
        DatabaseClient.getInstance(app).getAppDatabase().Dao().insertCategories(cached);
    }

    protected StubServer.Item item(int id) {
        // get() throws NoSuchElementException when no item has that id, which fails the test at
        // once.
        return server.items.stream().filter(it -> it.id == id).findFirst().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The main list's first row (item 1): a tap on its title opens the article. */
    protected ActivityController<WebViewActivity> fromList() {
        main = start(MainActivity.class);
        row(main.findViewById(R.id.recycerview), 0).findViewById(R.id.item_news_title).performClick();
        // Under Robolectric the click only records the started Intent, so the article screen is
        // built from it here.
        return Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup();
    }

    /** Opens the first item of a category as a search result does, with the given catid. */
    protected ActivityController<WebViewActivity> open(int category, int catid) throws Exception {
        HashMap<String, Object> query = new HashMap<>();
        query.put("category_id", category);
        query.put("country_id", "1");
        query.put("user_id", prefs.getId(app));
        // The call runs synchronously on the test thread, and an empty list makes get(0) throw.
        NewsData item = RetrofitClient.getApi(RetrofitServices.class).getNews(query).execute().body().getResult().getData().get(0);
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("News URL", item).putExtra("catid", catid);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }
}
