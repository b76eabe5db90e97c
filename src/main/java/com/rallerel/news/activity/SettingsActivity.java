/*
 * Runs the settings screen: it reads and writes user preferences through SharedPrefUtils and opens
 * the app's other screens. onCreate binds the views and fills the username and avatar from stored
 * values. It then wires a click handler on each row; the toggle rows invert a stored boolean and
 * call updateUI, which reloads all four switches from preferences so they show what is stored. The
 * dark-style row writes its flag, sets the static changeStyle marker and recreates the activity,
 * so getTheme applies the dark overlay and onBackPressed later returns RESULT_OK. loadCategories
 * and gotoMainActivity chain a category fetch, a database insert and an optional country
 * registration before opening MainActivity.
 */
package com.rallerel.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.CategoriesModel;
import com.rallerel.news.model.Category;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;
import com.rallerel.news.room.DatabaseClient;
import com.rallerel.news.room.UserDao;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends BaseActivity {
    /**
     * Assigned again in onCreate before any listener can use it; several methods also build their
     * own SharedPrefUtils inline against the application context.
     */
    private SharedPrefUtils utils = new SharedPrefUtils();
    private Switch sw_enable_notification, sw_enable_vibration, sw_enable_image, sw_display_images;
    FrameLayout frame_style, loading_panel;
    /**
     * Static, so the value survives the recreate() started by the style row, which builds a new
     * activity instance. Nothing in this class sets it back to false, so once the style has been
     * changed every later back press from this screen returns RESULT_OK.
     */
    static boolean changeStyle;

    /**
     * The framework calls this when it resolves the theme. applyStyle with force=true lays
     * AppThemeDark's attributes over the base theme. After recreate(), the new instance is drawn
     * in whatever style the preference now holds.
     */
    @Override
    public Resources.Theme getTheme() {
        // Get the theme from super
        Resources.Theme theme = super.getTheme();

        // Check from prefs if should be dark and apply
        if (new SharedPrefUtils().getStyleDark(getApplicationContext())) {
            theme.applyStyle(R.style.AppThemeDark, true);
        }
        return theme;
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, or the caller never
        // receives it; the launching intent is passed back unchanged.
        if (changeStyle)
            this.setResult(Activity.RESULT_OK, this.getIntent());
        super.onBackPressed();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        utils = new SharedPrefUtils();

        ImageView iv_back = findViewById(R.id.iv_back);
        TextView profile = findViewById(R.id.profile);
        TextView logout = findViewById(R.id.logout);
        frame_style = findViewById(R.id.frame_style);
        loading_panel = findViewById(R.id.loading_panel);
        Switch sw_style = findViewById(R.id.sw_style);
        CircleImageView civ_profile = findViewById(R.id.civ_profile);
        FrameLayout support_frame = findViewById(R.id.frame_support_);
        TextView tv_username = findViewById(R.id.tv_username);

        // An exception from reading the stored name or image, or from Glide, is swallowed, and the
        // views stay as inflated; while the image loads, the man drawable is shown.
        try {
            tv_username.setText(utils.getName(getApplicationContext()));
            Glide.with(this)
                    .load(utils.getImage(getApplicationContext()))
                    .placeholder(R.drawable.man)
                    .fitCenter()
                    .into(civ_profile);
        } catch (Exception ignored) {
        }

        // The switch has no listener of its own; taps go to frame_style, and the checked state
        // always comes from the stored flag.
        sw_style.setChecked(new SharedPrefUtils().getStyleDark(getApplicationContext()));
        // Flips the stored style, marks the change and recreates so getTheme() picks up the new
        // value; the switch state is then set again from prefs.
        frame_style.setOnClickListener(v -> {
            new SharedPrefUtils().setStyleDark(getApplicationContext(), !new SharedPrefUtils().getStyleDark(getApplicationContext()));
            changeStyle = true;
            recreate();
        });

        RelativeLayout rl_my_topics = findViewById(R.id.rl_my_topics);
        RelativeLayout rl_country = findViewById(R.id.tv_country1);


        // A token that is empty or only whitespace means no user is signed in, so the profile
        // entry is hidden and the logout row is relabelled as login. Its click handler still runs
        // the same sign-out path shown below.
        if (utils.getRegToken(getApplicationContext()).trim().isEmpty()) {
            profile.setVisibility(View.GONE);
            logout.setText(getResources().getString(R.string.login));
        }

        profile.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        // Any failure while signing out of Firebase, Facebook or Google is ignored so the local
        // reset still happens. The stored token, name, id (0), image and registration flag are
        // then cleared, LoginActivity is opened, and this screen finishes.
        logout.setOnClickListener(v -> {
            try {
                FirebaseAuth.getInstance().signOut();
                LoginManager.getInstance().logOut();
                GoogleSignIn.getClient(getApplicationContext(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
            } catch (Exception ignored) {

            }
            utils.setRegToken(getApplicationContext(), "");
            utils.setName(getApplicationContext(), "");
            utils.setID(getApplicationContext(), 0);
            utils.setImage(getApplicationContext(), "");
            utils.setRegistration(getApplicationContext(), false);
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            finish();
        });
        // After starting MyPostsActivity, onBackPressed finishes this screen; if the style changed
        // earlier, RESULT_OK is still passed back.
        rl_my_topics.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), MyPostsActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            onBackPressed();
        });
        // Opens the language screen with a must_load string extra; this screen is not finished and
        // stays on the back stack.
        rl_country.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), LanguageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("must_load", "must_load");
            startActivity(intent);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

        sw_enable_notification = findViewById(R.id.sw_enable_notification);
        FrameLayout frame_enable_notification = findViewById(R.id.frame_enable_notification);
        sw_enable_vibration = findViewById(R.id.sw_enable_vibration);
        sw_enable_image = findViewById(R.id.sw_enable_image);
        FrameLayout frame_enable_vibration = findViewById(R.id.frame_enable_vibration);
        FrameLayout frame_enable_image = findViewById(R.id.frame_enable_image);


        FrameLayout frame_contact = findViewById(R.id.frame_contact);
        FrameLayout frame_share = findViewById(R.id.frame_share);
        FrameLayout frame_privacy = findViewById(R.id.frame_privacy);
        FrameLayout frame_display_image = findViewById(R.id.frame_display_image);
        sw_display_images = findViewById(R.id.sw_display_images);

        // Shows the rate/support dialog built in openAcceptDialog.
        support_frame.setOnClickListener(v -> openAcceptDialog());
        // Each toggle row inverts its stored flag and then calls updateUI, so the switch shows the
        // saved value rather than the raw tap. For example, a stored true becomes false and the
        // switch is unchecked.
        frame_enable_notification.setOnClickListener(v -> {
            utils.setEnableNotification(getApplicationContext(), !utils.getNotificationEnabled(getApplicationContext()));
            updateUI();
        });
        frame_enable_vibration.setOnClickListener(v -> {
            utils.setEnableNotificationVibration(getApplicationContext(), !utils.getNotificationVibrationEnabled(getApplicationContext()));
            updateUI();
        });
        frame_enable_image.setOnClickListener(v -> {
            utils.setEnableNotificationImage(getApplicationContext(), !utils.getNotificationImageEnabled(getApplicationContext()));
            updateUI();
        });
        iv_back.setOnClickListener(v -> {
            onBackPressed();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });
        // All four switch fields are bound above this point; updateUI would hit a null field if it
        // ran before those findViewById calls.
        updateUI();
        frame_display_image.setOnClickListener(v -> {
            utils.setDisplayImage(getApplicationContext(), !utils.getDisplayImage(getApplicationContext()));
            updateUI();
        });
        frame_share.setOnClickListener(v -> {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSub = getResources().getString(R.string.app_name);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                // The share text is the share_message string followed by this app's store link.
                // An exception, such as no app able to handle the chooser, is swallowed.
                String shareBody = getResources().getString(R.string.share_message) + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.choose_app)));
            } catch (Exception ignored) {
            }
        });
        // Opens the privacy screen with a boolean extra "view" set to true.
        frame_privacy.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), PrivacyActivity.class);
            i.putExtra("view", true);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        });
        // Opens the same SupportActivity screen that the dialog's support button opens.
        frame_contact.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), SupportActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        });


    }

    /**
     * Shows a cancelable dialog from support_us_layout. Before the content is set, its window is
     * given a transparent background, a full-window size and centered gravity. The buttons are
     * looked up after show(), and each one dismisses the dialog before leaving. Rate opens this
     * app's store page through ACTION_VIEW; support opens SupportActivity.
     */
    private void openAcceptDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.support_us_layout);
        dialog.setCancelable(true);
        dialog.show();
        Button btn_rate = dialog.findViewById(R.id.btn_rate);
        btn_rate.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        });
        Button btn_support = dialog.findViewById(R.id.btn_support);
        btn_support.setOnClickListener(v -> {
            dialog.dismiss();
            Intent i = new Intent(getApplicationContext(), SupportActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        });
    }

    /**
     * Reloads every switch from preferences. This is the single place the four toggle switches get
     * their checked state after onCreate.
     */
    private void updateUI() {
        sw_enable_notification.setChecked(utils.getNotificationEnabled(getApplicationContext()));
        sw_enable_vibration.setChecked(utils.getNotificationVibrationEnabled(getApplicationContext()));
        sw_enable_image.setChecked(utils.getNotificationImageEnabled(getApplicationContext()));

        sw_display_images.setChecked(utils.getDisplayImage(getApplicationContext()));
    }

    /**
     * Posts the stored country id to getCategories. On HTTP 200 with a body, it adds a Top entry
     * to the result, stores the list through the DAO and moves on through gotoMainActivity. Any
     * other status, or a network failure that only prints the stack trace, leaves the user on this
     * screen.
     */
    private void loadCategories() {
        UserDao dao = DatabaseClient.getInstance(getApplication()).getAppDatabase().Dao();

        HashMap<String, Object> body = new HashMap<>();
        body.put("country_id", SharedPrefUtils.getCountryID(this));

        RetrofitServices services = RetrofitClient.getApi(RetrofitServices.class);
        services.getCategories(body).enqueue(new Callback<CategoriesModel>() {
            @Override
            public void onResponse(Call<CategoriesModel> call, Response<CategoriesModel> response) {
                if (response.code() == 200 && response.body() != null) {
                    // A Top category is built locally with id -1 and Arabic and English names
                    // taken from string resources.
                    Category top_category = new Category();
                    top_category.setId(-1);
                    top_category.setArName(getResources().getString(R.string.top_ar));
                    top_category.setEnName(getResources().getString(R.string.top));
                    // Inserted at index 0, so the Top entry is first in the stored list.
                    response.body().getResult().add(0, top_category);

                    dao.insertCategories(response.body().getResult());
                    gotoMainActivity();
                }
            }

            @Override
            public void onFailure(Call<CategoriesModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * A non-empty token with the registration flag false first goes through addCountry with the
     * country id and token. Every other case opens MainActivity at once.
     */
    private void gotoMainActivity() {
        if (!new SharedPrefUtils().getRegToken(getApplicationContext()).isEmpty()) {
            if (!new SharedPrefUtils().isRegistrater(getApplicationContext())) {
                RetrofitServices services = RetrofitClient.getApi(RetrofitServices.class);
                services.addCountry(SharedPrefUtils.getCountryID(this), utils.getRegToken(getApplicationContext())).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Runs for any HTTP status the server returns, so even an error reply
                        // marks the user registered before MainActivity opens. Only a network
                        // failure keeps the flag false.
                        utils.setRegistration(getApplicationContext(), true);
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
                // Stops here so MainActivity isn't started twice: the addCountry callback does the
                // navigation, or, after a network failure, none happens.
                return;
            }
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        finish();
    }
}
