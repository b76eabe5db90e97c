package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.AppTest;
import com.rallerel.news.R;
import com.rallerel.news.server.StubServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp")
public class SomeOneProfileActivityTest extends AppTest {
    private SomeOneProfileActivity activity;

    /** Ann opens Ben's profile (a guest when token is null), with the given relation to him. */
    private void openBen(String token, String kind, int from, boolean accepted, boolean openDialog) {
        if (kind != null) {
            StubServer.Relation r = new StubServer.Relation(kind, from, from == 1 ? 2 : 1);
            r.accepted = accepted;
            server.relations.add(r);
        }
        if (token != null)
            signInAs(token, 1, "Ann Adams");
        Intent intent = new Intent(app, SomeOneProfileActivity.class).putExtra(SomeOneProfileActivity.ID, 2);
        if (openDialog)
            intent.putExtra(SomeOneProfileActivity.OPEN_DIALOG, true);
        activity = start(SomeOneProfileActivity.class, intent);
        waitFor(() -> text(R.id.tv_username).equals("Ben Brown"));
        settle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String text(int id) {
        return text(activity.findViewById(id));
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private View row(int i, int id) {
        return ((RecyclerView) activity.findViewById(R.id.recycerview)).findViewHolderForAdapterPosition(i)
                .itemView.findViewById(id);
    }

    private boolean has(String kind, int from, int to) {
        return server.relations.stream().anyMatch(r -> r.kind.equals(kind) && r.from == from && r.to == to);
    }

    @Test
    public void showsCommentsAndSharesAndAddFriendSendsThenCancelsRequest() {
        server.comments.add(new StubServer.Comment(1, 1, 2, 0, "Good news"));
        server.shares.add(new StubServer.Share(2, 40));
        openBen("token-ann", null, 0, false, false);
        assertEquals("0", text(R.id.friends_num));
        assertEquals("Bridge reopens after repairs", text(row(0, R.id.tv_title)));
        assertEquals("Who is watching the cup final tonight?", text(row(1, R.id.tv_title)));
        tap(R.id.tv_group);
        assertEquals("Request sent", text(R.id.tv_group));
        assertTrue(has("friend", 1, 2));
        tap(R.id.tv_group);
        assertEquals("Add friend", text(R.id.tv_group));
        assertTrue(server.relations.isEmpty());
    }

    @Test
    public void openDialogExtraShowsAcceptDialogAndAcceptMakesFriendsWithChat() {
        server.conversations.add(new StubServer.Conversation(7, 1, 2));
        openBen("token-ann", "friend", 2, false, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ben Brown", text(dialog.findViewById(R.id.tv_username)));
        dialog.findViewById(R.id.accept).performClick();
        waitFor(() -> text(R.id.tv_group).equals("Friend"));
        assertFalse(dialog.isShowing());
        assertTrue(server.relations.get(0).accepted);
        tap(R.id.tv_chat);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), className(chat));
        assertEquals(7, chat.getIntExtra("chat_id", 0));
        assertEquals(2, chat.getIntExtra("to_id", 0));
    }

    @Test
    public void acceptButtonOpensDialogWhoseRefuseDropsRequest() {
        openBen("token-ann", "friend", 2, false, false);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Accept request", text(R.id.tv_group));
        tap(R.id.tv_group);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_refuse).performClick();
        waitFor(() -> text(R.id.tv_group).equals("Add friend"));
        assertTrue(server.relations.isEmpty());
    }

    @Test
    public void blockWorksWhileTheirRequestWaits() {
        openBen("token-ann", "friend", 2, false, false);
        tap(R.id.tv_more);
        tap(R.id.tv_block);
        assertTrue(has("block", 1, 2));
    }

    @Test
    public void blockDimsFriendControlsAndHidesChatThenUnblockLifts() {
        openBen("token-ann", "friend", 1, true, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.civ_chat).getVisibility());
        tap(R.id.tv_more);
        tap(R.id.tv_block);
        assertTrue(has("block", 1, 2));
        assertFalse(activity.findViewById(R.id.tv_group).isEnabled());
        assertEquals(0.2f, activity.findViewById(R.id.civ_group).getAlpha(), 0.01);
        assertEquals(View.GONE, activity.findViewById(R.id.civ_chat).getVisibility());
        tap(R.id.tv_block);
        assertFalse(has("block", 1, 2));
    }

    @Test
    public void followingShowsAndTapsUnfollowThenFollow() {
        openBen("token-ann", "follow", 1, false, false);
        assertEquals("Following", text(R.id.tv_follow));
        tap(R.id.tv_follow);
        assertFalse(has("follow", 1, 2));
        assertEquals("Follow", text(R.id.tv_follow));
        tap(R.id.civ_follow);
        assertTrue(has("follow", 1, 2));
        assertEquals("Unfollow", text(R.id.tv_follow));
    }

    @Test
    public void reportSendsChosenReason() {
        openBen("token-ann", null, 0, false, false);
        tap(R.id.tv_report);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        settle();
        StubServer.Report report = server.reports.get(0);
        assertEquals(1, report.userId);
        assertEquals(2, report.targetId);
        assertEquals("Offensive content", report.text);
    }

    @Test
    public void guestGetsNeedLoginForEachAction() {
        openBen(null, null, 0, false, false);
        int[] actions = {R.id.tv_group, R.id.tv_follow, R.id.tv_block, R.id.tv_report};
        for (int i = 0; i < actions.length; i++) {
            tap(actions[i]);
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.relations.isEmpty() && server.reports.isEmpty());
    }

    @Test
    public void shareOnSharedPostRowSharesThatPost() {
        server.comments.add(new StubServer.Comment(1, 1, 2, 0, "Good news"));
        server.shares.add(new StubServer.Share(2, 40));
        openBen("token-ann", null, 0, false, false);
        row(1, R.id.tv_share).performClick();
        settle();
        assertTrue(server.shares.stream().anyMatch(s -> s.userId == 1 && s.itemId == 40));
    }

    @Test
    public void sharedPostRowShowsDislikesAndCommentCount() {
        server.shares.add(new StubServer.Share(2, 40));
        server.votes.add(new StubServer.Vote(1, "new", 40, false));
        server.votes.add(new StubServer.Vote(3, "new", 40, false));
        for (int i = 1; i <= 3; i++)
            server.comments.add(new StubServer.Comment(i, 40, 1, 0, "c" + i));
        openBen("token-ann", null, 0, false, false);
        assertEquals("2", text(row(0, R.id.tv_dislike)));
        assertEquals("3", text(row(0, R.id.tv_comments)));
    }
}
