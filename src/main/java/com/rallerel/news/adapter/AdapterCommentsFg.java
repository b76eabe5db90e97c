/*
 * Lists comments together with the news item each belongs to, showing the comment text, like and
 * dislike values and the item's description. Tapping a row opens that item in WebViewActivity. The
 * constructor keeps only comments that have an attached news item, which lets binding and the
 * click handler dereference getNew without checks.
 */
package com.rallerel.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.R;
import com.rallerel.news.activity.WebViewActivity;
import com.rallerel.news.model.CommentsFgResponse;

import java.util.ArrayList;
import java.util.List;

public class AdapterCommentsFg extends RecyclerView.Adapter<AdapterCommentsFg.ViewHolder> {

    /**
     * Holds a filtered copy rather than the list passed in, so later changes to the caller's list
     * do not show here.
     */
    private List<CommentsFgResponse.Result> result = new ArrayList<>();
    private Context context;

    public AdapterCommentsFg(Context context, List<CommentsFgResponse.Result> result) {
        this.context = context;

        // Example: given 4 comments where one has no news item, the adapter shows 3 rows in their
        // original order.
        for (CommentsFgResponse.Result comment : result) {
            if (comment.getNew() != null)
                this.result.add(comment);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_fg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CommentsFgResponse.Result result = this.result.get(position);
        holder.tv_comment.setText(result.getComment());
        holder.tv_like.setText(result.getLikes());
        holder.tv_dis_like.setText(result.getDislikes());
        // The row's title line is the news item's description, not the comment.
        holder.tv_new_title.setText(result.getNew().getNewDescription());

    }

    @Override
    public int getItemCount() {
        if (result == null)
            return 0;
        return result.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_comment;
        final TextView tv_like;
        final TextView tv_dis_like;
        final TextView tv_new_title;

        ViewHolder(View itemView) {
            super(itemView);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_like = itemView.findViewById(R.id.tv_like);
            tv_dis_like = itemView.findViewById(R.id.tv_dislike);
            tv_new_title = itemView.findViewById(R.id.tv_new_title);
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The news item is passed whole as the "News URL" extra, with its category id as
                // "catid".
                intent.putExtra("News URL", result.get(getAdapterPosition()).getNew());
                intent.putExtra("catid", result.get(getAdapterPosition()).getNew().getCategory().getId());
                context.startActivity(intent);
            });
        }
    }
}
