/*
 * Exercises the friends list, the conversation list and the chat screen against the stub server,
 * with user 1 signed in before every test. Each test seeds server.relations, server.conversations
 * or server.messages first, then opens a screen through open(), which waits for a caller-given
 * load condition and then settles the layout. The row helpers then read the laid-out rows of that
 * screen's RecyclerView, and the tests check the row texts, the intents started by taps and what
 * the server recorded after a send.
 */
package com.rallerel.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.AppTest;
import com.rallerel.news.Constants;
import com.rallerel.news.R;
import com.rallerel.news.server.StubServer;

import org.junit.Before;
import org.junit.Test;

import java.util.function.BooleanSupplier;

/** MyFriendsActivity, MessagesActivity and ChatActivity, used by Ann. */
public class MessagingTest extends AppTest {
    /**
     * The screen last opened by open(). Every view helper below reads through it, so they all
     * refer to that screen.
     */
    private Activity activity;

    @Before
    public void signIn() {
        signInAs("token-ann", 1, "Ann Adams");
    }

    /**
     * A null intent becomes a plain explicit intent for the type. waitFor blocks until the
     * asynchronous load shows on screen, and settle then lets layout finish so that row() finds
     * view holders.
     */
    private void open(Class<? extends Activity> type, Intent intent, BooleanSupplier loaded) {
        activity = start(type, intent == null ? new Intent(app, type) : intent);
        waitFor(loaded);
        settle();
    }

    /**
     * Seeds conversation 1 with one message from user 2 and one from user 1. It then opens the
     * chat with chat_id 1 and to_id 2 and waits until both messages are in the adapter.
     */
    private void openChat() {
        talk(1, 2, "Hi Ann");
        server.messages.add(new StubServer.Message(1, 1, "Hi Ben"));
        open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("chat_id", 1).putExtra("to_id", 2),
                () -> messages() == 2);
    }

    /** Ann's conversation id with other, who said text. */
    private void talk(int id, int other, String text) {
        // The conversation always pairs user 1 with other, and its single seeded message comes
        // from other.
        server.conversations.add(new StubServer.Conversation(id, 1, other));
        server.messages.add(new StubServer.Message(id, other, text));
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private View row(int listId, int i) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // fails here, so callers settle before reading rows.
        return list(listId).findViewHolderForAdapterPosition(i).itemView;
    }

    private int emptyText() {
        return activity.findViewById(R.id.tv_empty).getVisibility();
    }

    private int messages() {
        return list(R.id.recyclerview_message_list).getAdapter().getItemCount();
    }

    /** The chat bubble at this position (0 at the bottom): its text and side. */
    private String bubble(int position) {
        TextView text = row(R.id.recyclerview_message_list, position).findViewById(R.id.tv_message);
        // END gravity is reported as right and every other gravity as left. For example, user 1's
        // own "Hi Ben" reads "Hi Ben right".
        return text.getText() + (((FrameLayout.LayoutParams) text.getLayoutParams()).gravity == Gravity.END ? " right" : " left");
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.edt_message)).setText(text);
        activity.findViewById(R.id.iv_send).performClick();
    }

    @Test
    public void friendTapOpensChatWhoseFirstMessageStartsConversation() {
        // An accepted "friend" relation from user 2 to user 1 puts user 2 on the friends list.
        StubServer.Relation friends = new StubServer.Relation("friend", 2, 1);
        friends.accepted = true;
        server.relations.add(friends);
        open(MyFriendsActivity.class, null, () -> list(R.id.recyclerview).getAdapter() != null);
        assertEquals("[Ben Brown]", texts(row(R.id.recyclerview, 0)).toString());
        row(R.id.recyclerview, 0).performClick();
        Intent chat = nextStarted();
        // The chat id is 0 because the two users have no conversation yet.
        assertEquals(0, chat.getIntExtra("chat_id", -1));
        // A chat with no conversation has nothing to load, so the wait condition is already true.
        open(ChatActivity.class, chat, () -> true);
        send("Hi Ben");
        // The title changing to the friend's name marks the send as done. After that, conversation
        // 0 must pair users 1 and 2 and hold the first message.
        waitFor(() -> "Ben Brown".equals(String.valueOf(activity.getTitle())));
        StubServer.Conversation started = server.conversations.get(0);
        assertEquals("1 2 Hi Ben", started.a + " " + started.b + " " + server.messages.get(0).text);
    }

    @Test
    public void friendsShowEmptyTextWhenNoneOrServerSaysNo() {
        open(MyFriendsActivity.class, null, () -> emptyText() == View.VISIBLE);
        // An empty token with id -1 gets a refusal from the server, and the screen must still show
        // the empty text.
        signInAs("", -1, "");
        open(MyFriendsActivity.class, null, () -> emptyText() == View.VISIBLE);
    }

    @Test
    public void conversationsShowNameAndLastMessageAndTapOpensChat() {
        talk(1, 2, "Hi Ann");
        talk(2, 3, "Hello from Amman");
        open(MessagesActivity.class, null, () -> list(R.id.recycerview).getAdapter().getItemCount() == 2);
        // Conversation 2, the one added last, is expected in the top row.
        assertEquals("[Cara Cole, Hello from Amman]", texts(row(R.id.recycerview, 0)).toString());
        assertEquals("[Ben Brown, Hi Ann]", texts(row(R.id.recycerview, 1)).toString());
        row(R.id.recycerview, 1).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), className(chat));
        assertEquals("1 2", chat.getIntExtra("chat_id", 0) + " " + chat.getIntExtra("to_id", 0));
    }

    @Test
    public void chatShowsNewestAtBottomSendAddsAtOnceThenReloadsAndUpCloses() {
        openChat();
        assertEquals("Ben Brown", activity.getTitle().toString());
        assertEquals("Hi Ben right", bubble(0));
        assertEquals("Hi Ann left", bubble(1));
        // Position 0 sits lower on screen than position 1, so the newest message is drawn at the
        // bottom.
        assertTrue(row(R.id.recyclerview_message_list, 0).getTop() > row(R.id.recyclerview_message_list, 1).getTop());
        // This reply reaches the server before the send. The chat shows 3 messages as soon as
        // "Yes" is added locally, and 4 after the reload, with "Yes" stored at server index 3.
        server.messages.add(new StubServer.Message(1, 2, "Still there?"));
        send("Yes");
        assertEquals(3, messages());
        waitFor(() -> messages() == 4);
        settle();
        assertEquals("Yes right", bubble(0));
        assertEquals("Yes", server.messages.get(3).text);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateBroadcastReloadsConversationsAndKeepsOneReceiver() {
        talk(1, 2, "Hi Ann");
        open(MessagesActivity.class, null, () -> list(R.id.recycerview).getAdapter().getItemCount() == 1);
        talk(2, 3, "Hello from Amman");
        Intent update = new Intent(Constants.UPDATE_UI_BROAD_CAST);
        app.sendBroadcast(update);
        waitFor(() -> list(R.id.recycerview).getAdapter().getItemCount() == 2);
        // Exactly one receiver matches the update intent after the broadcast has reloaded the
        // list.
        assertEquals(1, shadowOf(app).getReceiversForIntent(update).size());
    }
}
