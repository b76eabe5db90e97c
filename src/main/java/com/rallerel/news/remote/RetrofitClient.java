/*
 * Hands out Retrofit service proxies that all share one cached Retrofit instance with a Gson
 * converter.
 */
package com.rallerel.news.remote;

import com.rallerel.news.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;

    // The system property "news.base_url" overrides BuildConfig.BASE_URL.
    public static synchronized <T> T getApi(Class<T> service) {
        String baseUrl = System.getProperty("news.base_url", BuildConfig.BASE_URL);
        // Rebuilds the instance when the base URL changes, for example when a test points
        // news.base_url at a new server. synchronized keeps two callers from building it at once.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
