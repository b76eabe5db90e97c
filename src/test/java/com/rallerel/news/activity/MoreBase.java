/*
 * Base for the More-section tests. It builds the main screen with stored categories, opens
 * More-menu rows as real screens, and reads rows and item counts of a screen's RecyclerView. The
 * changeStyle flags are static, so each test clears them afterwards.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.AppTest;
import com.rallerel.news.R;
import com.rallerel.news.model.Category;
import com.rallerel.news.room.DatabaseClient;

import org.junit.After;

import java.util.ArrayList;
import java.util.List;

public abstract class MoreBase extends AppTest {

    @After
    public void forgetStyleChange() {
        MoreActivity.changeStyle = false;
        SettingsActivity.changeStyle = false;
    }

    /** The main screen after country 1 was chosen, as the language screen leaves it. */
    protected MainActivity home() {
        // Copies the first four server categories and puts one with id -1 in front of them.
        // subList(0, 4) needs at least four server categories.
        prefs.setCountryID(app, "1");
        List<Category> categories = new ArrayList<>(server.categories.subList(0, 4));
        categories.add(0, new Category());
        categories.get(0).setId(-1);
        DatabaseClient.getInstance(app).getAppDatabase().Dao().insertCategories(categories);
        MainActivity main = start(MainActivity.class);
        settle();
        return main;
    }

    protected static View row(Activity activity, int id, int i) {
        return row((RecyclerView) activity.findViewById(id), i);
    }

    /** Taps row i of the More menu and starts the screen it opens, as the system would. */
    protected <T extends Activity> T fromMore(int i, Class<T> type) {
        row(start(MoreActivity.class), R.id.recycerview, i).performClick();
        Intent intent = nextStarted();
        assertEquals(type.getName(), className(intent));
        // Starting the target screen from the captured intent keeps the extras the row added.
        T screen = start(type, intent);
        settle();
        return screen;
    }

    protected static int count(Activity activity, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        // -1 means no adapter is set yet, which tells it apart from an empty list (0).
        return adapter == null ? -1 : adapter.getItemCount();
    }
}
