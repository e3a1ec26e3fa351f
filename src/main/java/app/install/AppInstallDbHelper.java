/*
 * Keeps one SQLite table, app_install_table, keyed by a package-name text column, with a reported
 * flag, an operation time, an event type and a free-text column. The framework calls onCreate on a
 * fresh database, onUpgrade when the stored version is below 2 and onDowngrade when it is above.
 * An upgrade from version 1 runs the two ALTER TABLE statements built by buildUpgradeSql. A failed
 * upgrade, and every downgrade, drop and recreate the table, so existing rows are lost.
 */
package app.install;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.norvabex.ads.internal.common.Logger;

public class AppInstallDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "gcupid_app_install_observer.db";
    /**
     * Raising this number needs a matching case in buildUpgradeSql; otherwise the upgrade SQL is
     * empty and onUpgrade leaves the schema unchanged.
     */
    private static final int DATABASE_VERSION = 2;

    AppInstallDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * create app_install_table
     */
    private void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            // The db_opt_time default is the millisecond clock value at the moment this SQL is
            // built, written into the schema as a fixed literal, so every row inserted without a
            // time gets that same creation-time value. Errors are only logged, so onCreate can
            // finish with no table.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "app_install_table" + "("
                            + "db_pkg" + " TEXT PRIMARY KEY NOT NULL, "
                            + "db_reported" + " INTEGER NOT NULL DEFAULT " + 0 + ", "
                            + "db_opt_time" + " LONG NOT NULL DEFAULT " + System.currentTimeMillis() + ", "
                            + "db_event_type" + " INTEGER ,"
                            + "db_tunnel_data" + " TEXT "
                            + ")");
        } catch (Exception e) {
            Logger.error("createDownloadApkFileTable: ", e);
        }
    }

    /**
     * drop app_install_table
     */
    private void dropTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "app_install_table");
        } catch (Exception e) {
            Logger.error("dropDownloadApkFileTable: ", e);
        }
    }

    /**
     * 获得app_install_table版本更新的SQL语句
     */
    private String buildUpgradeSql(int oldVersion) {
        final StringBuilder sb = new StringBuilder();
        // For oldVersion 1 the result is "ALTER TABLE app_install_table ADD db_opt_time LONG
        // ;ALTER TABLE app_install_table ADD db_event_type INTEGER ". onUpgrade splits it on ';'
        // because execSQL runs a single statement.
        sb.append("ALTER").append(" TABLE ").append("app_install_table");
        switch (oldVersion) {
            case 1:
                sb.append(" ADD ").append("db_opt_time")
                        .append(" LONG ")
                        .append(";ALTER TABLE ").append("app_install_table")
                        .append(" ADD ").append("db_event_type")
                        .append(" INTEGER ");
                break;
            default:
                // Any other old version clears the "ALTER TABLE ..." prefix already appended, and
                // the empty string makes onUpgrade skip execution.
                sb.setLength(0);
                break;
        }
        return sb.toString();
    }

    /**
     * 创建数据库
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // If the database is not open, nothing is created and later queries on the table will
        // fail.
        if (!sqLiteDatabase.isOpen()) {
            Logger.info("DownloadApkFileTable database is invalid or not opened.");
            return;
        }
        Logger.info("DownloadApkFileTable onCreate():");
        createTable(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            // Dropping first is required because createTable uses IF NOT EXISTS and would
            // otherwise keep the newer schema.
            dropTable(sqLiteDatabase);
            createTable(sqLiteDatabase);
        } catch (Exception e) {
            Logger.error("DownloadApkFileTable onDowngrade: ", e);
        }
    }

    /**
     * 数据库版本更新
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.info("DownloadApkFileTable onUpgrade()");
        // Only a strictly lower old version continues; equal or higher versions just log and
        // return.
        if (oldVersion >= newVersion) {
            Logger.info("onUpgrade error, oldVersion bigger then newVersion");
            return;
        }
        Logger.info("onUpgrade DB version from :" + oldVersion + " to " + newVersion);
        try {
            String sql = buildUpgradeSql(oldVersion);
            if (!TextUtils.isEmpty(sql)) {
                for (String statement : sql.split(";")) {
                    sqLiteDatabase.execSQL(statement);
                }
            }
        } catch (SQLException e) {
            Logger.info("onUpgrade error: " + e.getMessage());
            dropTable(sqLiteDatabase);
            createTable(sqLiteDatabase);
        }
    }
}
