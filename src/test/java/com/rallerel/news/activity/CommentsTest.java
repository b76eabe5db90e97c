/*
 * Tests the article screen's comment flows against the test server. open seeds comments on item 1
 * and opens the article from the main list. Each test then drives the UI and checks both the shown
 * texts and what the server recorded in its comments, votes and reports lists. Rows are read
 * through row, which waits until the list holds them.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.R;
import com.rallerel.news.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CommentsTest extends ArticleTest {
    private WebViewActivity web;

    /** Ann signed in; on item 1 Ben's comment with replies by Cara and Ann, then Ann's own; item 1 opened from the list. */
    private void open() {
        signInAs("token-ann", 1, "Ann Adams");
        // The assertions below expect these to get ids 1 to 4 in order: 1 is the top-level comment
        // by user 2 and 2 is its reply by user 3.
        comment(2, 0, "Nice");
        comment(3, 1, "Agree");
        comment(1, 1, "Me too");
        comment(1, 0, "Mine");
        web = fromList().get();
    }

    private void comment(int user, int parent, String text) {
        server.comments.add(new StubServer.Comment(++server.lastCommentId, 1, user, parent, text));
    }

    private View comment(int i) {
        return row(web.findViewById(R.id.recycerview_comments), i);
    }

    private StubServer.Comment last() {
        return server.comments.get(server.comments.size() - 1);
    }

    private static void send(Activity screen, String text) {
        TextView edit = screen.findViewById(R.id.edt_comment);
        edit.setText(text);
        // Firing IME_ACTION_SEND runs the same path as the keyboard's send key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void commentsShowAuthorsRepliesPreviewAndCountsAndSendingAddsOne() {
        open();
        View ben = comment(0);
        // The first row shows its author, its text and a preview line naming the first reply's
        // author, and its reply count is 2.
        assertTrue(texts(ben).containsAll(List.of("Ben Brown", "Nice",
                ben.getContext().getString(R.string.user_commented, "Cara Cole", "1"))));
        assertEquals("2", text(ben, R.id.tv_comments_count));
        // The screen counts only the two top-level comments, not the replies.
        assertEquals("2", text(web.getWindow().getDecorView(), R.id.tv_number_comments));
        send(web, "Hello");
        // The count changes only after the server answers, so the check waits instead of reading
        // at once.
        waitFor(() -> text(web.getWindow().getDecorView(), R.id.tv_number_comments).equals("3"));
        assertTrue(last().text.equals("Hello") && last().userId == 1 && last().parentId == 0);
    }

    @Test
    public void replyOpensComposerThatPostsToTheCommentAndCloses() {
        open();
        comment(0).findViewById(R.id.tv_add_reply).performClick();
        CommentsRepActivity reply = start(CommentsRepActivity.class, nextStarted());
        ((TextView) reply.findViewById(R.id.edt_comment)).setText("Thanks");
        reply.findViewById(R.id.tv_publish).performClick();
        waitFor(reply::isFinishing);
        assertTrue(last().text.equals("Thanks") && last().parentId == 1 && last().itemId == 1);
    }

    @Test
    public void replyWithANameMentionsIt() {
        signInAs("token-ann", 1, "Ann Adams");
        comment(2, 0, "Nice");
        // Built directly: id is the item, r_id the parent comment and name the user to mention,
        // which the stored reply carries as an @ prefix.
        CommentsRepActivity reply = start(CommentsRepActivity.class, new Intent(app, CommentsRepActivity.class)
                .putExtra("id", 1).putExtra("r_id", 1).putExtra("name", "Ben"));
        ((TextView) reply.findViewById(R.id.edt_comment)).setText("hi");
        reply.findViewById(R.id.tv_publish).performClick();
        waitFor(reply::isFinishing);
        assertEquals("@Ben hi", last().text);
    }

    @Test
    public void commentVoteMovesAcrossAfterReload() {
        open();
        comment(0).findViewById(R.id.tv_like).performClick();
        // Each vote waits for the reloaded row, because the counts come back from the server.
        waitFor(() -> text(comment(0), R.id.tv_likes).equals("1"));
        comment(0).findViewById(R.id.tv_dislike).performClick();
        waitFor(() -> text(comment(0), R.id.tv_dislikes).equals("1"));
        assertEquals("0", text(comment(0), R.id.tv_likes));
        // Switching from like to dislike replaces the vote: the server holds one record, and the
        // like count drops back to 0.
        assertEquals(1, server.votes.size());
    }

    @Test
    public void repliesPreviewOpensDetailsWhereRepliesAreVotedLocallyAndReplySent() {
        open();
        comment(0).findViewById(R.id.tv_reply).performClick();
        CommentsDetailsActivity details = start(CommentsDetailsActivity.class, nextStarted());
        assertEquals("Nice", text(details.getWindow().getDecorView(), R.id.tv_comment));
        RecyclerView replies = details.findViewById(R.id.recyclerview);
        // The two replies are the ones by users 3 and 1 seeded in open.
        assertEquals(2, replies.getAdapter().getItemCount());
        row(replies, 0).findViewById(R.id.tv_like).performClick();
        // The counts are checked right after each tap without waiting on the server, so the
        // details screen must update them locally.
        assertEquals("1", text(row(replies, 0), R.id.tv_likes));
        row(replies, 0).findViewById(R.id.tv_dislike).performClick();
        assertEquals("0", text(row(replies, 0), R.id.tv_likes));
        assertEquals("1", text(row(replies, 0), R.id.tv_dislikes));
        // Only the final dislike is kept on the server, for reply id 2.
        waitFor(() -> server.votes.size() == 1 && !server.votes.get(0).like);
        assertEquals(2, server.votes.get(0).targetId);
        send(details, "Welcome");
        waitFor(details::isFinishing);
        assertTrue(last().text.equals("Welcome") && last().parentId == 1);
    }

    @Test
    public void namesOpenProfilesAndMenuReportsTheComment() {
        open();
        comment(0).findViewById(R.id.tv_username).performClick();
        Intent profile = nextStarted();
        assertEquals(SomeOneProfileActivity.class.getName(), className(profile));
        // Another user's name opens their profile with the ID extra set to the author's id, 2.
        assertEquals(2, profile.getIntExtra("ID", 0));
        comment(1).findViewById(R.id.tv_username).performClick();
        // Row 1 is the signed-in user's own comment, whose name opens ProfileFollowersActivity
        // instead.
        assertEquals(ProfileFollowersActivity.class.getName(), className(nextStarted()));
        comment(0).findViewById(R.id.open_menu).performClick();
        // The menu is a PopupWindow, so the report item is found through Robolectric's latest
        // popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.report_comment).performClick();
        waitFor(() -> app.getString(R.string.report_comment_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.reports.get(0).kind.equals("comment") && server.reports.get(0).targetId == 1);
    }
}
