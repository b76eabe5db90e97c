/*
 * Runs at process start to subscribe this device to a push-messaging topic named after the stored
 * country ID, make US English the JVM default locale, and schedule an hourly background news
 * download through WorkManager.
 */
package com.rallerel.news;

import android.app.Application;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.rallerel.news.remote.DownloadNewsWorker;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseMessaging.getInstance().subscribeToTopic(SharedPrefUtils.getCountryID(this));
        LocaleUtils.setLocale(Locale.US, this, getBaseContext().getResources().getConfiguration());
        // The download runs only on an unmetered network with battery not low; charging is not
        // required.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .setRequiresCharging(false)
                .setRequiresBatteryNotLow(true)
                .build();

        PeriodicWorkRequest periodicRequest =
                new PeriodicWorkRequest.Builder(DownloadNewsWorker.class, 1, TimeUnit.HOURS)
                        .setConstraints(constraints)
                        .addTag("download_news")
                        .build();

        WorkManager workManager = WorkManager.getInstance(this);
        // KEEP leaves an already queued "download_news" job untouched, so running this on every
        // launch does not restart its hourly schedule.
        workManager.enqueueUniquePeriodicWork("download_news", ExistingPeriodicWorkPolicy.KEEP, periodicRequest);
    }
}
