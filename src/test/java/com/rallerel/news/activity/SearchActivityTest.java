/*
 * Tests the search screen. search() types text into the search box, fires the given editor action,
 * lets pending work finish and returns the results list. The first test reaches the screen from
 * the main screen and expects "b" to return four rows mixing news and a user. Tapping a news row
 * starts WebViewActivity with the article and its category, while tapping a user row starts
 * SomeOneProfileActivity with that user's ID. The second test shows that an editor action other
 * than search sends no query at all.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.R;
import com.rallerel.news.model.NewsData;

import org.junit.Test;

import java.util.Arrays;

public class SearchActivityTest extends WallAreaTest {

    /**
     * The list is read after settle(), so it holds whichever adapter the response installed, or
     * none when no request went out.
     */
    private RecyclerView search(SearchActivity screen, String text, int action) {
        EditText box = screen.findViewById(R.id.search);
        box.setText(text);
        box.onEditorAction(action);
        settle();
        return screen.findViewById(R.id.recyclerview);
    }

    @Test
    public void searchActionFindsCountryNewsAndUsersThatOpenTheirScreens() {
        main().findViewById(R.id.iv_search).performClick();
        RecyclerView list = search(follow(SearchActivity.class), "b", EditorInfo.IME_ACTION_SEARCH);
        // Rows 0 and 2 are news items and row 3 is the user; row 1 is not checked here.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Bridge reopens after repairs"), texts(row(list, 0)));
        assertEquals(Arrays.asList("Budget report published"), texts(row(list, 2)));
        assertEquals(Arrays.asList("Ben Brown"), texts(row(list, 3)));
        row(list, 2).performClick();
        Intent article = nextStarted();
        assertEquals(WebViewActivity.class.getName(), className(article));
        // The article travels as a serialized NewsData under the "News URL" key, and its link is
        // read back from that object.
        assertEquals("https://money.example.net/budget", ((NewsData) article.getSerializableExtra("News URL")).getNewLink());
        assertEquals(3, article.getIntExtra("catid", 0));
        row(list, 3).performClick();
        Intent profile = nextStarted();
        assertEquals(SomeOneProfileActivity.class.getName(), className(profile));
        // The user row passes the user's id as an int extra named "ID".
        assertEquals(2, profile.getIntExtra("ID", 0));
    }

    @Test
    public void otherEditorActionsSendNothing() {
        prefs.setCountryID(app, "1");
        // With a country stored but IME_ACTION_DONE as the action, no search runs, so the list
        // never receives an adapter.
        RecyclerView list = search(start(SearchActivity.class), "b", EditorInfo.IME_ACTION_DONE);
        assertNull(list.getAdapter());
    }
}
