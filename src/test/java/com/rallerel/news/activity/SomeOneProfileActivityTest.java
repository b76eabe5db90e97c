/*
 * Tests another user's profile screen as Ann (id 1) sees Ben (id 2), against the stub server's
 * lists. relate() stores one relation between the two. open() signs Ann in when no id is stored,
 * starts the screen with Ben's ID and waits for his name to appear. tap() clicks a view and waits
 * on a condition, and has() looks for a relation of one kind from Ann to Ben. Tests cover sending
 * and cancelling a friend request, accepting and refusing through the dialog, and block and
 * unblock with dimmed controls. They also cover follow toggles, reports, guest toasts, a
 * shared-post row and an ID given as text.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.AppTest;
import com.rallerel.news.R;
import com.rallerel.news.server.StubServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * A tall screen lets the post list lay out enough rows for row() to find the holders it reads.
 */
@Config(qualifiers = "h2000dp")
public class SomeOneProfileActivityTest extends AppTest {
    private SomeOneProfileActivity activity;

    /** A relation between Ann (1) and Ben (2), from the one given. */
    private void relate(String kind, int from, boolean accepted) {
        // 3 - from picks the other user: from 1 gives to 2, and from 2 gives to 1.
        StubServer.Relation r = new StubServer.Relation(kind, from, 3 - from);
        r.accepted = accepted;
        server.relations.add(r);
    }

    /** Ann, signed in unless the test stored another session, opens Ben's profile. */
    private void open(boolean openDialog) {
        // A test that stored its own session beforehand keeps it, as the guest test does; only an
        // empty stored id leads to signing Ann in.
        if (prefs.getId(app).isEmpty())
            signInAs("token-ann", 1, "Ann Adams");
        Intent intent = new Intent(app, SomeOneProfileActivity.class).putExtra(SomeOneProfileActivity.ID, 2);
        if (openDialog)
            intent.putExtra(SomeOneProfileActivity.OPEN_DIALOG, true);
        activity = start(SomeOneProfileActivity.class, intent);
        // Ben's name showing marks the profile answer as applied, and settle() then lets the
        // remaining requests finish.
        waitFor(() -> text(R.id.tv_username).equals("Ben Brown"));
        settle();
    }

    /**
     * Reads the text of a view of this activity by id, through the inherited text(View).
     */
    private String text(int id) {
        return text(activity.findViewById(id));
    }

    /** Taps the view and waits until the screen shows the answer. */
    private void tap(int id, BooleanSupplier shown) {
        activity.findViewById(id).performClick();
        waitFor(shown);
    }

    private View row(int i, int id) {
        return ((RecyclerView) activity.findViewById(R.id.recycerview)).findViewHolderForAdapterPosition(i)
                .itemView.findViewById(id);
    }

    private boolean has(String kind) {
        // Only relations from 1 to 2 match, so Ben's request to Ann (from 2) is never counted
        // here.
        return server.relations.stream().anyMatch(r -> r.kind.equals(kind) && r.from == 1 && r.to == 2);
    }

    @Test
    public void showsCommentsAndSharesAndAddFriendSendsThenCancelsRequest() {
        // Seeding one comment and one share gives the list the two rows read below.
        server.comments.add(new StubServer.Comment(1, 1, 2, 0, "Good news"));
        server.shares.add(new StubServer.Share(2, 40));
        open(false);
        assertEquals("0", text(R.id.friends_num));
        assertEquals("Bridge reopens after repairs", text(row(0, R.id.tv_title)));
        assertEquals("Who is watching the cup final tonight?", text(row(1, R.id.tv_title)));
        // The first tap on the friend control sends a request; the second tap cancels it, leaving
        // no relation at all.
        tap(R.id.tv_group, () -> text(R.id.tv_group).equals("Request sent"));
        assertTrue(has("friend"));
        tap(R.id.tv_group, () -> text(R.id.tv_group).equals("Add friend"));
        assertTrue(server.relations.isEmpty());
    }

