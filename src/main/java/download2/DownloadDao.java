/*
 * Stores download records in table A of the shared SQLite database obtained from DatabaseManager,
 * looked up by the download key in column c. Each operation acquires the database, runs one
 * statement and calls release in a finally block. When the manager or database is unavailable it
 * returns early with an empty list, null or no effect. Failures are logged and swallowed, so
 * callers cannot tell a failed write from a successful one. Rows are rebuilt through
 * DownloadConfig.Builder, which maps the single-letter columns to config fields.
 */
package download2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;
import sdk.db.DatabaseManager;

public class DownloadDao {
    /**
     * Double-checked lazy singleton; volatile makes the fully built instance visible to other
     * threads before their unsynchronized null check can pass.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DownloadDao instance;

    private DownloadDao() {
    }

    public static DownloadDao getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDao.class) {
                if (instance == null) {
                    instance = new DownloadDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns every row in cursor order. The list is empty when the database is unavailable, and
     * holds only the rows read before an exception if one occurs mid-loop.
     */
    public List<DownloadConfig> queryAll() {
        List<DownloadConfig> list = new ArrayList<>();
        DatabaseManager manager = DatabaseManager.getInstance();
        if (manager == null) {
            return list;
        }
        SQLiteDatabase database = manager.acquire();
        if (database == null) {
            return list;
        }
        try {
            Cursor cursor = database.rawQuery("select * from A", null);
            DownloadConfig config;
            while (cursor.moveToNext()) {
                // Column mapping, also used by queryByKey: c key, b app name, d icon, a URL, g
                // file name, f status, e extra JSON, j size, h package name, k realDt, i event
                // type, l extra params.
                config = new DownloadConfig.Builder()
                        .setDownloadKey(cursor.getString(cursor.getColumnIndex("c")))
                        .setAppName(cursor.getString(cursor.getColumnIndex("b")))
                        .setAppIcon(cursor.getString(cursor.getColumnIndex("d")))
                        .setDownloadUrl(cursor.getString(cursor.getColumnIndex("a")))
                        .setFileName(cursor.getString(cursor.getColumnIndex("g")))
                        .setStatus(cursor.getInt(cursor.getColumnIndex("f")))
                        .parseExtraJson(cursor.getString(cursor.getColumnIndex("e")))
                        .setFileSize(cursor.getInt(cursor.getColumnIndex("j")))
                        .setApkName(cursor.getString(cursor.getColumnIndex("h")))
                        .setRealDt(cursor.getInt(cursor.getColumnIndex("k")))
                        .setDbEventType(cursor.getInt(cursor.getColumnIndex("i")))
                        .setExtraParams(cursor.getString(cursor.getColumnIndex("l")))
                        .build();
                list.add(config);
                Logger2.debug("ssp_downloader", "query: ", config.toDebugString());

            }
            cursor.close();
        } catch (Exception e) {
            Logger2.error("ssp_sdk", "ssp_downloader", e);
        } finally {
            manager.release();
        }
        return list;
    }

