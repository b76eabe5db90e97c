/*
 * Room database base type whose only member returns the UserDao.
 */
package com.rallerel.news.room;

import androidx.room.RoomDatabase;

public abstract class NewsDatabase extends RoomDatabase {
    public abstract UserDao Dao();
}
