/*
 * Shows a list of posts with ad rows mixed in. setResult inserts null entries into the supplied
 * list, and getItemViewType turns each null into an ad view type that is inflated as
 * NewsAdapter.AdHolder. Post rows show the description, an optional picture and the like count.
 * They also show the avatar and name stored in SharedPrefUtils rather than any per-post author.
 * Whether post pictures appear is read from the display-image preference each time a holder is
 * created.
 */
package com.rallerel.news.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterMyPosts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared between setResult and the binding methods, and holds null at every ad slot. It stays
     * null until setResult runs, and getItemCount reports 0 during that time.
     */
    List<NewsData> result;
    private Activity activity;
    /**
     * View type for real posts. Ad slots use 0, as returned by getItemViewType.
     */
    private final int ITEM_TYPE=1;
    /**
     * Source of the stored display-image setting, profile picture and user name that every post
     * holder reads.
     */
    private SharedPrefUtils utils;


    public AdapterMyPosts(Activity activity) {

        this.activity=activity;
        this.utils=new SharedPrefUtils();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than ITEM_TYPE gets the ad layout, so a null entry never reaches the
        // post holder.
        if (viewType == ITEM_TYPE) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wall, parent, false));
        } else {
            return new NewsAdapter.AdHolder(activity,LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false));
        }

    }


    // null entries in the list are ad slots
    @Override
    public int getItemViewType(int position ) {

        // Only called after setResult, because getItemCount returns 0 while result is null.
        if (result.get(position) == null)
            return 0;
        else {
            return ITEM_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Ad holders fail this check and are bound by nothing here, so they keep whatever their
        // own constructor set up.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_content.setText(result.get(position).getNewDescription());

            try {
                // The image loads only when display of images is enabled, which the holder
                // constructor applies once when the view is created. A post without one clears
                // the row's earlier picture back to the placeholder.
                if (!TextUtils.isEmpty(result.get(position).getNewImage())&& viewHolder.iv_source.getVisibility()==View.VISIBLE) {
                    // Glide with the activity ties the request to that activity's lifecycle. The
                    // placeholder shows until the picture arrives.
                    Glide.with(activity).load(result.get(position).getNewImage()).placeholder(R.drawable.no_image_available).fitCenter().into(viewHolder.iv_source);
                } else {
                    Glide.with(activity).clear(viewHolder.iv_source);
                }
            } catch (Exception e) {
                // A load failure is only logged. The like count below is still set because it lies
                // outside the try block.
                e.printStackTrace();
            }
            // String.valueOf is required because TextView.setText(int) treats an int as a string
            // resource id.
            viewHolder.tv_like.setText(String.valueOf(result.get(position).getLikes()));

        }
    }
    @Override
    public int getItemCount() {
        if(result!=null) {
            return result.size();
        }else
            return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
         CircleImageView civ_profile;
         TextView tv_follow;
         final ImageView iv_more;
         final TextView tv_username;
         final TextView tv_time;
         final TextView tv_content;
         ImageView iv_source;
         final TextView tv_like;
         final TextView tv_comment;
         final TextView tv_share;


        ViewHolder(View view) {
            super(view);
            tv_follow=view.findViewById(R.id.tv_follow);
            // Hidden in every post row, so the follow control in the shared item_wall layout never
            // appears in this list.
            tv_follow.setVisibility(View.GONE);
            civ_profile = view.findViewById(R.id.civ_profile);
            iv_more = view.findViewById(R.id.iv_more);
            tv_username=view.findViewById(R.id.tv_username);
            tv_time=view.findViewById(R.id.tv_time);
            tv_content=view.findViewById(R.id.tv_content);
            tv_like=view.findViewById(R.id.tv_like);
            tv_comment=view.findViewById(R.id.tv_comment);
            tv_share=view.findViewById(R.id.tv_share);
            iv_source=view.findViewById(R.id.iv_source);
            // GONE removes the picture's space from the row, while VISIBLE is what
            // onBindViewHolder checks before loading.
            if(!utils.getDisplayImage(activity))
            {iv_source.setVisibility(View.GONE);}
            else {iv_source.setVisibility(View.VISIBLE);}

                try {
                    // Each row's avatar is the stored profile image, not the post's author. If the
                    // call throws, the bundled man drawable is used instead.
                    Glide.with(activity).load(utils.getImage(activity)).placeholder(R.drawable.man).fitCenter().into(civ_profile);
                } catch (Exception e) {
                    e.printStackTrace();
                    civ_profile.setImageResource(R.drawable.man);

                }

            // Every row shows the same stored user name.
            tv_username.setText(utils.getName(activity));
            view.setOnClickListener(v -> {

            });
        }

    }
    // inserts an ad slot (null) after the first item and then every fifth position
    public void setResult(List<NewsData> result) {
        // The list passed in is kept and changed in place, so the caller's list also gains the
        // nulls, and it must support add.
        this.result = result;
        // The bound is re-read after each insert. For 10 posts, nulls go in at 1, 6 and 11, giving
        // 13 rows. A single post gets no ad, and an empty list is left unchanged.
        for (int i = 1; i < this.result.size(); i += 5)
            this.result.add(i, null);
        notifyDataSetChanged();
    }
    private void addLike(String newsId, String commentId, String like, String type, int position) {

        SharedPrefUtils utils = new SharedPrefUtils();

        if (utils.getRegToken(activity).trim().isEmpty()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
        } else {
            RetrofitClient.getApi(RetrofitServices.class).addLike(newsId, commentId, utils.getRegToken(activity), like, type)
                    .enqueue(new Callback<MessageResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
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
                            notifyItemChanged(position);

                        }

                        @Override
                        public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {}
                    });
        }
    }
}
