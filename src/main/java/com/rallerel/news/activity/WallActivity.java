/*
 * Shows a paged wall of posts in a RecyclerView backed by AdapterWall, with live search filtering,
 * a report overlay and bottom-bar links to other screens. onStart resets page to 1 and calls
 * loadWall. The scroll listener calls loadWall again for the next page once the last row is fully
 * visible. isLoading and page are the state these paths share: isLoading stops the scroll listener
 * from starting a second request while one is in flight. The adapter calls openDilogFor with a
 * post id, which shows the report overlay; choosing Report there runs report(), which asks for a
 * reason and sends it with that id.
 */
package com.rallerel.news.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.news.Constants;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterWall;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.PostResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallActivity extends BaseActivity implements AdapterWall.ReportWall {


    private static final String TAG = "WallActivity";
    private TextView tv_cancel;
    private FrameLayout frame_report;
    private SearchView searchView;
    private ConstraintLayout loading_layout;
    private TextView tv_empty;
    private AdapterWall adapter;
    /**
     * Id of the post picked for reporting, set only by openDilogFor; it stays 0 until the adapter
     * reports a post.
     */
    private int wallID = 0;

    private void startLoading() {
        loading_layout.setVisibility(View.VISIBLE);
    }

    final void stopLoading() {
        loading_layout.setVisibility(View.GONE);
    }


    /**
     * Adds the dark style on top of the base theme whenever the stored preference asks for it, so
     * every theme lookup sees the dark values.
     */
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        if (new SharedPrefUtils().getStyleDark(getApplicationContext())) {
            theme.applyStyle(R.style.AppThemeDark, true);
        }
        return theme;
    }

    /**
     * Broadcasts the UPDATE_CLICKS action with no extras; the navigation, profile and report taps
     * call this before doing their own work.
     */
    private void updateClicks() {
        Intent intent = new Intent(Constants.UPDATE_CLICKS);
        sendBroadcast(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wall);

        // recycerview and utils are assigned here, before onStart runs loadWall, which needs utils
        // to read the user id.
        recycerview = findViewById(R.id.recycerview);

        utils = new SharedPrefUtils();

        frame_report = findViewById(R.id.frame_report);
        TextView tv_report = findViewById(R.id.tv_report);
        tv_cancel = findViewById(R.id.tv_cancel);
        loading_layout = findViewById(R.id.loading_layout);
        TextView tv_last_news = findViewById(R.id.tv_last_news);
        TextView tv_plus = findViewById(R.id.tv_plus);
        tv_empty = findViewById(R.id.tv_empty);
        TextView tv_notifications = findViewById(R.id.tv_notifications);
        TextView tv_more = findViewById(R.id.tv_more);

        tv_more.setOnClickListener(v -> {
            updateClicks();
            Intent in = new Intent(getApplicationContext(), MoreActivity.class);
            // Clear-top plus new-task brings an existing MoreActivity forward instead of stacking
            // another copy; this screen then finishes so it is not left underneath.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            finish();
        });

        // Going back to the latest news only finishes this screen, which returns to whatever
        // screen started it.
        tv_last_news.setOnClickListener(v -> {
            updateClicks();
            finish();
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        });

        tv_cancel.setOnClickListener(v -> frame_report.setVisibility(View.GONE));
        // A tap on the overlay itself dismisses it the same way Cancel does.
        frame_report.setOnClickListener(v -> {
            updateClicks();
            tv_cancel.performClick();
        });

        // Report opens the reason dialog and hides the overlay at once; wallID still holds the
        // chosen post for the dialog to use.
        tv_report.setOnClickListener(v -> {
            updateClicks();
            report();
            tv_cancel.performClick();
        });

        tv_notifications.setOnClickListener(v -> {
            updateClicks();
            Intent in = new Intent(getApplicationContext(), NotificationsActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            finish();
        });


        CircleImageView civ_profile = findViewById(R.id.civ_profile);

        // The profile picture loads only for a user with a registration token; otherwise the
        // layout's own image stays. Any exception thrown here is caught and printed so the screen
        // still opens.
        try {
            if (!utils.getRegToken(getApplicationContext()).isEmpty()) {
                Glide.with(WallActivity.this).load(utils.getImage(getApplicationContext())).placeholder(R.drawable.man).fitCenter().into(civ_profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchView = findViewById(R.id.searchView);

        ImageView iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(v -> searchView.setVisibility(View.VISIBLE));
        // Closing search hides the field and filters with an empty string, which clears the
        // adapter's filter.
        searchView.setOnCloseListener(() -> {
            searchView.setVisibility(View.GONE);
            adapter.getFilter().filter("");
            return true;
        });

        // Filtering runs on each text change; a submit is consumed without any extra action.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return true;
            }
        });

        civ_profile.setOnClickListener(view -> {
            updateClicks();
            // A stored id that is blank or "-1" counts as logged out: the id is reset to 0 and the
            // login screen opens. For a logged-in user the tap only sends the broadcast.
            if (utils.getId(getApplicationContext()).trim().isEmpty() || utils.getId(getApplicationContext()).equals("-1")) {
                utils.setID(getApplicationContext(), 0);

                startActivity(new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.fad_out, R.anim.fad_in);

            }
        });


        // The activity passes itself both as the context and as the ReportWall listener that
        // receives openDilogFor.
        recycerview.setAdapter(adapter = new AdapterWall( WallActivity.this, this));


        recycerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging is skipped while a request is in flight or while the search field is
                // showing. Example: with 20 rows loaded, row 19 becoming completely visible raises
                // page by one and requests the next page.
                if (!isLoading && searchView.getVisibility() == View.GONE)
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        // bottom of list!
                        page++;
                        loadWall();

                    }
            }
        });

    }


    /**
     * A registration token is required; without one a toast asks the user to log in and nothing is
     * sent.
     */
    private void report() {

        if (utils.getRegToken(getApplicationContext()).trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.report_this_news));
        // Reasons come from the report_user_array resource, and the text of the chosen item is
        // itself sent as the reason.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(WallActivity.this, android.R.layout.select_dialog_singlechoice, getResources().getStringArray(R.array.report_user_array));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());

        builder.setAdapter(arrayAdapter, (dialog, which) -> {

            String strName = arrayAdapter.getItem(which);
            dialog.dismiss();
            // The loading layout covers the wait and is hidden on both outcomes; the reply is not
            // inspected, so the user sees no success or error message.
            startLoading();
            RetrofitClient.getApi(RetrofitServices.class).reportPost(utils.getRegToken(getApplicationContext()), wallID, strName)
                    .enqueue(new Callback<MessageResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                            stopLoading();
                        }

                        @Override
                        public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                            stopLoading();
                        }
                    });

        });
        builder.show();
    }

    private SharedPrefUtils utils;
    RecyclerView recycerview;

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible the list restarts from page 1, and that response
        // replaces the adapter contents instead of appending to them.
        page=1;
        loadWall();
    }

    private int page = 1;
    private boolean isLoading = false;

    private void loadWall() {
        isLoading = true;
        startLoading();

        // Requests the current page for the stored user id and country id. isLoading was set just
        // before, so scrolling cannot start another request until this one ends.
        RetrofitClient.getApi(RetrofitServices.class).wall(utils.getId(getApplicationContext()), SharedPrefUtils.getCountryID(this), page).enqueue(new Callback<PostResponse>() {
            @Override
            public void onResponse(@NonNull Call<PostResponse> call, @NonNull Response<PostResponse> response) {
                stopLoading();
                Log.d(TAG, "onResponse: "+response.message());
                isLoading = false;
                if (response.isSuccessful() && response.body() != null) {

                    // The server's current page decides between replacing and appending: page 1
                    // replaces, any other page appends. Example: onStart loads page 1, a scroll
                    // asks for page 2, and its rows are added below the first ones.
                    if (response.body().getResult().getCurrentPage() == 1)
                        adapter.setResult(response.body().getResult().getData());
                    else
                        adapter.addResult(response.body().getResult().getData());

                    // The empty label reflects the adapter's row count after the update: it is
                    // shown only when no rows remain.
                    if (adapter.getItemCount() == 0)
                        tv_empty.setVisibility(View.VISIBLE);
                    else
                        tv_empty.setVisibility(View.GONE);

                } else {
                    // The page did not load, so the next scroll asks for it again.
                    page--;
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostResponse> call, @NonNull Throwable t) {
                stopLoading();
                Log.d(TAG, "onFailure: "+t.getMessage());
                // A failed request shows the empty label and rolls page back. Example: a failed
                // page 3 leaves page at 2, so the next bottom scroll asks for page 3 again.
                tv_empty.setVisibility(View.VISIBLE);
                isLoading = false;
                page--;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While search is open, back collapses the search view instead of leaving the screen.
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Callback from AdapterWall: remembers which post to report and shows the report overlay.
     */
    @Override
    public void openDilogFor(int wallID) {
        frame_report.setVisibility(View.VISIBLE);
        this.wallID = wallID;
    }
}
