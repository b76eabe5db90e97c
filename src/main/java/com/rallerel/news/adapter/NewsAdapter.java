/*
 * Drives a RecyclerView that shows news items interleaved with native ad rows, where a null entry
 * in the list marks an ad slot. The full list is kept in tempResult and the shown list in result.
 * These are the same object until the title filter publishes a narrowed copy without ad slots.
 * Binding picks a title style, an image source, a site label and a relative time for each item,
 * and gives each item id one random placeholder drawable. Row taps send like, dislike and share
 * requests through Retrofit, or open browser and detail activities. Reply callbacks update the
 * same NewsData objects and redraw their rows.
 */
package com.rallerel.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.rallerel.news.R;
import com.rallerel.news.ShareUtils;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.activity.WebBrowsingActivity;
import com.rallerel.news.activity.WebViewActivity;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two view types are used: 0 for an ad slot (a null list entry) and ITEM_TYPE for a news item.
 * Only NewsHolder rows are filled in onBindViewHolder.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Intent extra key under which goDetailes puts the whole clicked NewsData item.
     */
    public static final String NEWS_URL = "News URL";
    /**
     * Intent extra key for the clicked item's category id.
     */
    public static final String CATID = "catid";
    private final Activity activity;
    private final SharedPrefUtils utils;
    /**
     * The list the RecyclerView shows, including null ad slots, or the filter's matches when a
     * filter is applied.
     */
    private List<NewsData> result;
    private List<NewsData> errorItem;
    /**
     * Full unfiltered list: addList appends here, and an empty filter query restores it as result.
     */
    private List<NewsData> tempResult;
    /**
     * A value of -1 is the only case where very important items get the breaking-news styling in
     * onBindViewHolder.
     */
    private int catID;
    private final int ITEM_TYPE = 1;
    /**
     * Holds the YouTube id found in the link of the item bound most recently; it is read within
     * the same bind.
     */
    String video_id = "", site = "";
    private Random rand;
    /**
     * Sharef Preference
     */
    private static SharedPreferences preferences;

    /**
     * Static, so one placeholder index is shared by all instances of this adapter. Title and image
     * taps set it, and goDetailes passes it on.
     */
    private static int index;

    public NewsAdapter(Activity activity, int catID) {
        this.activity = activity;
        this.catID = catID;
        this.utils = new SharedPrefUtils();
        this.result = new ArrayList<>();
        this.errorItem = new ArrayList<>();
        // Both references point to one list, so until a filter runs, changes through either field
        // show in both.
        this.tempResult = result;
        // Maps an item id, as a string, to its placeholder drawable index, as a string. A rebound
        // item therefore keeps the same random placeholder.
        placeholderIndexes = new HashMap<String, String>();

    }

    @Override
    public int getItemViewType(int position) {
        // Ad slots are null entries inserted by updateList and addList. Any other entry is a news
        // row.
        if (this.result.get(position) == null)
            return 0; // "0" AD
        // "1" News,

        return ITEM_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Each ad row gets a new AdHolder, which starts its own ad request in its constructor.
        if (viewType == ITEM_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
            return new NewsHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false);
        return new AdHolder(activity, view);
    }

    /**
     * Placeholder images; a random index from 0 to 3 picks one for each item id.
     */
    int photoid[] = {R.drawable.a, R.drawable.c, R.drawable.b, R.drawable.d};

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The "index" key in the PhotoID preferences is overwritten on every news bind, so it
        // holds the placeholder of the row bound last.
        SharedPreferences preferences = activity.getSharedPreferences("PhotoID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (holder instanceof NewsHolder) {
            NewsHolder newsHolder = (NewsHolder) holder;
            NewsData news = result.get(position);
            String link = news.getNewLink();
            String siteLink = news.getSiteLink();
            // The user's display-image setting hides the picture. The image branch below then
            // still assigns a placeholder but skips the item's own image URL.
            newsHolder.img.setVisibility(utils.getDisplayImage(activity) ? View.VISIBLE : View.GONE);
            // Returns null for links that are not a recognisable YouTube URL. The null is checked
            // before a thumbnail is tried further down.
            video_id = getvideoid(link);


            // Very important items use the breaking-news styling only in the catID -1 list. Under
            // 60 minutes old they show the highlighted title view. Older ones keep the normal
            // title view with the breaking label shown.
            if (news.getVeryImportant() == 1 && catID == -1 && news.getTimeinmin() < 60) {
                newsHolder.tvTitleImprt.setVisibility(View.VISIBLE);
                newsHolder.breakingNewsImprt.setVisibility(View.VISIBLE);
                newsHolder.breakingNews.setVisibility(View.GONE);
                newsHolder.title.setVisibility(View.GONE);
                newsHolder.tvTitleImprt.setText(news.getNewTitle());

            } else if (news.getVeryImportant() == 1 && catID == -1) {
                newsHolder.tvTitleImprt.setVisibility(View.GONE);
                newsHolder.breakingNewsImprt.setVisibility(View.GONE);
                newsHolder.breakingNews.setVisibility(View.VISIBLE);
                newsHolder.title.setVisibility(View.VISIBLE);
                newsHolder.title.setText(news.getNewTitle());

            } else {
                newsHolder.breakingNews.setVisibility(View.GONE);
                newsHolder.tvTitleImprt.setVisibility(View.GONE);
                newsHolder.breakingNewsImprt.setVisibility(View.GONE);
                newsHolder.title.setVisibility(View.VISIBLE);
                newsHolder.title.setText(news.getNewTitle());
            }

            // An item without an image URL gets its placeholder here, picked once per id. The
            // later else branch then loads again into the same ImageView, and Glide replaces the
            // earlier request for that view.
            if (TextUtils.isEmpty(result.get(position).getNewImage())) {
                Log.e("aa", "aa");
                if (!placeholderIndexes.containsKey(String.valueOf(result.get(position).getId()))) {
                    rand = new Random();
                    // Evaluates to nextInt(4), giving 0 to 3, which are exactly the valid indexes
                    // of the four-entry photoid array.
                    index = rand.nextInt((3 - 0) + 1) + 0;
                    placeholderIndexes.put(String.valueOf(result.get(position).getId()), String.valueOf(index));
                    Glide.with(holder.itemView)
                            .load(photoid[Integer.parseInt(placeholderIndexes.get(String.valueOf(result.get(position).getId())))])
                            .into(newsHolder.img);
                } else {
                    Log.e("aa", "aa1");
                    Glide.with(holder.itemView)
                            .load(photoid[Integer.parseInt(placeholderIndexes.get(String.valueOf(result.get(position).getId())))])
                            .into(newsHolder.img);

                }


            }

            // The item's own image is loaded only when it has a URL and images are shown. The
            // placeholder is then used only as the error drawable.
            if ((!(TextUtils.isEmpty(result.get(position).getNewImage())) && newsHolder.img.getVisibility() == View.VISIBLE)) {


                {

                    if (!placeholderIndexes.containsKey(String.valueOf(result.get(position).getId()))) {
                        Log.e("aa", ""+result.get(position).getNewLink());
                        rand = new Random();
                        index = rand.nextInt((3 - 0) + 1) + 0;
                        placeholderIndexes.put(String.valueOf(result.get(position).getId()), String.valueOf(index));

                    }
                    // A thumbnail at 1% of full size is shown first while the full image loads.
                    Glide.with(holder.itemView)
                            .load(result.get(position).getNewImage())
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .error(photoid[Integer.parseInt(placeholderIndexes.get(String.valueOf(result.get(position).getId())))])
                            .thumbnail(0.01f)
                            .into(newsHolder.img);
                }
            } else {
                Log.e("aa", "aa3");
                // an item with an image but hidden images has no placeholder assigned yet
                if (!placeholderIndexes.containsKey(String.valueOf(result.get(position).getId()))) {
                    // Every item reaching this branch gets a placeholder entry, so the map lookups
                    // below and the editor write after this block always find one.
                    rand = new Random();
                    index = rand.nextInt((3 - 0) + 1) + 0;
                    placeholderIndexes.put(String.valueOf(result.get(position).getId()), String.valueOf(index));
                }
                // When there is no image to show, a YouTube link falls back to the video's still
                // image, with the placeholder on load error.
                if (video_id != null) {
                    Log.e("aa", "zz " + video_id);
                    String image_url = "http://img.youtube.com/vi/" + video_id + "/0.jpg";
                    Glide.with(holder.itemView)
                            .load(image_url)
                            .error(photoid[Integer.parseInt(placeholderIndexes.get(String.valueOf(result.get(position).getId())))])
                            .into(newsHolder.img);
                } else {
                    Glide.with(holder.itemView).load(photoid[Integer.parseInt(placeholderIndexes.get(String.valueOf(result.get(position).getId())))])
                            .into(newsHolder.img);
                }
            }
            // Parses the stored string back to an int. The map always has this id by now because
            // every branch above adds it when missing.
            editor.putInt("index", Integer.parseInt(placeholderIndexes.get(String.valueOf(result.get(position).getId()))));
            editor.apply();
            // A zero count shows the word "like" or "dislike" instead of the number.
            newsHolder.tvLike.setText(news.getLikes() == 0 ? activity.getString(R.string.like) : String.valueOf(news.getLikes()));
            newsHolder.tvDislike.setText(news.getDislikes() == 0 ? activity.getString(R.string.dislike) : String.valueOf(news.getDislikes()));

            // The chosen action is drawn fully opaque and the other one dimmed to 0.7. With
            // neither chosen, both are dimmed.
            if (news.getIsLiked() == 1) {
                newsHolder.tvLike.setAlpha(1f);
                newsHolder.tvDislike.setAlpha(0.7f);
            } else if (news.getIsDisliked() == 1) {
                newsHolder.tvLike.setAlpha(0.7f);
                newsHolder.tvDislike.setAlpha(1f);

            } else {
                newsHolder.tvLike.setAlpha(.7f);
                newsHolder.tvDislike.setAlpha(.7f);

            }
            Log.e("mah", "LINKs1" + news.getSiteLink());
            Log.e("mah", "LINKs2" + news.getNewLink());
            Log.e("mah", "LINKs3" + news.getSiteTitle());
            Log.e("mah", "LINKs4" + news.getNewTitle());
            Log.e("mah", "LINKs5" + news.getCategoryId());
            Log.e("mah", "LINKs6" + news.getNewDescription());

            // getSitename can throw URISyntaxException on a malformed site link; the label is then
            // left empty, as for a missing link.
            try {
                if (news.getSiteLink() != null) {
                    newsHolder.itemNewsLink.setText(getSitename(news.getSiteLink()));
                } else {
                    newsHolder.itemNewsLink.setText("");
                }
            } catch (URISyntaxException e) {
                newsHolder.itemNewsLink.setText("");
            }

            // The minute count is cast to int before being formatted as minutes, hours or days.
            newsHolder.tvTime.setText(toTime((int) news.getTimeinmin()));
            newsHolder.tvComments.setText(news.getComments() == 0 ? activity.getString(R.string.comment)
                    : activity.getString(R.string.comments_count, String.valueOf(news.getComments())));
        }


    }


    private String getSitename(String urlValue) throws NullPointerException, URISyntaxException {
        URI uri = new URI(urlValue);
        String domain = uri.getHost();
        Log.e("mah", " Domain " + domain);

        // A URI without a host, such as a relative path, yields an empty label.
        if (domain == null) return "";

        String[] split = domain.split("\\.");
        // A single-label host such as "localhost" is returned whole, since there is no
        // second-to-last label.
        if (split.length == 1) return split[0];
        return split[split.length - 2];
    }


    /**
     * Extracts an 11-character YouTube video id from youtu.be, /v/, /u/w/, embed/ or watch? links,
     * and returns null otherwise.
     */
    private String getvideoid(String videoURL) {
        String videoId = null;
        // Only non-blank links starting with "http" are tested. Anything else returns null without
        // running the regex.
        if (videoURL != null && videoURL.trim().length() > 0 && videoURL.startsWith("http")) {

            String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(videoURL);
            if (matcher.matches()) {
                // An id of any length other than 11 is rejected, so the result stays null.
                String match = matcher.group(7);
                if (match != null && match.length() == 11)
                    videoId = match;
            }
        }
        return videoId;
    }

    /**
     * Formats a minute count with integer division. For example, 45 gives 45 minutes, 135 gives 2
     * hours (135/60), and 3000 gives 2 days (3000/1440).
     */
    private String toTime(int timeinmin) {
        // A negative minute count shows as a single space, so the time label stays blank.
        if (timeinmin < 0)
            return " ";
        if (timeinmin < 60) {
            return timeinmin + " " + activity.getResources().getString(R.string.mints);
        } else if (timeinmin < 24 * 60) {
            return timeinmin / 60 + " " + activity.getResources().getString(R.string.hours);
        } else {
            return timeinmin / (24 * 60) + " " + activity.getResources().getString(R.string.days);
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp, parsed in the device's time zone, into an age
     * label. If parsing fails, the trimmed input is returned unchanged.
     */
    private String calcTime(String dateSent) {
        String time = dateSent.trim();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Date convertedDate = null;
        try {
            Log.d("TAGTAGTAG", "calcTime: " + time);
            convertedDate = format.parse(time);
        } catch (ParseException e) {
            Log.d("TAGTAGTAG", "calcTime: exception " + e.getMessage());
        }

        if (convertedDate != null) {
            Calendar now = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTime(convertedDate);
            long diff = now.getTimeInMillis() - then.getTimeInMillis();
            // Each unit is the whole elapsed time truncated. For example, 45 days gives days = 45
            // and hours = 1080, and the day branch wins.
            int days = (int) (diff / (1000 * 60 * 60 * 24));
            int hours = (int) (diff / (1000 * 60 * 60));
            int mint = (int) (diff / (1000 * 60));
            // The scale is under 7 days in days, under 30 in weeks (10 days gives 1), and under
            // 360 in months (45 days gives 1). From 360 days up, only the day count is returned,
            // after a space.
            if (days > 0) {//day
                if (days < 7) return days + " " + activity.getResources().getString(R.string.days);
                else if (days < 30) //between week
                    return days / 7 + " " + activity.getResources().getString(R.string.weeks);
                else if (days < 360)//between month
                    return days / 30 + " " + activity.getResources().getString(R.string.months);
                else //between years
                    return " " + days;

            } else if (hours > 0)//hour
                return hours + " " + activity.getResources().getString(R.string.hours);
            else if (mint >= 0)//mint
                return mint + " " + activity.getResources().getString(R.string.mints);
            else
                return days + " " + hours + " " + mint;

        } else return time;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return result == null ? 0 : result.size();
    }

    /**
     * Both fields get one new empty list, so a later filter or addList starts from nothing.
     */
    public void removeAll() {
        result = new ArrayList<>();
        tempResult = result;
        notifyDataSetChanged();
    }

    /**
     * catID is set even when the new list is null or empty. In that case the shown rows stay as
     * they were.
     */
    public void updateList(List<NewsData> result, int catID) {
        this.catID = catID;
        if (result != null && !result.isEmpty()) {
            this.result = result;
            this.tempResult = result;
            // Inserts a null into the given list itself, at 1, 6, 11 and so on, leaving four news
            // items between ads. For example, 10 items become 13 entries, with ads at positions 1,
            // 6 and 11.
            for (int i = 1; i < this.result.size(); i += 5) {
                this.result.add(i, null);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to tempResult and continues the ad pattern in the appended part. Null or empty input
     * changes nothing.
     */
    public void addList(List<NewsData> newsList) {
        if (newsList != null && !newsList.isEmpty()) {
            int resultSize = this.tempResult.size();
            this.tempResult.addAll(newsList);
            // For example, with 13 entries plus 10 new ones, nulls go in at 15 and 20, giving 25
            // entries.
            for (int i = resultSize + 2; i < this.tempResult.size(); i += 5) {
                this.tempResult.add(i, null);
            }
            // The news joins the full list, which result is unless a filter is applied; a filter
            // keeps showing its matches until it is cleared.
            notifyDataSetChanged();
        }
    }

    /**
     * Returns a new Filter each call. The Android Filter runs performFiltering off the main thread
     * and publishResults on it.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with either the filtered copy or tempResult itself when
                // the query is blank.
                result = (List<NewsData>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A blank or whitespace-only query shows the full list again, ad slots included.
                // Any other query is lower-cased and matched against titles.
                List<NewsData> filteredResults = null;
                if (constraint != null && constraint.toString().trim().length() != 0)
                    filteredResults = getFilteredResults(constraint.toString().toLowerCase());
                else
                    filteredResults = tempResult;
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredResults;
                return filterResults;
            }
        };
    }

    /**
     * Case-insensitive substring match on titles against the full list. The returned new list
     * holds the same NewsData objects but no ad slots.
     */
    protected List<NewsData> getFilteredResults(String query) {
        List<NewsData> filteredNews = new ArrayList<>();
        for (NewsData n : tempResult) {
            // Ad slots are skipped, so filtered results show only news rows.
            if (n == null) continue;
            if (n.getNewTitle().toLowerCase().contains(query)) {
                filteredNews.add(n);
            }
        }
        return filteredNews;
    }

    /**
     * Finds the first shown entry with this id and updates it. A filtered result holds the same
     * entries as tempResult, so the full list sees the change too.
     */
    public void itemUpdate(int id, int countLike, int countDislike, int isLiked, int isDisliked, int isImportant) {
        if (result == null) return;
        for (int i = 0; i < result.size(); i++) {
            // Null entries are ad slots and carry no id.
            if (result.get(i) == null)
                continue;
            if (result.get(i).getId() == id) {
                this.result.get(i).setIsLiked(isLiked);
                this.result.get(i).setIsDisliked(isDisliked);
                this.result.get(i).setLikes(countLike);
                this.result.get(i).setDislikes(countDislike);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Holds one news row. Its click listeners read the row's current adapter position from result
     * when the tap happens.
     */
    class NewsHolder extends RecyclerView.ViewHolder {
        private final TextView tvComments;
        private final TextView tvTime;
        private final TextView tvTitleImprt;
        private final TextView breakingNewsImprt;
        private final TextView breakingNews;
        private final TextView title;
        private final TextView itemNewsLink;
        private final TextView tvLike;
        private final TextView tvDislike;
        private final ImageView img;
        private final TextView itemNewsTitle;
        private final TextView itemNewsSource;

        NewsHolder(View itemView) {
            super(itemView);
            tvComments = itemView.findViewById(R.id.tv_comments);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitleImprt = itemView.findViewById(R.id.tv_title_imprt);
            breakingNewsImprt = itemView.findViewById(R.id.breaking_news_imprt);
            breakingNews = itemView.findViewById(R.id.breaking_news);
            // title and itemNewsTitle are found by the same id, so the text set in binding is on
            // the view whose tap opens the detail screen.
            title = itemView.findViewById(R.id.item_news_title);
            itemNewsLink = itemView.findViewById(R.id.item_news_link);
            tvLike = itemView.findViewById(R.id.tv_like);
            tvDislike = itemView.findViewById(R.id.tv_dislike);
            img = itemView.findViewById(R.id.item_news_img);
            itemNewsTitle = itemView.findViewById(R.id.item_news_title);


            tvLike.setOnClickListener(v -> {
                ShareUtils.updateClicks(activity);
                // getAdapterPosition is read when the click happens, so the item used is the one
                // bound to the row at that moment, not the one bound when the listener was set. It
                // is NO_POSITION while the row is relaid after a change, and the tap is then ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Sends a "like" for the news item itself, so commentId is null and type is "new".
                // The position is passed on so addLike can capture the NewsData before the reply.
                addLike(String.valueOf(result.get(getAdapterPosition()).getId()), null, "like", "new", getAdapterPosition());
            });

            tvDislike.setOnClickListener(view -> {
                ShareUtils.updateClicks(activity);
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                addLike(String.valueOf(result.get(getAdapterPosition()).getId()), null, "dislike", "new", getAdapterPosition());
            });

            // Runs the local share through ShareUtils, then reports the share to the server by
            // item id.
            itemView.findViewById(R.id.tv_share).setOnClickListener(view -> {
                ShareUtils.updateClicks(activity);
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ShareUtils.share(activity, result.get(getAdapterPosition()));
                share(result.get(getAdapterPosition()).getId());
            });


            this.itemNewsSource = itemView.findViewById(R.id.item_news_source);
            itemNewsSource.setOnClickListener(view -> {
                ShareUtils.updateClicks(activity);
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Intent intent = new Intent(activity, WebBrowsingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Opens the item's news link, not its site link, in WebBrowsingActivity.
                intent.putExtra("url", result.get(getAdapterPosition()).getNewLink());
                activity.startActivity(intent);

            });


            // Delegates to the source view. Its listener checks the position, opens the link, and
            // calls updateClicks again.
            itemNewsLink.setOnClickListener(view -> {
                ShareUtils.updateClicks(activity);
                itemNewsSource.performClick();
            });
            // Copies this item's placeholder index into the shared static index before opening
            // details. If the id has no entry, the value left by an earlier tap stays.
            img.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Log.e("mah", "result.get(getAdapterPosition()).getId() " + result.get(getAdapterPosition()).getId());
                if (placeholderIndexes.containsKey(String.valueOf(result.get(getAdapterPosition()).getId()))) {
                    index = Integer.parseInt(placeholderIndexes.get(String.valueOf(result.get(getAdapterPosition()).getId())));
                    Log.e("mah", "Found " + index);
                }
                goDetailes();
            });
            itemNewsTitle.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Log.e("mah", "result.get(getAdapterPosition()).getId() " + result.get(getAdapterPosition()).getId());
                if (placeholderIndexes.containsKey(String.valueOf(result.get(getAdapterPosition()).getId()))) {
                    index = Integer.parseInt(placeholderIndexes.get(String.valueOf(result.get(getAdapterPosition()).getId())));
                    Log.e("mah", "Found " + index);
                }

                goDetailes();
            });

        }

        /**
         * Opens the detail screen for the clicked news item
         */
        private void goDetailes() {
            // Ad slots are null, so there is nothing to open for them.
            if (result.get(getAdapterPosition()) == null) return;
            SharedPreferences preferences = activity.getSharedPreferences("PhotoID", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Log.e("mah", "Saved Index " + index);
            // The placeholder index goes both to the PhotoID preferences and, below, to an intent
            // extra.
            editor.putInt("index", index);
            editor.apply();
            ShareUtils.updateClicks(activity);
            Log.d("TAG", "onClick: " + result.get(getAdapterPosition()).getId());
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The whole NewsData object is passed under NEWS_URL, with its category id under
            // CATID.
            intent.putExtra(NEWS_URL, result.get(getAdapterPosition()));
            intent.putExtra(CATID, result.get(getAdapterPosition()).getCategory().getId());
            intent.putExtra("index", index);
            activity.startActivity(intent);
        }
    }

    /**
     * Share
     */
    private void share(int newsId) {

        // Reports a share for the current registration token. Only a successful reply with a true
        // status shows the server's message, and a failure is ignored.
        RetrofitClient.getApi(RetrofitServices.class)
                .share(utils.getRegToken(activity), newsId)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (response.isSuccessful())
                            if (response.body() != null)
                                if (response.body().getStatus())
                                    Toast.makeText(activity, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * An ad row loads one native ad when it is created, and the ad is set into its template view
     * on arrival. Binding does nothing for this holder, so a recycled ad row keeps the ad it
     * already loaded.
     */
    static class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(Activity activity, View itemView) {
            super(itemView);
            // The ad unit id is read from the ad_native_id string resource.
            AdLoader adLoader = new AdLoader.Builder(activity,
                    activity.getResources().getString(R.string.ad_native_id))
                    .forUnifiedNativeAd(unifiedNativeAd -> {
                        TemplateView template = itemView.findViewById(R.id.my_template);
                        template.setNativeAd(unifiedNativeAd);
                    }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

    }

    /**
     * Created in the constructor. It lives as long as this adapter, so a new adapter picks new
     * random placeholders.
     */
    HashMap<String, String> placeholderIndexes;

    /**
     * Stores text in the User_data preferences under the "ad_title" key.
     */
    private void setTitle(String title) {
        getPreferences().edit().putString("ad_title", title).apply();
    }

    private void setBody(String body) {
        getPreferences().edit().putString("ad_body", body).apply();
    }

    private SharedPreferences getPreferences() {
        // The preferences are cached in a static field on first use and then reused by every
        // instance.
        if (preferences == null) {
            preferences = activity.getSharedPreferences("User_data", Context.MODE_PRIVATE);
        }
        return preferences;
    }


    /**
     * addLike for News
     * This Method is Used to  Send Request to ADD Like to Backend
     */
    private void addLike(String id, String commentId,
                         final String action, String type, int position) {
        // The action, type and registration token are sent along with the item id. The local
        // counters change only once the server replies with a true status.
        SharedPrefUtils utils = new SharedPrefUtils();
        // The story is taken now, so a reply that comes after the list was filtered or refreshed
        // changes the story it was sent for.
        NewsData news = result.get(position);
        Call<MessageResponse> call = RetrofitClient.getApi(RetrofitServices.class)
                .addLike(id, commentId, utils.getRegToken(activity), action, type);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, so both that and a
                // false status show the error toast and leave the counts unchanged.
                if (response.body() == null || !response.body().getStatus()) {
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (action.equals("like")) {
                    // A like on a disliked item moves the vote. For example, likes 4 and dislikes
                    // 2 become likes 5 and dislikes 1. A like on an already liked item changes
                    // nothing.
                    if (news.getIsDisliked() == 1) {
                        news.setIsDisliked(0);
                        news.setDislikes(news.getDislikes() - 1);
                        news.setIsLiked(1);
                        news.setLikes(news.getLikes() + 1);
                    } else {
                        if (news.getIsLiked() == 0) {
                            news.setIsLiked(1);
                            news.setLikes(news.getLikes() + 1);
                        }
                    }
                } else if (action.equals("dislike")) {
                    // A dislike mirrors the like case. It moves a like to a dislike, adds one
                    // dislike to an unvoted item, and leaves an already disliked item as it is.
                    if (news.getIsLiked() == 1) {
                        news.setIsLiked(0);
                        news.setLikes(news.getLikes() - 1);
                        news.setIsDisliked(1);
                        news.setDislikes(news.getDislikes() + 1);
                    } else {
                        if (news.getIsDisliked() == 0) {
                            news.setIsDisliked(1);
                            news.setDislikes(news.getDislikes() + 1);
                        }
                    }
                }
                // The story's row is redrawn wherever it sits now, if it is still shown.
                int row = result.indexOf(news);
                if (row >= 0) notifyItemChanged(row);
            }

            // A network failure is ignored: no toast, and the counts stay as they were.
            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }
}
