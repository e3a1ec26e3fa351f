/*
 * Stores remind-queue app entries (ColorAlpha) in one SQLite table keyed by package name. It
 * supports bulk delete, insert-or-replace, and a full read ordered newest first. Each method
 * borrows the database from DatabaseManager through openDatabase2 and hands it back with
 * releaseDatabase after its work. SQL errors are logged, not thrown, so callers see failure only
 * as an empty list or an unchanged table. Rows hold package, name, icon, tunnel data, popup title
 * and subtitle, plus a write time in column "ac" that the query sorts on.
 */
package ads.adnsdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvabex.ads.ColorAlpha;
import com.norvabex.ads.internal.common.Logger;

import java.util.LinkedList;
import java.util.List;

import app.install.DatabaseManager;

class RemindAppDao {

    /**
     * 从数据库里删除指定appinfos
     *
     * @param appInfos 待删除的appInfo
     */
    void deleteAppInfos(List<ColorAlpha> appInfos) {
        // A null or empty list returns before the database is touched, so callers can pass the
        // leftover lists they build without checking them first.
        if (appInfos == null || appInfos.size() <= 0) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase2();
        if (database == null) {
            return;
        }
        try {
            // builder collects the quoted names only for the log line. The DELETE itself binds one
            // "?" per entry: for apps "x" and "y" the clause becomes "a in (?,?)" with args
            // {"x","y"}.
            StringBuilder builder = new StringBuilder();
            // 每个 apk 名对应一个绑定参数
            StringBuilder placeholders = new StringBuilder();
            String[] args = new String[appInfos.size()];
            for (int i = 0; i < appInfos.size(); i++) {
                ColorAlpha appInfo = appInfos.get(i);
                if (i != 0) {
                    builder.append(",");
                    placeholders.append(",");
                }
                builder.append("'");
                builder.append(appInfo.apkName);
                builder.append("'");
                placeholders.append("?");
                args[i] = appInfo.apkName;
            }
            // count is the number of rows actually removed. Names not present in the table are
            // simply ignored.
            int count = database.delete("a6e790f7623477355", "a in (" + placeholders + ")", args);
            Logger.log("deleteRemindAppInfo(): " + builder + "," + count);
        } catch (Exception e) {
            Logger.logError("deleteRemindAppInfo(): " + e);
        }
        // This runs after the catch too, so a failed delete still hands the database back.
        DatabaseManager.getInstance().releaseDatabase();
    }

    void insertAppInfo(ColorAlpha appInfo) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase2();
        if (database == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("a", appInfo.apkName);
            values.put("an", appInfo.appName);
            values.put("ai", appInfo.appIcon);
            // "ac" holds the time of this write in milliseconds, not the entry's createTime, and
            // queryAppInfos reads it back into createTime. showCount and fromTunnel are not
            // stored.
            values.put("ac", System.currentTimeMillis());
            values.put("at", appInfo.tunnelData);
            values.put("asu", appInfo.popSubTitle);
            values.put("ati", appInfo.popTitle);

            // replace issues INSERT OR REPLACE, so a row that clashes on the table's key
            // constraints is overwritten. id is the new row id, or -1 on error.
            long id = database.replace("a6e790f7623477355", null, values);
            Logger.log("insertRemindAppInfo(): " + appInfo.apkName + ";" + id);
        } catch (Exception e) {
            Logger.logError("insertRemindAppInfo(): " + e);
        }
        DatabaseManager.getInstance().releaseDatabase();
    }


    List<ColorAlpha> queryAppInfos() {
        List<ColorAlpha> appInfos = new LinkedList<>();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase2();
        if (database == null) {
            return appInfos;
        }
        try {
            // Sorting on "ac" descending puts the most recently written rows first in the returned
            // list.
            Cursor cursor = database.rawQuery(
                    "select * from a6e790f7623477355 order by  ac desc ", null);
            int count = 0;
            while (cursor.moveToNext()) {
                ColorAlpha info = new ColorAlpha();
                info.tunnelData = cursor.getString(cursor.getColumnIndex("at"));
                info.appName = cursor.getString(cursor.getColumnIndex("an"));
                info.apkName = cursor.getString(cursor.getColumnIndex("a"));
                info.appIcon = cursor.getString(cursor.getColumnIndex("ai"));
                info.popTitle = cursor.getString(cursor.getColumnIndex("ati"));
                info.popSubTitle = cursor.getString(cursor.getColumnIndex("asu"));

                info.createTime = cursor.getLong(cursor.getColumnIndex("ac"));

                Logger.log("popup_timer: " + info);
                appInfos.add(info);
                ++count;
            }
            Logger.log("queryRemindAppInfo(): " + count);
            // If an exception is thrown mid-loop, the list still holds the rows read so far and is
            // returned as is.
            cursor.close();
        } catch (Exception e) {
            Logger.logError("queryRemindAppInfo(): " + e);
        }
        DatabaseManager.getInstance().releaseDatabase();
        return appInfos;
    }
}
