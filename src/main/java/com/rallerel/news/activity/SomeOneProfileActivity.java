/*
 * Shows another user's profile, picked by an integer extra, and lets the signed-in user change how
 * they relate to that user: send, accept or refuse a friend request, follow, block, report, or
 * open a chat. onStart fetches the profile through the Retrofit service and maps the server's
 * friend and follow states onto the buttons, storing each state as a string tag on the matching
 * text view. Click handlers read those tags to choose which request to send. Each request's
 * callback then either rewrites the tags and texts itself or calls onStart again to reload
 * everything. Image views forward their clicks to the matching text view, so both share one
 * handler.
 */
package com.rallerel.news.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterProfile;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.UserProfileDataResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SomeOneProfileActivity extends BaseActivity {

    /**
     * Intent extra key whose value is never read, only its presence. When it is present and the
     * loaded friend state is waiting, the accept dialog opens on every profile load.
     */
    public static final String OPEN_DIALOG = "open dialog";

    private static final String TAG = "SomeOneProfileActivity";

    /**
     * Intent extra key for the viewed user's id. It is read as an int first and, if that gives 0,
     * parsed from a String.
     */
    public static final String ID = "ID";
    /**
     * Filled with the loaded profile through setComments each time onStart gets a successful
     * response.
     */
    private AdapterProfile adapter;

    /**
     * friends shows the viewed user's friend count. follow's tag holds the follow state: "1" means
     * following, so a tap unfollows; "0" or null means not following, so a tap follows.
     */
    private TextView friends, follow;

    /**
     * addGroup's tag selects the friend action: "0" sends a request, "1" (request sent or already
     * friends) removes the friend, and "2" opens the accept dialog. The block state also sets "2"
     * but disables the control. more toggles the card_more menu.
     */
    private TextView addGroup, more;
    private ImageView civ_chat, IvaddGroup, Ivfollow;
    /**
     * Viewed user's id, sent with every request. It stays 0 when the extra is missing or
     * unparsable, and 0 is then sent as is.
     */
    private int id = 0;
    /**
     * Stays -1 until a profile response supplies a chat id, and a chat tap does nothing while it
     * is -1.
     */
    private int chatID = -1;

    /**
     * Pop-up card holding the block and report options, shown and hidden by more and hidden by any
     * touch on touch_view.
     */
    private CardView card_more;
    /**
     * Overlay that startLoading shows before each request and stopLoading hides in each response
     * and failure callback.
     */
    private ConstraintLayout loading_layout;
    View touch_view;
    private ImageView iv_back;

    private SharedPrefUtils utils;
    /**
     * tv_block's tag decides the block toggle: "0" means not blocked, so a tap blocks. Any other
     * value, including null before the first load, makes a tap unblock.
     */
    private TextView tv_block, tv_chat;
    private TextView tv_username;

    /**
     * Image URL from the last loaded profile, reused when the friend button opens the accept
     * dialog. It is "" until a profile loads.
     */
    private String image = "";
    private CircleImageView civ_profile;

    private void startLoading() {
        loading_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Package-private, unlike startLoading, but it is called only from this class's callbacks.
     */
    final void stopLoading() {
        loading_layout.setVisibility(View.GONE);
    }

    /**
     * Reads the dark-style preference each time the theme is asked for and applies AppThemeDark
     * over the base theme with force set to true, so its attributes replace the base ones.
     */
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        SharedPrefUtils prefUtils = new SharedPrefUtils();
        if (prefUtils.getStyleDark(getApplicationContext())) {
            theme.applyStyle(R.style.AppThemeDark, true);
        }
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_someone);

        utils = new SharedPrefUtils();
        id = getIntent().getIntExtra(ID, 0);
        // If the ID extra was passed as a String, getIntExtra returns the default 0 instead, so the
        // code retries with a parse. A missing or unparsable ID leaves id as 0.
        if (id == 0)
            try {
                id = Integer.parseInt(getIntent().getStringExtra(ID));
            } catch (Exception ignored) {
            }

        friends = findViewById(R.id.friends_num);

        loading_layout = findViewById(R.id.loading_layout);

        touch_view = findViewById(R.id.touch_view);
        card_more = findViewById(R.id.card_more);

        tv_username = findViewById(R.id.tv_username);
        // Each profile row is separated by a vertical-list divider drawn by DividerItemDecoration.
        RecyclerView recyclerView = findViewById(R.id.recycerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));

        civ_chat = findViewById(R.id.civ_chat);
        tv_chat = findViewById(R.id.tv_chat);
        tv_block = findViewById(R.id.tv_block);
        TextView tv_report = findViewById(R.id.tv_report);

        adapter = new AdapterProfile(getApplicationContext());
        recyclerView.setAdapter(adapter);

        addGroup = findViewById(R.id.tv_group);
        follow = findViewById(R.id.tv_follow);
        more = findViewById(R.id.tv_more);
        IvaddGroup = findViewById(R.id.civ_group);
        Ivfollow = findViewById(R.id.civ_follow);
        ImageView Ivmore = findViewById(R.id.civ_more);

        civ_profile = findViewById(R.id.civ_profile);

        // A null tag (no profile loaded yet) falls to unBlockUser, because only an exact "0" leads
        // to blockUser.
        tv_block.setOnClickListener(v -> {
            if (tv_block.getTag() != null && tv_block.getTag().equals("0"))
                blockUser();
            else
                unBlockUser();
        });
        tv_report.setOnClickListener(v -> reportUser());

        // Opens the chat only after a profile load has set chatID, passing both the chat id and
        // the viewed user's id as extras.
        civ_chat.setOnClickListener(v -> {
            if (chatID == -1)
                return;
            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("chat_id", chatID);
            intent.putExtra("to_id", id);
            Log.d(TAG, "onClick: chat id " + chatID + " toid " + id);
            startActivity(intent);
        });

        // The label delegates to the icon, so the chatID guard lives in one handler.
        tv_chat.setOnClickListener(v -> civ_chat.performClick());

        // A null tag means no profile has loaded yet, so the tap is ignored. An unknown tag
        // matches none of the branches and does nothing.
        addGroup.setOnClickListener(v -> {
            if (addGroup.getTag() == null)
                return;
            if (addGroup.getTag() == "0")
                addFriend();
            else if (addGroup.getTag() == "1")
                removeFriend();
            else if (addGroup.getTag() == "2")
                openAcceptDialog(tv_username.getText().toString(), image);
        });

        IvaddGroup.setOnClickListener(v -> addGroup.performClick());

        // Unlike the friend button, a null tag here is treated as not following, so a tap before
        // the first load still sends a follow request.
        follow.setOnClickListener(v -> {
            if (follow.getTag() == null)
                follow();
            else {
                if (follow.getTag() == "0") {
                    follow();
                } else if (follow.getTag() == "1") {
                    unfollow();
                }
            }
        });

        // Any touch on this view hides an open card_more. Both branches return false, so the
        // listener never consumes the touch.
        touch_view.setOnTouchListener((v, event) -> {
            if (card_more.getVisibility() == View.VISIBLE) {
                card_more.setVisibility(View.GONE);
                return false;
            }
            return false;
        });

        Ivfollow.setOnClickListener(v -> follow.performClick());

        // Toggles only between GONE and VISIBLE. If the card is INVISIBLE, the tap hides it with
        // GONE.
        more.setOnClickListener(v -> {
            if (card_more.getVisibility() == View.GONE)
                card_more.setVisibility(View.VISIBLE);
            else
                card_more.setVisibility(View.GONE);
        });

        Ivmore.setOnClickListener(v -> more.performClick());

        // back
        iv_back = findViewById(R.id.iv_back);
        // The fade transition is set right after finish, so it applies to this activity's closing
        // animation.
        iv_back.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
    }

    /**
     * Sends a block request for the viewed user. An empty or blank stored token means no one is
     * signed in, so the method only shows a toast and sends nothing.
     */
    private void blockUser() {
        if (utils.getRegToken(getApplicationContext()).trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        startLoading();
        RetrofitServices intface = RetrofitClient.getApi(RetrofitServices.class);
        intface.addToBlocked(utils.getRegToken(getApplicationContext()), id).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // The block counts as done only when the HTTP call succeeds, the body is
                        // present and its status is true. The tag then becomes "1", and onStart
                        // reloads the profile, which sets the tags again from the server's state.
                        if (response.body().getStatus()) {
                            Toast.makeText(SomeOneProfileActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            tv_block.setTag("1");
                            onStart();
                        }
                    }
                }
                touch_view.performClick();
                // Checked apart from the success branch, so any HTTP 500 shows the toast whatever
                // else the response held.
                if (response.code() == 500) {
                    Toast.makeText(SomeOneProfileActivity.this, "server error", Toast.LENGTH_SHORT).show();
                }
                stopLoading();
            }

            @Override
            public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                touch_view.performClick();
                stopLoading();
            }
        });
    }

    /**
     * Builds a dialog that can't be cancelled by back or an outside tap, so only the close icon or
     * a successful accept or refuse dismisses it. The name and image come from the caller, either
     * the last loaded profile or the current field values.
     */
    private void openAcceptDialog(String name, String image) {

        final Dialog dialog = new Dialog(this);
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.setContentView(R.layout.accept_request_layout);
        dialog.setCancelable(false);
        dialog.show();

        ImageView close = dialog.findViewById(R.id.close);
        close.setOnClickListener(v -> dialog.dismiss());

        TextView accept = dialog.findViewById(R.id.accept);
        TextView refuse = dialog.findViewById(R.id.tv_refuse);
        CircleImageView IvImage = dialog.findViewById(R.id.civ_profile);
        TextView tvUserName = dialog.findViewById(R.id.tv_username);
        tvUserName.setText(name);

        // Any exception from starting the image load is caught and printed, so the dialog stays
        // usable without the picture.
        try {
            Glide.with(this).load(image)
                    .placeholder(R.drawable.man)
                    .placeholder(R.drawable.man)
                    .fitCenter()
                    .into(IvImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initRef(dialog, accept, refuse);
    }

    /**
     * Both buttons send the same acceptFriend call, differing only in the action string: "accept"
     * or "refused". On status true the dialog closes and onStart reloads the profile. On any other
     * outcome it stays open and only the code or error is logged, with no loading overlay shown.
     */
    private void initRef(Dialog dialog, TextView accept, TextView refuse) {
        accept.setOnClickListener(v -> {
            RetrofitServices retrofitServices = RetrofitClient.getApi(RetrofitServices.class);

            retrofitServices.acceptFriend(utils.getRegToken(getApplicationContext()),
                    id, "accept").enqueue(new Callback<MessageResponse>() {
                @Override
                public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus()) {
                        dialog.dismiss();
                        onStart();
                    } else Log.d(TAG, "onResponse: " + response.code());
                }

                @Override
                public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getMessage());
                }
            });
        });
        refuse.setOnClickListener(v -> {
            RetrofitServices retrofitServices = RetrofitClient.getApi(RetrofitServices.class);

            retrofitServices.acceptFriend(utils.getRegToken(getApplicationContext()),
                    id, "refused").enqueue(new Callback<MessageResponse>() {
                @Override
                public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus()) {
                        dialog.dismiss();
                        onStart();
                    } else Log.d(TAG, "onResponse: " + response.code());
                }

                @Override
                public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getMessage());
                }
            });
        });
    }

    /**
     * Mirrors blockUser: the same login check, then removeBlocked, with the tag set to "0" and a
     * reload on status true. Unlike blocking, it shows no message toast on success.
     */
    private void unBlockUser() {
        if (utils.getRegToken(getApplicationContext()).trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        startLoading();
        RetrofitServices intface = RetrofitClient.getApi(RetrofitServices.class);
        intface.removeBlocked(utils.getRegToken(getApplicationContext()), id).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus()) {
                            tv_block.setTag("0");
                            onStart();
                        }
                    }
                }
                touch_view.performClick();
                if (response.code() == 500) {
                    Toast.makeText(SomeOneProfileActivity.this, "server error", Toast.LENGTH_SHORT).show();
                }
                stopLoading();
            }

            @Override
            public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                stopLoading();
                touch_view.performClick();
            }
        });
    }

    /**
     * The login check runs before the dialog is built, so a user who isn't signed in sees no
     * report list.
     */
    private void reportUser() {
        if (utils.getRegToken(getApplicationContext()).trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.report_this_user));
        // Lists the report_user_array strings as single-choice rows. The text of the chosen row,
        // not its index, is sent as the report reason.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice,
                getResources().getStringArray(R.array.report_user_array));
        alert.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        alert.setAdapter(arrayAdapter, (dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            // The dialog is dismissed before the request starts, so only the loading overlay shows
            // progress.
            dialog.dismiss();
            startLoading();
            RetrofitServices intface = RetrofitClient.getApi(RetrofitServices.class);
            intface.reportUser(utils.getRegToken(getApplicationContext()), id, strName).enqueue(new Callback<MessageResponse>() {
                @Override
                public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getStatus()) {
                                touch_view.performClick();
                            }
                        }
                    }
                    stopLoading();
                }

                @Override
                public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                    touch_view.performClick();
                    stopLoading();
                }
            });
        });
        alert.show();
    }

    /**
     * Sends a follow request. Any successful HTTP response counts as followed, without checking
     * the body or its status.
     */
    private void follow() {
        if (utils.getRegToken(getApplicationContext()).trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        startLoading();
        RetrofitServices intface = RetrofitClient.getApi(RetrofitServices.class);
        intface.addToFollowers(utils.getRegToken(getApplicationContext()), id).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    // Sets the label to R.string.unfollow, while a reload labels the same state
                    // with R.string.following, so the text depends on how the state was reached.
                    follow.setText(getResources().getString(R.string.unfollow));
                    follow.setTag("1");
                    Ivfollow.setImageResource(R.drawable.ic_is_friend);
                }
                stopLoading();
            }

            @Override
            public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                stopLoading();
            }
        });
    }

    /**
     * Sends a friend request. Success needs only an HTTP success with a non-null body; the status
     * field is not checked.
     */
    private void addFriend() {
        if (utils.getRegToken(getApplicationContext()).trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(TAG, "addFriend: ");
        startLoading();
        RetrofitServices intface = RetrofitClient.getApi(RetrofitServices.class);
        intface.addFriend(utils.getRegToken(getApplicationContext()), id)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                        if (response.isSuccessful())
                            if (response.body() != null) {
                                // Tag "1" with the request_sent text means the next tap calls
                                // removeFriend.
                                addGroup.setTag("1");
                                addGroup.setText(getResources().getString(R.string.request_sent));
                                IvaddGroup.setImageResource(R.drawable.ic_is_friend);
                            }
                        stopLoading();
                    }

                    @Override
                    public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                        stopLoading();
                    }
                });
    }

    /**
     * Reverses follow. On any successful HTTP response it restores tag "0", the follow text and
     * the follow icon, again without reading the body.
     */
    private void unfollow() {
        if (utils.getRegToken(getApplicationContext()).trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        startLoading();
        Log.d(TAG, "unfollow: " + id);
        RetrofitServices intface = RetrofitClient.getApi(RetrofitServices.class);
        intface.removeFromFollowers(utils.getRegToken(getApplicationContext()), id).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    follow.setText(getResources().getString(R.string.follow));
                    follow.setTag("0");
                    Ivfollow.setImageResource(R.drawable.ic_follow);
                } else
                    Log.d(TAG, "onResponse: " + response.code());
                stopLoading();
            }

            @Override
            public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                stopLoading();
            }
        });
    }

    /**
     * Used both to withdraw a sent request and to unfriend, since both states carry tag "1". Any
     * successful HTTP response resets the button to the add-friend state with tag "0".
     */
    private void removeFriend() {
        if (utils.getRegToken(getApplicationContext()).trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        startLoading();
        Log.d(TAG, "removeFriend: ");
        RetrofitServices intface = RetrofitClient.getApi(RetrofitServices.class);
        intface.removeFriend(utils.getRegToken(getApplicationContext()), id)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                        if (response.isSuccessful()) {
                            addGroup.setTag("0");
                            addGroup.setText(getResources().getString(R.string.add_friend));
                            IvaddGroup.setImageResource(R.drawable.ic_add_group);
                        } else
                            Log.d(TAG, "onResponse: " + response.code());
                        stopLoading();
                    }

                    @Override
                    public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                        stopLoading();
                    }
                });
    }

    /**
     * Runs on each activity start and is also called directly after block, unblock, accept and
     * refuse to reload the whole profile. It does not stop a reload already in flight.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startLoading();
        RetrofitServices intface = RetrofitClient.getApi(RetrofitServices.class);
        // Sends the viewed id as a string together with the signed-in user's own id, which the
        // server uses to report the relationship between the two.
        intface.profile(String.valueOf(id), utils.getId(getApplicationContext())).enqueue(new Callback<UserProfileDataResponse>() {
            @Override
            public void onResponse(@NonNull Call<UserProfileDataResponse> call, @NonNull Response<UserProfileDataResponse> response) {
                UserProfileDataResponse responseBody = response.body();
                // Unsuccessful or empty responses skip all view updates and keep the previous
                // state, but still reach the log and stopLoading below.
                if (response.isSuccessful() && responseBody != null) {

                    // The adapter, chat id, avatar, stored image and name are all taken from this
                    // one Profile object.
                    UserProfileDataResponse.Profile userProfile = responseBody.getResult().getProfile();

                    adapter.setComments(userProfile);
                    chatID = userProfile.getChatId();

                    Glide.with(SomeOneProfileActivity.this).load(userProfile.getImage())
                            .placeholder(R.drawable.man)
                            .error(R.drawable.man)
                            .fitCenter()
                            .into(civ_profile);
                    image = userProfile.getImage();
                    tv_username.setText(userProfile.getName());

                    // The friend controls are enabled and at full alpha again before the
                    // branches, so a reload after unblocking undoes the block branch's dimming.
                    IvaddGroup.setAlpha(1f);
                    IvaddGroup.setEnabled(true);
                    addGroup.setEnabled(true);
                    addGroup.setAlpha(1f);
                    // The server's relationship states are matched case-insensitively after
                    // trimming. Any value other than waiting, friend, not or block leaves the
                    // friend controls' tags and texts as they were.
                    if (userProfile.isFriend().trim().toLowerCase().equals("waiting")) {
                        if (userProfile.getRequestFriend().trim().toLowerCase().equals("yes")) {
                            IvaddGroup.setImageResource(R.drawable.ic_add_group);
                            addGroup.setTag("2");
                            addGroup.setText(getResources().getString(R.string.accept_friend));
                            tv_block.setTag("0");
                        } else {
                            // An outgoing request: tag "1" means a tap withdraws it through
                            // removeFriend.
                            addGroup.setTag("1");
                            addGroup.setText(getResources().getString(R.string.request_sent));
                            tv_block.setTag("0");
                            IvaddGroup.setImageResource(R.drawable.ic_is_friend);
                        }
                        // Runs in both waiting branches, so the dialog opens even when the request
                        // was sent by the signed-in user.
                        if (getIntent().hasExtra(OPEN_DIALOG)) {
                            openAcceptDialog(userProfile.getName(), userProfile.getImage());
                        }
                    } else if (userProfile.isFriend().trim().toLowerCase().equals("friend")) {
                        addGroup.setTag("1");
                        addGroup.setText(getResources().getString(R.string.friend));
                        tv_block.setTag("0");
                        IvaddGroup.setImageResource(R.drawable.ic_is_friend);
                        // The chat controls are shown here and hidden only in the block branch.
                        // Other states leave their visibility as it was before.
                        civ_chat.setVisibility(View.VISIBLE);
                        tv_chat.setVisibility(View.VISIBLE);

                    } else if (userProfile.isFriend().trim().toLowerCase().equals("not")) {
                        IvaddGroup.setImageResource(R.drawable.ic_add_group);
                        addGroup.setText(getResources().getString(R.string.add_friend));
                        addGroup.setTag("0");
                        tv_block.setTag("0");
                    } else if (userProfile.isFriend().trim().toLowerCase().trim().toLowerCase().equals("block")) {
                        // Blocking dims the friend icon and label to 0.2 alpha and disables them,
                        // so taps on them no longer reach the tag check. The chat controls are
                        // hidden as well.
                        IvaddGroup.setAlpha(.2f);
                        IvaddGroup.setEnabled(false);
                        addGroup.setEnabled(false);
                        addGroup.setAlpha(.2f);
                        addGroup.setTag("2");
                        // Tag "1" makes the next tap on tv_block unblock.
                        tv_block.setTag("1");
                        civ_chat.setVisibility(View.GONE);
                        tv_chat.setVisibility(View.GONE);
                    }

                    // Any follow value other than "follow" after trimming and lowercasing,
                    // including an empty one, is shown as not following with tag "0".
                    if (userProfile.isFollowered().trim().toLowerCase().equals("follow")) {
                        follow.setTag("1");
                        Ivfollow.setImageResource(R.drawable.ic_is_friend);
                        follow.setText(getResources().getString(R.string.following));
                    } else {
                        follow.setTag("0");
                        follow.setText(getResources().getString(R.string.follow));
                        Ivfollow.setImageResource(R.drawable.ic_follow);
                    }

                    // The count is shown as its decimal text, so a count of 12 appears as "12".
                    friends.setText(String.valueOf(userProfile.getCountFriends()));

                }
                // Logs the HTTP status message for every response, successful or not, before the
                // overlay is hidden.
                Log.d(TAG, "onResponse: " + response.message());
                stopLoading();
            }

            @Override
            public void onFailure(@NonNull Call<UserProfileDataResponse> call, @NonNull Throwable t) {
                // On a network failure only the overlay is hidden; every view keeps the state from
                // the last successful load.
                Log.d(TAG, "onFailure: " + t.getMessage());
                stopLoading();
            }
        });
    }
}
