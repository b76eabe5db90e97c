package com.rallerel.news.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterFollows;
import com.rallerel.news.model.SidebarFollowResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists what the signed-in user follows, fetched from the sidebar_follow endpoint with the stored
 * login token. onCreate only wires the views. onStart runs the request each time the screen
 * becomes visible, sets a fresh adapter on success and toggles the empty-state text. With no
 * token, nothing is requested and the empty text keeps its layout state.
 */
public class FollowActivity extends BaseActivity {

    private static final String TAG = "FollowActivity";
    private RecyclerView recyclerview;
    private TextView tv_empty;
    /**
     * When the dark-style preference is set, AppThemeDark is layered over the base theme, with
     * force true overriding existing attributes.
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
        setContentView(R.layout.activity_follow);
        ImageView iv_back = findViewById(R.id.iv_back);
        recyclerview = findViewById(R.id.recyclerview);
        tv_empty = findViewById(R.id.tv_empty);
        // Draws a divider between rows of the vertical list.
        recyclerview.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));

        iv_back.setOnClickListener(v -> {
            finish();
            // The fade transition is set right after finish so it applies to the closing
            // animation.
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs in onStart, returning to the screen reloads the list; a signed-out
        // user is returned early.
        if (new SharedPrefUtils().getRegToken(getApplicationContext()).isEmpty())
            return;
        Log.d(TAG, "onStart: loading follows");
        RetrofitServices api = RetrofitClient.getApi(RetrofitServices.class);

        api.sidebar_follow(new SharedPrefUtils().getRegToken(getApplicationContext())).enqueue(new Callback<SidebarFollowResponse>() {
            @Override
            public void onResponse(Call<SidebarFollowResponse> call, Response<SidebarFollowResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Each successful response replaces the whole adapter rather than updating the
                    // old one.
                    recyclerview.setAdapter(new AdapterFollows(getApplicationContext(),response.body().getResult()));

                    // A successful but empty list shows the empty text; one or more items hide it.
                    if (response.body().getResult().size() > 0) {
                        tv_empty.setVisibility(View.GONE);
                    } else {
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                    Log.d(TAG, "onResponse: " + response.body().getResult().size());
                } else {
                    // Every unsuccessful status, 500 or otherwise, shows the empty text. A
                    // successful reply with a null body also lands here.
                    if (response.code() == 500) {
                        tv_empty.setVisibility(View.VISIBLE);
                    } else {

                        tv_empty.setVisibility(View.VISIBLE);
                    }
                }
                Log.d(TAG, "onResponse: " + response.code());
            }

            @Override
            public void onFailure(Call<SidebarFollowResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                // A network failure shows the empty text as well, so the list area never stays
                // blank without it.
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }
}
