/*
 * Shows up to ten news items in random order in a RecyclerView, each with its title, description,
 * picture, like and dislike counts, age and comment count. Items with no image URL get one of four
 * drawables, picked at random per news id and kept in placeholderIndexes so the same item shows
 * the same drawable when it is bound again. The drawable index is also written to the "PhotoID"
 * preferences and passed to WebViewActivity when the picture or title is tapped. Like and dislike
 * taps go through addLike, which sends the vote with Retrofit and changes the in-memory counts
 * only after a positive reply. Each click handler also sends the UPDATE_CLICKS broadcast.
 */
package com.rallerel.news.adapter;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rallerel.news.Constants;
import com.rallerel.news.R;
import com.rallerel.news.ShareUtils;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.activity.WebBrowsingActivity;
import com.rallerel.news.activity.WebViewActivity;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterSuggsRecyclerview extends RecyclerView.Adapter<AdapterSuggsRecyclerview.NewsHolder> {
    public static final String NEWS_URL = "News URL";
    public static final String CATID = "catid";
    private Activity activity;
    private List<NewsData> result;
    private int catID;
    /**
     * Static, so it is shared by every adapter instance. It holds the last random pick or the last
     * placeholder looked up on a tap, and goDetaiels sends whatever value it has at that moment.
     */
    private static int index;
    // Maps a news id to the index of its placeholder drawable
    HashMap<String, String> placeholderIndexes;

    /**
     * Sends a broadcast with the Constants.UPDATE_CLICKS action through the activity; the
     * receivers are registered elsewhere.
     */
    private void updateClicks() {
        Intent intent = new Intent(Constants.UPDATE_CLICKS);
        activity.sendBroadcast(intent);
    }

    /**
     * A null list leaves result null, so getItemCount reports 0 and nothing is bound.
     */
    public AdapterSuggsRecyclerview(Activity activity,
                                    List<NewsData> result, int catID) {
        this.catID = catID;
        this.activity = activity;
        placeholderIndexes = new HashMap<>();

        if (result != null) {
            // Collections.shuffle reorders the caller's list in place, not a copy.
            Collections.shuffle(result); // Shuffle the results

            if (result.size() > 10) {
                // subList returns a view backed by the shuffled list, so later structural changes
                // to the caller's list leave this view's behaviour undefined.
                this.result = result.subList(0, 10); // Get the first 10 elements
            } else {
                this.result = result; // If 10 or fewer, keep the original list
            }

        }

    }

    @NonNull
    @Override
    public NewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new NewsHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull NewsHolder holder, int position) {

        // The "PhotoID" file keeps one "index" key, so each bind overwrites it and the last bound
        // row wins.
        SharedPreferences mPrefs = activity.getSharedPreferences("PhotoID", MODE_PRIVATE);
        SharedPreferences.Editor writePrefs = mPrefs.edit();
        // The position in this array is the placeholder index stored in placeholderIndexes,
        // preferences and intents, so changing the order changes which drawable a stored index
        // shows.
        int[] items = {R.drawable.a, R.drawable.c, R.drawable.b, R.drawable.d};
        NewsData resultNews = result.get(position);
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(resultNews.getNewTitle());
        // If getRssFeed() returns null, the resulting exception is caught here and the description
        // is cleared, so the recycled row shows no stale text.
        try {
            holder.item_news_link.setText(resultNews.getRssFeed().getDescription());
        } catch (Exception e) {
            e.printStackTrace();
            holder.item_news_link.setText("");
        }
        if (TextUtils.isEmpty(resultNews.getNewImage())) {
            if (!placeholderIndexes.containsKey(String.valueOf(resultNews.getId()))) {
                Random generator = new Random();
                int itemIndex = 0;
                int itemSize = 4;
                // nextInt(4) + 0 gives 0 to 3, which is always a valid index into items.
                index = generator.nextInt(itemSize) + itemIndex;
                placeholderIndexes.put(String.valueOf(resultNews.getId()), String.valueOf(index));
                Glide.with(holder.itemView).load(items[Integer.parseInt(placeholderIndexes.get(String.valueOf(resultNews.getId())))])
                        .into(holder.img);
            } else {
                Glide.with(holder.itemView).load(items[Integer.parseInt(placeholderIndexes.get(String.valueOf(resultNews.getId())))])
                        .into(holder.img);
            }
        }

        // Only a visible image view with a URL loads from the network. The else branch loads the
        // drawable recorded for this id instead.
        if (!TextUtils.isEmpty(resultNews.getNewImage()) && holder.img.getVisibility() == View.VISIBLE) {
            if (!placeholderIndexes.containsKey(String.valueOf(resultNews.getId()))) {
                Random generator = new Random();
                int itemIndex = 0;
                int itemSize = 4;
                index = generator.nextInt(itemSize) + itemIndex;

                placeholderIndexes.put(String.valueOf(resultNews.getId()), String.valueOf(index));

            }


            // The recorded drawable is the error fallback if the URL fails. thumbnail(0.01f) first
            // requests a copy at 1% of full size.
            Glide.with(holder.itemView).load(resultNews.getNewImage())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(items[Integer.parseInt(placeholderIndexes.get(String.valueOf(resultNews.getId())))])
                    .thumbnail(0.01f)
                    .into(holder.img);


        } else {
            Glide.with(holder.itemView).load(items[Integer.parseInt(placeholderIndexes.get(String.valueOf(resultNews.getId())))])
                    .into(holder.img);
        }

        writePrefs.putInt("index", Integer.parseInt(placeholderIndexes.get(String.valueOf(resultNews.getId()))));
        writePrefs.apply();


        // A zero count shows the label string instead of "0". The same rule applies to dislikes
        // and to comments below.
        holder.tv_like.setText(resultNews.getLikes() == 0 ? activity.getString(R.string.like) : String.valueOf(resultNews.getLikes()));
        holder.tv_dis_like.setText(resultNews.getDislikes() == 0 ? activity.getString(R.string.dislike) : String.valueOf(resultNews.getDislikes()));

        // The active vote is drawn at full opacity and the other dimmed to 0.7. If both flags are
        // 1, the like wins.
        if (resultNews.getIsLiked() == 1) {
            holder.tv_like.setAlpha(1f);
            holder.tv_dis_like.setAlpha(0.7f);
        } else if (resultNews.getIsDisliked() == 1) {
            holder.tv_like.setAlpha(0.7f);
            holder.tv_dis_like.setAlpha(1f);
        } else {
            holder.tv_like.setAlpha(0.7f);
            holder.tv_dis_like.setAlpha(0.7f);
        }


        holder.tv_time.setText(calcTime(resultNews.getCreatedAt()));
        holder.tv_comments.setText(resultNews.getComments() == 0 ? activity.getString(R.string.comment) : activity.getString(R.string.comments_count, String.valueOf(resultNews.getComments())));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and turns it into a relative
     * age. Text that fails to parse is returned trimmed.
     */
    private String calcTime(String time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            Log.d("TAGTAGTAG", "calcTime: " + time.trim());
            date = format.parse(time.trim());

        } catch (ParseException e) {
            Log.d("TAGTAGTAG", "calcTime: exception " + e.getMessage());
        }

        String ret = time.trim();
        if (date != null) {


            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.setTime(date);
            // The difference is in milliseconds and is negative when the timestamp lies in the
            // future.
            long diff = start.getTimeInMillis() - end.getTimeInMillis();
            // Integer division truncates, so 90 minutes gives diffDays 0, diffhours 1 and
            // diffmints 90, which becomes "1" plus the hours label.
            int diffDays = (int) (diff / (24 * 60 * 60 * 1000));
            int diffhours = (int) (diff / (60 * 60 * 1000));
            int diffmints = (int) (diff / (60 * 1000));

            if (diffDays > 0) {
                // For example, 10 days gives 10 / 7 = 1 week, 45 days gives 45 / 30 = 1 month, and
                // 400 days falls through to " 400" with no unit.
                if (diffDays < 7) {
                    ret = diffDays + " " + activity.getResources().getString(R.string.days);
                } else if (diffDays < 30) {
                    ret = (diffDays / 7) + " " + activity.getResources().getString(R.string.weeks);
                } else if (diffDays < 360) {
                    ret = (diffDays / 30) + " " + activity.getResources().getString(R.string.months);
                } else {
                    ret = " " + diffDays;
                }
            } else {
                if (diffhours > 0) {
                    ret = diffhours + " " + activity.getResources().getString(R.string.hours);
                } else {
                    // Zero to 59 minutes ends here, including a timestamp less than a minute
                    // ahead, which yields 0.
                    if (diffmints >= 0) {
                        ret = diffmints + " " + activity.getResources().getString(R.string.mints);
                    } else {
                        // Reached only for a future time of at least one minute. Five minutes
                        // ahead gives diff -300000 and the text "0 0 -5".
                        ret = diffDays + " " + diffhours + " " + diffmints + "";
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        return result == null ? 0 : result.size();
    }

    /**
     * Views are looked up once per holder and listeners are attached once. Each listener reads
     * getAdapterPosition() at click time, so it acts on the item currently bound rather than the
     * one bound when the holder was made.
     */
    class NewsHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView itemNewsTitle;
        final ImageView img;
        final TextView item_news_source;

        final TextView item_news_link;
        private TextView tv_comments;
        TextView share;
        TextView tv_like;
        TextView tv_dis_like;
        TextView tv_time;

        TextView tv_title_imprt;

        NewsHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_title_imprt = itemView.findViewById(R.id.tv_title_imprt);
            // title and itemNewsTitle point to the same view: the first is written on bind, and
            // the second gets the click listener.
            title = itemView.findViewById(R.id.item_news_title);
            itemNewsTitle = itemView.findViewById(R.id.item_news_title);
            item_news_link = itemView.findViewById(R.id.item_news_link);
            tv_like = itemView.findViewById(R.id.tv_like);
            tv_dis_like = itemView.findViewById(R.id.tv_dislike);
            share = itemView.findViewById(R.id.tv_share);
            tv_comments = itemView.findViewById(R.id.tv_comments);
            img = itemView.findViewById(R.id.item_news_img);

            tv_like.setOnClickListener(v -> {
                // Votes on an article pass a null comment id and the type "new".
                addLike(String.valueOf(result.get(getAdapterPosition()).getId()), null
                        , "like", "new", getAdapterPosition());
                // The broadcast goes out as soon as the request is queued, without waiting for the
                // server's reply.
                updateClicks();

            });

            tv_dis_like.setOnClickListener(v -> {
                addLike(String.valueOf(result.get(getAdapterPosition()).getId()), null
                        , "dislike", "new", getAdapterPosition());
                updateClicks();
            });

            share.setOnClickListener(v -> {
                updateClicks();
                // The title is sent as both the subject and the body of a plain-text share,
                // through the system chooser.
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, result.get(getAdapterPosition()).getNewTitle());
                String shareMessage = result.get(getAdapterPosition()).getNewTitle();

                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share_link)));

            });


            item_news_source = itemView.findViewById(R.id.item_news_source);
            // Opens the item's link in WebBrowsingActivity. FLAG_ACTIVITY_CLEAR_TOP drops
            // activities above an existing instance of it.
            item_news_source.setOnClickListener(view -> {
                updateClicks();
                Intent intent = new Intent(activity, WebBrowsingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url", result.get(getAdapterPosition()).getNewLink());
                activity.startActivity(intent);

            });

            item_news_link.setOnClickListener(view -> {
                updateClicks();
                // Delegates to the source label's handler, which sends its own broadcast, so a tap
                // here sends UPDATE_CLICKS twice.
                item_news_source.performClick();
            });
            img.setOnClickListener(v -> {
                Log.e("mah", "result.get(getAdapterPosition()).getId() " + result.get(getAdapterPosition()).getId());

                // Reloads the static index from this item's entry so that goDetaiels passes this
                // item's drawable rather than the one from the last bind.
                if (placeholderIndexes.containsKey(String.valueOf(result.get(getAdapterPosition()).getId()))) {
                    index = Integer.parseInt(placeholderIndexes.get(String.valueOf(result.get(getAdapterPosition()).getId())));
                    Log.e("mah", "Found " + index);
                }
                goDetaiels();
            });
            itemNewsTitle.setOnClickListener(v -> {
                Log.e("mah", "result.get(getAdapterPosition()).getId() " + result.get(getAdapterPosition()).getId());
                if (placeholderIndexes.containsKey(String.valueOf(result.get(getAdapterPosition()).getId()))) {
                    index = Integer.parseInt(placeholderIndexes.get(String.valueOf(result.get(getAdapterPosition()).getId())));
                    Log.e("mah", "Found " + index);

                }
                goDetaiels();
            });


        }

        /**
         * Stores index in preferences and also passes it as an extra. NEWS_URL carries the whole
         * NewsData object, so NewsData must be Serializable or Parcelable for this putExtra to
         * compile.
         */
        private void goDetaiels() {
            updateClicks();
            if (result.get(getAdapterPosition()) != null) {
                SharedPreferences mPrefs = activity.getSharedPreferences("PhotoID", MODE_PRIVATE);
                SharedPreferences.Editor writePrefs = mPrefs.edit();
                Log.e("mah", "Saved Index " + index);
                writePrefs.putInt("index", index);
                writePrefs.apply();
                ShareUtils.updateClicks(activity);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(NEWS_URL, result.get(getAdapterPosition()));
                intent.putExtra(CATID, catID);
                intent.putExtra("index", index);
                activity.startActivity(intent);
            }


        }
    }

    /**
     * The list entry is updated only after the server accepts the vote; a refused call leaves the
     * counts unchanged, and a failed one too apart from a log line.
     */
    private void addLike(String newsId, String commentId, String like, String type, int position) {
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils();

        // An empty registration token means no session. The user gets the need_login toast and no
        // request is sent.
        if (sharedPrefUtils.getRegToken(activity).trim().isEmpty()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        // enqueue runs the call in the background. Retrofit on Android delivers the callbacks on
        // the main thread, so touching result and the adapter there is allowed.
        RetrofitClient.getApi(RetrofitServices.class).addLike(newsId, commentId, sharedPrefUtils.getRegToken(activity), like, type)
                .enqueue(new Callback<MessageResponse>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                        // A vote the server refused, as with an expired session, changes nothing.
                        if (response.body() == null || !response.body().getStatus())
                            return;

                        // Switching a vote moves one count across. For example, a disliked item
                        // with 5 likes and 3 dislikes ends with 6 likes and 2 dislikes. Repeating
                        // the same vote changes nothing.
                        if (like.equals("like")) {
                            if (result.get(position).getIsDisliked() == 1) {
                                result.get(position).setIsDisliked(0);
                                result.get(position).setDislikes(result.get(position).getDislikes() - 1);

                                result.get(position).setIsLiked(1);
                                result.get(position).setLikes(result.get(position).getLikes() + 1);
                            } else if (result.get(position).getIsLiked() == 0) {
                                result.get(position).setIsLiked(1);
                                result.get(position).setLikes(result.get(position).getLikes() + 1);

                            }
                        } else if (like.equals("dislike")) {
                            if (result.get(position).getIsLiked() == 1) {
                                result.get(position).setIsLiked(0);
                                result.get(position).setLikes(result.get(position).getLikes() - 1);

                                result.get(position).setIsDisliked(1);
                                result.get(position).setDislikes(result.get(position).getDislikes() + 1);
                            } else if (result.get(position).getIsDisliked() == 0) {
                                result.get(position).setIsDisliked(1);
                                result.get(position).setDislikes(result.get(position).getDislikes() + 1);

                            }
                        }

                        // position was captured when the tap happened, so only that row is
                        // redrawn, with the new counts and opacity.
                        notifyItemChanged(position);

                    }

                    @Override
                    public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                        // The failure is only logged; the user sees no message and the counts stay
                        // as they were.
                        Log.d("TAG", "onFailure: " + t.getMessage());
                    }
                });
    }
}
