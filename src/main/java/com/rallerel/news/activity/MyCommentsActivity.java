/*
 * Lists the comments returned by sidebar_comments for the saved API token, reloading every time
 * the screen starts. Each successful reply builds a fresh AdapterCommentsFg and shows tv_empty
 * only when the list has no items. The back arrow finishes the screen with a fade.
 */
package com.rallerel.news.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterCommentsFg;
import com.rallerel.news.model.CommentsFgResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCommentsActivity extends BaseActivity {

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
        setContentView(R.layout.activity_my_comments);
        tv_empty = findViewById(R.id.tv_empty);
        ImageView iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in); });
        recyclerview = findViewById(R.id.recyclerview);
    }

    @Override
    protected void onStart() {
        super.onStart();
        RetrofitServices retrofitServices = RetrofitClient.getApi(RetrofitServices.class);
        String token = new SharedPrefUtils().getRegToken(getApplicationContext());
        // The request is repeated in every onStart, so returning from another screen refreshes the
        // list.
        retrofitServices.sidebar_comments(token).enqueue(new Callback<CommentsFgResponse>() {
            @Override
            public void onResponse(Call<CommentsFgResponse> call, Response<CommentsFgResponse> response) {
                // A non-2xx reply or a null body changes nothing and leaves the earlier list and
                // empty view in place; only a network failure shows tv_empty.
                if (response.isSuccessful() && response.body() != null) {

                        // A new adapter for each reply replaces the old rows instead of adding to
                        // them.
                        recyclerview.setAdapter(new AdapterCommentsFg(getApplicationContext(),
                                response.body().getResult()));
                        if(response.body().getResult().size() > 0)
                            tv_empty.setVisibility(View.GONE);
                        else
                            tv_empty.setVisibility(View.VISIBLE);


                }
            }

            @Override
            public void onFailure(Call<CommentsFgResponse> call, Throwable t) {
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }
}
