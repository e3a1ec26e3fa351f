/*
 * Supplies Room with the open helper, change tracker and DAO of the search-history database.
 * createOpenHelper wraps a delegate in RoomOpenHelper, which runs createAllTables on a new file
 * and checks IDENTITY_HASH on every open. onOpen then hands the database to RoomDatabase and
 * starts change tracking on user_search_history. The DAO is built once per instance, on first
 * request.
 */
package com.galrivan.iv.search.search_history.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.search.history.SearchHistoryDao;
import app.search.history.SearchHistoryDaoImpl;

/**
 * What Room's annotation processor would generate for SearchHistoryDatabase, written out since
 * the build runs no processor: schema version 1 with the single table user_search_history.
 */
public final class SearchHistoryDatabase_Impl extends SearchHistoryDatabase {
    private static final String TABLE = "user_search_history";
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `user_search_history` "
            + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `history` TEXT, "
            + "`expired_time` INTEGER NOT NULL)";
    /**
     * Stored in Room's master table; it must change whenever the schema does.
     */
    private static final String IDENTITY_HASH = "user_search_history:v1:id,name,history,expired_time";

    private volatile SearchHistoryDao searchHistoryDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // Schema version 1. The same hash is passed as both the current and the legacy identity,
        // so a file whose stored hash differs fails to open.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL(CREATE_TABLE);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the hash that RoomOpenHelper compares on later opens; REPLACE keeps this
                // table at a single row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '"
                        + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `user_search_history`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Keeps the open database for RoomDatabase and starts change tracking on it, so
                // that observers of user_search_history hear of writes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration configuration =
                SupportSQLiteOpenHelper.Configuration.builder(config.context)
                        .name(config.name)
                        .callback(callback)
                        .build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only user_search_history is watched, since it is the one table in this schema.
        return new InvalidationTracker(this, TABLE);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread; the delete commits in its own transaction.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `user_search_history`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // After the transaction ends, the WAL is checkpointed. VACUUM then runs only when no
            // outer transaction is still open, because SQLite rejects VACUUM inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SearchHistoryDao getSearchHistoryDao() {
        // Double-checked locking on the volatile field lets concurrent callers share one DAO per
        // database instance.
        if (searchHistoryDao == null) {
            synchronized (this) {
                if (searchHistoryDao == null) {
                    searchHistoryDao = new SearchHistoryDaoImpl(this);
                }
            }
        }
        return searchHistoryDao;
    }
}
