/*
 * Shows the user's conversations, fetched from sidebar_conversations with the saved API token each
 * time the screen starts. onStart registers a receiver for Constants.UPDATE_UI_BROAD_CAST and
 * onStop removes it, so a broadcast that arrives while the screen is visible runs the fetch again.
 * tv_empty is shown for an empty result, a non-2xx reply, a null body or a network failure.
 */
package com.rallerel.news.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.Constants;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterInbox;
import com.rallerel.news.model.InboxResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagesActivity extends BaseActivity {

    private static final String TAG = "MessagesActivity";
    /**
     * Created once in onCreate; each successful fetch passes the new list to its update method.
     */
    private AdapterInbox adapter;
    private TextView tv_empty;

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
        setContentView(R.layout.activity_messages);
        ImageView ivBack = findViewById(R.id.iv_back);
        RecyclerView recyclerView = findViewById(R.id.recycerview);
        tv_empty = findViewById(R.id.tv_empty);
        adapter = new AdapterInbox(getApplicationContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL));
        ivBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
    }

    @Override
    protected void onStop() {
        try {
            // Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver
            // is not currently registered.
            unregisterReceiver(updateUI);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered before the request is sent, so a broadcast that arrives mid-fetch starts
        // another fetch.
        registerReceiver(updateUI,new IntentFilter(Constants.UPDATE_UI_BROAD_CAST));
        RetrofitServices retrofitService = RetrofitClient.getApi(RetrofitServices.class);
        retrofitService.sidebar_conversations(new SharedPrefUtils().getRegToken(getApplicationContext()))
                .enqueue(new Callback<InboxResponse>() {
                    @Override
                    public void onResponse(Call<InboxResponse> call, Response<InboxResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            adapter.update(response.body().getResult());
                            // Both the size check and the adapter update read getResult, so a
                            // successful reply is expected to carry a non-null list.
                            if(response.body().getResult().size() == 0)
                                tv_empty.setVisibility(View.VISIBLE);
                            else
                                tv_empty.setVisibility(View.GONE);

                        } else
                            tv_empty.setVisibility(View.VISIBLE);
                        Log.d(TAG, "onResponse: " + response.code());
                    }

                    @Override
                    public void onFailure(Call<InboxResponse> call, Throwable t) {
                        // On a network failure the adapter keeps its previous rows and tv_empty is
                        // shown over them.
                        tv_empty.setVisibility(View.VISIBLE);
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }

/**
 * Kept in a field so that onStop and onReceive unregister the same instance that onStart
 * registered.
 */
private BroadcastReceiver updateUI = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calls onStart directly to repeat the fetch. onStart registers this receiver again, so
        // it is removed first and stays registered once.
        unregisterReceiver(this);
        onStart();
    }
};

}
