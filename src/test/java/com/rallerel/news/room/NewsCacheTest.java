/*
 * Tests the Room DAO behind the news cache directly. news() stamps createdAt as a UTC "yyyy-MM-dd
 * HH:mm:ss" string a given number of minutes in the past and sets views to 1, so tests can arrange
 * rows by age. The tests cover replace-on-insert, the twenty-row limit of getNews, the order and
 * offset of getTop, the delete queries, and the constraint error for news whose category is not
 * cached.
 */
package com.rallerel.news.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;

import com.rallerel.news.AppTest;
import com.rallerel.news.model.Category;
import com.rallerel.news.model.NewsData;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class NewsCacheTest extends AppTest {

    private UserDao dao() {
        return DatabaseClient.getInstance(app).getAppDatabase().Dao();
    }

    private static Category category(int id, String name) {
        Category c = new Category();
        c.setId(id);
        c.setEnName(name);
        return c;
    }

    private static NewsData news(int id, String categoryId, int minutesAgo, int veryImportant) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        NewsData n = new NewsData();
        n.setId(id);
        n.setCategoryId(categoryId);
        // For example, minutesAgo 90 writes a time 90 minutes before now, which reads back as
        // getTimeinmin of about 90.
        n.setCreatedAt(utc.format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        n.setVeryImportant(veryImportant);
        n.setViews(1);
        return n;
    }

    private static List<Integer> ids(List<NewsData> list) {
        return list.stream().map(NewsData::getId).collect(Collectors.toList());
    }

    @Test
    public void insertingAgainReplacesRowsWithTheSameId() {
        dao().insertCategories(Arrays.asList(category(1, "Sport"), category(2, "Art")));
        dao().insertNews(Arrays.asList(news(1, "1", 5, 0)));
        // Inserting category 1 and news 1 again must replace them, not duplicate them. Two
        // categories remain, category 1 takes the new name, and news 1 takes the new title and
        // age.
        dao().insertCategories(Arrays.asList(category(1, "Football")));
        NewsData again = news(1, "1", 90, 0);
        again.setNewTitle("new");
        dao().insertNews(Arrays.asList(again));
        assertEquals(2, dao().getCategories().size());
        assertEquals("Football", dao().getCategory(1).getEnName());
        assertNull(dao().getCategory(3));
        List<NewsData> cached = dao().getNews("1");
        assertEquals(1, cached.size());
        assertEquals("new", cached.get(0).getNewTitle());
        // The delta of 1 allows for a minute passing between writing and reading.
        assertEquals(90, cached.get(0).getTimeinmin(), 1);
    }

    @Test
    public void getNewsGivesTheCategorysTwentyNewest() {
        dao().insertCategories(Arrays.asList(category(1, "Sport"), category(2, "Art")));
        List<NewsData> list = new ArrayList<>();
        // Item i is 100 - i minutes old, so higher ids are newer. Category 1's twenty newest run
        // from 22 down to 3, which leaves out items 1 and 2 and item 23 of category 2.
        for (int i = 1; i <= 22; i++) list.add(news(i, "1", 100 - i, 0));
        list.add(news(23, "2", 0, 0));
        dao().insertNews(list);
        List<Integer> ids = ids(dao().getNews("1"));
        assertEquals(20, ids.size());
        assertEquals(22, (int) ids.get(0));
        assertEquals(3, (int) ids.get(19));
    }

    @Test
    public void getTopPutsRecentVeryImportantFirstThenNewestFromTheOffset() {
        dao().insertCategories(Arrays.asList(category(1, "Sport")));
        List<NewsData> list = new ArrayList<>();
        // Items 1 to 20 are 201 to 220 minutes old, very important items 21 and 22 are 120 and 30
        // minutes old, very important item 23 has no category, and item 24 is a plain row 10
        // minutes old. The two expected pages below follow from these ages.
        for (int i = 1; i <= 20; i++) list.add(news(i, "1", 200 + i, 0));
        list.add(news(21, "1", 120, 1));
        list.add(news(22, "1", 30, 1));
        list.add(news(23, null, 0, 1));
        list.add(news(24, "1", 10, 0));
        dao().insertNews(list);
        assertEquals(Arrays.asList(22, 24, 21, 1), ids(dao().getTop(0)).subList(0, 4));
        assertEquals(Arrays.asList(18, 19, 20), ids(dao().getTop(20)));
    }

    @Test
    public void deletesRemoveOnlyTheirRows() {
        dao().insertCategories(Arrays.asList(category(1, "Sport"), category(2, "Art")));
        dao().insertNews(Arrays.asList(news(1, "1", 5, 0), news(2, "1", 5, 1), news(3, "2", 5, 0), news(4, "2", 5, 1)));
        // deleteVeryImportantNews removes items 2 and 4 across both categories. deleteNews("1")
        // then clears only category 1, which leaves item 3 for getTop.
        dao().deleteVeryImportantNews();
        assertEquals(Arrays.asList(1), ids(dao().getNews("1")));
        dao().deleteNews("1");
        assertTrue(dao().getNews("1").isEmpty());
        assertEquals(Arrays.asList(3), ids(dao().getTop(0)));
        dao().deleteNews();
        dao().deleteCategories();
        assertTrue(dao().getTop(0).isEmpty());
        assertTrue(dao().getCategories().isEmpty());
    }

    @Test
    public void newsOfAnUncachedCategoryIsRefusedWithItsBatch() {
        dao().insertCategories(Arrays.asList(category(1, "Sport")));
        // Item 2 names category 7, which is not cached. The whole call is refused, so item 1 from
        // the same list is not kept either.
        assertThrows(SQLiteConstraintException.class,
                () -> dao().insertNews(Arrays.asList(news(1, "1", 5, 0), news(2, "7", 5, 0))));
        assertTrue(dao().getNews("1").isEmpty());
    }
}
