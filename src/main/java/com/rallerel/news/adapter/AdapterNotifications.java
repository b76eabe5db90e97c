/*
 * Shows a list of notifications, each as a row with the sender's avatar, a sentence made of the
 * sender's name plus a localized phrase picked by the item's type and action, and a relative age.
 * The list given to the constructor is kept by reference and read both when rows are bound and
 * when a row is tapped, so a tap acts on whatever the list holds at that moment. onBindViewHolder
 * builds the sentence and asks calcTime for the age, while the ViewHolder's click listener maps
 * the tapped row's type to the screen it opens.
 */
package com.rallerel.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.R;
import com.rallerel.news.activity.SomeOneProfileActivity;
import com.rallerel.news.activity.WallDetailsActivity;
import com.rallerel.news.activity.WebViewActivity;
import com.rallerel.news.model.NotificationResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterNotifications extends RecyclerView.Adapter<AdapterNotifications.ViewHolder> {
    /**
     * Extra key under which a tapped item's news data is passed to the opened screen; CATID is
     * always sent as -1 alongside it.
     */
    public static final String NEWS_URL = "News URL";
    public static final String CATID = "catid";
    private Context context;
    private List<NotificationResponse.Result> result;


    public AdapterNotifications(Context context, List<NotificationResponse.Result> result) {
        this.result = result;
        this.context = context;

    }

    @NonNull
    @Override
    public AdapterNotifications.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterNotifications.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notifications, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Starts with the sender's name and a trailing space, and the matched phrase is appended
        // after it, so a type and action pair that matches nothing shows just the name.
        String title = result.get(position).getUser().getName() + " ";
        String action = result.get(position).getAction();
        String type = result.get(position).getType();
        Log.d("TAGTAGTAG", "onBindViewHolder: type " + type + " action " + action);
        // Type and action are compared in lower case, so "New" and "NEW" match too; the types
        // "new" and "post" pick from the same two phrases.
        if (type.toLowerCase().equals("new")) {
            if (action.toLowerCase().equals("like")) {
                title += context.getResources().getString(R.string.like_post);
            } else if (action.toLowerCase().equals("comment")) {
                title += context.getResources().getString(R.string.comment_post);
            }
        } else if (type.toLowerCase().equals("post")) {

            if (action.toLowerCase().equals("like")) {
                title += context.getResources().getString(R.string.like_post);
            } else if (action.toLowerCase().equals("comment")) {
                title += context.getResources().getString(R.string.comment_post);
            }
        } else if (type.toLowerCase().equals("comment")) {
            if (action.toLowerCase().equals("comment")) {
                title += context.getResources().getString(R.string.reply_comment);
            } else if (action.toLowerCase().equals("like")) {
                title += context.getResources().getString(R.string.like_comment);
            }
        } else if (type.toLowerCase().equals("not")) {
            // "not" items are follow or friend requests, and tapping them opens the sender's
            // profile.
            if (action.toLowerCase().equals("follow")) {
                title += context.getResources().getString(R.string.request_follow);
            } else if (action.toLowerCase().equals("friend")) {
                title += context.getResources().getString(R.string.sent_to_you_a_friendship_request);
            }
        } else {
            Log.d("TAGTAGTAG", "onBindViewHolder: type : " + type + " action : " + action);
        }

        holder.tv_notificaiton_title.setText(title);
        // The raw created_at string goes through calcTime, which falls back to that same string
        // when it cannot be parsed.
        holder.tv_notificaiton_time.setText(calcTime(result.get(position).getCreated_at()));
        // A failure while starting the avatar load is only printed, and the row keeps the text
        // already set above.
        try {
            Glide.with(context).load(result.get(position).getUser().getImage())
                    .placeholder(R.drawable.man)
                    .fitCenter()
                    .into(holder.iv_notifications_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short age measured against the device clock,
     * using the largest unit that fits.
     */
    private String calcTime(String timeToShow) {
        String timerTime = "";
        // Locale.US keeps parsing independent of the device language; the string is read in the
        // device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            Log.d("TAGTAGTAG", "calcTime: " + timeToShow.trim());
            date = simpleDateFormat.parse(timeToShow.trim());
        } catch (ParseException e) {
            Log.d("TAGTAGTAG", "calcTime: exception " + e.getMessage());
        }
        if (date != null) {
            Calendar now = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTime(date);

            // Each unit is a whole-number division of the same millisecond difference and is
            // truncated, so an age of 3 h 59 min gives hours 3 and minutes 239; the branches below
            // pick the largest non-zero unit.
            long diff = (now.getTimeInMillis() - then.getTimeInMillis());
            int days = (int) (diff / (86400 * 1000));
            int hours = (int) (diff / (3600 * 1000));
            int minutes = (int) (diff / (60 * 1000));
            // Example: 6 days stays "6 days", 10 days gives 10/7 = 1 week, and 45 days gives 45/30
            // = 1 month; from 360 days on only the day count is shown, with a leading space.
            if (days > 0) {
                if (days < 7)
                    timerTime = String.valueOf(days) + " " + context.getResources().getString(R.string.days);

                else if (days < 30)
                    timerTime = String.valueOf(days / 7) + " " + context.getResources().getString(R.string.weeks);

                else if (days < 360)
                    timerTime = String.valueOf(days / 30) + " " + context.getResources().getString(R.string.months);

                else
                    timerTime = " " + String.valueOf(days);

            } else if (hours > 0) {
                timerTime = String.valueOf(hours) + " " + context.getResources().getString(R.string.hours);

            } else if (minutes >= 0) {
                // Reached for ages under an hour; anything under a minute, or a timestamp less
                // than a minute ahead of the device clock, shows 0 minutes, while a time further
                // ahead falls to the raw numbers below, such as "0 0 -2".
                timerTime = String.valueOf(minutes) + " " + context.getResources().getString(R.string.mints);


            } else
                timerTime = String.valueOf(days) + " " + String.valueOf(hours) + " " + String.valueOf(minutes);
        } else {
            // A timestamp that cannot be parsed is shown as given, only trimmed.
            timerTime = timeToShow.trim();
        }
        return timerTime;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of failing.
        if (result == null) return 0;
        return result.size();
    }

    /**
     * Finds the row's three views once per inflated row, and they are reused on every later bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView iv_notifications_icon;
        final TextView tv_notificaiton_title;
        final TextView tv_notificaiton_time;

        ViewHolder(View view) {
            super(view);
            iv_notifications_icon = view.findViewById(R.id.iv_notifications_icon);
            tv_notificaiton_title = view.findViewById(R.id.tv_notificaiton_title);
            tv_notificaiton_time = view.findViewById(R.id.tv_notificaiton_time);
            // Reads the list at tap time through getAdapterPosition, so the tap follows the row's
            // current position, not the bind-time one; a row being removed has none and ignores it.
            view.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // "new" opens the web view with the item's news data, "post" opens the post detail
                // screen and "not" opens the sender's profile; any other type, "comment" included,
                // does nothing on tap.
                if (result.get(getAdapterPosition()).getType().toLowerCase().equals("new")) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // NEW_TASK lets startActivity work from a context that is not an activity;
                    // CLEAR_TOP reuses an instance of that screen already in the task and closes
                    // those above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(NEWS_URL, result.get(getAdapterPosition()).getNewData());
                    intent.putExtra(CATID, -1);
                    context.startActivity(intent);

                } else if (result.get(getAdapterPosition()).getType().toLowerCase().equals("post")) {
                    Intent intent = new Intent(context, WallDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(NEWS_URL, result.get(getAdapterPosition()).getNewData());
                    intent.putExtra(CATID, -1);
                    context.startActivity(intent);
                } else if (result.get(getAdapterPosition()).getType().toLowerCase().equals("not")) {
                    Intent intent = new Intent(context, SomeOneProfileActivity.class);
                    // The profile screen receives the sender's id, plus an "open dialog" extra set
                    // to true.
                    intent.putExtra("ID", result.get(getAdapterPosition()).getUser().getId());
                    intent.putExtra("open dialog", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);

                }
            });

        }
    }
}
