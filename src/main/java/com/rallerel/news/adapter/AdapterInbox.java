/*
 * Shows the inbox, with one row per conversation holding the other user's avatar, name and last
 * message text, and opens ChatActivity on tap. It starts with no data and shows nothing until
 * update supplies a list, after which every row is redrawn. The click handler reads its extras
 * from the row's position at tap time.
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

import com.bumptech.glide.Glide;
import com.rallerel.news.R;
import com.rallerel.news.activity.ChatActivity;
import com.rallerel.news.model.InboxResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterInbox extends RecyclerView.Adapter<AdapterInbox.ViewHolder> {

    /**
     * Null until the first update; getItemCount turns that into zero rows, so binding never runs
     * on it.
     */
    List<InboxResponse.Result> result = null;
    Context context;

    public AdapterInbox(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Glide errors are caught and printed so the name and message below are still set.
        try {
            Glide.with(context).load(result.get(position).getUser().getImage())
                    .placeholder(R.drawable.man)
                    .fitCenter()
                    .into(holder.civ_profile);
        } catch (Exception e) {
            e.printStackTrace();

        }

        holder.tv_username.setText(result.get(position).getUser().getName());
        // The preview is the text of the conversation's last message.
        holder.tv_last_message.setText(result.get(position).getLastMessage().getMessage());


    }

    @Override
    public int getItemCount() {
        if (result == null)
            return 0;
        return result.size();
    }

    /**
     * Replaces the whole list reference and redraws every row, so no item-level animation runs.
     */
    public void update(List<InboxResponse.Result> inboxResponse) {
        this.result = inboxResponse;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView civ_profile;
        TextView tv_username;
        TextView tv_last_message;

        public ViewHolder(View itemView) {
            super(itemView);
            civ_profile = itemView.findViewById(R.id.civ_profile);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_last_message = itemView.findViewById(R.id.tv_last_message);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // "chat_id" is the conversation id from the last message and "to_id" is the
                    // other user's id, the same pair of extras the friends list sends to
                    // ChatActivity.
                    intent.putExtra("chat_id", result.get(getAdapterPosition()).getLastMessage().getConversation_id());
                    intent.putExtra("to_id", result.get(getAdapterPosition()).getUser().getId());
                    context.startActivity(intent);
                }
            });
        }


    }
}
