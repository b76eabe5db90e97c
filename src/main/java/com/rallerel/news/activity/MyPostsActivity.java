/*
 * Shows the posts returned by the myProfile request for the stored user id in a RecyclerView, with
 * a label for the empty case. onCreate creates the adapter once and keeps it in a field. onStart
 * enqueues the request each time, and the callback passes the result to that same adapter and
 * toggles tv_empty. A failed call, an unsuccessful reply or a false status shows the empty label
 * and leaves any rows already in the adapter in place.
 */
package com.rallerel.news.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterMyPosts;
import com.rallerel.news.model.Profile2Response;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the signed-in user's own posts, fetched again on every onStart.
 */
public class MyPostsActivity extends BaseActivity {
    private AdapterMyPosts adapter;
    private TextView tv_empty;

    /**
     * Applies AppThemeDark on top of the base theme when the dark-style preference is set; with
     * the force flag true, the overlay's attributes replace the base ones.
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
        setContentView(R.layout.activity_my_posts);
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        tv_empty = findViewById(R.id.tv_empty);
        adapter = new AdapterMyPosts(this);
        recyclerview.setAdapter(adapter);
        // Back closes the screen and plays the fade pair instead of the default animation;
        // overridePendingTransition comes after finish so it applies to this exit.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posts are looked up by the stored user id, not by the registration token.
        RetrofitServices services = RetrofitClient.getApi(RetrofitServices.class);
        services.myProfile(new SharedPrefUtils().getId(getApplicationContext()))
                .enqueue(new Callback<Profile2Response>() {
            @Override
            public void onResponse(Call<Profile2Response> call, Response<Profile2Response> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getStatus()) {
                    // setResult inserts ad slots, so it gets a list of its own.
                    adapter.setResult(new ArrayList<>(response.body().getResult()));
                    // The empty label follows the size of the server's own list, not the adapter's
                    // copy, so inserted ad slots are not counted.
                    tv_empty.setVisibility(response.body().getResult().size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Profile2Response> call, Throwable t) {
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }
}
