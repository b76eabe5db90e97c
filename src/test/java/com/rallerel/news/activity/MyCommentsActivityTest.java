/*
 * Checks that the My Comments screen, opened from More row 3, lists only the signed-in user's
 * comments with their article text and vote counts. It also checks that a tap opens the article
 * and that an empty list shows the empty text.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.rallerel.news.R;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.server.StubServer;

import org.junit.Test;

public class MyCommentsActivityTest extends MoreBase {

    @Test
    public void showsOwnCommentsWithArticleAndVotesAndOpensTheArticle() {
        signInAs("token-ann", 1, "Ann Adams");
        server.comments.add(new StubServer.Comment(1, 4, 1, 0, "Good news"));
        server.comments.add(new StubServer.Comment(2, 1, 2, 0, "Not mine"));
        // One true and two false votes on comment 1 are expected to show as the counts "1" and "2"
        // in its row.
        server.votes.add(new StubServer.Vote(2, "comment", 1, true));
        server.votes.add(new StubServer.Vote(3, "comment", 1, false));
        server.votes.add(new StubServer.Vote(1, "comment", 1, false));
        MyCommentsActivity screen = fromMore(3, MyCommentsActivity.class);
        // Only one of the two seeded comments is listed.
        assertEquals(1, count(screen, R.id.recyclerview));
        View row = row(screen, R.id.recyclerview, 0);
        assertEquals("[<p>What happened around the city.</p>, Good news, 1, 2]", texts(row).toString());
        row.performClick();
        Intent article = nextStarted();
        assertEquals(WebViewActivity.class.getName(), className(article));
        assertEquals(4, ((NewsData) article.getSerializableExtra("News URL")).getId());
        // The article is passed as NewsData under "News URL", together with its category id.
        assertEquals(1, article.getIntExtra("catid", 0));
    }

    @Test
    public void noCommentsShowsTheEmptyText() {
        signInAs("token-ann", 1, "Ann Adams");
        MyCommentsActivity screen = fromMore(3, MyCommentsActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
    }
}
