/*
 * Shows the user's own profile page. The header comes from the name and image cached in
 * preferences, and the posts, shared posts and counts come from the server. The header and an
 * empty adapter are set up in onCreate. The fetch runs in onStart, so it repeats each time the
 * screen becomes visible again, and only the first profile entry in the response is used.
 */
package com.rallerel.news.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterProfileShare;
import com.rallerel.news.model.UserProfileResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFollowersActivity extends BaseActivity {
    /**
     * Cut to 23 characters, the length Android has long allowed for log tags.
     */
    private static final String TAG = "ProfileFollowersActivit";
    private AdapterProfileShare adapter;
    TextView followers_num, following_num, perputation_num;
    private SharedPrefUtils utils;

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        if (new SharedPrefUtils().getStyleDark(getApplicationContext())){
            theme.applyStyle(R.style.AppThemeDark, true);
            return theme;
        }else {
            return theme;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_followers);


        utils = new SharedPrefUtils();

        RecyclerView recyclerView = findViewById(R.id.recycerview);
        following_num = findViewById(R.id.following_num);
        CircleImageView civ_profile = findViewById(R.id.civ_profile);
        TextView tv_name = findViewById(R.id.tv_username);

        // A failure reading or showing the cached values is swallowed and leaves the default name
        // view and placeholder image.
        try {
            tv_name.setText(utils.getName(getApplicationContext()));
            Glide.with(this).load(utils.getImage(getApplicationContext())).placeholder(R.drawable.man).fitCenter().into(civ_profile);
        }catch (Exception ignored){}

        followers_num = findViewById(R.id.followers_num);
        perputation_num = findViewById(R.id.perputation_num);
        // Starts empty; the onStart callback fills it.
        adapter = new AdapterProfileShare(getApplicationContext());
        recyclerView.setAdapter(adapter);

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        RetrofitServices request = RetrofitClient.getApi(RetrofitServices.class);
        request.userProfile(utils.getRegToken(getApplicationContext())).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                if (response.isSuccessful() && response.body() != null){
                    // An empty profile list leaves the adapter and counts as they were. The
                    // adapter also gets the cached name and image to draw alongside each post.
                    if (response.body().getResult().getProfile().size() > 0){
                        adapter.setResult(
                                response.body().getResult().getProfile().get(0).getPosts(),
                                response.body().getResult().getProfile().get(0).getSharePosts(),
                                utils.getName(getApplicationContext()),
                                utils.getImage(getApplicationContext()));
                        followers_num.setText(response.body().getResult().getProfile().get(0).getCountFolloweres());
                        following_num.setText(response.body().getResult().getProfile().get(0).getCountFriends());
                        perputation_num.setText(response.body().getResult().getProfile().get(0).getCountFriends());
                    }
                }else {
                    // Also reached when a successful response has no body. The string
                    // concatenation turns a null message into the text "null" instead of throwing.
                    Toast.makeText(ProfileFollowersActivity.this, ""+response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }
}
