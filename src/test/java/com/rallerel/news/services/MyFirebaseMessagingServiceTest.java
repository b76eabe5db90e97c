/*
 * Feeds push messages to the messaging service and checks the notifications and screen updates
 * that follow. Each test resets covsID to 0, adds one conversation to the server and signs in as
 * user 1. push() turns key-value pairs into a RemoteMessage, handles it on its own thread and
 * returns every posted notification. Chat pushes must notify only when their chat is not on
 * screen, and must reload an open inbox or chat. A news notification must lead to the article
 * through the main screen. The vibration, image and enable preferences shape news notifications.
 */
package com.rallerel.news.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.rallerel.news.AppTest;
import com.rallerel.news.R;
import com.rallerel.news.activity.ChatActivity;
import com.rallerel.news.activity.MainActivity;
import com.rallerel.news.activity.MessagesActivity;
import com.rallerel.news.activity.WebViewActivity;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.room.DatabaseClient;
import com.rallerel.news.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingServiceTest extends AppTest {
    /**
     * Key-value pairs for a chat push in conversation 1; push() reads them two at a time.
     */
    private static final String[] CHAT = {"chat_id", "1", "to_id", "2", "name", "Ben Brown", "message", "Hello"};

    @Before
    public void noChatOpen() {
        MyFirebaseMessagingService.covsID = 0;
        server.conversations.add(new StubServer.Conversation(1, 1, 2));
        signInAs("token-ann", 1, "Ann Adams");
    }

    /** Delivers a push on a background thread, as Firebase does; returns the notifications shown. */
    private List<Notification> push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        // setupService builds and creates the service, as the system would before a message
        // arrives.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Thread thread = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        thread.start();
        // Waiting for the thread to end means every notification from this push has been posted
        // before the list is read.
        waitFor(() -> !thread.isAlive());
        // The list holds every notification still posted, not only those from this push.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private boolean vibrates(Notification n) {
        // Vibration is read from the notification's channel rather than from the notification
        // itself.
        return app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()).shouldVibrate();
    }

    @Test
    public void chatPushForClosedConversationReloadsListsAndNotifiesToOpenThatChat() {
        MessagesActivity inbox = start(MessagesActivity.class);
        RecyclerView list = inbox.findViewById(R.id.recycerview);
        // The empty view is awaited first, so the single row that follows can only come from the
        // reload the push triggers.
        waitFor(() -> inbox.findViewById(R.id.tv_empty).isShown());
        server.messages.add(new StubServer.Message(1, 2, "Hello"));
        Notification notification = push(CHAT).get(0);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("[Ben Brown, Hello]", texts(list.getChildAt(0)).toString());
        assertEquals("Ben Brown", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent, started as a ChatActivity, must open the chat with
        // Ben Brown.
        ChatActivity chat = start(ChatActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        waitFor(() -> "Ben Brown".equals(String.valueOf(chat.getTitle())));
    }

    @Test
    public void chatPushForConversationOnScreenOnlyReloadsItAfterComingBack() {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("chat_id", 1).putExtra("to_id", 2)).setup();
        ChatActivity chat = controller.get();
        waitFor(() -> "Ben Brown".equals(String.valueOf(chat.getTitle())));
        // Paused and stopped, the chat is not on screen, so this push must post one notification.
        controller.pause().stop();
        assertEquals(1, push(CHAT).size());
        // Cleared so that the next check sees only notifications from the second push.
        app.getSystemService(NotificationManager.class).cancelAll();
        controller.restart().start().resume();
        server.messages.add(new StubServer.Message(1, 2, "Hello"));
        // With the chat resumed, the push must post nothing, but it must reload the list, which
        // then shows the new message.
        assertTrue(push(CHAT).isEmpty());
        waitFor(() -> ((RecyclerView) chat.findViewById(R.id.recyclerview_message_list)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void chatStartedByFirstMessageOnlyReloadsOnItsPush() {
        // With no conversation on the server, sending with chat_id 0 has the server create one;
        // its id is read back for the push.
        server.conversations.clear();
        ChatActivity chat = start(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("chat_id", 0).putExtra("to_id", 3));
        ((EditText) chat.findViewById(R.id.edt_message)).setText("Hi Cara");
        chat.findViewById(R.id.iv_send).performClick();
        waitFor(() -> "Cara Cole".equals(String.valueOf(chat.getTitle())));
        int started = server.conversations.get(0).id;
        // A push for the conversation the open chat just started must post no notification.
        assertTrue(push("chat_id", String.valueOf(started), "to_id", "3", "name", "Cara Cole", "message", "Hello").isEmpty());
    }

    @Test
    public void newsPushOpensArticleThroughMain() {
        DatabaseClient.getInstance(app).getAppDatabase().Dao().insertCategories(server.categories.subList(0, 4));
        Notification notification = push("id", "1", "title", "Bridge reopens after repairs").get(0);
        assertEquals("Bridge reopens after repairs", notification.extras.getString(Notification.EXTRA_TITLE));
        // Opening main with the notification's intent must go on to start the article screen
        // carrying item 1.
        start(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        Intent article = nextStarted();
        assertEquals(WebViewActivity.class.getName(), className(article));
        assertEquals(1, ((NewsData) article.getSerializableExtra("News URL")).getId());
    }

    @Test
    public void honoursVibrationImageAndNotificationSettings() throws Exception {
        // The server serves an image file read from the app's drawable resources, and the news
        // push links to it by url.
        server.uploads.put("pic.png", Files.readAllBytes(Paths.get("src/main/res/drawable/man.png")));
        String[] news = {"id", "1", "title", "Bridge", "image", server.url() + "uploads/pic.png"};
        Notification full = push(news).get(0);
        assertTrue(vibrates(full));
        assertNotNull(full.getLargeIcon());
        // With vibration and images turned off, the same push must give a channel without
        // vibration and no large icon.
        prefs.setEnableNotificationVibration(app, false);
        prefs.setEnableNotificationImage(app, false);
        Notification plain = push(news).get(0);
        assertFalse(vibrates(plain));
        assertNull(plain.getLargeIcon());
        // With notifications disabled, a push for item 2 adds nothing, so the count stays at the
        // one notification left from the item 1 pushes.
        prefs.setEnableNotification(app, false);
        news[1] = "2";
        assertEquals(1, push(news).size());
    }
}