    @Test
    public void openDialogExtraShowsAcceptDialogAndAcceptMakesFriendsWithChat() {
        // Conversation 7 between users 1 and 2 is what the chat button opens once they are
        // friends.
        server.conversations.add(new StubServer.Conversation(7, 1, 2));
        relate("friend", 2, false);
        // The OPEN_DIALOG extra shows the accept dialog as soon as the profile loads, acting on
        // Ben's pending request.
        open(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ben Brown", text(dialog.findViewById(R.id.tv_username)));
        dialog.findViewById(R.id.accept).performClick();
        waitFor(() -> text(R.id.tv_group).equals("Friend"));
        assertFalse(dialog.isShowing());
        // The stored request itself is marked accepted.
        assertTrue(server.relations.get(0).accepted);
        // A condition that is always true makes tap() a plain click.
        tap(R.id.tv_chat, () -> true);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), className(chat));
        assertEquals("7 2", chat.getIntExtra("chat_id", 0) + " " + chat.getIntExtra("to_id", 0));
    }

    @Test
    public void acceptButtonOpensDialogWhoseRefuseDropsRequest() {
        relate("friend", 2, false);
        open(false);
        // Without OPEN_DIALOG no dialog shows on opening; the group control reads "Accept request"
        // and opens the dialog when tapped.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Accept request", text(R.id.tv_group));
        tap(R.id.tv_group, () -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_refuse).performClick();
        waitFor(() -> text(R.id.tv_group).equals("Add friend"));
        assertTrue(server.relations.isEmpty());
    }

    @Test
    public void blockWorksWhileTheirRequestWaits() {
        relate("friend", 2, false);
        open(false);
        tap(R.id.tv_more, () -> true);
        // Block succeeds even though Ben's request is still pending, which shows as the group
        // control becoming disabled.
        tap(R.id.tv_block, () -> !activity.findViewById(R.id.tv_group).isEnabled());
        assertTrue(has("block"));
    }

    @Test
    public void blockDimsFriendControlsAndHidesChatThenUnblockLifts() {
        // An accepted friendship from Ann to Ben makes the chat button visible.
        relate("friend", 1, true);
        open(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.civ_chat).getVisibility());
        tap(R.id.tv_more, () -> true);
        tap(R.id.tv_block, () -> activity.findViewById(R.id.civ_chat).getVisibility() == View.GONE);
        assertTrue(has("block"));
        assertFalse(activity.findViewById(R.id.tv_group).isEnabled());
        // While blocked, the group icon is dimmed to alpha 0.2; unblocking restores alpha 1 on
        // both group views.
        assertEquals(0.2f, activity.findViewById(R.id.civ_group).getAlpha(), 0.01);
        // A second tap on the same block entry unblocks, and the chat button comes back.
        tap(R.id.tv_block, () -> activity.findViewById(R.id.civ_chat).getVisibility() == View.VISIBLE);
        assertFalse(has("block"));
        assertTrue(activity.findViewById(R.id.tv_group).isEnabled() && activity.findViewById(R.id.civ_group).isEnabled());
        assertEquals(1f, activity.findViewById(R.id.civ_group).getAlpha(), 0.01);
        assertEquals(1f, activity.findViewById(R.id.tv_group).getAlpha(), 0.01);
    }

    @Test
    public void followingShowsAndTapsUnfollowThenFollow() {
        relate("follow", 1, false);
        open(false);
        assertEquals("Following", text(R.id.tv_follow));
        // Both tv_follow and civ_follow toggle the follow relation; after following again, the
        // label reads "Unfollow" rather than the "Following" shown on opening.
        tap(R.id.tv_follow, () -> text(R.id.tv_follow).equals("Follow"));
        assertFalse(has("follow"));
        tap(R.id.civ_follow, () -> text(R.id.tv_follow).equals("Unfollow"));
        assertTrue(has("follow"));
    }

    @Test
    public void reportSendsChosenReason() {
        open(false);
        tap(R.id.tv_report, () -> true);
        // Item 1 of the reason list is sent as "Offensive content", with Ann as the user and Ben
        // as the target.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> !server.reports.isEmpty());
        StubServer.Report report = server.reports.get(0);
        assertEquals("1 2 Offensive content", report.userId + " " + report.targetId + " " + report.text);
    }

    @Test
    public void guestGetsNeedLoginForEachAction() {
        // An empty token with id -1 gives a guest session, which open() keeps.
        signInAs("", -1, "");
        open(false);
        int[] actions = {R.id.tv_group, R.id.tv_follow, R.id.tv_block, R.id.tv_report};
        for (int i = 0; i < actions.length; i++) {
            tap(actions[i], () -> true);
            // Each action adds exactly one toast, so the count after the i-th action is i + 1, and
            // none of them reaches the server.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.relations.isEmpty() && server.reports.isEmpty());
    }

    @Test
    public void sharedPostRowShowsItsCountsAndSharesItsPost() {
        server.comments.add(new StubServer.Comment(1, 1, 2, 0, "Good news"));
        server.shares.add(new StubServer.Share(2, 40));
        // A vote with like=false on item 40 and three comments on item 40 give the shared-post row
        // one dislike and three comments.
        server.votes.add(new StubServer.Vote(1, "new", 40, false));
        for (int i = 2; i <= 4; i++)
            server.comments.add(new StubServer.Comment(i, 40, 1, 0, "c" + i));
        open(false);
        assertEquals("1", text(row(1, R.id.tv_dislike)));
        assertEquals("3", text(row(1, R.id.tv_comments)));
        row(1, R.id.tv_share).performClick();
        // Sharing from the shared-post row adds a second share, for item 40.
        waitFor(() -> server.shares.size() == 2);
        assertEquals(40, server.shares.get(1).itemId);
    }

    @Test
    public void idPassedAsTextOpensThatProfile() {
        signInAs("token-ann", 1, "Ann Adams");
        // The ID given as the String "2" instead of an int still loads Ben's profile.
        activity = start(SomeOneProfileActivity.class,
                new Intent(app, SomeOneProfileActivity.class).putExtra(SomeOneProfileActivity.ID, "2"));
        waitFor(() -> text(R.id.tv_username).equals("Ben Brown"));
    }
}
