/*
 * Country picker shown before the main screen. When a country id is already stored and the intent
 * has no "must_load" extra, the user is sent straight on. Otherwise the countries are fetched. The
 * adapter reports the chosen row through setPosition, and Next moves the messaging topic
 * subscription from the old country id to the new one, stores the new id and fetches that
 * country's categories. The categories replace the local news and category tables, with a "top"
 * entry of id -1 placed first. gotoMainActivity then registers the country with the server once
 * for signed-in users before opening MainActivity.
 */
package com.rallerel.news.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterLangugeRecyclerview;
import com.rallerel.news.model.CategoriesModel;
import com.rallerel.news.model.Category;
import com.rallerel.news.model.CountryModel;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;
import com.rallerel.news.room.DatabaseClient;
import com.rallerel.news.room.UserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LanguageActivity extends AppCompatActivity {

    private static final String TAG = "LanguageActivity____";
    private RecyclerView recyclerView;
    private Button button_next;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPrefUtils utils;
    private List<CountryModel.Result> languagesList = new ArrayList<>();
    private AdapterLangugeRecyclerview adapterLangugeRecyclerview;
    /**
     * -1 means no row chosen yet, which keeps Next inert until setPosition is called.
     */
    private int lastPosition = -1;
    public static final String LANGUAGE_ID = "Country";
    public static final String COUNTRY_ID = "Country";
    /**
     * Next indexes this list by lastPosition; after a load it is the same list object as
     * languagesList.
     */
    private List<CountryModel.Result> countries = new ArrayList<>();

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

        setContentView(R.layout.activity_language);
        utils = new SharedPrefUtils();

        // skip the picker when a country is already chosen, unless a reload is requested
        if (!SharedPrefUtils.getCountryID(getApplicationContext())
                .isEmpty() && !getIntent().hasExtra("must_load")) {
            gotoMainActivity();
            return;
        }


        recyclerView = findViewById(R.id.recycerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        button_next = findViewById(R.id.btn_next);
        textView = findViewById(R.id.tv);
        progressBar = findViewById(R.id.progresbar);
        loadCountries();
        textView.setOnClickListener(v -> {
            // A tap retries only while the label shows the error text.
            if (textView.getText().equals(getResources().getString(R.string.error))) {
                loadCountries();
            }
        });
    }

    private void loadCountries() {
        // Resets the label from any earlier error and shows progress until a callback hides it.
        textView.setText(getResources().getString(R.string.select_country));
        progressBar.setVisibility(View.VISIBLE);


        RetrofitServices apiInterface = RetrofitClient.getApi(RetrofitServices.class);
        apiInterface.getCountries().enqueue(new Callback<CountryModel>() {
            @Override
            public void onResponse(Call<CountryModel> call, Response<CountryModel> response) {
                // Only status 200 fills the list. Other codes show the error text, which a tap
                // retries.
                if (response.code() == 200) {
                    countries = response.body().getResult();
                    languagesList = response.body().getResult();
                    adapterLangugeRecyclerview = new AdapterLangugeRecyclerview(LanguageActivity.this, languagesList);
                    recyclerView.setAdapter(adapterLangugeRecyclerview);
                } else
                    textView.setText(getResources().getString(R.string.error));
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CountryModel> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.d("onFailure", "onFailure: " + t.getMessage());
                textView.setText(getResources().getString(R.string.error));
            }
        });


        // Set on every loadCountries call, so a retry replaces the earlier listener instead of
        // adding a second one.
        button_next.setOnClickListener(v -> {
            // Example: with 3 countries, lastPosition 2 proceeds, while -1 (nothing chosen) or an
            // index of 3 or more is ignored.
            if (countries.size() > lastPosition && lastPosition != -1) {
                // The order matters: the old country id is unsubscribed before setCountryID
                // overwrites it, and the subscribe call reads the new id afterwards.
                FirebaseMessaging.getInstance().
                        unsubscribeFromTopic(String.valueOf(SharedPrefUtils.getCountryID(getApplicationContext())));

                utils.setCountryID(getApplicationContext(),
                        String.valueOf(countries.get(lastPosition).getId()));
                FirebaseMessaging.getInstance().
                        subscribeToTopic(String.valueOf(SharedPrefUtils.getCountryID(getApplicationContext())));
                loadCategories();
            }
        });
    }

    private void loadCategories() {
        progressBar.setVisibility(View.VISIBLE);


        final UserDao userDao = DatabaseClient.getInstance(getApplication()).getAppDatabase().Dao();
        // Next stays disabled for the whole request, so a second tap cannot start a parallel load.
        // Each callback enables it again.
        button_next.setEnabled(false);

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("country_id", SharedPrefUtils.getCountryID(getApplicationContext()));

        RetrofitServices apiInterface = RetrofitClient.getApi(RetrofitServices.class);
        apiInterface.getCategories(hashMap).enqueue(new Callback<CategoriesModel>() {
            @Override
            public void onResponse(Call<CategoriesModel> call, Response<CategoriesModel> response) {
                if (response.code() == 200 && response.body() != null) {
                    // The old news and categories are deleted before the new set is inserted, so
                    // items from a previous country do not mix with the new one.
                    userDao.deleteNews();
                    userDao.deleteCategories();
                    // A synthetic "top" category with id -1 and localized Arabic and English names
                    // is put at index 0, ahead of the server list, before the insert.
                    Category main = new Category();
                    main.setId(-1);
                    main.setArName(getResources().getString(R.string.top_ar));
                    main.setEnName(getResources().getString(R.string.top));
                    response.body().getResult().add(0, main);
                    userDao.insertCategories(response.body().getResult());
                    gotoMainActivity();
                } else {
                    // A non-200 reply tells the user and lets Next retry.
                    Toast.makeText(LanguageActivity.this, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
                button_next.setEnabled(true);
            }

            @Override
            public void onFailure(Call<CategoriesModel> call, Throwable t) {
                Toast.makeText(LanguageActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                button_next.setEnabled(true);
            }
        });
    }


    /**
     * A guest with no token, or a user whose registration is already recorded, goes straight to
     * MainActivity, and the task is cleared. Otherwise the chosen country is posted first.
     * onResponse marks registration done and opens MainActivity for any HTTP status, while a
     * network failure only shows a toast and leaves the user here.
     */
    private void gotoMainActivity() {
        if (new SharedPrefUtils().getRegToken(getApplicationContext()).isEmpty() ||
                new SharedPrefUtils().isRegistrater(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
            finish();
        } else {

            RetrofitServices apiInterface = RetrofitClient.getApi(RetrofitServices.class);
            apiInterface.addCountry(SharedPrefUtils.getCountryID(getApplicationContext()),
                    utils.getRegToken(getApplicationContext())).
                    enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            utils.setRegistration(getApplicationContext(), true);
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fad_out, R.anim.fad_in);
                            finish();
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toast.makeText(LanguageActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });


        }
    }

    /**
     * Takes a row index into the countries list. It enables Next and restores its full opacity.
     */
    public void setPosition(int position) {
        button_next.setEnabled(true);
        button_next.setAlpha(1.0f);
        lastPosition = position;
    }
}
