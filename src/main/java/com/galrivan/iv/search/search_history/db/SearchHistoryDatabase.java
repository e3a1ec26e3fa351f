package com.galrivan.iv.search.search_history.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.search.history.SearchHistoryDao;

/**
 * The local database of the search history, one row per user (table user_search_history). Opened
 * once per process; Room builds it through SearchHistoryDatabase_Impl.
 */
public abstract class SearchHistoryDatabase extends RoomDatabase {
    static final String NAME = "search_history.db";

    private static volatile SearchHistoryDatabase instance;

    public static SearchHistoryDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchHistoryDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            SearchHistoryDatabase.class, NAME).build();
                }
            }
        }
        return instance;
    }

    public abstract SearchHistoryDao getSearchHistoryDao();
}
