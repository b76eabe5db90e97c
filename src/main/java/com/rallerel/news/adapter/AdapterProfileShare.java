/*
 * Lists a user's own news items followed by the items they shared, each in the post layout with
 * its text, an optional picture and like, dislike and share counts. setResult supplies both lists
 * along with the owner's name and avatar, then redraws. Tapping a counter sends a like, dislike or
 * share request. rows() joins the two lists into one sequence that matches the row positions, and
 * because it copies only references, the request callbacks change the adapter's own items before
 * redrawing that row.
 */
package com.rallerel.news.adapter;

import android.content.Context;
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
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.model.PostResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterProfileShare  extends RecyclerView.Adapter<AdapterProfileShare.ViewHolder> {
    /**
     * Own items, shown first.
     */
    List<NewsData> result=new ArrayList<>();
    /**
     * Shared items, shown after the own items; each is also a NewsData, which is what lets rows()
     * join both lists.
     */
    List<PostResponse.SharePost> sharePosts=new ArrayList<>();
    /**
     * The owner's display name and avatar address, used for every row.
     */
    String name,image;
    private Context context;

    public AdapterProfileShare(Context context){
        this.context=context;
    }

    @NonNull
    @Override
    public AdapterProfileShare.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterProfileShare.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions below result.size() are own items, and the else branch shifts the rest into
        // sharePosts.
        if (position<result.size()){
            holder.tv_username.setText(name);
            // Concatenating with an empty string turns a null description into the text "null"
            // instead of failing.
            holder.tv_content.setText(""+result.get(position).getNewDescription());

            try {
                // The picture view is shown only for a non-empty image address and hidden
                // otherwise, so a reused row never keeps an earlier row's picture visible.
                if (result.get(position).getNewImage() != null&&!TextUtils.isEmpty(result.get(position).getNewImage())) {
                    holder.iv_source.setVisibility(View.VISIBLE);
                    Log.d("TAGTAG", "onBindViewHolder: "+result.get(position).getNewImage());
                    Glide.with(context).load(result.get(position).getNewImage())
                            .placeholder(R.drawable.man)
                            .fitCenter()
                            .into(holder.iv_source);
                } else {

                    holder.iv_source.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                holder.iv_source.setVisibility(View.GONE);
                e.printStackTrace();
            }

            holder.tv_like.setText(""+result.get(position).getLikes());
            // The comment counter shows the dislike count, which matches what tapping it sends.
            holder.tv_comment.setText(""+result.get(position).getDislikes());
            holder.tv_share.setText(""+result.get(position).getShare());


        }else {
            // With 3 own items, position 5 reads shared item 2.
            position -= result.size();
            holder.tv_username.setText(name + " " + context.getResources().getString(R.string.shared_post));
            holder.tv_content.setText(""+sharePosts.get(position).getNewDescription());
            try {
                if (sharePosts.get(position).getNewImage() != null&&!TextUtils.isEmpty(sharePosts.get(position).getNewImage())) {
                    holder.iv_source.setVisibility(View.VISIBLE);
                    Log.d("TAGTAG", "onBindViewHolder: "+sharePosts.get(position).getNewImage());
                    Glide.with(context).load(sharePosts.get(position).getNewImage())
                            .placeholder(R.drawable.no_image_available)
                            .fitCenter()
                            .into(holder.iv_source);
                } else {

                    holder.iv_source.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                holder.iv_source.setVisibility(View.GONE);
                e.printStackTrace();
            }

            holder.tv_like.setText(""+sharePosts.get(position).getLikes());
            holder.tv_comment.setText(""+sharePosts.get(position).getDislikes());
            holder.tv_share.setText(""+sharePosts.get(position).getShare());
        }
    }

    @Override
    public int getItemCount() {
        // Counts own rows plus shared rows, treating a null list as empty.
        if (result!=null&&sharePosts==null)
            return result.size();
        else if (result ==null && sharePosts!=null)
            return sharePosts.size();
        else if (result !=null)
            return result.size()+ sharePosts.size();
        return 0;

    }
    /**
     * Replaces both lists and the owner details, then redraws all rows.
     */
    public void setResult(List<NewsData> result, List<PostResponse.SharePost> sharePosts, String name, String image){
        this.result = result;
        this.name=name;
        this.image=image;
        this.sharePosts=sharePosts;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        final TextView tv_username;
        final TextView tv_time;
        final TextView tv_content;
        final TextView tv_like;
        final TextView tv_comment;
        final TextView tv_share;
        final ImageView iv_more;
        CircleImageView civ_profile;
        ImageView iv_source;

        ViewHolder(View view){
            super(view);
            civ_profile=view.findViewById(R.id.civ_profile);
            iv_more=view.findViewById(R.id.iv_more);
            tv_username=view.findViewById(R.id.tv_username);
            tv_time=view.findViewById(R.id.tv_time);
            tv_content=view.findViewById(R.id.tv_content);
            tv_like=view.findViewById(R.id.tv_like);
            tv_comment=view.findViewById(R.id.tv_comment);
            tv_share=view.findViewById(R.id.tv_share);
            iv_source=view.findViewById(R.id.iv_source);
            // The avatar is loaded once, when the holder is created, from the image value at that
            // moment, and it is not loaded again on bind.
            try {
                Glide.with(context).load(image)
                        .placeholder(R.drawable.man)
                        .placeholder(R.drawable.man)
                        .fitCenter()
                        .into(civ_profile);
            } catch (Exception e) {
                e.printStackTrace();
                civ_profile.setImageResource(R.drawable.man);
            }
            view.setOnClickListener((res)->{

            });

            // The comment field sends a dislike for the item at this row.
            tv_comment.setOnClickListener((res)->{
                // getAdapterPosition indexes the joined own-then-shared list, so the id sent
                // belongs to the tapped row.
                addLike(String.valueOf(rows().get(getAdapterPosition()).getId()),null,"dislike","new",getAdapterPosition());
            });
            tv_like.setOnClickListener((res)->{
                addLike(String.valueOf(rows().get(getAdapterPosition()).getId()),null,"like","new",getAdapterPosition());
            });

            tv_share.setOnClickListener((res)->{
                share(getAdapterPosition());
            });
        }
    }

    /**
     * Sends a like or dislike for one news item, then mirrors the vote in that row's local flags
     * and counts.
     */
    private void addLike(String newsId, String commentId, String like, String type, int position) {
        // Built once per call, and it holds the same item objects as the adapter lists, so the
        // changes below show up in the rows.
        List<NewsData> result = rows();
        SharedPrefUtils sharedPrefUtils = new SharedPrefUtils();
        // An empty stored token means the user is not logged in: they see a message and nothing is
        // sent.
        if (sharedPrefUtils.getRegToken(context).trim().isEmpty()) {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
        } else {

            RetrofitServices retrofitServices = RetrofitClient.getApi(RetrofitServices.class);
            Call<MessageResponse> messageResponseCall = retrofitServices.addLike(newsId, commentId, sharedPrefUtils.getRegToken(this.context), like, type);
            messageResponseCall.enqueue(new Callback<MessageResponse>() {
                @Override
                public void onResponse(@NotNull Call<MessageResponse> call, @NotNull Response<MessageResponse> response) {
                    // The local counts change only when the server accepted the vote; the
                    // position is the one captured at tap time.
                    if (!response.isSuccessful() || response.body() == null)
                        return;
                    // Switching from a dislike to a like moves one count across, so likes 4 and
                    // dislikes 2 on a disliked item become likes 5 and dislikes 1; liking an item
                    // already liked changes nothing locally.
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
                        // Mirrors the like case with the roles swapped, so disliking an item
                        // already disliked leaves the counts as they are.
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
                public void onFailure(@NotNull Call<MessageResponse> call, Throwable t) {
                }
            });
        }
    }

    /** Own items then shared posts, in row order. */
    private List<NewsData> rows() {
        // A fresh list on each call, but its elements are the adapter's own objects, so edits made
        // through it reach the displayed items.
        List<NewsData> rows = new ArrayList<>(result);
        rows.addAll(sharePosts);
        return rows;
    }

    /**
     * Shares the item at this row and adds one to its share count only when the server
     * confirms.
     */
    private void share(int position){
        // The joined list maps the tapped row to its item id, using the same order as binding.
        List<NewsData> result = rows();
        Call<MessageResponse> messageResponseCall= RetrofitClient
                .getApi(RetrofitServices.class).share(new SharedPrefUtils().getRegToken(context),result.get(position).getId());
        messageResponseCall.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()&&response.body()!=null) {
                    if (response.body().getStatus()){
                        // Adds one share to the row's item only when the server confirms;
                        // otherwise the count stays as it is.
                        result.get(position).setShare(result.get(position).getShare()+1);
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
