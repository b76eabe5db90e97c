/*
 * Shows a list of comment replies, each row with the author's avatar, name, text and like and
 * dislike counts, and lets a logged-in user toggle a like or dislike. Each reaction first changes
 * the Comment object in the list, redraws that row with notifyItemChanged, and then passes the
 * comment id to the optional CommentReaction callback. Tapping the name or the avatar opens the
 * user's own profile screen when the author id matches the one stored by SharedPrefUtils, or
 * another user's profile otherwise. addComment appends to the held list and update replaces it.
 */
package com.rallerel.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.CommentReaction;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.activity.ProfileFollowersActivity;
import com.rallerel.news.activity.SomeOneProfileActivity;
import com.rallerel.news.model.CommentsResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterReplies extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    private List<CommentsResponse.Comment> comments;
    /**
     * May be null, in which case likes and dislikes only change the local rows.
     */
    private CommentReaction commentReaction;

    /**
     * Keeps the caller's list reference itself, so a later addComment also adds to the caller's
     * list.
     */
    public AdapterReplies(Activity context, List<CommentsResponse.Comment> comments, CommentReaction commentReaction) {
        this.comments = comments;
        this.context = context;
        this.commentReaction = commentReaction;
        SharedPreferences sharedPreferences = context.getSharedPreferences("App", Context.MODE_PRIVATE);
        sharedPreferences.edit().apply();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every row uses the same layout, whatever viewType is passed in.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new AdapterReplies.ViewHolderParent(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof AdapterReplies.ViewHolderParent) {
            ViewHolderParent viewHolder = (ViewHolderParent) holder;
            CommentsResponse.Comment comment = comments.get(position);

            // Glide shows the man drawable until the author's avatar has loaded.
            Glide.with(context)
                    .load(comment.getUser().getImage())
                    .placeholder(R.drawable.man)
                    .into(viewHolder.circleImage);

            viewHolder.tvComment.setText(comment.getComment());
            viewHolder.tvUsername.setText(comment.getUser().getName());

            viewHolder.tvUsername.setOnClickListener(v -> {

                // Compares the author id as text with the id from SharedPrefUtils; a match means
                // the tapped author is the current user.
                if (String.valueOf(comment.getUser().getId()).equals(new SharedPrefUtils().getId(context))) {
                    Intent intent = new Intent(context, ProfileFollowersActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, SomeOneProfileActivity.class);
                    intent.putExtra("ID", comment.getUser().getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });

            // Avatar taps reuse the name's listener, so both lead to the same choice of profile
            // screen.
            viewHolder.circleImage.setOnClickListener(v -> viewHolder.tvUsername.performClick());
            viewHolder.tvLike.setOnClickListener(v -> {

                // A blank or empty stored token means nobody is logged in, so the tap only shows a
                // toast and leaves the comment unchanged.
                if (new SharedPrefUtils().getRegToken(context).trim().isEmpty()) {
                    Toast.makeText(context, context.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
                } else {
                    // Liked and disliked are kept mutually exclusive: liked with 5 likes becomes
                    // neutral with 4; disliked with 5 likes and 2 dislikes becomes liked with 6
                    // and 1; neutral with 5 likes becomes liked with 6.
                    if (comment.getIsLiked()) {
                        comment.setIsLiked(0);
                        comment.setLikes(comment.getLikes() - 1);
                    } else if (comment.getIsDisliked()) {
                        comment.setIsDisliked(0);
                        comment.setIsLiked(1);
                        comment.setDislikes(comment.getDislikes() - 1);
                        comment.setLikes(comment.getLikes() + 1);
                    } else {
                        comment.setIsLiked(1);
                        comment.setLikes(comment.getLikes() + 1);
                    }

                    // Redraws the row from the changed Comment before the callback runs, so the
                    // new count shows without waiting for the receiver.
                    notifyItemChanged(position);

                    // The same addLikeToNews call is made whether the tap adds or removes a like;
                    // the receiver gets only the comment id.
                    if (commentReaction != null) {
                        commentReaction.addLikeToNews(comment.getId());
                    }
                }

            });

            viewHolder.tvDislike.setOnClickListener(v -> {

                if (new SharedPrefUtils().getRegToken(context).trim().isEmpty()) {
                    Toast.makeText(context, context.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
                } else {
                    // Mirrors the like branch: disliked with 3 dislikes becomes neutral with 2;
                    // liked with 4 likes and 3 dislikes becomes disliked with 3 likes and 4
                    // dislikes; neutral with 3 dislikes becomes disliked with 4.
                    if (comment.getIsDisliked()) {
                        comment.setIsDisliked(0);
                        comment.setDislikes(comment.getDislikes() - 1);
                    } else if (comment.getIsLiked()) {
                        comment.setIsDisliked(1);
                        comment.setIsLiked(0);
                        comment.setDislikes(comment.getDislikes() + 1);
                        comment.setLikes(comment.getLikes() - 1);
                    } else {
                        comment.setIsDisliked(1);
                        comment.setDislikes(comment.getDislikes() + 1);
                    }

                    notifyItemChanged(position);

                    if (commentReaction != null) {
                        // As with likes, the callback gets only the id, whether the dislike was
                        // added or removed.
                        commentReaction.addDisLikeToNews(comment.getId());
                    }
                }
            });

            // Set on every bind so a recycled row shows this comment's state, not that of the
            // comment it showed before.
            viewHolder.tvLike.setSelected(comment.getIsLiked());
            viewHolder.tvDislike.setSelected(comment.getIsDisliked());

            viewHolder.tvLikes.setText(String.valueOf(comment.getLikes()));
            viewHolder.tvDislikes.setText(String.valueOf(comment.getDislikes()));
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    static class ViewHolderParent extends RecyclerView.ViewHolder {
        final TextView tvReply;
        final LinearLayout tvRepliesLayout;
        final CircleImageView civProfileRep;
        final TextView tvUsername;
        final TextView tvLikesCount;
        final TextView tvDisLikesCount;
        final TextView tvCommentCount;
        final TextView tvLikes;
        final TextView tvDislikes;
        final TextView tvLike;
        final TextView tvDislike;
        final TextView tvComment;
        final TextView tvAddReply;
        final CircleImageView circleImage;

        ViewHolderParent(View view) {
            super(view);

            tvReply = view.findViewById(R.id.tv_reply);
            tvRepliesLayout = view.findViewById(R.id.tv_reply_layout);
            civProfileRep = view.findViewById(R.id.civ_profile_rep);
            circleImage = view.findViewById(R.id.circle_image);
            tvUsername = view.findViewById(R.id.tv_username);
            tvLikes = view.findViewById(R.id.tv_likes);
            tvDislikes = view.findViewById(R.id.tv_dislikes);
            tvLike = view.findViewById(R.id.tv_like);
            tvDislike = view.findViewById(R.id.tv_dislike);
            tvComment = view.findViewById(R.id.tv_comment);
            tvAddReply = view.findViewById(R.id.tv_add_reply);
            tvLikesCount = view.findViewById(R.id.tv_likes_count);
            tvDisLikesCount = view.findViewById(R.id.tv_dislikes_count);
            tvCommentCount = view.findViewById(R.id.tv_comments_count);

            // The nested replies layout in item_comment is hidden for every row of this adapter.
            tvRepliesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The new row's position is the size after adding minus one, e.g. 3 items become 4 and row 3
     * is inserted.
     */
    public void addComment(CommentsResponse.Comment comment) {
        comments.add(comment);
        notifyItemInserted(comments.size() - 1);
    }

    /**
     * Replaces the held list reference and redraws all rows; later addComment calls go to this new
     * list.
     */
    public void update(List<CommentsResponse.Comment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

}
