/*
 * Shows a news item from the "News URL" extra in a tabbed ViewPager, whose pages come from
 * WebViewPagerAdapter given the item, its category id and the pager. The category id comes from
 * the "catid" extra, or from the item when the extra is 0 or missing; with neither, the screen
 * closes. Once the pager is set, addView tells the server the item was viewed. onCreate and
 * finish(View) both store false under key "a" in the "finish" preferences. share(View) sends the
 * item's link through the system chooser.
 */
package com.rallerel.news.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.WebViewPagerAdapter;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";
    private NewsData datum;
    int catID;
    int index = 0;


    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        if (new SharedPrefUtils().getStyleDark(getApplicationContext())) {
            theme.applyStyle(R.style.AppThemeDark, true);
        }
        return theme;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        TabLayout tabLayout = findViewById(R.id.tabs);
        final ViewPager viewPager = findViewById(R.id.container);
        // Keeps two pages on each side of the current one alive, so switching between nearby tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        datum = (NewsData) getIntent().getSerializableExtra("News URL");
        catID = getIntent().getIntExtra("catid", 0);
        index = getIntent().getIntExtra("index", 0);
        SharedPreferences.Editor sp = getApplicationContext().getSharedPreferences("finish",
                MODE_PRIVATE).edit();
        sp.putBoolean("a", false);
        sp.apply();
        // If the extra gave 0, the item's category id is parsed. A null item or a non-numeric id
        // throws, is caught and leaves 0, and the next check turns that into closing the screen.
        try {
            if (catID == 0)
                catID = Integer.parseInt(datum.getCategoryId());
        } catch (Exception e) {
            e.printStackTrace();
            catID = 0;
        }

        if (datum == null || catID == 0) {
            Toast.makeText(this, "null ", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.d("SmartViewFragment", "onCreate: " + datum.getId());

         Log.e("mah", "catid= " + catID);

        viewPager.setAdapter(new WebViewPagerAdapter(getSupportFragmentManager(), getApplicationContext(), datum, catID, viewPager));
        addView();

    }

    /**
     * Reports one view of the item to the server; both outcomes are only logged. It runs after the
     * null check in onCreate, so datum is set here.
     */
    private void addView() {

        Log.e("moh","mmmmm"+datum);
        Log.e("moh","mmmmmNews URL");

        RetrofitClient.getApi(RetrofitServices.class).view(datum.getId()).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                Log.d(TAG, "onResponse: " + response.code());
            }

            @Override
            public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * The View argument is unused; this clears the same preference flag that onCreate cleared and
     * then closes the screen.
     */
    public void finish(View view) {
        SharedPreferences.Editor sp = getApplicationContext().getSharedPreferences("finish",
                MODE_PRIVATE).edit();
        sp.putBoolean("a", false);
        sp.apply();
        finish();
    }

    /**
     * Sends the item's link as plain text, with the share_article string as subject, through the
     * system chooser.
     */
    public void share(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String sharelink = getResources().getString(R.string.share_article);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, sharelink);
        sendIntent.putExtra(Intent.EXTRA_TEXT, datum.getNewLink());
        Intent shareIntent = Intent.createChooser(sendIntent, "Share link!");
        startActivity(shareIntent);
    }

    int resId[] = {R.drawable.a, R.drawable.c, R.drawable.b, R.drawable.d};
}
