/*
 * Lists friends from sidebarFriends, which is called with the saved API token and user id on every
 * onStart. A reply counts only if it is 2xx, has a body and its status flag is true; a fresh
 * AdapterFriends then replaces the list, and tv_empty shows only when the list is empty. Any other
 * reply, or a network failure, shows tv_empty and keeps the previous adapter.
 */
package com.rallerel.news.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterFriends;
import com.rallerel.news.model.FriendsResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFriendsActivity extends BaseActivity {

    private static final String TAG = "MyFriendsActivity";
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
        setContentView(R.layout.activity_my_friends);

        ImageView ivBack = findViewById(R.id.iv_back);
        recyclerview = findViewById(R.id.recyclerview);
        tv_empty = findViewById(R.id.tv_empty);
        ivBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in); });
    }

    @Override
    protected void onStart() {
        super.onStart();
        RetrofitServices retrofitServices = RetrofitClient.getApi(RetrofitServices.class);
        String token = new SharedPrefUtils().getRegToken(getApplicationContext());
        // The id is the one LoginBaseActivity saved: the server's client id after registration, or
        // -1 after skipping.
        retrofitServices.sidebarFriends(token, new SharedPrefUtils().getId(getApplicationContext()))
                .enqueue(new Callback<FriendsResponse>() {
            @Override
            public void onResponse(Call<FriendsResponse> call, Response<FriendsResponse> response) {
                Log.d(TAG, "onResponse: " + response.code());
                // getStatus is the server's own flag, so a 200 reply with status false is handled
                // like an error.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus()) {
                        recyclerview.setAdapter(new AdapterFriends(getApplicationContext(),
                                response.body().getResult()));
                        if (response.body().getResult().size() > 0)
                            tv_empty.setVisibility(View.GONE);
                        else
                            tv_empty.setVisibility(View.VISIBLE);


                }else {
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<FriendsResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                // The empty view is shown over whatever adapter the last successful fetch left in
                // place.
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }
}
