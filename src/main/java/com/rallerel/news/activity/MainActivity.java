/*
 * Hosts the main news feed: one tab per stored category, a RecyclerView of stories filled first
 * from the Room cache and then from the server, plus a navigation drawer, search, a profile button
 * and interstitial ads. The selected tab's category id and the page number drive loadNews, which
 * requests one category page or, for category id -1, chains the very-important request into
 * loadTop. Each response is written to the cache and sets page from the server's current page. Tab
 * changes, pull to refresh, reaching the end of the list and onResume reset or advance page and
 * call loadNews, guarded by isLoading and the refresh flag. Broadcasts update like counts in the
 * adapter, count clicks toward an interstitial, or close the activity.
 */
package com.rallerel.news.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rallerel.news.Constants;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.NewsAdapter;
import com.rallerel.news.model.Category;
import com.rallerel.news.model.CategoryNewsModel;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;
import com.rallerel.news.room.DatabaseClient;
import com.rallerel.news.room.UserDao;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * Static, so it is shared by every instance; each onCreate reassigns it from the Room database
     * client before any query.
     */
    private static UserDao userDao;
    private NavigationView navView;
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CircleImageView civProfile;
    private SearchView searchView;
    /**
     * True from the start of a load until its callback finishes; the scroll listener will not
     * request another page while it is set.
     */
    private boolean isLoading = false;
    /**
     * Category id of the selected tab; -1 routes loadNews to the very-important and top-news
     * requests instead of a category page.
     */
    private int categID = -1;
    private NewsAdapter newsAdapter;
    /**
     * 1-based page of the shown list; callbacks overwrite it with the server's current page, and
     * failures set it to 0 so the next end-of-list scroll reloads page 1.
     */
    private int page = 1;
    private SharedPrefUtils utils;
    private TabLayout tabs;
    /**
     * Set just before a tab swaps in cached rows and cleared by every onScrolled call, so it
     * suppresses exactly one end-of-list check.
     */
    private boolean refresh = false;
    /**
     * Counter read by updateClicks; loadAd resets it to 0.
     */
    private int click = 0;
    private InterstitialAd mInterstitialAd;
    private final BroadcastReceiver updateClicks = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateClicks();
        }
    };
    private List<NewsData> importantResult = new ArrayList<>();
    /**
     * Applies like, dislike and important changes broadcast from elsewhere to the matching row in
     * the adapter. An id of -1, which is also the default when the extra is absent, means there is
     * nothing to update; the other extras are passed on as -1 when missing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("id", -1) != -1) {
                int id = intent.getIntExtra("id", -1);
                int likes = intent.getIntExtra("likes", -1);
                int dislikes = intent.getIntExtra("dislikes", -1);
                int isLiked = intent.getIntExtra("is_liked", -1);
                int isdisLiked = intent.getIntExtra("is_disliked", -1);
                int isImportant = intent.getIntExtra("important", -1);
                newsAdapter.itemUpdate(id, likes, dislikes, isLiked, isdisLiked, isImportant);
            }
        }
    };
    /**
     * Tap counter for the last-news button; the loop in onCreate declares its own i that shadows
     * this field.
     */
    private int i = 0;

    /**
     * Called once from onCreate; the ads SDK is initialized before the first interstitial is
     * built.
     */
    private void initializeAd() {
        MobileAds.initialize(this);
        loadAd();
    }

    private void loadAd() {
        click = 0;
        // A new InterstitialAd is built on each call, and the close listener calls back here, so
        // each dismissal starts the next load and sets click back to 0.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAd();
            }
        });

    }

    /**
     * This shows the interstitial only on the first click after a load, and only while the stored
     * show-ads flag is set. Showing it clears that flag, so it stays off until another part of the
     * app sets it again. A click before the ad has loaded leaves both, so the first click after
     * the load shows it. Every other call just increments the counter. The ad reloads first if it
     * is neither loaded nor loading.
     */
    private void updateClicks() {
        Log.d("mInterstitialAd", "clicks: " + click + " is loaded " + mInterstitialAd.isLoaded() + " is loading " + mInterstitialAd.isLoading());
        if (!mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        // click returns to 0 only in loadAd, at startup and after an ad closes, so once a call has
        // incremented it this branch is not taken again until the next such load.
        if (click == 0 && utils.getShowAds(this)) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                utils.setShowAds(this, false);
            }
        } else {
            click++;
        }
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        // A local SharedPrefUtils is used because the framework can ask for the theme before
        // onCreate assigns the utils field; applyStyle with force true lays the dark style over
        // the base theme.
        SharedPrefUtils utils = new SharedPrefUtils();
        if (utils.getStyleDark(getApplicationContext()))
            theme.applyStyle(R.style.AppThemeDark, true);
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.recycerview);
        swipeRefreshLayout = findViewById(R.id.swipe_refrsh_layout);
        civProfile = findViewById(R.id.civ_profile);
        searchView = findViewById(R.id.searchView);
        tabs = findViewById(R.id.tabs);


        initializeAd();

        drawerLayout = findViewById(R.id.drawerLayout);
        utils = new SharedPrefUtils();

        // The review flow is requested here and launched from onResume once it has arrived; if the
        // request completes after the first onResume, the prompt waits for a later resume.
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            }
        });
        userDao = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().Dao();
        navView = findViewById(R.id.nav_view);
        // Tabs are built from categories read from the local database, not from a server call.
        List<Category> categories = userDao.getCategories();

        // With no categories the method stops here: the adapter stays null, no click, tab, scroll
        // or refresh listener is attached and no receiver is registered, which onResume, onDestroy
        // and onBackPressed each tolerate.
        if (categories == null || categories.size() == 0) {
            Log.d(TAG, "onCreate: empty categories");
            return;
        }
        findViewById(R.id.tv_more).setOnClickListener(view -> {
            updateClicks();

            // Request code 123 is shared with the settings item; onActivityResult recreates the
            // activity when either returns RESULT_OK.
            startActivityForResult(new Intent(getApplicationContext(), MoreActivity.class), 123);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);

        });

        findViewById(R.id.tv_last_news).setOnClickListener(view -> {
            // i goes to 1 and is cleared at once inside the if, so each tap selects the first tab;
            // the delayed runnable only sets it to 0 again after 250 ms. Tapping while the first
            // tab is already selected reaches onTabReselected, which does nothing, so no reload
            // happens.
            i++;
            updateClicks();
            Handler handler = new Handler();
            Runnable r = () -> i = 0;
            if (i == 1) {
                handler.postDelayed(r, 250);
                i = 0;
                tabs.getTabAt(0).select();
            }
        });

        findViewById(R.id.tv_notifications).setOnClickListener(view -> {
            updateClicks();
            Intent intent = new Intent(getApplicationContext(), NotificationsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);

        });

        findViewById(R.id.tv_wall).setOnClickListener(view -> {
            updateClicks();
            Intent intent = new Intent(getApplicationContext(), WallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

        findViewById(R.id.iv_search).setOnClickListener(view -> {
            updateClicks();
            Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
        // Closing search hides the view and clears the adapter filter; while the view is visible,
        // end-of-list paging and pull to refresh are skipped.
        searchView.setOnCloseListener(() -> {
            searchView.setVisibility(View.GONE);
            newsAdapter.getFilter().filter(null);
            return true;
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                newsAdapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the default handling, so the list is
                // filtered only on submit.
                return false;
            }
        });
        civProfile.setOnClickListener(view -> {
            updateClicks();

            // Signed in means a stored id that is neither blank nor "-1"; the same test later
            // decides which drawer menu group is kept.
            if (!utils.getId(getApplicationContext()).trim().isEmpty()
                    && !utils.getId(getApplicationContext()).equals("-1")) {
                drawerLayout.openDrawer(GravityCompat.START);
            } else {
                // A user who is not signed in has the stored id set to 0 before the login screen
                // opens.
                utils.setID(getApplicationContext(), 0);
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            }
        });
        this.page = 1;
        // The list starts on the first category's id, but the cache read below always calls getTop
        // with (1 - 1) * 20 = 0, whatever that id is; only an empty result falls back to a network
        // load.
        this.categID = categories.get(0).getId();
        newsAdapter = new NewsAdapter(this, categID);
        recyclerView.setAdapter(newsAdapter);

        List<NewsData> listWall = userDao.getTop((page - 1) * 20);
        if (listWall.isEmpty()) {
            loadNews();
        } else {
            newsAdapter.updateList(listWall, categID);
        }
        // Tabs are added before the selection listener is attached, so TabLayout's automatic
        // selection of the first added tab does not fire onTabSelected; the first list was already
        // loaded just above.
        for (int i = 0; i < categories.size(); i++) {
            tabs.addTab(tabs.newTab().setText(categories.get(i).getEnName()));
        }

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each switch clears the list, resets to page 1 and reads the cache first: getTop
                // for id -1, otherwise the rows stored for that category.
                newsAdapter.removeAll();
                page = 1;
                categID = categories.get(tab.getPosition()).getId();
                List<NewsData> listWall;
                if (categID == -1) {
                    listWall = userDao.getTop((page - 1) * 20);
                } else {
                    listWall = userDao.getNews(String.valueOf(categID));
                }
                if (listWall.isEmpty()) {
                    loadNews();
                } else {
                    // This marks a programmatic list swap so the next onScrolled does not treat
                    // reaching the end of the list as a request for another page. The layout of
                    // the emptied list uses it up, so with less than a full page cached the load
                    // that the next layout triggers starts again from page 1 and replaces the rows.
                    if (listWall.size() < 20) page = 0;
                    refresh = true;
                    // The posted update runs after this callback returns, so the adapter is laid
                    // out empty first and then refilled.
                    recyclerView.post(() -> newsAdapter.updateList(listWall, categID));
                }
                // Every tab change also counts as a click toward the interstitial.
                updateClicks();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // A page is requested when the last fully visible row is the adapter's last row;
                // with 20 rows loaded that is position 19, and page goes from 1 to 2. An empty
                // list also matches, since both sides are then -1.
                if (!refresh && (!isLoading && searchView.getVisibility() == View.GONE
                        && (manager != null)
                        && (manager.findLastCompletelyVisibleItemPosition() == newsAdapter.getItemCount() - 1))) {
                    page++;
                    loadNews();
                }
                // Cleared on every scroll callback, whether or not a page was requested.
                refresh = false;

            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Pull to refresh reloads from page 1 only while search is hidden.
            if (searchView.getVisibility() == View.GONE) {
                page = 1;
                loadNews();
            }
        });
        try {
            // Registered after the adapter exists, so the receiver can call newsAdapter without a
            // null check.
            registerReceiver(receiver, new IntentFilter("com.rallerel.news.ACTION_UPDATE_LIKES"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        navView.setNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.my_account) {
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.profile) {
                Intent intent = new Intent(getApplicationContext(), ProfileFollowersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.new_post) {
                Intent intent = new Intent(getApplicationContext(), NewPostActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.settings) {
                startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), 123);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.logout) {
                // All three sign-outs share one try; an exception from one skips those after it
                // and is ignored, and the stored session values below are cleared regardless.
                try {
                    FirebaseAuth.getInstance().signOut();
                    LoginManager.getInstance().logOut();
                    GoogleSignIn.getClient(getApplicationContext(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
                } catch (Exception x) {
                }
                utils.setRegToken(getApplicationContext(), "");
                utils.setName(getApplicationContext(), "");
                utils.setID(getApplicationContext(), 0);
                utils.setImage(getApplicationContext(), "");
                utils.setRegistration(getApplicationContext(), false);
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
                finish();
            } else if (item.getItemId() == R.id.login) {
                utils.setID(getApplicationContext(), 0);
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
                finish();
            } else if (item.getItemId() == R.id.Notifications) {
                Intent intent = new Intent(getApplicationContext(), NotificationsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.my_posts) {
                Intent intent = new Intent(getApplicationContext(), MyPostsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.my_comments) {
                Intent intent = new Intent(getApplicationContext(), MyCommentsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.message) {
                Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            } else if (item.getItemId() == R.id.my_friends) {
                Intent intent = new Intent(getApplicationContext(), MyFriendsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            }

            drawerLayout.closeDrawers();
            // Returning false keeps the tapped item from being shown as selected in the drawer.
            return false;
        });

        // The drawer menu is trimmed only here, so a change of session shows in it only after
        // onCreate runs again; the drawer's logout and login items also finish this activity.
        if (utils.getId(getApplicationContext()).trim().isEmpty()
                || utils.getId(getApplicationContext()).equals("-1")) {
            navView.getMenu().removeGroup(R.id.user_login);
        } else {
            navView.getMenu().removeGroup(R.id.user_not_login);
        }
        registerReceiver(closeRec, new IntentFilter("com.app.CLOSE_APP_ACTION"));
        // The device token is sent on every onCreate, including each recreate.
        sendToken();
        // When started with a "News URL" extra, the activity forwards it to WebViewActivity with
        // catid -1 while still building its own screen behind it.
        if (getIntent().hasExtra("News URL")) {
            Log.d(TAG, "onCreate: recived news ");
            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("News URL", getIntent().getSerializableExtra("News URL"));
            intent.putExtra("catid", -1);
            startActivity(intent);
        }
        registerReceiver(updateClicks, new IntentFilter(Constants.UPDATE_CLICKS));

    }

    private void sendToken() {
        // Reads the Firebase instance token and posts it with "android" and the device's
        // ANDROID_ID; a failed token task sends nothing, and the server reply is only logged.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful())
                        return;
                    Log.d(TAG, "onComplete: fcm token " + task.getResult().getToken());
                    RetrofitClient.getApi(RetrofitServices.class)
                            .storedevicetoken(task.getResult().getToken(), "android",
                                    Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID))
                            .enqueue(new Callback<MessageResponse>() {
                                @Override
                                public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                    Log.d(TAG, "onResponse: device token " + response.code());
                                }

                                @Override
                                public void onFailure(Call<MessageResponse> call, Throwable t) {
                                    Log.d(TAG, "onFailure: device token " + t.getMessage());
                                    Log.d(TAG, "onFailure: device token " + t.getLocalizedMessage());
                                }
                            });
                });

    }

    /**
     * Set by the review request in onCreate and consumed in onResume.
     */
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;

    @Override
    protected void onResume() {
        super.onResume();
        // The "a" flag lives in SharedPreferences, so it persists across launches. Only the very
        // first resume ever skips the reload, and every later one reloads from page 1, unless
        // onCreate stopped early without categories. commit writes the flag synchronously before
        // continuing.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("finish", MODE_PRIVATE);
        if (!prefs.getBoolean("a", false)) {
            prefs.edit().putBoolean("a", true).commit();
        } else if (newsAdapter != null) {
            page = 1;
            loadNews();
        }
        // reviewInfo is cleared after launching, so each request leads to at most one launch
        // attempt.
        if (reviewInfo != null) {
            reviewManager.launchReviewFlow(this, reviewInfo);
        }
        reviewInfo = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The toolbar avatar is loaded only when a registration token is stored, while the
            // drawer header always gets the stored image and name; any exception here is printed
            // and ignored.
            if (!utils.getRegToken(getApplicationContext()).isEmpty()) {
                Glide.with(this).load(utils.getImage(getApplicationContext())).placeholder(R.drawable.man).fitCenter().into(civProfile);
            }
            Glide.with(this).load(utils.getImage(getApplicationContext())).placeholder(R.drawable.man).fitCenter()
                    .into(((CircleImageView) navView.getHeaderView(0).findViewById(R.id.civ_profile)));
            ((TextView) navView.getHeaderView(0).findViewById(R.id.tv_username)).setText(utils.getName(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // All three calls share one try, so an exception from one skips the rest; when onCreate
        // stopped early none was registered and the first call throws, which is caught.
        try {
            unregisterReceiver(closeRec);
            unregisterReceiver(receiver);
            unregisterReceiver(updateClicks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Starts a load for categID and page. Category -1 goes to loadVeryImportant; otherwise page 1
     * clears the list and scrolls to the top first, and any later page is appended. user_id is
     * sent only when the stored id is not empty.
     */
    private void loadNews() {
        isLoading = true;
        swipeRefreshLayout.setRefreshing(true);
        if (categID == -1) {
            loadVeryImportant();
            return;
        }
        if (page == 1) {
            newsAdapter.removeAll();
            recyclerView.scrollToPosition(0);
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("category_id", categID);
        param.put("page", page);
        param.put("country_id", SharedPrefUtils.getCountryID(this));
        if (!utils.getId(getApplicationContext()).isEmpty()) {
            param.put("user_id", utils.getId(getApplicationContext()));
        }
        RetrofitClient.getApi(RetrofitServices.class)
                .getNews(param)
                .enqueue(new Callback<CategoryNewsModel>() {
                    @Override
                    public void onResponse(Call<CategoryNewsModel> call, Response<CategoryNewsModel> response) {
                        if (response.code() == 200 && response.body() != null) {
                            List<NewsData> result = response.body().getResult().getData();
                            // page follows the server's current page rather than the requested
                            // one, so a later scroll asks for the page after the one actually
                            // returned.
                            page = response.body().getResult().getCurrentPage();
                            // Every received page is written to the cache, which tab switches and
                            // failed loads read back.
                            userDao.insertNews(result);
                            if (page == 1) {
                                newsAdapter.updateList(result, categID);
                            } else {
                                newsAdapter.addList(result);
                            }
                        }
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<CategoryNewsModel> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                        // On failure the cached rows for the category are appended and page
                        // becomes 0, so the next end-of-list scroll raises it to 1 and loadNews
                        // clears the list and reloads from the first page.
                        newsAdapter.addList(userDao.getNews(String.valueOf(categID)));
                        isLoading = false;
                        page = 0;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

    }

    /**
     * Serves the top-news list. Pages after the first skip the very-important request and go
     * straight to loadTop; page 1 clears the list, replaces the cached very-important rows (old
     * ones deleted, new ones inserted) and then calls loadTop whether the request succeeded or
     * failed.
     */
    private void loadVeryImportant() {
        if (page != 1) {
            loadTop();
            return;
        }
        newsAdapter.removeAll();
        recyclerView.scrollToPosition(0);

        HashMap<String, Object> param = new HashMap<>();
        param.put("country_id", SharedPrefUtils.getCountryID(this));
        if (!utils.getId(getApplicationContext()).isEmpty()) {
            param.put("user_id", utils.getId(getApplicationContext()));
        }
        RetrofitClient.getApi(RetrofitServices.class)
                .veryImportant(param)
                .enqueue(new Callback<CategoryNewsModel>() {
                    @Override
                    public void onResponse(Call<CategoryNewsModel> call, Response<CategoryNewsModel> response) {
                        if (response.code() == 200) {
                            // These rows are not passed to the adapter here; what appears on
                            // screen comes from the cache read in loadTop.
                            importantResult = response.body().getResult().getData();
                            userDao.deleteVeryImportantNews();
                            userDao.insertNews(importantResult);
                        }
                        Log.d(TAG, "onResponse: " + response.message());
                        // isLoading is false only briefly; loadTop sets it and the spinner again
                        // at once.
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        loadTop();
                    }

                    @Override
                    public void onFailure(Call<CategoryNewsModel> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        loadTop();
                    }
                });

    }

    /**
     * Fetches a page of latest news and caches it, then shows the rows getTop returns for that
     * page rather than the response itself; the argument is (page - 1) * 20, so page 3 passes 40.
     * Unlike loadNews it always sends user_id, even when empty.
     */
    private void loadTop() {
        isLoading = true;
        swipeRefreshLayout.setRefreshing(true);

        HashMap<String, Object> param = new HashMap<>();
        param.put("category_id", categID);
        param.put("page", page);
        param.put("country_id", SharedPrefUtils.getCountryID(this));
        param.put("user_id", utils.getId(getApplicationContext()));
        RetrofitClient.getApi(RetrofitServices.class)
                .latestNews(param)
                .enqueue(new Callback<CategoryNewsModel>() {
                    @Override
                    public void onResponse(@NotNull Call<CategoryNewsModel> call, @NotNull Response<CategoryNewsModel> response) {
                        if (response.code() == 200) {
                            List<NewsData> result = response.body().getResult().getData();
                            page = response.body().getResult().getCurrentPage();
                            userDao.insertNews(result);
                            List<NewsData> list = userDao.getTop((page - 1) * 20);
                            if (page == 1) {
                                newsAdapter.updateList(list, categID);
                            } else {
                                newsAdapter.addList(list);
                            }
                        }
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(@NotNull Call<CategoryNewsModel> call, @NotNull Throwable t) {
                        // On failure the cached rows for the current page are appended and page
                        // becomes 0, as in loadNews, so the next end-of-list scroll restarts at
                        // page 1.
                        newsAdapter.addList(userDao.getTop((page - 1) * 20));
                        page = 0;
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer and does nothing else.
        if (drawerLayout.isDrawerOpen(navView)) {
            drawerLayout.closeDrawer(navView);
            return;
        }
        // On the first tab, a second back within 1500 ms exits; from any other tab, back returns
        // to the first tab. With no tabs getSelectedTabPosition returns -1, so the else branch
        // finishes the activity.
        if (tabs.getSelectedTabPosition() == 0) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.double_tab_exit), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 1500);
        } else {
            if (tabs.getTabCount() > 0) {
                tabs.getTabAt(0).select();
            } else {
                finish();
            }
        }
    }

    /**
     * Finishes this activity when the close-app broadcast arrives; it is registered in onCreate
     * only when categories exist.
     */
    private final BroadcastReceiver closeRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Set by a first back press on the first tab and cleared by the handler 1500 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 comes from the More screen and the settings item; RESULT_OK rebuilds
        // the activity so getTheme and onCreate run again with stored settings such as the
        // dark-style flag.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            recreate();
        }
    }
}
