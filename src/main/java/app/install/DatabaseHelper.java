package app.install;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvabex.ads.internal.common.Logger;

/**
 * Open helper of the ad cache AdDatabase reads and writes: the boot screen creatives
 * ("bootScreen"), the native ad play records ("native") and the app download states the
 * download detector keeps ("ovdetector"). Shared by every AdDatabase instance.
 */
class DatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "_sdk_cupid_ads.db";

    private static final String[] TABLES = {"bootScreen", "native", "ovdetector"};

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        initTables(db);
    }

    /**
     * No upgrade steps exist at version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Keeps the tables as they are when an older build opens the file.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the three tables when they are missing; existing rows stay. A null or closed
     * database is left alone, and SQL failures are only logged.
     */
    void initTables(SQLiteDatabase db) {
        if (db == null || !db.isOpen()) {
            return;
        }
        try {
            db.execSQL("create table if not exists bootScreen("
                    + "creativeUrl TEXT PRIMARY KEY, "
                    + "startTime TEXT, "
                    + "downloadState INTEGER)");
            db.execSQL("create table if not exists native("
                    + "identifier TEXT PRIMARY KEY, "
                    + "playType INTEGER, "
                    + "playCount INTEGER, "
                    + "sendRecord INTEGER, "
                    + "lastUpdateTime INTEGER)");
            db.execSQL("create table if not exists ovdetector("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "an TEXT, "
                    + "st INTEGER, "
                    + "plt INTEGER, "
                    + "ots LONG, "
                    + "ap TEXT)");
        } catch (Exception e) {
            Logger.error("initTables(): " + e);
        }
    }

    /**
     * Drops the three tables and creates them again, empty.
     */
    void refreshTables(SQLiteDatabase db) {
        if (db == null || !db.isOpen()) {
            return;
        }
        try {
            for (String table : TABLES) {
                db.execSQL("drop table if exists " + table);
            }
        } catch (Exception e) {
            Logger.error("refreshTables(): " + e);
        }
        initTables(db);
    }

    /**
     * Makes sure the tables exist, then removes every row from them.
     */
    void clearTables(SQLiteDatabase db) {
        if (db == null || !db.isOpen()) {
            return;
        }
        initTables(db);
        try {
            for (String table : TABLES) {
                db.delete(table, null, null);
            }
        } catch (Exception e) {
            Logger.error("clearTables(): " + e);
        }
    }
}
