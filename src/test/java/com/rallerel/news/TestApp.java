package com.rallerel.news;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

/**
 * Robolectric's stand-in for App (it picks Test&lt;ApplicationClass&gt; by itself). Robolectric installs
 * no content providers, so WorkManager is set up here, as androidx.startup would on a device: for
 * this application, on an in-memory database, with executors that run work at once, so a test can
 * run a worker and read its result. The hourly download that App schedules waits for an unmetered
 * network, which Robolectric's default network is not, so it does not run by surprise. A test that
 * calls onCreate again starts the app once more on the same WorkManager, as a relaunch would.
 */
public class TestApp extends App {

    private boolean workManagerSet;

    @Override
    public void onCreate() {
        // The flag keeps one WorkManager across repeated onCreate calls.
        if (!workManagerSet)
            WorkManagerImpl.setDelegate(new WorkManagerImpl(this,
                    new Configuration.Builder().setExecutor(Runnable::run).build(),
                    new WorkManagerTaskExecutor(Runnable::run), true));
        workManagerSet = true;
        // WorkManager must be set before super.onCreate, where App schedules its download.
        super.onCreate();
    }
}
