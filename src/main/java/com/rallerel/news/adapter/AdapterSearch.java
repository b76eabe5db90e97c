/*
 * Shows mixed search results in one list, where each SearchResponse.Datum becomes either a news
 * row or a user row. getItemViewType picks the kind by socialId: null or empty gives news (type
 * 0), anything else a user (type 1), and onCreateViewHolder inflates item_search or item_user to
 * match. Tapping a news row copies the datum's fields into a new NewsData and opens
 * WebViewActivity with it; tapping a user row opens SomeOneProfileActivity with the datum's id.
 * Both holders are inner classes, so their click handlers read the adapter's current list and
 * context.
 */
package com.rallerel.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.R;
import com.rallerel.news.activity.SomeOneProfileActivity;
import com.rallerel.news.activity.WebViewActivity;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.model.SearchResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterSearch extends RecyclerView.Adapter {

    private Context context;
    private List<SearchResponse.Datum> result;

    public AdapterSearch(Context context, List<SearchResponse.Datum> result) {
        this.result = result;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is what getItemViewType returned, so 0 means news and any other value means a
        // user.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
            return new AdapterSearch.ViewHolderNews(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
            return new AdapterSearch.ViewHolderUser(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (result.get(position).getSocialId() == null || result.get(position).getSocialId().isEmpty()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AdapterSearch.ViewHolderNews) {
            AdapterSearch.ViewHolderNews newsViewHolder = (AdapterSearch.ViewHolderNews) holder;
            // Each image load and each text is wrapped on its own, so a failure in one does not
            // stop the rest of the row from binding; a failed title or name shows the exception
            // message instead.
            try {
                Glide.with(context).load(result.get(position).getNewImage()).placeholder(R.drawable.no_image_available).fitCenter().into(newsViewHolder.iv_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                newsViewHolder.tv_new_title.setText(result.get(position).getNewTitle());
            } catch (Exception e) {
                newsViewHolder.tv_new_title.setText(e.getMessage());
            }
        } else if (holder instanceof AdapterSearch.ViewHolderUser) {

            AdapterSearch.ViewHolderUser viewHolderUser = (AdapterSearch.ViewHolderUser) holder;
            try {
                Glide.with(context).load(result.get(position).getImage()).placeholder(R.drawable.man).fitCenter().into(viewHolderUser.civ_profile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                viewHolderUser.tv_username.setText(result.get(position).getName());
            } catch (Exception e) {
                viewHolderUser.tv_username.setText(e.getMessage());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return result == null ? 0 : result.size();
    }

    class ViewHolderNews extends RecyclerView.ViewHolder {
        final TextView tv_new_title;
        final ImageView iv_icon;

        ViewHolderNews(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_new_title = view.findViewById(R.id.tv_new_title);

            // The position is read at click time with getAdapterPosition, so the tapped row's
            // current datum is used rather than the one it was bound with.
            view.setOnClickListener(v -> {
                // WebViewActivity gets the article as a NewsData extra under "News URL", so the
                // search datum's fields are copied into it one by one.
                NewsData newsData = new NewsData();
                newsData.setId(result.get(getAdapterPosition()).getId());
                newsData.setCategory(result.get(getAdapterPosition()).getCategory());
                newsData.setVeryImportant(result.get(getAdapterPosition()).getVeryImportant());
                newsData.setDislikes(result.get(getAdapterPosition()).getDislikes());
                newsData.setNewDescription(result.get(getAdapterPosition()).getNewDescription());
                newsData.setCategoryId(result.get(getAdapterPosition()).getCategoryId());
                newsData.setCreatedAt(result.get(getAdapterPosition()).getCreatedAt());
                newsData.setRssFeed(result.get(getAdapterPosition()).getRss());
                newsData.setNewLink(result.get(getAdapterPosition()).getNewLink());
                newsData.setNewDate(result.get(getAdapterPosition()).getNewDate());
                newsData.setLinkId(result.get(getAdapterPosition()).getLinkId());
                newsData.setSiteTitle(result.get(getAdapterPosition()).getSiteTitle());
                newsData.setNewTitle(result.get(getAdapterPosition()).getNewTitle());
                newsData.setCountryId(result.get(getAdapterPosition()).getCategoryId());
                newsData.setLikes(result.get(getAdapterPosition()).getLikes());
                newsData.setIsDisliked(result.get(getAdapterPosition()).getIsDisliked());
                newsData.setIsLiked(result.get(getAdapterPosition()).getIsLiked());
                newsData.setSiteLink(result.get(getAdapterPosition()).getSiteLink());
                newsData.setNewImage(result.get(getAdapterPosition()).getNewImage());

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("News URL", newsData);
                // Reads the id from the category object, so the datum must carry a non-null
                // category for the tap to open the article.
                intent.putExtra("catid", newsData.getCategory().getId());
                context.startActivity(intent);
            });
        }
    }

    class ViewHolderUser extends RecyclerView.ViewHolder {
        final CircleImageView civ_profile;
        final TextView tv_username;

        ViewHolderUser(View view) {
            super(view);
            civ_profile = view.findViewById(R.id.civ_profile);
            tv_username = view.findViewById(R.id.tv_username);

            // Opens the profile by the datum's id under the same "ID" extra key that
            // AdapterReplies uses for other users' profiles.
            view.setOnClickListener(v -> {
                Intent intent = new Intent(context, SomeOneProfileActivity.class);
                intent.putExtra("ID", result.get(getAdapterPosition()).getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            });
        }
    }
}
