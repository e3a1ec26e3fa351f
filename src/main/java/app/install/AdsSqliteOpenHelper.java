/*
 * Opens a fixed-name SQLite database at version 1. On first creation it builds two tables, each
 * with create-if-not-exists, so running the create methods again is harmless. Both create methods
 * skip a null or closed handle and swallow SQL errors. onUpgrade changes no schema and only warns
 * when the versions are not increasing. onDowngrade is overridden with an empty body, so the
 * framework's default downgrade exception is not raised and the existing schema is kept.
 */
package app.install;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvabex.ads.internal.common.Logger;

/**
 * Package-private constructor, so only code in app.install can open this database.
 */
public class AdsSqliteOpenHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "_sdk_x6t1f.db";

    AdsSqliteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void createRemindAppTable(SQLiteDatabase db) {
        try {
            if (db == null || !db.isOpen()) {
                return;
            }
            String sql = "create table if not exists a6e7(" +
                    "ai TEXT PRIMARY KEY , " +
                    "a TEXT , " +
                    "ad TEXT , " +
                    "ap LONG , " +
                    "at TEXT )" + ";";
            Logger.debug("createRemindOpenAppInfoTable(): " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            // The failing SQL and exception are not logged here, only the method label.
            Logger.debug("createRemindOpenAppInfoTable(): " + "sql: ");
        }
    }

    public void createAppInfoTable(SQLiteDatabase db) {
        try {
            if (db == null || !db.isOpen()) {
                return;
            }
            String sql = "create table if not exists a6e790f7623477355(" +
                    "a TEXT PRIMARY KEY , " +
                    "an TEXT , " +
                    "ai TEXT , " +
                    "at TEXT , " +
                    "ati TEXT , " +
                    "asu TEXT , " +
                    "ac LONG )" + ";";
            Logger.debug("createRemindOpenAppInfoTable(): " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.debug("createRemindOpenAppInfoTable(): " + "sql: ");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (!db.isOpen()) {
            Logger.debug("database is invalid or not opened.");
            return;
        }
        Logger.debug("onCreate():");
        createAppInfoTable(db);
        createRemindAppTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With a version of 1, no real upgrade path exists yet. Any increase passes through
        // without schema changes.
        if (oldVersion >= newVersion) {
            Logger.warn("onUpgrade error, oldVersion bigger then newVersion");
            return;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
