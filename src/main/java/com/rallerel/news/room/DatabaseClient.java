/*
 * Keeps one Room database named news_db per application context and returns it through
 * getAppDatabase.
 */
package com.rallerel.news.room;

import android.content.Context;

import androidx.room.Room;

public class DatabaseClient {
    private static DatabaseClient instance;
    private final Context context;
    private final NewsDatabase appDatabase;

    private DatabaseClient(Context context) {
        this.context = context;
        // allowMainThreadQueries lets callers run DAO calls on the UI thread without Room
        // throwing.
        appDatabase = Room.databaseBuilder(context, NewsDatabase.class, "news_db")
                .allowMainThreadQueries()
                .build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Keying on the application context keeps no Activity alive, and a different application
        // object gets a fresh client.
        if (instance == null || instance.context != app)
            instance = new DatabaseClient(app);
        return instance;
    }

    public NewsDatabase getAppDatabase() {
        return appDatabase;
    }
}
