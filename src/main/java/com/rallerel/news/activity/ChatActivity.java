/*
 * Shows one chat conversation and sends new messages in it. The conversation and recipient IDs
 * arrive as intent extras, the message list is loaded from the server through updateMessages, and
 * each send posts the text and then reloads the conversation using the ID the server returns.
 * While in the foreground the activity writes its conversation ID into
 * MyFirebaseMessagingService.covsID, and while started it listens for UPDATE_UI_BROAD_CAST and
 * reloads on each one.
 */
package com.rallerel.news.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.Constants;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterChat;
import com.rallerel.news.model.ChatResponse;
import com.rallerel.news.model.ConversationResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;
import com.rallerel.news.services.MyFirebaseMessagingService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatActivity extends BaseActivity {
    private static final String TAG = "ChatActivity*****";


    private RecyclerView recyclerview_message_list;
    private EditText edt_message;

    /**
     * Handed to the adapter at creation; after a load it points to the server's list, so later
     * local additions go into that list.
     */
    private List<ConversationResponse.Message> chatList = new ArrayList<>();
    private AdapterChat adapterChat;
    private SharedPrefUtils utils;

    /**
     * Stays -1 when no recipient was passed, and sendMessage then returns without sending.
     */
    private int toID;
    /**
     * Stays -1 for a new chat until the first send returns a conversation ID; updateMessages
     * ignores any value of zero or below.
     */
    private int conversID;

    /**
     * Applies the dark style over the base theme whenever the stored dark-style flag is set.
     */
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        if (new SharedPrefUtils().getStyleDark(getApplicationContext()))
            theme.applyStyle(R.style.AppThemeDark, true);
        return theme;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerview_message_list = findViewById(R.id.recyclerview_message_list);
        edt_message = findViewById(R.id.edt_message);
        ImageView iv_send = findViewById(R.id.iv_send);

        // Extras may arrive as int or as string; the int lookup is tried first and the string form
        // is parsed only when it gave -1. A missing or non-numeric string leaves -1 because the
        // exception is swallowed.
        conversID = getIntent().getIntExtra("chat_id",-1);
        toID = getIntent().getIntExtra("to_id",-1);
        try {
            if(conversID ==-1)
                conversID = Integer.parseInt(getIntent().getStringExtra("chat_id"));
        } catch (Exception ignore) {
        }
        try {
            if(toID ==-1)
                toID = Integer.parseInt(getIntent().getStringExtra("to_id"));
        } catch (Exception ignore) {
        }

        setSupportActionBar(toolbar);
        // Non-null here because the toolbar was just installed as the action bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The third argument reverses the layout, so items are laid out starting from the bottom.
        recyclerview_message_list.setLayoutManager(
                new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, true));
        recyclerview_message_list.setHasFixedSize(true);

        adapterChat = new AdapterChat(getApplicationContext(), chatList);
        recyclerview_message_list.setAdapter(adapterChat);
        utils = new SharedPrefUtils();


        // Ignored inside updateMessages when no valid conversation ID was received.
        updateMessages(conversID);


        iv_send.setOnClickListener(v -> send());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the messaging service know which conversation is open; onPause sets it back to 0.
        MyFirebaseMessagingService.covsID = conversID;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyFirebaseMessagingService.covsID  =0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so broadcast-driven reloads happen only
        // while the activity is started.
        registerReceiver(updateUI, new IntentFilter(Constants.UPDATE_UI_BROAD_CAST));
    }

    /**
     * Blank or whitespace-only text is ignored. With a network connection the text is shown at
     * once as the user's own message; the request is sent either way and the field is then
     * cleared.
     */
    void send() {
        if (edt_message.getText().toString().trim().length() != 0) {
            if (isNetworkConnected()) {
                chatList.add(new ConversationResponse.Message(edt_message.getText().toString(),
                        utils.getId(getApplicationContext())));
                // A fresh adapter over the same list is attached so that the appended message is
                // displayed.
                adapterChat = new AdapterChat(getApplicationContext(), chatList);
                recyclerview_message_list.setAdapter(adapterChat);
            }
            sendMessage(edt_message.getText().toString());
            edt_message.setText("");
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo is null when there is no active network, which counts as offline
        // here.
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().
                isConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Unregistering throws if the receiver is not registered; catching and logging lets onStop
        // still call super.
        try {
            unregisterReceiver(updateUI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }


    /**
     * Fetches the conversation with the stored token, sets the title to the other user's name and
     * hands the server's message list to the adapter; any unsuccessful response shows its HTTP
     * code in a toast.
     */
    private void updateMessages(int chatID) {
        if(chatID<=0)return ;
        Log.d(TAG, "updateMessages: "+chatID);
        RetrofitClient.getApi(RetrofitServices.class)
                .conversationMessages(new SharedPrefUtils().getRegToken(getApplicationContext()), chatID)
                .enqueue(new Callback<ConversationResponse>() {
                    @Override
                    public void onResponse(Call<ConversationResponse> call, Response<ConversationResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            setTitle(response.body().getResult().getUser().getName());
                            // Reassigns the field, so a later send appends to the list the adapter
                            // now holds.
                            chatList = response.body().getResult().getMessages().getMessages();
                            adapterChat.update(chatList);
                        } else {
                            Toast.makeText(ChatActivity.this, "" + response.code(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ConversationResponse> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }

    /**
     * Sends from the stored user ID to toID. On success the first result entry supplies the
     * conversation ID, which is stored, published to the messaging service and used to reload, so
     * a new chat learns its ID from its first message.
     */
    private void sendMessage(String message) {
        Log.d(TAG, "sendMessage: ");

        // Returns before any network call when no recipient ID was received.
        if(toID ==-1)return ;
        Log.d(TAG, "sendMessage: 2 "+
                new SharedPrefUtils().getId(getApplicationContext())+" ,"+toID+" ,"+message);
        RetrofitClient.getApi(RetrofitServices.class)
                .message(new SharedPrefUtils().getRegToken(getApplicationContext()),
                        new SharedPrefUtils().getId(getApplicationContext()), toID, message)
                .enqueue(new Callback<ChatResponse>() {
                    @Override
                    public void onResponse(Call<ChatResponse> call, Response<ChatResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                           conversID = response.body().getResult().get(0).getConversationId();
                           MyFirebaseMessagingService.covsID = conversID;
                            updateMessages(response.body().getResult().get(0).getConversationId());

                        } else {
                            Toast.makeText(ChatActivity.this, "" + response.code(), Toast.LENGTH_SHORT).show();
                        }
                        if (response.body() != null)
                            Log.d(TAG, "onResponse: "+response.body().getStatus());

                    }

                    @Override
                    public void onFailure(Call<ChatResponse> call, Throwable t) {
                        Toast.makeText(ChatActivity.this, ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }


    /**
     * Reloads on each UI-update broadcast using conversID as it is at receive time, so it follows
     * an ID learned from a send.
     */
    private BroadcastReceiver updateUI = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateMessages(conversID);
        }
    };

}
