/*
 * Lists one user's activity from a single profile: first each comment they left on a news item,
 * then each post they shared. Every row uses the same post layout and shows the profile's own
 * avatar and name. setComments stores the profile's lists and redraws everything; until it runs,
 * both lists are empty and no rows show. Row positions index the comments first and then continue
 * into the shared posts, and the share request uses the same mapping to find a row's news id.
 */
package com.rallerel.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.UserProfileDataResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterProfile extends RecyclerView.Adapter<AdapterProfile.ViewHolder>{

    /**
     * Comments fill the first comments.size() positions; setComments never leaves this null.
     */
    private List<UserProfileDataResponse.Comment> comments=new ArrayList<>();
    private String image;
    /**
     * Shared posts follow the comments, and this becomes null when the profile has none.
     */
    private List<UserProfileDataResponse.SharedPost> sharePosts=new ArrayList<>();
    private String name;
    private Context context;

    public AdapterProfile(Context context){
        this.context=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_post,parent,false));
    }

    @Override
    public int getItemCount() {
        // Counts rows as comments plus shared posts, treating a null list as empty, so 3 comments
        // and 2 shared posts give 5 rows.
        if (comments !=null && sharePosts==null)
            return comments.size();
        else if (comments ==null && sharePosts!=null)
            return sharePosts.size();
        else if (comments !=null)
            return comments.size()+ sharePosts.size();
        return 0;
    }

    /**
     * Replaces the whole data set from one profile and redraws every row, so it has to be called
     * on the main thread.
     */
    public void setComments(UserProfileDataResponse.Profile profile) {
        // A profile without a comment list shows its shared posts alone.
        this.comments = profile.getComments() == null ? new ArrayList<>() : profile.getComments();
        this.name=profile.getName();
        this.image=profile.getImage();
        this.sharePosts=profile.getSharedPosts();
        notifyDataSetChanged();
    }

    /**
     * Formats a minute count as minutes under an hour, whole hours under a day and whole days
     * beyond that, so 90 gives "1 hours" and 1500 gives "1 days"; a negative count gives a single
     * space.
     */
    private String toTime(int minutes){
        if (minutes<0)
            return " ";
        else if (minutes<60)
            return minutes+" "+context.getResources().getString(R.string.mints);
        else if (minutes<24*60)
            return minutes/60+" "+context.getResources().getString(R.string.hours);
        else
            return minutes/(24*60)+" "+context.getResources().getString(R.string.days);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every row shows the profile owner's avatar, with the default picture shown while it
        // loads and if it fails.
        Glide.with(context).load(image)
                .placeholder(R.drawable.man)
                .error(R.drawable.man)
                .fitCenter()
                .into(holder.civProfile);

        // Positions below the comment count are comment rows, and the rest are shared posts.
        if (position<comments.size()){
            UserProfileDataResponse.Comment comment= comments.get(position);
            // The profile name fills the placeholder in the has_commented string.
            holder.tvUsername.setText(context.getString(R.string.has_commented,name));
            // The commented_at text is shown exactly as received, without reformatting.
            holder.tvNewsTime.setText(comment.getCommentedAt());
            Glide.with(context).load(comment.getNewImage())
                    .placeholder(R.drawable.no_image_available)
                    .fitCenter()
                    .into(holder.ivSource);
            holder.tvTitle.setText(comment.getNewTitle());
            holder.tvLike.setText(String.valueOf(comment.getLikes()));
            holder.tvDislike.setText(String.valueOf(comment.getDislikes()));
            holder.tvComments.setText(String.valueOf(comment.getCommentsCount()));
            holder.tvShare.setText(String.valueOf(comment.getSharesCount()));
        }else{
            // Shifts the position into the shared-post list, so with 3 comments, position 4 reads
            // shared post 1.
            position-= comments.size();
            holder.tvUsername.setText(context.getString(R.string.shared_post,name));
            holder.tvNewsTime.setText(sharePosts.get(position).getSharedAt());
            holder.tvTitle.setText(sharePosts.get(position).getNewTitle());
            Glide.with(context).load(sharePosts.get(position).getNewImage())
                    .placeholder(R.drawable.no_image_available)
                    .fitCenter()
                    .into(holder.ivSource);
            holder.tvLike.setText(String.valueOf(sharePosts.get(position).getLikes()));
            holder.tvDislike.setText(String.valueOf(sharePosts.get(position).getDislikes()));
            holder.tvComments.setText(String.valueOf(sharePosts.get(position).getCommentsCount()));
            holder.tvShare.setText(String.valueOf(sharePosts.get(position).getSharesCount()));
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder{

        final CircleImageView civProfile;
        final TextView tvUsername;
        final TextView tvCommentTime;
        final ImageView ivSource;
        final TextView tvNewsLink;
        final TextView tvNewsTime;
        final TextView tvNewsSource;
        final TextView tvTitle;
        final TextView tvLike;
        final TextView tvDislike;
        final TextView tvComments;
        final TextView tvShare;
        final ImageView ivMore;

        ViewHolder(View itemView){
            super(itemView);
            civProfile = itemView.findViewById(R.id.civ_profile);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvCommentTime = itemView.findViewById(R.id.tv_comment_time);
            ivSource = itemView.findViewById(R.id.iv_source);
            tvNewsLink = itemView.findViewById(R.id.tv_news_link);
            tvNewsTime = itemView.findViewById(R.id.tv_news_time);
            tvNewsSource = itemView.findViewById(R.id.tv_news_source);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvLike = itemView.findViewById(R.id.tv_like);
            tvDislike = itemView.findViewById(R.id.tv_dislike);
            tvComments = itemView.findViewById(R.id.tv_comments);
            tvShare  = itemView.findViewById(R.id.tv_share);
            ivMore = itemView.findViewById(R.id.iv_more);

            itemView.setOnClickListener((v)->{

            });

            // The position is read at tap time, and share maps it the same way binding does.
            tvShare.setOnClickListener((v)->{
                share(getAdapterPosition());
            });


        }

    }

    /**
     * Shares the news of the row: a comment row's news, or a shared-post row's own post.
     */
    private void share(int position){
        // Sends the stored login token and the row's news id, so with 3 comments, row 4 sends
        // shared post 1's news id.
        Call<MessageResponse> messageResponseCall= RetrofitClient
                .getApi(RetrofitServices.class).share(new SharedPrefUtils().getRegToken(context),position<comments.size() ? comments.get(position).getNewsId() : sharePosts.get(position-comments.size()).getNewsId());
        messageResponseCall.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()&&response.body()!=null) {
                    if (response.body().getStatus()){
                        // A confirmed share only redraws the row, since this adapter does not
                        // change the stored counts; failures and refused shares leave the row as
                        // it is.
                        notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }
}
