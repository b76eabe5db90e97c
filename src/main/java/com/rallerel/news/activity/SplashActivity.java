/*
 * Shows the launch screen and makes sure categories are stored locally before moving on to
 * PrivacyStarterActivity. onCreate turns on the show-ads preference and lays the window out under
 * a transparent status bar. It then asks the DAO for categories: if any are stored, it waits 2000
 * ms and navigates; if none are, it calls loadCategories, which navigates once the request ends,
 * whether it succeeds or fails.
 */
package com.rallerel.news.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.CategoriesModel;
import com.rallerel.news.model.Category;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;
import com.rallerel.news.room.DatabaseClient;
import com.rallerel.news.room.UserDao;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity***";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SharedPrefUtils().setShowAds(this, true);
        // The translucent-status flag is cleared, the window draws its own system-bar background,
        // and the status bar color is set to transparent. Together with the fullscreen and stable
        // layout flags, this lets the splash layout extend under the status bar.
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        getWindow().setAttributes(winParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        setContentView(R.layout.activity_splash);
        // This DAO call returns its list directly inside onCreate, before any navigation is
        // scheduled.
        List<Category> list = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().Dao().getCategories();
        if (list != null && !list.isEmpty()) {
            // The fixed 2000 ms delay applies only when categories are already cached; the network
            // path waits for the response instead.
            new Handler().postDelayed(this::startPrivacy, 2000);
        } else {
            loadCategories();
        }
    }

    private void loadCategories() {
        UserDao dao = DatabaseClient.getInstance(getApplication()).getAppDatabase().Dao();

        HashMap<String, Object> body = new HashMap<>();
        body.put("country_id", SharedPrefUtils.getCountryID(this));

        RetrofitServices services = RetrofitClient.getApi(RetrofitServices.class);
        services.getCategories(body).enqueue(new Callback<CategoriesModel>() {
            @Override
            public void onResponse(Call<CategoriesModel> call, Response<CategoriesModel> response) {
                // On HTTP 200 with a body, stored categories are deleted first, so the insert
                // replaces the cache instead of adding to it. The Top entry (id -1) is placed at
                // index 0.
                if (response.code() == 200 && response.body() != null) {
                    dao.deleteCategories();
                    Category top_category = new Category();
                    top_category.setId(-1);
                    top_category.setArName(getResources().getString(R.string.top_ar));
                    top_category.setEnName(getResources().getString(R.string.top));
                    response.body().getResult().add(0, top_category);
                    dao.insertCategories(response.body().getResult());
                }
                // Called for every response status, so a non-200 reply still leaves the splash
                // screen with whatever the cache held, here an empty list.
                startPrivacy();
            }

            @Override
            public void onFailure(Call<CategoriesModel> call, Throwable t) {
                startPrivacy();
            }
        });
    }

    /**
     * Clears the task flags and finishes the splash screen, so the back button doesn't return to
     * it.
     */
    private void startPrivacy() {
        Intent intent = new Intent(getApplicationContext(), PrivacyStarterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
        finish();
    }
}
