/*
 * Shows a conversation's messages in a RecyclerView, each as a text bubble whose layout depends on
 * whether the current user sent it. The list is displayed in reverse: adapter position p maps to
 * list index size-1-p. That same index doubles as the view type, so onCreateViewHolder can look up
 * the sender of the exact message a new holder will show. update swaps in a new list and redraws
 * everything.
 */
package com.rallerel.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.ConversationResponse;

import java.util.List;

public class AdapterChat extends RecyclerView.Adapter<AdapterChat.ViewHolder> {
    Context context;
    /**
     * Read once from SharedPrefUtils in the constructor and compared as a string against each
     * message's sender id.
     */
    String myID;
    List<ConversationResponse.Message> chatList;


    public AdapterChat(Context context, List<ConversationResponse.Message> result) {
        this.context=context;
        this.chatList = result;
         myID = new SharedPrefUtils().getId(context);
    }

    @NonNull
    @Override
    public AdapterChat.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is already the reversed list index from getItemViewType, so this checks the
        // sender of the message this holder will display; a match picks the right-hand layout and
        // any other sender picks the left-hand one.
        if(String.valueOf(chatList.get(viewType).getFrom()).equals(myID)){


            return new AdapterChat.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_right, parent, false));

        }else{
            return new AdapterChat.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_left, parent, false));


        }

    }


    // The view type is the reversed list index, so onCreateViewHolder can pick the layout by sender
    @Override
    public int getItemViewType(int position) {
        return chatList.size() - 1 - position;
    }

    @Override
    public void onBindViewHolder(AdapterChat.ViewHolder holder, int pos) {
        // Same reversal as getItemViewType: with 5 messages, pos 0 binds index 4 and pos 4 binds
        // index 0, so a holder always shows the message its view type was chosen for.
        int position = chatList.size() - 1 - pos;
        holder.tv_message.setText(chatList.get(position).getMessage());

    }

    @Override
    public int getItemCount() {
        if (chatList == null)
            return 0;
        return chatList.size();
    }

    public void update(List<ConversationResponse.Message> messages){
        this.chatList=messages;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{


        TextView tv_message;

        public ViewHolder(View itemView) {
            super(itemView);
           tv_message=itemView.findViewById(R.id.tv_message);


        }


    }
}