    /**
     * Writes all twelve columns in the order of the placeholder list. getDownloadKey and
     * getOrCreateFileName may derive and cache the key and file name on the config, so the row and
     * the config in memory agree afterwards.
     */
    public void insert(DownloadConfig downloadConfig) {
        DatabaseManager manager = DatabaseManager.getInstance();
        if (manager == null) {
            return;
        }
        SQLiteDatabase database = manager.acquire();
        if (database == null) {
            return;
        }
        Logger2.debug("ssp_downloader", "save: data = ", downloadConfig.toDebugString());
        try {
            String sql = "insert into A (c,a, b,d,f,e,j,h,g,k,l,i) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            Object[] bindArgs = new Object[]{
                    downloadConfig.getDownloadKey(),
                    downloadConfig.getDownloadUrl(),
                    downloadConfig.getAppName(),
                    downloadConfig.getAppIcon(),
                    downloadConfig.getStatus(),
                    downloadConfig.getDownloadExtraJson(),
                    downloadConfig.getFileSize(),
                    downloadConfig.getApkName(),
                    downloadConfig.getOrCreateFileName(),
                    downloadConfig.getRealDt(),
                    downloadConfig.getExtraParams(),
                    downloadConfig.getDbEventType()
            };
            database.execSQL(sql, bindArgs);
        } catch (Exception e) {
            Logger2.error("ssp_sdk", "ssp_downloader", e);
        } finally {
            manager.release();
        }
    }

    /**
     * Removes rows whose c equals the key; unlike queryByKey it does not also match the package
     * column h.
     */
    public void deleteByKey(String downloadKey) {
        DatabaseManager manager = DatabaseManager.getInstance();
        if (manager == null) {
            return;
        }
        SQLiteDatabase database = manager.acquire();
        if (database == null) {
            return;
        }
        try {
            Logger2.debug("ssp_downloader", "delete: downloadKey = ", downloadKey);
            String sql = "delete from A where c=?";
            database.execSQL(sql, new String[]{downloadKey});
        } catch (Exception e) {
            Logger2.error("ssp_sdk", "ssp_downloader", e);
        } finally {
            manager.release();
        }
    }

    /**
     * Matches the argument against either the key column c or the package column h, and builds a
     * config from the first matching row only. Returns null when nothing matches, when the
     * database is unavailable, or on error.
     */
    public DownloadConfig queryByKey(String downloadKey) {
        DatabaseManager manager = DatabaseManager.getInstance();
        DownloadConfig config = null;
        if (manager == null) {
            return null;
        }
        SQLiteDatabase database = manager.acquire();
        if (database == null) {
            return null;
        }

        try {
            String where;
            where = "c=? or h=?";
            Cursor cursor = database.rawQuery("select * from A where " + where, new String[]{downloadKey, downloadKey});
            if (cursor.moveToFirst()) {
                config = new DownloadConfig.Builder()
                        .setDownloadKey(cursor.getString(cursor.getColumnIndex("c")))
                        .setAppName(cursor.getString(cursor.getColumnIndex("b")))
                        .setAppIcon(cursor.getString(cursor.getColumnIndex("d")))
                        .setDownloadUrl(cursor.getString(cursor.getColumnIndex("a")))
                        .setFileName(cursor.getString(cursor.getColumnIndex("g")))
                        .setStatus(cursor.getInt(cursor.getColumnIndex("f")))
                        .parseExtraJson(cursor.getString(cursor.getColumnIndex("e")))
                        .setFileSize(cursor.getInt(cursor.getColumnIndex("j")))
                        .setApkName(cursor.getString(cursor.getColumnIndex("h")))
                        .setRealDt(cursor.getInt(cursor.getColumnIndex("k")))
                        .setDbEventType(cursor.getInt(cursor.getColumnIndex("i")))
                        .setExtraParams(cursor.getString(cursor.getColumnIndex("l")))
                        .build();
                Logger2.debug("ssp_downloader", "query: ", config.toDebugString());
            }
            cursor.close();
        } catch (Exception e) {
            Logger2.error("ssp_sdk", "ssp_downloader", e);
        } finally {
            manager.release();
        }
        return config;
    }

    /**
     * Rewrites the changeable columns of the row whose c matches the config's key; the URL a and
     * file name g are left as stored. If no row matches, nothing changes and no error is raised.
     */
    public void update(DownloadConfig downloadConfig) {
        DatabaseManager manager = DatabaseManager.getInstance();
        if (manager == null) {
            return;
        }
        SQLiteDatabase database = manager.acquire();
        if (database == null) {
            return;
        }

        try {
            Logger2.debug("ssp_downloader", "update: ", downloadConfig.toDebugString());
            String sql = "update A set b=?, d=?, f=?, j=?,e=?,h=?,k=?,i=?,l=? where c=?";

            Object[] bindArgs = new Object[]{
                    downloadConfig.getAppName(),
                    downloadConfig.getAppIcon(),
                    downloadConfig.getStatus(),
                    downloadConfig.getFileSize(),
                    downloadConfig.getDownloadExtraJson(),
                    downloadConfig.getApkName(),
                    downloadConfig.getRealDt(),
                    downloadConfig.getDbEventType(),
                    downloadConfig.getExtraParams(),
                    downloadConfig.getDownloadKey()
            };
            database.execSQL(sql, bindArgs);
        } catch (Exception e) {
            Logger2.error("ssp_sdk", "ssp_downloader", e);
        } finally {
            manager.release();
        }
    }

}
