/*
 * Binds a list of posts to RecyclerView rows and mixes in ad rows, which are marked by null
 * entries. setResult installs the first page and addResult appends later pages; each inserts null
 * ad slots. getFilter narrows the shown list by description text and keeps the full list aside.
 * Taps on a post row broadcast a click update, then call the server through Retrofit to follow or
 * unfollow the author, vote or share. On a good reply the adapter edits the post objects it holds
 * and refreshes the affected rows, and the more button hands the post id to the ReportWall
 * callback.
 */
package com.rallerel.news.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.rallerel.news.Constants;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.activity.ProfileFollowersActivity;
import com.rallerel.news.activity.SomeOneProfileActivity;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.PostResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterWall extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private SharedPrefUtils utils;
    /**
     * The list the rows show. After setResult it is the very same list object as finalResult;
     * while a filter is in force it is the filter's list of matches, which has no ad slots.
     */
    List<PostResponse.Datum> result;
    /**
     * The unfiltered list with ad slots. addResult grows it and the filter searches it; an empty
     * filter puts this same list back into result.
     */
    List<PostResponse.Datum> finalResult;
    ReportWall reportWall;
    private Activity activity;
    /**
     * View type for post rows. getItemViewType returns 0 for ad slots, and onCreateViewHolder
     * gives any type other than this one an ad holder.
     */
    private final int ITEM_TYPE = 1;

    public AdapterWall(Activity activity, ReportWall reportWall) {
        this.activity = activity;
        utils = new SharedPrefUtils();
        this.reportWall = reportWall;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE)
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wall, parent, false));
        // Every other view type, in practice the 0 used for null entries, gets an ad row built by
        // NewsAdapter.AdHolder with the activity.
        return new NewsAdapter.AdHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // null entries are ad slots
        if (result.get(position) == null) {
            return 0;
        }
        return ITEM_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ad holders are not bound here; only post rows get their fields filled.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The follow label is hidden on the user's own posts, found by comparing the post's
            // user id as text with the stored id. INVISIBLE keeps the label's space, so the row
            // layout does not shift between own and other posts.
            if (String.valueOf(result.get(position).getUserId()).equals(utils.getId(activity))) {
                viewHolder.tv_follow.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.tv_follow.setVisibility(View.VISIBLE);
            }
            // If loading the avatar throws, the stack trace is printed and the default man
            // drawable is set instead.
            try {
                Glide.with(activity)
                        .load(result.get(position).getUser().getImage())
                        .placeholder(R.drawable.man)
                        .fitCenter()
                        .into(viewHolder.civ_profile);
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.civ_profile.setImageResource(R.drawable.man);
            }
            viewHolder.tv_username.setText(result.get(position).getUser().getName());
            viewHolder.tv_content.setText(result.get(position).getNewDescription());
            try {
                // The post image appears only when it has a URL and the display-image preference
                // is on. Otherwise, and also if loading throws, the image view is removed from the
                // layout with GONE.
                if (!TextUtils.isEmpty(result.get(position).getNewImage()) && utils.getDisplayImage(activity)) {
                    viewHolder.iv_source.setVisibility(View.VISIBLE);
                    viewHolder.iv_source.requestLayout();
                    Glide.with(activity).load(result.get(position).getNewImage()).placeholder(R.drawable.no_image_available).fitCenter().into(viewHolder.iv_source);
                } else {
                    viewHolder.iv_source.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.iv_source.setVisibility(View.GONE);
            }

            // Counts become text by appending an empty string. tv_comment carries the dislike
            // count, not a comment count.
            viewHolder.tv_like.setText(result.get(position).getLikes() + "");
            viewHolder.tv_comment.setText(result.get(position).getDislikes() + "");
            viewHolder.tv_time.setText(calcTime(result.get(position).getNewDate()));

            Log.d("TAGTAGTAG", "onBindViewHolder: " + result.get(position).getUser().getIsFollowered());
            // Follow state is a string. Only "not" (case and surrounding spaces ignored) shows the
            // follow label; any other value, such as the "follow" set by addToFollower, shows
            // following.
            if (!result.get(position).getUser().getIsFollowered().toLowerCase().trim().equals("not")) {
                viewHolder.tv_follow.setText(activity.getResources().getString(R.string.following));
            } else {
                viewHolder.tv_follow.setText(activity.getResources().getString(R.string.follow));
            }

            viewHolder.tv_location.setText(result.get(position).getLocation());
            viewHolder.tv_share.setText(result.get(position).getShare() + "");
            // Alpha marks the user's vote: the chosen side is drawn at full opacity and the other
            // at half, and with no vote both are half. Liked is checked first, so if both flags
            // were 1 the like side would win.
            if (result.get(position).getIsLiked() == 1) {
                viewHolder.tv_like.setAlpha(1f);
                viewHolder.tv_comment.setAlpha(.5f);
            } else if (result.get(position).getIsDisliked() == 1) {
                viewHolder.tv_comment.setAlpha(1f);
                viewHolder.tv_like.setAlpha(.5f);
            } else {
                viewHolder.tv_like.setAlpha(.5f);
                viewHolder.tv_comment.setAlpha(.5f);
            }
        }
    }

    /**
     * Holds the views of one post row and wires its click handlers once. The handlers read the
     * current row through getAdapterPosition at tap time, so a recycled holder acts on the post it
     * now shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_more;
        final TextView tv_username;
        final TextView tv_time;
        final TextView tv_content;
        final TextView tv_like;
        final TextView tv_comment;
        final TextView tv_share;
        TextView tv_follow, tv_location;
        CircleImageView civ_profile;
        ImageView iv_source;

        ViewHolder(@NonNull View view) {
            super(view);
            tv_follow = view.findViewById(R.id.tv_follow);
            civ_profile = view.findViewById(R.id.civ_profile);
            iv_more = view.findViewById(R.id.iv_more);
            tv_username = view.findViewById(R.id.tv_username);
            tv_time = view.findViewById(R.id.tv_time);
            tv_location = view.findViewById(R.id.tv_location);
            tv_content = view.findViewById(R.id.tv_content);
            tv_like = view.findViewById(R.id.tv_like);
            tv_comment = view.findViewById(R.id.tv_comment);
            tv_share = view.findViewById(R.id.tv_share);
            iv_source = view.findViewById(R.id.iv_source);

            // updateClicks runs before the position check, so the click broadcast is sent even
            // when the tap is then ignored.
            tv_follow.setOnClickListener(v -> {
                updateClicks();
                // getAdapterPosition can be NO_POSITION (-1) while the row is being laid out or
                // removed. These listeners then ignore the tap.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The same "not" test used in binding chooses the request: an author who is not
                // followed gets a follow request, and any other author gets an unfollow.
                if (result.get(getAdapterPosition()).getUser().getIsFollowered().toLowerCase().trim().equals("not"))
                    addToFollower(getAdapterPosition());
                else
                    removeFromFollower(getAdapterPosition());
            });

            // tv_comment sends a dislike vote for the post and tv_like below sends a like vote.
            // Both go to addLike with type "new" and no comment id.
            tv_comment.setOnClickListener(v -> {
                updateClicks();
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                addLike(String.valueOf(result.get(getAdapterPosition()).getId()), null, "dislike", "new", getAdapterPosition());
            });

            tv_like.setOnClickListener(v -> {
                updateClicks();
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                addLike(String.valueOf(result.get(getAdapterPosition()).getId()), null, "like", "new", getAdapterPosition());
            });

            // Sharing is the one tap that sends no click broadcast.
            tv_share.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                share(getAdapterPosition());
            });

            iv_more.setOnClickListener(v -> {
                updateClicks();
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                reportWall.openDilogFor(result.get(getAdapterPosition()).getId());
            });

            tv_username.setOnClickListener(v -> {
                updateClicks();
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                // Tapping the author of one's own post opens ProfileFollowersActivity. Any other
                // author opens SomeOneProfileActivity with the author's id under the "ID" extra,
                // and both intents add NEW_TASK and CLEAR_TOP.
                if (String.valueOf(result.get(getAdapterPosition()).getUser().getId()).equals(utils.getId(activity))) {
                    Intent intent = new Intent(activity, ProfileFollowersActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, SomeOneProfileActivity.class);
                    intent.putExtra("ID", result.get(getAdapterPosition()).getUser().getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            });

            // The avatar forwards its tap to the username, so both go through one handler.
            civ_profile.setOnClickListener(v -> tv_username.performClick());
        }
    }

    @Override
    public int getItemCount() {
        // Until setResult has stored a list, result is null and no rows are shown.
        if (result != null)
            return result.size();
        return 0;
    }

    public void setResult(List<PostResponse.Datum> result) {
        // A null list is ignored and the current data stays as it is.
        if (result == null)
            return;
        // Both fields point at the given list itself. The ad slots below are therefore inserted
        // into the caller's list, and later addResult calls change what result shows.
        this.result = result;
        this.finalResult = result;

        // insert an ad slot (null) every fifth position
        for (int i = 1; i < this.result.size(); i += 5) {
            this.result.add(i, null);
        }

        notifyDataSetChanged();
    }

    public void addResult(List<PostResponse.Datum> result) {
        if (result == null)
            return;
        // start is the length before the new page, so slot insertion begins one index past the old
        // end.
        int start = 0;
        if (this.finalResult == null) {
            start = 0;
        } else {
            start = this.finalResult.size();
        }
        // Assumes setResult ran first. The start computed above allows a null list, but this call
        // needs an existing one. The page joins the full list; a filter in force keeps showing its
        // matches, and clearing it shows the whole list.
        this.finalResult.addAll(result);
        // insert ad slots (null) into the newly added part
        for (int i = start + 1; i < this.finalResult.size(); i += 5) {
            // The loop bound grows with each insert here too. Example: 12 entries plus a page of
            // 10 gives 22; nulls go in at 13, 18 and 23, leaving 25 entries.
            this.finalResult.add(i, null);
        }

        notifyDataSetChanged();
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into an age text in the largest whole unit. If
     * parsing fails, the trimmed input is returned as it is.
     */
    private String calcTime(String newDate) {
        // No time zone is set, so the text is read as the device's local time.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date temp = null;

        try {
            Log.d("TAGTAGTAG", "calcTime: " + newDate.trim());
            temp = dateFormatter.parse(newDate.trim());
        } catch (ParseException e) {
            Log.d("TAGTAGTAG", "calcTime: exception " + e.getMessage());
        }

        if (temp != null) {
            Calendar current = Calendar.getInstance();
            Calendar date = Calendar.getInstance();
            date.setTime(temp);
            // diff is the current time minus the post time in milliseconds. days, hr and min are
            // each whole units of that same diff, truncated toward zero.
            long diff = current.getTimeInMillis() - date.getTimeInMillis();
            int days = (int) (diff / (1000 * 60 * 60 * 24));
            int hr = (int) (diff / (1000 * 60 * 60));
            Log.d("TAGTAGTAGTAG", "calcTime: current " + current.toString() + " temp " + date + " diff " + diff+" hours"+hr);
            int min = (int) (diff / (1000 * 60));

            // The largest unit wins. Example: 10 days gives 10/7 = 1 with the weeks string, 45
            // days gives 45/30 = 1 month, and 400 days gives " 400" with no unit. Under a day, 5
            // hours gives 5 hours and 40 minutes gives 40 minutes; under a minute gives 0.
            if (days > 0) {
                if (days < 7) {
                    newDate = days + " " + this.activity.getResources().getString(R.string.days);
                } else if (days < 30) {
                    newDate = (days / 7) + " " + this.activity.getResources().getString(R.string.weeks);
                } else if (days < 360) {
                    newDate = (days / 30) + " " + this.activity.getResources().getString(R.string.months);
                } else {
                    newDate = " " + days;
                }
            } else if (hr > 0) {
                newDate = hr + " " + this.activity.getResources().getString(R.string.hours);
            } else if (min >= 0) {
                newDate = min + " " + this.activity.getResources().getString(R.string.mints);
            } else {
                // A post time in the future makes diff negative. days and hr truncate to 0, and
                // once min is negative the three raw numbers are joined with spaces, as in "0 0
                // -3".
                newDate = days + " " + hr + " " + min;
            }
        } else {
            newDate = newDate.trim();
        }
        return newDate;
    }

    /**
     * Sends an app-wide broadcast with action Constants.UPDATE_CLICKS for each handled tap except
     * share.
     */
    private void updateClicks() {
        Intent intent = new Intent(Constants.UPDATE_CLICKS);
        activity.sendBroadcast(intent);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call. performFiltering runs on a background thread and
        // reads finalResult, and publishResults then swaps result.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<PostResponse.Datum> data = new ArrayList<>();
                // A blank constraint (spaces only) brings back the full list with its ad slots.
                // Otherwise, matching is a case-insensitive substring test on the description that
                // skips nulls; the constraint is trimmed only for the blank test, not for
                // matching.
                if (constraint.toString().trim().isEmpty()) {
                    data = finalResult;
                } else {
                    for (int i = 0; i < finalResult.size(); i++) {
                        if (finalResult.get(i) != null && finalResult.get(i).getNewDescription().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            data.add(finalResult.get(i));
                        }
                    }
                    // publishResults puts the matches in result on the main thread. They carry no
                    // ad nulls, so every row binds as a post.
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = data;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // After a blank constraint, result and finalResult are the same object again, so
                // later pages added by addResult show at once.
                result = (List<PostResponse.Datum>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private void share(int position) {
        // The post object is taken before the request, so the reply updates that post even if rows
        // have shifted meanwhile.
        PostResponse.Datum post = result.get(position);
        RetrofitServices services = RetrofitClient.getApi(RetrofitServices.class);
        // The request carries the stored registration token and the post id. A failed call, or a
        // reply whose status is false, changes nothing.
        Call<MessageResponse> call = services.share(utils.getRegToken(activity), post.getId());
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus()) {
                        // The count goes up only when the server reports success, on the post
                        // taken at call time, wherever the list has it now.
                        post.setShare(post.getShare() + 1);
                        int row = result.indexOf(post);
                        if (row >= 0) notifyItemChanged(row);
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }

    private void removeFromFollower(int adapterPosition) {
        // Without a stored token a login-required toast is shown and no request is made.
        // addToFollower and addLike use the same check.
        if (utils.getRegToken(activity).trim().isEmpty()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
        } else {
            RetrofitServices services = RetrofitClient.getApi(RetrofitServices.class);
            // The author id is taken now, so the reply matches posts by this id rather than by a
            // position that may since have changed.
            int userId = result.get(adapterPosition).getUser().getId();
            Call<MessageResponse> call = services.removeFromFollowers(utils.getRegToken(activity), userId);
            call.enqueue(new Callback<MessageResponse>() {
                @Override
                public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                    // Unlike share, this checks only for a successful HTTP reply with a body; the
                    // status inside the body is not read.
                    if (response.isSuccessful() && response.body() != null) {
                        // Every post by the same author is updated, since follow state belongs to
                        // the user and not to one post. The author is the one taken at call time.
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i) != null && result.get(i).getUser().getId() == userId) {
                                result.get(i).getUser().setIsFollowered("not");
                                notifyItemChanged(i);
                            }
                        }
                        Log.d("TAGTAGTAG", "onResponse: " + response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<MessageResponse> call, Throwable t) {

                }
            });
        }
    }

    private void addToFollower(int adapterPosition) {
        if (utils.getRegToken(activity).trim().isEmpty()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
        } else {
            RetrofitServices services = RetrofitClient.getApi(RetrofitServices.class);
            // Mirrors removeFromFollower but marks matching authors "follow", which binding reads
            // as following.
            int userId = result.get(adapterPosition).getUser().getId();
            Call<MessageResponse> call = services.addToFollowers(utils.getRegToken(activity), userId);
            call.enqueue(new Callback<MessageResponse>() {
                @Override
                public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i) != null && result.get(i).getUser().getId() == userId) {
                                result.get(i).getUser().setIsFollowered("follow");
                                notifyItemChanged(i);
                            }
                        }
                        Log.d("TAGTAGTAG", "onResponse: " + response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<MessageResponse> call, Throwable t) {

                }
            });
        }
    }

    private void addLike(String newsId, String commentId, String like, String type, int position) {
        // A fresh SharedPrefUtils is made here and used for the token in place of the field.
        SharedPrefUtils utils = new SharedPrefUtils();

        if (utils.getRegToken(activity).trim().isEmpty()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
        } else {
            RetrofitServices services = RetrofitClient.getApi(RetrofitServices.class);
            // The post is taken before the request, so the vote is applied to this object when the
            // reply arrives.
            PostResponse.Datum post = result.get(position);
            Call<MessageResponse> call = services.addLike(newsId, commentId, utils.getRegToken(activity), like, type);
            call.enqueue(new Callback<MessageResponse>() {
                @Override
                public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                    // The counts change only when the server accepted the vote, on the post taken
                    // at call time.
                    if (!response.isSuccessful() || response.body() == null)
                        return;
                    // A like on a disliked post moves the vote: 4 likes and 2 dislikes become 5
                    // and 1, with only the like flag set. A like on a post already liked changes
                    // nothing locally, and dislike mirrors these rules.
                    if (like.equals("like")) {
                        if (post.getIsDisliked() == 1) {
                            post.setIsDisliked(0);
                            post.setDislikes(post.getDislikes() - 1);
                            post.setIsLiked(1);
                            post.setLikes(post.getLikes() + 1);
                        } else if (post.getIsLiked() == 0) {
                            post.setIsLiked(1);
                            post.setLikes(post.getLikes() + 1);
                        }
                    } else if (like.equals("dislike")) {
                        if (post.getIsLiked() == 1) {
                            post.setIsLiked(0);
                            post.setLikes(post.getLikes() - 1);
                            post.setIsDisliked(1);
                            post.setDislikes(post.getDislikes() + 1);
                        } else if (post.getIsDisliked() == 0) {
                            post.setIsDisliked(1);
                            post.setDislikes(post.getDislikes() + 1);
                        }
                    }

                    // The row is found again with indexOf because the list may have been filtered
                    // or grown since the tap. If the post is no longer shown, no row is refreshed.
                    int row = result.indexOf(post);
                    if (row >= 0) notifyItemChanged(row);
                }

                @Override
                public void onFailure(Call<MessageResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Callback the hosting screen supplies. openDilogFor receives the id of the post whose more
     * button was tapped.
     */
    public interface ReportWall {
        void openDilogFor(int id);
    }
}
