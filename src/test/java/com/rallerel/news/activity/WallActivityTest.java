/*
 * Tests the wall of posts for a country. openWall() stores country 1, starts the screen and
 * settles; text() and tap() read or click a view inside a list row. Tests cover row content and
 * order, and paging by scrolling to the end, where 25 items grow to 35. They also cover the empty
 * text, the search filter and the order of back presses, and taps on rows re-laid after filtering
 * being ignored. Further tests cover a page or like answer arriving while filtered, votes, shares,
 * follows updated on every post by the author, profile links, reports and guest toasts. Some steps
 * run while holding the server object's lock, with checks after it is released.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class WallActivityTest extends WallAreaTest {
    /**
     * The wall screen started by openWall(), which text() and tap() read through list.
     */
    private WallActivity wall;
    private RecyclerView list;

    private void openWall() {
        prefs.setCountryID(app, "1");
        wall = start(WallActivity.class);
        list = wall.findViewById(R.id.recycerview);
        settle();
    }

    private String text(int position, int id) {
        // Casts the view to TextView, so the id must name a text view in that row.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private void tap(int position, int id) {
        row(list, position).findViewById(id).performClick();
        // settle() after the click lets the server's answer update the row before it is read.
        settle();
    }

    @Test
    public void wallShowsCountryPostsNewestFirstWithAnAdRow() {
        signInAs("token-ann", 1, "Ann Adams");
        main().findViewById(R.id.tv_wall).performClick();
        list = follow(WallActivity.class).findViewById(R.id.recycerview);
        settle();
        // Four items for country 1: Ann's post at 0, an ad row at 1, Ben's post at 2 and the
        // budget post at 3.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Lovely morning by the river.", text(0, R.id.tv_content));
        // The follow control is invisible on Ann's own post but present on Ben's.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_follow).getVisibility());
        assertEquals(Arrays.asList("Stand-in ad"), texts(row(list, 1)));
        // Ben's row reads name, age, place, follow label, content, and like, dislike and share
        // counts, all zero.
        assertEquals(Arrays.asList("Ben Brown", "1 hours", "Giza", "Follow", "Who is watching the cup final tonight?",
                "0", "0", "0"), texts(row(list, 2)));
        assertEquals("Reading the budget report now.", text(3, R.id.tv_content));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndReturningReloadsTheFirst() {
        for (int i = 0; i < 25; i++)
            addPost(2, "Post " + i, 100 + i);
        prefs.setCountryID(app, "1");
        ActivityController<WallActivity> controller = Robolectric.buildActivity(WallActivity.class).setup();
        list = controller.get().findViewById(R.id.recycerview);
        settle();
        // With 25 extra posts, the first page shows 25 items, and reaching position 24 brings the
        // list to 35.
        assertEquals(25, list.getAdapter().getItemCount());
        list.scrollToPosition(24);
        settle();
        assertEquals(35, list.getAdapter().getItemCount());
        // Going through stop, restart and resume reloads from the first page, so the count drops
        // back to 25.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyTextShowsWithoutPostsOrServer() {
        // Country 3 has no posts, so the empty text shows; then a base URL on port 1 of localhost
        // makes the request fail, and the empty text shows again.
        prefs.setCountryID(app, "3");
        WallActivity none = start(WallActivity.class);
        waitFor(() -> none.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        System.setProperty("news.base_url", "http://127.0.0.1:1/");
        prefs.setCountryID(app, "1");
        WallActivity offline = start(WallActivity.class);
        waitFor(() -> offline.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void filterNarrowsByTextAndBackClosesItBeforeLeaving() {
        openWall();
        wall.findViewById(R.id.iv_search).performClick();
        SearchView search = wall.findViewById(R.id.searchView);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setIconified(false);
        // The filter ignores case: "BUDGET" matches only the post mentioning the budget.
        search.setQuery("BUDGET", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Reading the budget report now.", text(0, R.id.tv_content));
        // Back presses act in layers: the first clears the filter and restores four items, the
        // second hides the search view, and only the third finishes the screen.
        wall.onBackPressed();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        wall.onBackPressed();
        assertEquals(View.GONE, search.getVisibility());
        assertFalse(wall.isFinishing());
        wall.onBackPressed();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void tapsOnRowsBeingRelaidAfterAFilterAreIgnored() {
        signInAs("token-ann", 1, "Ann Adams");
        openWall();
        // The view of row 2 is kept from before filtering; after the list is re-laid it belongs to
        // no bound post.
        View old = row(list, 2);
        wall.findViewById(R.id.iv_search).performClick();
        ((SearchView) wall.findViewById(R.id.searchView)).setQuery("BUDGET", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        for (int id : new int[]{R.id.tv_like, R.id.tv_comment, R.id.tv_follow, R.id.tv_share, R.id.iv_more, R.id.tv_username})
            old.findViewById(id).performClick();
        settle();
        // Clicks on the stale row change nothing on the server, show no report frame and start no
        // screen.
        assertTrue(server.votes.isEmpty() && server.relations.isEmpty() && server.shares.isEmpty());
        assertEquals(View.GONE, wall.findViewById(R.id.frame_report).getVisibility());
        assertEquals(null, nextStarted());
    }

    @Test
    public void pageArrivingWhileFilteredJoinsTheFullList() {
        for (int i = 0; i < 25; i++)
            addPost(2, "Post " + i, 100 + i);
        openWall();
        SearchView search = wall.findViewById(R.id.searchView);
        // The scroll to the end and the filtering happen while the server's lock is held, and only
        // then is it released.
        synchronized (server) {
            list.scrollToPosition(24);
            // Fails at once unless the scroll has laid out position 24.
            row(list, 24);
            wall.findViewById(R.id.iv_search).performClick();
            search.setQuery("Post 1", false);
            // Nine items match "Post 1" on the first page.
            waitFor(() -> list.getAdapter().getItemCount() == 9);
        }
        settle();
        search.setQuery("", false);
        // Clearing the filter shows 35 items, so the page that arrived while filtered joined the
        // full list as well as the filtered view.
        waitFor(() -> list.getAdapter().getItemCount() == 35);
    }

    @Test
    public void likeAnsweredAfterFilteringCountsOnItsOwnPost() {
        signInAs("token-ann", 1, "Ann Adams");
        openWall();
        View like = row(list, 2).findViewById(R.id.tv_like);
        settle();
        // The like is clicked and the filter applied while the lock is held, so the list is
        // filtered when the like's answer is applied.
        synchronized (server) {
            like.performClick();
            wall.findViewById(R.id.iv_search).performClick();
            ((SearchView) wall.findViewById(R.id.searchView)).setQuery("BUDGET", false);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
        }
        settle();
        // The only filtered row, the budget post, keeps 0 likes, and Ben's post at row 2 shows the
        // like once the filter is cleared: the answer counts on its own post, not on a position.
        assertEquals("0", text(0, R.id.tv_like));
        wall.onBackPressed();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("1", text(2, R.id.tv_like));
    }

    @Test
    public void likeThenDislikeMovesOneVoteAcross() {
        signInAs("token-ann", 1, "Ann Adams");
        openWall();
        tap(2, R.id.tv_like);
        assertEquals("1", text(2, R.id.tv_like));
        tap(2, R.id.tv_comment);
        // Like then dislike moves the one vote across: likes 0, dislikes 1, one stored vote with
        // like=false.
        assertEquals("0", text(2, R.id.tv_like));
        assertEquals("1", text(2, R.id.tv_comment));
        assertEquals(1, server.votes.size());
        assertFalse(server.votes.get(0).like);
    }

    @Test
    public void shareCountGrowsWhenTheServerConfirms() {
        signInAs("token-ann", 1, "Ann Adams");
        openWall();
        tap(2, R.id.tv_share);
        assertEquals("1", text(2, R.id.tv_share));
        // Row 2 is item 40, which is the item the share records.
        assertEquals(40, server.shares.get(0).itemId);
    }

    @Test
    public void followAndUnfollowUpdateEveryPostOfTheAuthor() {
        // Ben's added post shows first, at row 0, and his other post stays at row 3; following
        // from either row updates both.
        addPost(2, "Second post by Ben", 5);
        signInAs("token-ann", 1, "Ann Adams");
        openWall();
        assertEquals("Second post by Ben", text(0, R.id.tv_content));
        tap(0, R.id.tv_follow);
        assertEquals("Following", text(0, R.id.tv_follow));
        assertEquals("Following", text(3, R.id.tv_follow));
        assertEquals(1, server.relations.size());
        // Unfollowing from the other row again updates both rows and removes the single relation.
        tap(3, R.id.tv_follow);
        assertEquals("Follow", text(0, R.id.tv_follow));
        assertEquals("Follow", text(3, R.id.tv_follow));
        assertTrue(server.relations.isEmpty());
    }

    @Test
    public void authorNameOpensTheirProfileAndOwnNameTheOwnProfile() {
        signInAs("token-ann", 1, "Ann Adams");
        openWall();
        row(list, 2).findViewById(R.id.tv_username).performClick();
        Intent intent = nextStarted();
        assertEquals(SomeOneProfileActivity.class.getName(), className(intent));
        assertEquals(2, intent.getIntExtra("ID", 0));
        // The avatar on Ann's own post opens ProfileFollowersActivity instead of a profile by ID.
        row(list, 0).findViewById(R.id.civ_profile).performClick();
        assertEquals(ProfileFollowersActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void reportSendsTheChosenReasonForThatPost() {
        signInAs("token-ann", 1, "Ann Adams");
        openWall();
        View frame = wall.findViewById(R.id.frame_report);
        row(list, 2).findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, frame.getVisibility());
        wall.findViewById(R.id.tv_report).performClick();
        assertEquals(View.GONE, frame.getVisibility());
        // Item 3 of the reason list is sent as "Harassment", as a "post" report on item 40; the
        // more menu frame closes once report is chosen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        waitFor(() -> !server.reports.isEmpty());
        assertEquals("post", server.reports.get(0).kind);
        assertEquals(40, server.reports.get(0).targetId);
        assertEquals("Harassment", server.reports.get(0).text);
    }

    @Test
    public void guestGetsNeedLoginAndChangesNothing() {
        openWall();
        for (int id : new int[]{R.id.tv_like, R.id.tv_comment, R.id.tv_follow, R.id.tv_share})
            tap(2, id);
        row(list, 2).findViewById(R.id.iv_more).performClick();
        wall.findViewById(R.id.tv_report).performClick();
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        // Guest taps leave the like, dislike and share counts at zero, and nothing reaches the
        // server.
        assertEquals(Arrays.asList("0", "0", "0"), Arrays.asList(text(2, R.id.tv_like),
                text(2, R.id.tv_comment), text(2, R.id.tv_share)));
        assertTrue(server.votes.isEmpty() && server.relations.isEmpty() && server.reports.isEmpty());
    }

    @Test
    public void pageThatFailedLoadsOnTheNextScroll() {
        for (int i = 0; i < 25; i++)
            addPost(2, "Post " + i, 100 + i);
        openWall();
        // Each pass scrolls to the top and back to the end. The first base URL gets an error
        // answer and the second cannot connect. The real URL last loads the page, so a failed page
        // is asked for again on a later scroll.
        for (String url : new String[]{server.url() + "missing/", "http://127.0.0.1:1/", server.url()}) {
            System.setProperty("news.base_url", url);
            list.scrollToPosition(0);
            settle();
            list.scrollToPosition(24);
            settle();
        }
        assertEquals(35, list.getAdapter().getItemCount());
    }
}
