/*
 * Turns incoming push messages into notifications. onMessageReceived picks the chat or news case
 * from the data keys and builds the Intent that opens ChatActivity or MainActivity. notify then
 * checks the user's notification settings, picks a channel by the vibration choice, attaches an
 * optional picture and posts the notification under a tag and numeric id.
 */
package com.rallerel.news.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rallerel.news.Constants;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.activity.ChatActivity;
import com.rallerel.news.activity.MainActivity;
import com.rallerel.news.model.NewsData;

import java.util.Map;

/**
 * Chat pushes carry chat_id, to_id, message and title or name; news pushes carry id, title, link,
 * category_id and image.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    // The conversation ChatActivity has open, 0 when none.
    public static int covsID;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent;
        String tag;
        int id;
        String text = null;
        if (data.containsKey("chat_id")) {
            // The UI-update broadcast goes out for every chat push, even one suppressed below.
            sendBroadcast(new Intent(Constants.UPDATE_UI_BROAD_CAST));
            // parseInt throws NumberFormatException if chat_id is missing or not numeric.
            id = Integer.parseInt(data.get("chat_id"));
            if (id == covsID)
                return;
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chat_id", data.get("chat_id"));
            intent.putExtra("to_id", data.get("to_id"));
            tag = "chat";
            text = data.get("message");
        } else {
            NewsData news = new NewsData();
            id = Integer.parseInt(data.get("id"));
            news.setId(id);
            news.setNewTitle(data.get("title"));
            news.setNewLink(data.get("link"));
            news.setCategoryId(data.get("category_id"));
            news.setNewImage(data.get("image"));
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("News URL", news);
            tag = "news";
        }
        // News pushes carry a title, and chat pushes fall back to name when title is absent.
        String title = data.containsKey("title") ? data.get("title") : data.get("name");
        // For news, text stays null, so the notification shows only the title.
        notify(tag, id, title, text, data.get("image"), intent);
    }

    private void notify(String tag, int id, String title, String text, String image, Intent intent) {
        SharedPrefUtils utils = new SharedPrefUtils();
        if (!utils.getNotificationEnabled(this))
            return;
        boolean vibrate = utils.getNotificationVibrationEnabled(this);
        // There are two channel ids because on Android O and later a channel's vibration is fixed
        // once created, so changing the setting must switch to the other channel.
        String channelId = vibrate ? "news_vibrate" : "news";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(vibrate);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // NEW_TASK is needed to start an activity from a service, and CLEAR_TOP closes activities
        // above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using id as the request code keeps pending intents for different items apart.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same id repeats, and FLAG_IMMUTABLE is
        // required on newer Android versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        // The pattern is in milliseconds: wait 0, vibrate 300, pause 200, vibrate 300.
        if (vibrate)
            builder.setVibrate(new long[]{0, 300, 200, 300});
        if (utils.getNotificationImageEnabled(this) && !TextUtils.isEmpty(image)) {
            // If loading fails for any reason, the catch drops the picture and the notification is
            // still posted.
            try {
                // Glide only loads synchronously off the main thread; otherwise the image is skipped.
                Bitmap bitmap = Glide.with(getApplicationContext()).asBitmap().load(image).submit().get();
                builder.setLargeIcon(bitmap)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            } catch (Exception ignored) {
            }
        }
        // The tag keeps a chat and a news item with the same numeric id from replacing each other,
        // while a repeat push with the same tag and id replaces the earlier notification.
        NotificationManagerCompat.from(this).notify(tag, id, builder.build());
    }
}
