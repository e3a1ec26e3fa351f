package app.install;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvabex.ads.internal.common.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes app_install_table (AppInstallDbHelper): one row per package of an app the ads
 * brought to install, with whether its install was reported, the time of the last change, the
 * event type and the ad's tunnel data. AppInstallDbManager calls it on its worker thread. Until
 * init opens the database every query answers empty, false or -1.
 */
public class AppInstallDao {
    private static final String TABLE = "app_install_table";
    private static final String COL_PKG = "db_pkg";
    private static final String COL_REPORTED = "db_reported";
    private static final String COL_OPT_TIME = "db_opt_time";
    private static final String COL_EVENT_TYPE = "db_event_type";
    private static final String COL_TUNNEL_DATA = "db_tunnel_data";

    private AppInstallDbHelper helper;

    /**
     * One row of app_install_table; id is the row id.
     */
    public static class AppInstallInfo {
        public long id = -1;
        public String packageName;
        public boolean reported;
        public long optTime;
        public int eventType;
        public String tunnelData;

        public AppInstallInfo() {
        }

        public AppInstallInfo(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return "AppInstallInfo{id=" + id + ", packageName=" + packageName + ", reported=" + reported
                    + ", optTime=" + optTime + ", eventType=" + eventType + ", tunnelData=" + tunnelData + "}";
        }
    }

    /**
     * Opens the helper once; later calls keep the first one.
     */
    public synchronized void init(Context context) {
        if (helper == null && context != null) {
            helper = new AppInstallDbHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
    }

    private SQLiteDatabase db() {
        if (helper == null) {
            return null;
        }
        try {
            return helper.getWritableDatabase();
        } catch (Exception e) {
            Logger.error("AppInstallDao open: ", e);
            return null;
        }
    }

    /**
     * Records the package as reported, now.
     */
    public boolean recordPackage(String packageName) {
        return updateReported(packageName, Boolean.TRUE);
    }

    /**
     * Whether the package has a row marked reported.
     */
    public boolean isReportedInstall(String packageName) {
        AppInstallInfo info = select(packageName, Boolean.TRUE);
        return info != null;
    }

    /**
     * Whether the row with this id is marked reported.
     */
    public boolean isReportedById(int id) {
        SQLiteDatabase db = db();
        if (db == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE, new String[]{COL_REPORTED}, "rowid=?",
                    new String[]{String.valueOf(id)}, null, null, null);
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } catch (Exception e) {
            Logger.error("AppInstallDao isReportedById: ", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Every row whose reported flag equals the given one, newest change first.
     */
    public List<AppInstallInfo> queryByReported(boolean reported) {
        List<AppInstallInfo> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE, columns(), COL_REPORTED + "=?",
                    new String[]{reported ? "1" : "0"}, null, null, COL_OPT_TIME + " desc");
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } catch (Exception e) {
            Logger.error("AppInstallDao queryByReported: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The row id of the package, -1 when it has none.
     */
    public long getInstallId(String packageName) {
        AppInstallInfo info = select(packageName, null);
        return info == null ? -1 : info.id;
    }

    /**
     * Writes the row of info.packageName, replacing the one there; answers the new row id (-1 on
     * failure).
     */
    public Long replace(AppInstallInfo info) {
        SQLiteDatabase db = db();
        if (db == null || info == null || info.packageName == null) {
            return -1L;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(COL_PKG, info.packageName);
            values.put(COL_REPORTED, info.reported ? 1 : 0);
            values.put(COL_OPT_TIME, info.optTime > 0 ? info.optTime : System.currentTimeMillis());
            values.put(COL_EVENT_TYPE, info.eventType);
            values.put(COL_TUNNEL_DATA, info.tunnelData);
            return db.replace(TABLE, null, values);
        } catch (Exception e) {
            Logger.error("AppInstallDao replace: ", e);
            return -1L;
        }
    }

    /**
     * The row of the package; with a reported flag given, only when the row's flag equals it. Null
     * when there is none.
     */
    public AppInstallInfo select(String packageName, Boolean reported) {
        SQLiteDatabase db = db();
        if (db == null || packageName == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            String selection = COL_PKG + "=?";
            String[] args = new String[]{packageName};
            if (reported != null) {
                selection += " and " + COL_REPORTED + "=?";
                args = new String[]{packageName, reported ? "1" : "0"};
            }
            cursor = db.query(TABLE, columns(), selection, args, null, null, null);
            return cursor.moveToFirst() ? read(cursor) : null;
        } catch (Exception e) {
            Logger.error("AppInstallDao select: ", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Marks the package's install reported with the given event type, adding the row when it is
     * missing.
     */
    public boolean updateReportedInstall(String packageName, Integer eventType) {
        ContentValues values = new ContentValues();
        values.put(COL_REPORTED, 1);
        values.put(COL_EVENT_TYPE, eventType == null ? 0 : eventType);
        return upsert(packageName, values);
    }

    /**
     * Sets the package's reported flag, adding the row when it is missing.
     */
    public boolean updateReported(String packageName, Boolean reported) {
        ContentValues values = new ContentValues();
        values.put(COL_REPORTED, reported != null && reported ? 1 : 0);
        return upsert(packageName, values);
    }

    /**
     * Stores the ad's tunnel data for the package, adding the row when it is missing.
     */
    public boolean updateTunnelData(String packageName, String tunnelData) {
        ContentValues values = new ContentValues();
        values.put(COL_TUNNEL_DATA, tunnelData);
        return upsert(packageName, values);
    }

    private boolean upsert(String packageName, ContentValues values) {
        SQLiteDatabase db = db();
        if (db == null || packageName == null) {
            return false;
        }
        try {
            values.put(COL_OPT_TIME, System.currentTimeMillis());
            int rows = db.update(TABLE, values, COL_PKG + "=?", new String[]{packageName});
            if (rows > 0) {
                return true;
            }
            values.put(COL_PKG, packageName);
            return db.insert(TABLE, null, values) != -1;
        } catch (Exception e) {
            Logger.error("AppInstallDao update: ", e);
            return false;
        }
    }

    private static String[] columns() {
        return new String[]{"rowid", COL_PKG, COL_REPORTED, COL_OPT_TIME, COL_EVENT_TYPE, COL_TUNNEL_DATA};
    }

    private static AppInstallInfo read(Cursor cursor) {
        AppInstallInfo info = new AppInstallInfo();
        info.id = cursor.getLong(0);
        info.packageName = cursor.getString(1);
        info.reported = cursor.getInt(2) == 1;
        info.optTime = cursor.getLong(3);
        info.eventType = cursor.isNull(4) ? 0 : cursor.getInt(4);
        info.tunnelData = cursor.getString(5);
        return info;
    }
}
