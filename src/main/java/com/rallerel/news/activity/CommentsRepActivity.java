/*
 * Compose screen for replying to a comment. It reads the comment id ("id"), "r_id" and an optional
 * "name" from the intent. It shows the signed-in user's name and image, and on publish posts the
 * text, prefixed with "@name " when a name was given. A successful post closes the screen. Errors
 * are only logged, and a missing login token stops the post with a message.
 */
package com.rallerel.news.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsRepActivity extends BaseActivity {
    private static final String TAG = "CommentsRepActivity";

    /**
     * Called by the framework, so the dark preference is read when the theme is requested.
     * applyStyle with force true lets AppThemeDark override attributes already set by the base
     * theme.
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

        setContentView(R.layout.add_reply_layout);
        final TextView tv_publish = findViewById(R.id.tv_publish);
        //id of comment
        final int id = getIntent().getIntExtra("id", -1);
        // A missing extra leaves -1, which is then sent as the string "-1".
        final int r_id = getIntent().getIntExtra("r_id", -1);
        String name = "";
        if (getIntent().hasExtra("name"))
            name = getIntent().getStringExtra("name");
        // A final copy is needed because the publish lambda captures it. It stays empty when there
        // is no "name" extra, and then no mention prefix is added.
        final String dear = name;



        CircleImageView circile_image = findViewById(R.id.civ_profile);
        TextView tv_username = findViewById(R.id.tv_username);
        View ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(v -> {
            finish();
        });

        try {
            // The profile image is loaded only for a signed-in user. Any exception from the
            // preference read or Glide is printed and ignored.
            if (!new SharedPrefUtils().getRegToken(getApplicationContext()).isEmpty()) {
                Glide.with(CommentsRepActivity.this).load(new SharedPrefUtils().getImage(getApplicationContext()))
                        .placeholder(R.drawable.man).fitCenter().into(circile_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_username.setText(new SharedPrefUtils().getName(getApplicationContext()));


        EditText edt_comment = findViewById(R.id.edt_comment);
        tv_publish.setOnClickListener(view -> {
            // The check uses the trimmed text, but the untrimmed text is posted. The field is
            // cleared right after the request is queued, before any reply arrives.
            if (edt_comment.getText().toString().trim().length() > 0) {
                // r_id goes into the news-id slot and id into the parent-comment slot of
                // addComment.
                addComment(dear, edt_comment.getText().toString(), String.valueOf(r_id), String.valueOf(id));
                edt_comment.setText("");
            }
        });
    }

    private void addComment(String dear, String comment, String news_id, String c_id) {
        if (new SharedPrefUtils().getRegToken(getApplicationContext()).trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!dear.isEmpty()) {
            comment = "@" + dear + " " + comment;
        }
        RetrofitServices api = RetrofitClient.getApi(RetrofitServices.class);
        api.addComment(comment, news_id, new SharedPrefUtils().getRegToken(getApplicationContext()), c_id)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        // Only a 2xx reply closes the screen. Other codes are only logged, and the
                        // user can publish again.
                        if (response.isSuccessful()) {
                            finish();
                        } else {
                            Log.d(TAG, "onResponse: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }

}
