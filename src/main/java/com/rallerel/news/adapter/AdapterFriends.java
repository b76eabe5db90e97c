/*
 * Lists the user's contacts with avatar and name; tapping one opens ChatActivity for the
 * conversation with that person. The chat is identified by the conversation id taken from the
 * contact's last message, and the contact's own id is passed as the recipient.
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
import com.rallerel.news.model.UserProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterFriends extends RecyclerView.Adapter<AdapterFriends.ViewHolder> {
    private List<UserProfile> result;
    private Context context;

    public AdapterFriends(Context context, List<UserProfile> result) {
        this.result = result;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friends, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder arHolder, int position) {

        // A failed image load is printed and does not stop the name from being set.
        try {
            Glide.with(context).load(result.get(position).getImage())
                    .placeholder(R.drawable.man)
                    .fitCenter()
                    .into(arHolder.icon);
        } catch (Exception e) {
            e.printStackTrace();

        }
        arHolder.tv_title.setText(result.get(position).getName());

    }

    @Override
    public int getItemCount() {
        if (result == null)
            return 0;

        return result.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView icon;
        final TextView tv_title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Both extras are read through the row's position at tap time: "chat_id" from the
                // last message's conversation id and "to_id" from the contact's id.
                intent.putExtra("chat_id", result.get(getAdapterPosition()).getLastMessage().getConversation_id());
                intent.putExtra("to_id", result.get(getAdapterPosition()).getId());
                context.startActivity(intent);
            });
        }
    }

}
