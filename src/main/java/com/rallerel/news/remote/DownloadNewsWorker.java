/*
 * Fetches the latest news for the stored country and user id, stores the list in the local Room
 * database, and tells WorkManager whether the run succeeded or should be retried.
 */
package com.rallerel.news.remote;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.model.WorkerNewsModel;
import com.rallerel.news.room.DatabaseClient;

import java.io.IOException;

import retrofit2.Response;

public class DownloadNewsWorker extends Worker {

    public DownloadNewsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        try {
            // execute() blocks, which fits here because WorkManager runs doWork on a background
            // thread.
            Response<WorkerNewsModel> response = RetrofitClient.getApi(RetrofitServices.class)
                    .latestNews(SharedPrefUtils.getCountryID(context), new SharedPrefUtils().getId(context))
                    .execute();
            // A non-2xx answer or an empty body asks WorkManager to schedule the work again
            // instead of writing nothing.
            if (!response.isSuccessful() || response.body() == null)
                return Result.retry();
            DatabaseClient.getInstance(context).getAppDatabase().Dao().insertNews(response.body().getResult());
            return Result.success();
        } catch (IOException e) {
            return Result.retry();
        }
    }
}
