/*
 * Runs the background news download through WorkManager and checks what it leaves in the Room
 * cache. Each test first caches country 1's categories, stores that country and signs in. It then
 * enqueues one request and waits until the request has run once and left RUNNING. A run against a
 * working server must fill the cache and mark the user's liked item. With the server stopped, the
 * work must return to ENQUEUED and the earlier row must stay alone in the cache.
 */
package com.rallerel.news.remote;

import static org.junit.Assert.assertEquals;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.rallerel.news.AppTest;
import com.rallerel.news.model.Category;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.room.DatabaseClient;
import com.rallerel.news.room.UserDao;
import com.rallerel.news.server.StubServer;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class DownloadNewsWorkerTest extends AppTest {

    private UserDao cacheCountryOneCategories() {
        UserDao dao = DatabaseClient.getInstance(app).getAppDatabase().Dao();
        dao.insertCategories(server.categories.stream().filter(c -> c.getCountryId() == 1).collect(Collectors.toList()));
        prefs.setCountryID(app, "1");
        signInAs("token-ann", 1, "Ann Adams");
        return dao;
    }

    /**
     * Blocks on the work's future and turns any failure into an AssertionError, so a waitFor
     * condition can call it directly.
     */
    private WorkInfo info(UUID id) {
        try {
            return WorkManager.getInstance(app).getWorkInfoById(id).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private WorkInfo runWorker() {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(DownloadNewsWorker.class);
        WorkManager.getInstance(app).enqueue(request);
        // Requiring a run count above zero rules out the moment before the first start, when the
        // state is also not RUNNING.
        waitFor(() -> info(request.getId()).getRunAttemptCount() > 0 && info(request.getId()).getState() != WorkInfo.State.RUNNING);
        return info(request.getId());
    }

    @Test
    public void storesTheLatestNewsOfTheStoredCountryAndUser() {
        UserDao dao = cacheCountryOneCategories();
        // With this vote on the server, cached item 1 must come back with isLiked set to 1.
        server.votes.add(new StubServer.Vote(1, "new", 1, true));
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker().getState());
        List<NewsData> cached = dao.getNews("1");
        assertEquals(1, cached.get(0).getId());
        assertEquals(1, cached.get(0).getIsLiked());
        // Categories 1 to 4 together must hold 20 cached items.
        assertEquals(20, IntStream.rangeClosed(1, 4).map(c -> dao.getNews("" + c).size()).sum());
    }

    @Test
    public void unreachableServerRetriesAndLeavesTheCache() {
        UserDao dao = cacheCountryOneCategories();
        NewsData kept = new NewsData();
        kept.setId(99);
        kept.setCategoryId("1");
        dao.insertNews(Collections.singletonList(kept));
        // With the server stopped, the row with id 99 must be the only one left in category 1.
        server.stop();
        assertEquals(WorkInfo.State.ENQUEUED, runWorker().getState());
        assertEquals(99, dao.getNews("1").get(0).getId());
        assertEquals(1, dao.getNews("1").size());
    }
}
