/*
 * Shows notifications fetched with the stored registration token in a RecyclerView, with a label
 * for the empty case. onCreate only finds the views. onStart enqueues the request each time; on a
 * true status it installs a new AdapterNotifications built on the returned list, replacing any
 * earlier adapter. A failed call, an unsuccessful reply or a false status shows the empty label
 * and keeps the current adapter.
 */
package com.rallerel.news.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterNotifications;
import com.rallerel.news.model.NotificationResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the signed-in user's notifications, fetched again on every onStart.
 */
public class NotificationsActivity extends BaseActivity {
    /**
     * No adapter is attached until the first successful reply arrives.
     */
    private RecyclerView recyclerview;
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
        setContentView(R.layout.activity_notifications);
        recyclerview = findViewById(R.id.recyclerview);
        tv_empty = findViewById(R.id.tv_empty);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        RetrofitServices services = RetrofitClient.getApi(RetrofitServices.class);
        // Notifications are requested by registration token, whereas MyPostsActivity asks by user
        // id.
        services.notifications(new SharedPrefUtils().getRegToken(getApplicationContext()))
                .enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getStatus()) {
                    // A new adapter is set on every successful reply instead of updating an
                    // existing one.
                    recyclerview.setAdapter(new AdapterNotifications(getApplicationContext(),
                            response.body().getResult()));
                    tv_empty.setVisibility(response.body().getResult().size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }
}
