/*
 * Searches the server for the typed text within the country stored in preferences and lists the
 * results. Pressing the keyboard's search action starts a request. lastSearch holds the most
 * recent call, so callbacks from replaced requests are ignored, and only the newest one fills the
 * list and hides the progress bar.
 */
package com.rallerel.news.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.news.R;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterSearch;
import com.rallerel.news.model.SearchResponse;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity {
    private EditText search;
    private RecyclerView recyclerview;
    private ProgressBar progressBar;
    /**
     * Set on the main thread each time a search starts and compared by identity in the callbacks,
     * which Retrofit on Android also delivers on the main thread.
     */
    private Call<SearchResponse> lastSearch;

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
        setContentView(R.layout.activity_search);

        search = findViewById(R.id.search);
        ImageView iv_back = findViewById(R.id.iv_back);
        progressBar = findViewById(R.id.progresbar);

        iv_back.setOnClickListener(v -> finish());

        recyclerview = findViewById(R.id.recyclerview);
        // Only the search action is consumed; other editor actions return false and keep their
        // default handling. An empty query is still sent.
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                search(search.getText().toString());
                return true;
            }
            return false;
        });
    }

    private void search(String name){
        // Shown before the request and hidden only by the newest call's callback. For example, if
        // "a" and then "ab" are searched and "a" answers last, its callback returns early and the
        // results for "ab" stay.
        progressBar.setVisibility(View.VISIBLE);
        RetrofitServices request = RetrofitClient.getApi(RetrofitServices.class);
        (lastSearch = request.search(name, SharedPrefUtils.getCountryID(this))).enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // Only the latest search's answer counts; an earlier, slower one is dropped.
                if (call != lastSearch) return;
                if (response.isSuccessful() && response.body() != null){
                    // Each search replaces the whole adapter rather than updating the old one.
                    AdapterSearch adapterSearch = new AdapterSearch(getApplicationContext(), response.body().getResult().getData());
                    recyclerview.setAdapter(adapterSearch);
                }
                // Hidden even on an HTTP error; the list then keeps whatever adapter it had
                // before.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                // A replaced call's failure is ignored too, so it cannot hide the bar while a
                // newer search is still loading.
                if (call != lastSearch) return;
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
