/*
 * Stores and reads ad bookkeeping rows in three SQLite tables: boot-screen creatives, native ad
 * items keyed by identifier, and ovdetector rows keyed by the an value. initialize or initialize3
 * must run first. It builds a static helper once per process and opens a writable handle through
 * it. Until then the handle is null, and every method returns its empty or failure value: false,
 * an empty map or list, 0, or -1. The helper is shared by all instances, while each instance keeps
 * its own handle. Database exceptions are caught and logged rather than thrown, so callers learn
 * of failure only through return values.
 */
package app.install;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AdDatabase {
    private static AtomicInteger instanceCount;
    private static DatabaseHelper dbHelper;
    /**
     * Per-instance handle, set only by openDatabase. It stays null if opening never succeeded.
     */
    private SQLiteDatabase database;

    static {
        instanceCount = new AtomicInteger();
    }

    /**
     * Collects the identifiers of stale rows first and deletes them only after the cursor is
     * closed, so deleting never runs while the scan is open. Staleness is measured in seconds
     * against server time. For example, with a current time of 200000 and a lastUpdateTime of
     * 100000, the gap of 100000 exceeds 86400 and the row is removed.
     */
    public void removeExpiredNativeAdItems() {
        if (database == null) {
            return;
        }
        Logger.debug("checkValidityOfNativeAdItems():");
        // getServerTime is in milliseconds, so it is divided down to match the seconds stored in
        // lastUpdateTime.
        int currentTimeInterval = (int) (AdsCommonUtils.getServerTime() / 1000);
        List<String> identifierList = new ArrayList<>();
        try {
            String sql = "select * from native";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int lastUpdateTime = cursor.getInt(cursor.getColumnIndex("lastUpdateTime"));
                if (currentTimeInterval - lastUpdateTime > 24 * 60 * 60) { // 1天
                    identifierList.add(cursor.getString(cursor.getColumnIndex("identifier")));
                }
            }
            cursor.close();
            // An empty list makes the delete helper return false without touching the table.
            deleteNativeAdItems2(identifierList);
        } catch (Exception e) {
            Logger.debug("checkValidityOfNativeAdItems(): " + e);
        }
    }

    public void clearBootScreenItems2() {
        if (database == null) {
            return;
        }
        Logger.debug("clearBootScreenItems():");
        try {
            // Failures are only logged; callers get no result to check.
            database.delete("bootScreen", "", new String[0]);
        } catch (Exception e) {
            Logger.debug("clearBootScreenItems(): " + e);
        }
    }

    /**
     * These three delegate to the shared helper with this instance's handle. That handle may still
     * be null if openDatabase failed.
     */
    public void initTables() {
        if (dbHelper != null) {
            dbHelper.initTables(database);
        }
    }

    public void refreshTables() {
        if (dbHelper != null) {
            dbHelper.refreshTables(database);
        }
    }

    public void clearTables() {
        if (dbHelper != null) {
            dbHelper.clearTables(database);
        }
    }

    /**
     * Issues one delete per identifier. If one throws, the loop stops, the earlier deletes stay
     * applied, and false is returned. True means no exception occurred, not that any row matched.
     */
    public boolean deleteNativeAdItems2(List<String> list) {
        if (list == null || list.isEmpty() || database == null) {
            return false;
        }
        Logger.debug("deleteNativeAdItems(): size: " + list.size());
        try {
            for (String each : list) {
                database.delete("native", "identifier=?", new String[]{each});
            }
        } catch (Exception e) {
            Logger.debug("deleteNativeAdItems(): " + e);
            return false;
        }
        return true;
    }

    /**
     * Deletes the count rows with the smallest ots, which are the oldest inserts because
     * insertOvDetector writes wall-clock milliseconds there. For example, count 3 removes the
     * three oldest rows, and count 0 removes none. count is concatenated straight into the SQL, so
     * only the int type bounds it.
     */
    public boolean deleteOldestOvItems(int count) {
        if (database == null) {
            return false;
        }
        try {
            String sql = "delete from ovdetector where id in (select id from ovdetector order by ots asc limit " + count + ")";
            database.execSQL(sql);
            return true;
        } catch (Exception ex) {
            Logger.error("queryAndDeleteItem(): " + ex);
        }
        return false;
    }

    /**
     * Removes every ovdetector row with this an, whatever its st or plt.
     */
    public void deleteOvInstalled(String an) {
        if (database == null || an == null) {
            return;
        }
        try {
            database.delete("ovdetector", "an=?", new String[]{an});
        } catch (Exception e) {
            Logger.error("dropOVInstalled(): " + e);
        }
    }

    /**
     * Only the first matching row is copied. No match, no database, and a failed query all return
     * an empty ContentValues, and callers cannot tell these cases apart.
     */
    public ContentValues getBootScreenItem(String creativeUrl) {
        ContentValues contentValues = new ContentValues();
        if (database == null) {
            return contentValues;
        }
        try {
            Cursor cursor = database.rawQuery("select * from " + "bootScreen" + " where creativeUrl=?", new String[]{creativeUrl});
            if (cursor.moveToFirst()) {
                contentValues.put("startTime", cursor.getString(cursor.getColumnIndex("startTime")));
                contentValues.put("creativeUrl", cursor.getString(cursor.getColumnIndex("creativeUrl")));
                contentValues.put("downloadState", cursor.getInt(cursor.getColumnIndex("downloadState")));
            }
            cursor.close();
            return contentValues;
        } catch (Exception e) {
            Logger.error("getBootScreenItems(): " + e);
        }
        return contentValues;
    }

    /**
     * Copies four int columns from the first row with this identifier. An empty map means an
     * invalid identifier, no row, no database, or a query failure.
     */
    public Map<String, Object> getNativeAdItem2(String identifier) {
        Map<String, Object> map = new HashMap<>();
        if (!AdsCommonUtils.isNotEmpty(identifier) || database == null) {
            Logger.debug("getNativeAdItem(): invalid identifier.");
            return map;
        }
        try {
            String sql = "select * from native where identifier=?";
            Cursor cursor = database.rawQuery(sql, new String[]{identifier});
            if (cursor.moveToFirst()) {
                map.put("playType", cursor.getInt(cursor.getColumnIndex("playType")));
                map.put("playCount", cursor.getInt(cursor.getColumnIndex("playCount")));
                map.put("sendRecord", cursor.getInt(cursor.getColumnIndex("sendRecord")));
                map.put("lastUpdateTime", cursor.getInt(cursor.getColumnIndex("lastUpdateTime")));
            }
            cursor.close();
            return map;
        } catch (Exception e) {
            Logger.error("getNativeAdItem(): identifier: " + identifier + ", ex: " + e);
        }
        return map;
    }

    /**
     * The table name is concatenated into the SQL, so it must be a real table name. An unknown
     * table makes the query throw and returns -1, while a missing database or empty name returns
     * 0.
     */
    public long getTableCount(String table) {
        if (database == null || "".equals(table)) {
            return 0L;
        }
        try {
            String sql = "select count(*) from " + table;
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            cursor.close();
            return count;
        } catch (Exception e) {
            Logger.error("getTableCounts(): " + e);
            return -1L;
        }
    }

    /**
     * Same as initialize3 (the download detector's name).
     */
    public void initialize(Context context) {
        initialize3(context);
    }

    /**
     * Synchronized so that concurrent first calls do not create two helpers. openDatabase is
     * synchronized on the same instance and is re-entered safely. Calling this again reuses the
     * static helper and reopens the handle.
     */
    public synchronized void initialize3(Context context) {
        if (context == null) {
            return;
        }
        try {
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(context);
            }
            openDatabase();
        } catch (Exception e) {
            Logger.error("initialize(): " + e);
        }
    }

    /**
     * insertOrThrow turns constraint violations into exceptions, so a rejected row yields false
     * instead of a silent -1.
     */
    public boolean insertBootScreenItem2(ContentValues contentValues) {
        if (contentValues == null || database == null) {
            return false;
        }
        Logger.debug("insertBootScreenItem(): " + contentValues.toString());
        try {
            database.insertOrThrow("bootScreen", null, contentValues);
            return true;
        } catch (Exception e) {
            Logger.error("insertBootScreenItem(): " + e);
        }
        return false;
    }

    public boolean insertNativeAdItem2(ContentValues contentValues) {
        if (database == null || contentValues == null) {
            return false;
        }
        Logger.debug("insertNativeAdItem(): " + contentValues.toString());
        long result;
        try {
            // The returned row id is only logged; success is reported as true whenever no
            // exception was thrown.
            result = database.insertOrThrow("native", null, contentValues);
        } catch (Exception e) {
            Logger.error("insertNativeAdItem(): " + e);
            return false;
        }
        Logger.debug("insertNativeAdItem(): result: " + result);
        return true;
    }

    /**
     * Uses insert rather than insertOrThrow, so a constraint failure returns -1 quietly and the
     * caller is not told. ots takes device wall-clock time, not server time, and it drives the
     * ordering in deleteOldestOvItems and both list queries.
     */
    public void insertOvDetector(String an, int ost, int apk) {
        if (database == null) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("an", an);//包名
            cv.put("st", ost);//状态
            cv.put("plt", apk);//类型
            cv.put("ots", System.currentTimeMillis()); //当前时间
            database.insert("ovdetector", null, cv);
        } catch (Exception ex) {
            Logger.error("insertOVDetector(): " + ex);
        }
    }

    /**
     * If getWritableDatabase throws, the previous handle is left in place, which may be null.
     */
    public synchronized void openDatabase() {
        if (dbHelper == null) {
            return;
        }
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception ex) {
            return;
        }
    }

    public List<ContentValues> queryOvNotInstalled(int count) {
        // Integer division scales the requested count down. For example, 0 to 9 give 1, and 25
        // gives 3.
        int limit = count / 10 + 1; //限制limit至少为 1
        List<ContentValues> cvList = new ArrayList<>();
        if (database == null) {
            return cvList;
        }
        try {
            String sql = "select * from ovdetector where plt=? order by ots desc limit " + limit;
            // Only rows whose plt is 6 are read, newest first. Each result carries its an plus the
            // literal string "null" as ap, never a real path.
            Cursor cursor = database.rawQuery(sql, new String[]{"6"});
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                String anInDb = cursor.getString(cursor.getColumnIndex("an"));
                cv.put("an", anInDb);
                cv.put("ap", "null");
                cvList.add(cv);
            }
            cursor.close();
            return cvList;
        } catch (Exception ex) {
            Logger.error("queryOVNotInstalled(): " + ex);
        }
        return cvList;
    }

    /**
     * -1 means no database or a failed query. No matching row gives 0.
     */
    public int queryOvInstallCount(String an, String plt) {
        if (database == null) {
            return -1;
        }
        long count = 0;
        try {
            String sql = "select count(*) from ovdetector where an=? and plt=?";
            Cursor cursor = database.rawQuery(sql, new String[]{an, plt});
            cursor.moveToFirst();
            count = cursor.getLong(0);
            cursor.close();
        } catch (Exception e) {
            Logger.error("queryAndDeleteItem(): " + e);
            return -1;
        }
        // count(*) is narrowed from long to int before returning.
        return (int) count;
    }

    public List<ContentValues> queryOvWithExistingApk(int count) {
        // For example, 12 gives 12/5+1 = 3 rows at most, before the file filter below.
        int limit = count / 5 + 1; //限制limit至少为 1
        List<ContentValues> cvList = new ArrayList<>();
        if (database == null) {
            return cvList;
        }
        try {
            String sql = "select * from ovdetector where st=? order by ots desc limit " + limit;
            // Reads rows whose st is 10, newest first. Only rows whose ap path exists on disk are
            // returned, so the list can be shorter than the limit. A null path makes new File
            // throw, which ends the scan and returns what was collected so far.
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(10)});
            while (cursor.moveToNext()) {
                String apkPathInDb = cursor.getString(cursor.getColumnIndex("ap"));
                File file = new File(apkPathInDb);
                if (file.exists()) {
                    ContentValues cv = new ContentValues();
                    String anInDb = cursor.getString(cursor.getColumnIndex("an"));
                    cv.put("an", anInDb);
                    cv.put("ap", apkPathInDb);
                    cvList.add(cv);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Logger.error("queryOVNotInstalled(): " + e);
        }
        return cvList;
    }

    public boolean updateBootScreenItem2(String startTime, String creativeUrl, int downloadState) {
        if (database == null) {
            return false;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("startTime", startTime);
        contentValues.put("creativeUrl", creativeUrl);
        contentValues.put("downloadState", downloadState);
        try {
            // creativeUrl is both the match key and a written value. True is returned even when no
            // row matched.
            database.update("bootScreen", contentValues, "creativeUrl=?", new String[]{creativeUrl});
            return true;
        } catch (Exception e) {
            Logger.error("updateBootScreenItem(): " + e);
        }
        return false;
    }

    public boolean updateNativeAdItem2(String identifier, ContentValues values) {
        if (!AdsCommonUtils.isNotEmpty(identifier) || values == null || database == null) {
            return false;
        }
        Logger.debug("updateNativeAdItem(): identifier: " + identifier + ", info: " + values.toString());
        try {
            // The affected-row count is only logged. Zero matches still return true.
            long result = database.update("native", values, "identifier=?",
                    new String[]{identifier});
            Logger.debug("updateNativeAdItem(): result: " + result);
            return true;
        } catch (Exception e) {
            Logger.error("updateNativeAdItem(): " + e);
        }
        return false;
    }
}
