/*
 * Drives the signed-in user's own profile screen against the stub server. open() seeds a follow
 * from user 2 to user 1, an accepted friend relation from user 3 to user 1, and a share by user 1
 * of item 40. It then signs in as user 1, starts the activity and waits until the followers count
 * reads "1". Tests read rows of the post list and tap the like, dislike (tv_comment) and share
 * views, waiting on the row's three counters through tap(). They then check what the stub server
 * recorded in votes and shares.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.AppTest;
import com.rallerel.news.R;
import com.rallerel.news.server.StubServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The 2000dp tall screen lets the list lay out more rows at once. row() depends on this, because
 * findViewHolderForAdapterPosition gives null for a position that is not laid out.
 */
@Config(qualifiers = "h2000dp")
public class ProfileFollowersActivityTest extends AppTest {
    private ProfileFollowersActivity activity;

    /** Ann, followed by Ben and a friend of Cara, who shared Ben's post 40. */
    private void open() {
        server.relations.add(new StubServer.Relation("follow", 2, 1));
        StubServer.Relation friends = new StubServer.Relation("friend", 3, 1);
        friends.accepted = true;
        server.relations.add(friends);
        server.shares.add(new StubServer.Share(1, 40));
        signInAs("token-ann", 1, "Ann Adams");
        activity = start(ProfileFollowersActivity.class);
        // Waiting on the followers count ties readiness to the profile answer, and settle() then
        // lets the post list fill before any row is read.
        waitFor(() -> text(activity.findViewById(R.id.followers_num)).equals("1"));
        settle();
    }

    /**
     * Returns the view with the given id inside the row at adapter position i. It throws
     * NullPointerException if that row has no holder yet.
     */
    private View row(int i, int id) {
        return ((RecyclerView) activity.findViewById(R.id.recycerview)).findViewHolderForAdapterPosition(i)
                .itemView.findViewById(id);
    }

    /** Taps a row's view and waits for its like, dislike and share counts. */
    private void tap(int i, int id, String counts) {
        row(i, id).performClick();
        // The compared string is the like, dislike (tv_comment) and share counts joined by spaces.
        // For example, "1 0 1" after liking the shared row, whose share count already includes
        // Ann's seeded share.
        waitFor(() -> counts.equals(text(row(i, R.id.tv_like)) + " " + text(row(i, R.id.tv_comment)) + " "
                + text(row(i, R.id.tv_share))));
    }

    @Test
    public void showsCountsOwnPostsThenSharedPostsAndLikesOwnPost() {
        open();
        assertEquals("Ann Adams", text(activity.findViewById(R.id.tv_username)));
        assertEquals("1", text(activity.findViewById(R.id.following_num)));
        assertEquals("Lovely morning by the river.", text(row(0, R.id.tv_content)));
        assertEquals("Ann Adams shared a post", text(row(2, R.id.tv_username)));
        assertEquals("Who is watching the cup final tonight?", text(row(2, R.id.tv_content)));
        tap(0, R.id.tv_like, "1 0 0");
        // The like on row 0 is recorded as a vote with like=true on item 39, so the first row is
        // that post.
        assertEquals("39 true", server.votes.get(0).targetId + " " + server.votes.get(0).like);
    }

    @Test
    public void likeRefusedByTheServerKeepsTheCounts() {
        open();
        // The stored token is swapped only after the screen has loaded, so just the like request
        // carries a token the stub server refuses, and the count must stay at "0".
        prefs.setRegToken(app, "token-expired");
        row(0, R.id.tv_like).performClick();
        settle();
        assertEquals("0", text(row(0, R.id.tv_like)));
    }

    @Test
    public void likeDislikeAndShareOnSharedPostRowActOnThatPost() {
        open();
        // Row 2 is the shared post, starting with one share from the seeded Share(1, 40). Like
        // gives "1 0 1", dislike moves the vote across to "0 1 1", and share lifts the share count
        // to "0 1 2".
        tap(2, R.id.tv_like, "1 0 1");
        tap(2, R.id.tv_comment, "0 1 1");
        tap(2, R.id.tv_share, "0 1 2");
        assertEquals("40 false", server.votes.get(0).targetId + " " + server.votes.get(0).like);
        // Two shares by user 1 of item 40 are expected: the seeded one plus the tap, so the tap
        // shared the original post rather than the row.
        assertEquals(2, server.shares.stream().filter(s -> s.userId == 1 && s.itemId == 40).count());
    }
}
