/*
 * Checks the notifications screen reached from More's notifications tab. relate seeds follow and
 * friend relations toward user 1, back-dated by a number of minutes, and the tests read each row's
 * title and age and what a tap opens. Taps on posts open the wall details or the article, and taps
 * on relations open the other user's profile.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rallerel.news.R;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;
import com.rallerel.news.server.StubServer;

import org.junit.Test;

public class NotificationsActivityTest extends MoreBase {

    private NotificationsActivity open() {
        signInAs("token-ann", 1, "Ann Adams");
        start(MoreActivity.class).findViewById(R.id.tv_notifications).performClick();
        NotificationsActivity screen = start(NotificationsActivity.class, nextStarted());
        settle();
        return screen;
    }

    private Intent tap(NotificationsActivity screen, int i) {
        row(screen, R.id.recyclerview, i).performClick();
        return nextStarted();
    }

    private void relate(String kind, int from, long minutesAgo) {
        StubServer.Relation relation = new StubServer.Relation(kind, from, 1);
        // Moves the relation's time back by whole minutes; 2 minutes is 120000 ms earlier.
        relation.time -= minutesAgo * 60000;
        server.relations.add(relation);
    }

    @Test
    public void listsNotificationsAndOpensWhatTheyAreAbout() {
        relate("follow", 3, 2);
        relate("friend", 2, 1);
        server.comments.add(new StubServer.Comment(1, 39, 2, 0, "Nice view"));
        NotificationsActivity screen = open();
        // Rows come newest first: the comment (0 min), the friend request (1 min), then the follow
        // (2 min).
        assertEquals("[Ben Brown commented on your post, 0 min]", texts(row(screen, R.id.recyclerview, 0)).toString());
        assertEquals("[Ben Brown sent you a friend request, 1 min]", texts(row(screen, R.id.recyclerview, 1)).toString());
        assertEquals("[Cara Cole started following you, 2 min]", texts(row(screen, R.id.recyclerview, 2)).toString());
        Intent post = tap(screen, 0);
        assertEquals(WallDetailsActivity.class.getName(), className(post));
        assertEquals(39, ((NewsData) post.getSerializableExtra("News URL")).getId());
        for (int i = 1; i < 3; i++) {
            Intent profile = tap(screen, i);
            assertEquals(SomeOneProfileActivity.class.getName(), className(profile));
            // Row 1 comes from user 2 and row 2 from user 3, so the profile ID is i + 1.
            assertEquals(i + 1, profile.getIntExtra("ID", 0));
            assertTrue(profile.getBooleanExtra("open dialog", false));
        }
    }

    @Test
    public void ageCountsHoursDaysWeeksAndMonths() {
        long day = 24 * 60;
        relate("follow", 2, 90);
        relate("follow", 3, 3 * day);
        relate("friend", 2, 20 * day);
        relate("friend", 3, 200 * day);
        NotificationsActivity screen = open();
        // Ages are whole units rounded down: 90 minutes shows "1 hours", 20 days "2 weeks" and 200
        // days "6 months".
        String[] ages = {"1 hours", "3 days", "2 weeks", "6 months"};
        for (int i = 0; i < 4; i++)
            assertEquals(ages[i], ((TextView) row(screen, R.id.recyclerview, i)
                    .findViewById(R.id.tv_notificaiton_time)).getText().toString());
    }

    @Test
    public void likeOnSharedNewsOpensTheArticle() throws Exception {
        signInAs("token-ann", 1, "Ann Adams");
        // Sharing the first news item from the main list creates a post for user 1.
        row(home(), R.id.recycerview, 0).findViewById(R.id.tv_share).performClick();
        nextStarted();
        waitFor(() -> !server.shares.isEmpty());
        int news = server.shares.get(0).itemId;
        // The like is sent synchronously under another user's token, so the notification exists
        // before the screen loads.
        RetrofitClient.getApi(RetrofitServices.class).addLike(String.valueOf(news), null, "token-ben", "like", "new").execute();
        NotificationsActivity screen = open();
        assertEquals("Ben Brown liked your post", text(row(screen, R.id.recyclerview, 0).findViewById(R.id.tv_notificaiton_title)));
        Intent article = tap(screen, 0);
        assertEquals(WebViewActivity.class.getName(), className(article));
        assertEquals(news, ((NewsData) article.getSerializableExtra("News URL")).getId());
        // A liked shared article opens with catid -1.
        assertEquals(-1, article.getIntExtra("catid", 0));
    }

    @Test
    public void emptyTextWhenThereAreNone() {
        assertEquals(View.VISIBLE, open().findViewById(R.id.tv_empty).getVisibility());
    }
}
