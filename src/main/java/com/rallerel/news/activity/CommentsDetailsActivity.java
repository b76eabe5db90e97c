/*
 * Shows one comment received through the COMMENTS intent extra, with its author's image and name,
 * its like and dislike counts and its replies in a list, and lets the user reply to it or react to
 * a reply. A reply is posted with the comment's news id and its own id as the parent, and a
 * successful post closes the screen. Like and dislike taps in the replies adapter come back
 * through the CommentReaction methods and are posted against the shown comment's news id. onCreate
 * must set result before any of these paths run; a missing extra closes the screen at once.
 */
package com.rallerel.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.CommentReaction;
import com.rallerel.news.Constants;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterReplies;
import com.rallerel.news.model.CommentsResponse;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsDetailsActivity extends BaseActivity implements CommentReaction {

    private static final String TAG = "CommentsDetailsActivity";
    RecyclerView recyclerview;
    CircleImageView circile_image;
    TextView tv_username, tv_likes, tv_comment, tv_dis_likes;
    /**
     * Set once in onCreate from the intent. addLike and the send handler read its news id and id,
     * so every later path depends on it being non-null.
     */
    private CommentsResponse.Result result;
    public static final String COMMENTS = "comments";
    private AdapterReplies repliesAdapter;
    private SharedPrefUtils utils;

    /**
     * Fires on every send action, including when the typed text is empty and nothing is posted.
     */
    private void updateClicks() {
        // notify receivers that the click count should be updated
        Intent intent = new Intent(Constants.UPDATE_CLICKS);
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_details);

        recyclerview = findViewById(R.id.recyclerview);
        circile_image = findViewById(R.id.circle_image);
        tv_username = findViewById(R.id.tv_username);
        tv_likes = findViewById(R.id.tv_likes);
        tv_comment = findViewById(R.id.tv_comment);
        tv_dis_likes = findViewById(R.id.tv_dis_likes);

        utils = new SharedPrefUtils();
        EditText edt_comment = findViewById(R.id.edt_comment);

        // When the extra is absent, finish and return stop the dereferences of result below from
        // throwing.
        result = (CommentsResponse.Result) getIntent().getSerializableExtra(COMMENTS);
        if (result == null) {
            finish();
            return;
        }

        tv_dis_likes.setText(String.valueOf(result.getDislikes()));
        tv_likes.setText(String.valueOf(result.getLikes()));
        Glide.with(CommentsDetailsActivity.this)
                .load(result.getUser().getImage())
                .placeholder(R.drawable.man)
                .into(circile_image);
        tv_comment.setText(result.getComment());
        tv_username.setText(result.getUser().getName());

        // Passing this activity as the CommentReaction routes like and dislike taps on a reply to
        // addLikeToNews and addDisLikeToNews with that reply's id.
        repliesAdapter = new AdapterReplies(CommentsDetailsActivity.this, result.getComments(),this);
        recyclerview.setAdapter(repliesAdapter);

        // Only the keyboard's send action is handled. Returning false leaves the event unconsumed.
        // The field is cleared whether or not a comment was posted.
        edt_comment.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_SEND) {
                updateClicks();
                String comment_text = edt_comment.getText().toString().trim();
                if (!comment_text.isEmpty())
                    addComment(comment_text, String.valueOf(result.getNewsId()), String.valueOf(result.getId()));
                edt_comment.setText("");
            }
            return false;
        });

        CircleImageView iv_profile = findViewById(R.id.iv_profile);
        // Any exception while loading the user's own profile image is swallowed so the rest of the
        // screen still works.
        try {
            Glide.with(CommentsDetailsActivity.this).load(new SharedPrefUtils().getImage(getApplicationContext())).fitCenter()
                    .placeholder(R.drawable.ic_my_profile)
                    .into(iv_profile);
        } catch (Exception e) {

        }
    }


    /**
     * Closes the screen; the View argument is not used.
     */
    public void finish(View view) {
        finish();
    }

    @Override
    public void addLikeToNews(int id) {
        // Sends a "like" for the reply whose id the adapter passed.
        addLike(String.valueOf(id), "like");
    }
    @Override
    public void removeLike(int id) {
    }

    @Override
    public void addDisLikeToNews(int id) {
        // Same request as a like, with the type "dislike".
        addLike(String.valueOf(id), "dislike");
    }

    @Override
    public void addCommentToComment(int id, String c_comment) {

    }

    /**
     * Posts the reply only when a non-blank login token is stored, and otherwise shows the
     * need-login message. c_id names the parent comment, so for a comment with news id 12 and id 7
     * the call is addComment(text, "12", "7"). A 2xx reply closes the screen. A non-2xx code or a
     * network failure is only logged and the screen stays open.
     */
    private void addComment(String comment, String news_id, String c_id) {
        if (new SharedPrefUtils().getRegToken(getApplicationContext()).trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        RetrofitServices api = RetrofitClient.getApi(RetrofitServices.class);
        api.addComment(comment, news_id, new SharedPrefUtils().getRegToken(getApplicationContext()), c_id)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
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

    /**
     * Sends the news id from result, the reply id, the stored token, the reaction type and the
     * target kind "comment". The response is not read, and a network failure is only logged.
     */
    private void addLike(String commentId, String type) {
        RetrofitServices api = RetrofitClient.getApi(RetrofitServices.class);
        api.addLike(String.valueOf(result.getNewsId()), commentId, utils.getRegToken(getApplicationContext()), type, "comment")
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }
}
