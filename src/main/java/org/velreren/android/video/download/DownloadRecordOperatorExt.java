/*
 * Stores download records in one SQLite table reached only through the content resolver, never
 * through a database handle. Writes flatten a DownloadObject with toContentValues. Reads fetch
 * just the JSON column and rebuild objects with Gson, so the other columns serve only to select
 * and order rows. Every lookup goes through queryFirst and query, which log database errors and
 * return null, an empty list or a partial list.
 */
package org.velreren.android.video.download;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import app.logging.Logger2;
import downloaddb.DownloadRecordOperator;

/**
 * Table operator for download_tbl, registered with QiyiContentProvider in the constructor. One
 * row per downloaded episode, keyed by album id and tv id: the key columns, the episode number,
 * the status (DownloadStatus ordinal) and the time it was added are columns of their own so that
 * lookups can use them; the whole DownloadObject is kept as JSON in the data column.
 */
public class DownloadRecordOperatorExt implements DownloadRecordOperator {

    private static final String TAG = "DownloadRecordOperatorExt";
    private static final String TABLE = "download_tbl";

    /**
     * Declared "integer primary key", so SQLite makes it an alias of the rowid and fills it
     * itself; toContentValues never sets it.
     */
    private static final String COL_ID = "id";
    private static final String COL_ALBUM_ID = "albumId";
    private static final String COL_TV_ID = "tvId";
    private static final String COL_EPISODE = "episode";
    /**
     * Status is stored as an enum ordinal, and the finished selection builds the ordinals of
     * FINISHED and DOWNLOAD_FINISH into its SQL, so reordering DownloadStatus changes what
     * existing rows mean.
     */
    private static final String COL_STATUS = "status";
    private static final String COL_DOWNLOAD_TIME = "downloadTime";
    private static final String COL_DATA = "data";

    /**
     * "long" is not an SQLite type name, so downloadTime gets NUMERIC affinity; whole millisecond
     * values are still stored as integers and sort numerically.
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE + "("
            + COL_ID + " integer primary key, " + COL_ALBUM_ID + " text, " + COL_TV_ID + " text, "
            + COL_EPISODE + " integer, " + COL_STATUS + " integer, " + COL_DOWNLOAD_TIME + " long, "
            + COL_DATA + " text);";

    /**
     * The methods here pass both key arguments through nonNull, so a null id is stored and looked
     * up as "": an object with albumId null and tvId "42" matches the row stored with "" and "42".
     */
    private static final String KEY_SELECTION = COL_ALBUM_ID + " = ? and " + COL_TV_ID + " = ?";

    /** Finished as the task executors and as the download pages name it. */
    private static final String FINISHED_SELECTION = COL_STATUS + " in ("
            + DownloadStatus.FINISHED.ordinal() + ", " + DownloadStatus.DOWNLOAD_FINISH.ordinal() + ")";

    /**
     * Only the data column is requested, so the index lookup in query always finds it.
     */
    private static final String[] PROJECTION = {COL_DATA};

    private final Context context;
    private final Gson gson = new Gson();

    public DownloadRecordOperatorExt(Context context) {
        this.context = context;
        QiyiContentProvider.register(context, TABLE, this);
    }

    private Uri uri() {
        return QiyiContentProvider.buildUri(TABLE);
    }

    /**
     * Replaces the row of each object's album and tv id, or adds one; returns how many rows were
     * written.
     */
    @Override
    public int updateOrAddDownloadRecord(List<DownloadObject> data) {
        if (data == null || context == null) {
            return 0;
        }
        int count = 0;
        for (DownloadObject object : data) {
            if (object == null) {
                continue;
            }
            try {
                // A write counts only when insert returns a non-null Uri; a row that throws is
                // logged and skipped while later objects are still written, so the count can fall
                // short of the list size.
                if (context.getContentResolver().insert(uri(), toContentValues(object)) != null) {
                    count++;
                }
            } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
                Logger2.error(TAG, "updateOrAddDownloadRecord failed: ", e.getMessage());
            }
        }
        return count;
    }

    /**
     * Writes the objects over their existing rows only; objects without a row are skipped.
     * Returns how many rows changed.
     */
    @Override
    public int updateDownloadRecord(List<DownloadObject> data) {
        if (data == null || context == null) {
            return 0;
        }
        int count = 0;
        for (DownloadObject object : data) {
            if (object == null) {
                continue;
            }
            try {
                // update returns the number of matching rows, so two rows sharing one key are both
                // rewritten and both counted, and an object with no row adds 0.
                count += context.getContentResolver().update(uri(), toContentValues(object), KEY_SELECTION,
                        new String[]{nonNull(object.albumId), nonNull(object.tvId)});
            } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
                Logger2.error(TAG, "updateDownloadRecord failed: ", e.getMessage());
            }
        }
        return count;
    }

    @Override
    public DownloadObject getFinishedVideoByTvid(String tvId) {
        if (TextUtils.isEmpty(tvId)) {
            return null;
        }
        return queryFirst(COL_TV_ID + " = ? and " + FINISHED_SELECTION, new String[]{tvId});
    }

    @Override
    public DownloadObject getFinishedVideoByAidEpisode(String albumId, String episodeId) {
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(episodeId)) {
            return null;
        }
        // episodeId is text, but the episode column has INTEGER affinity, so SQLite converts a
        // numeric argument before comparing: "3" matches episode 3, while "abc" matches nothing.
        return queryFirst(COL_ALBUM_ID + " = ? and " + COL_EPISODE + " = ? and " + FINISHED_SELECTION,
                new String[]{albumId, episodeId});
    }

    @Override
    public DownloadObject getFinishedVideoByAidTvid(String albumId, String tvId) {
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(tvId)) {
            return null;
        }
        return queryFirst(KEY_SELECTION + " and " + FINISHED_SELECTION, new String[]{albumId, tvId});
    }

    @Override
    public void deleteDownloadRecordByAlbumIdAndTvId(List<DownloadObject> data) {
        if (data == null || context == null) {
            return;
        }
        for (DownloadObject object : data) {
            if (object == null) {
                continue;
            }
            try {
                // Deletes every row with the key, finished or not; failures are logged, the loop
                // goes on, and the caller is not told how many rows went.
                context.getContentResolver().delete(uri(), KEY_SELECTION,
                        new String[]{nonNull(object.albumId), nonNull(object.tvId)});
            } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
                Logger2.error(TAG, "deleteDownloadRecordByAlbumIdAndTvId failed: ", e.getMessage());
            }
        }
    }

    /**
     * Every record, oldest first; rows whose data cannot be read are left out.
     */
    @Override
    public List<DownloadObject> getDownloadRecordByAll() {
        return query(null, null, COL_DOWNLOAD_TIME + " ASC");
    }

    private DownloadObject queryFirst(String selection, String[] args) {
        // The whole match list is built and only its first entry kept, so the highest id wins, for
        // example between finished rows of one tv id under two albums.
        List<DownloadObject> list = query(selection, args, COL_ID + " DESC");
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressLint("Range")
    private List<DownloadObject> query(String selection, String[] args, String order) {
        List<DownloadObject> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            // A null selection and null args, as getDownloadRecordByAll passes, select every row.
            cursor = context.getContentResolver().query(uri(), PROJECTION, selection, args, order);
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                DownloadObject object = fromJson(cursor.getString(cursor.getColumnIndex(COL_DATA)));
                if (object != null) {
                    result.add(object);
                }
            }
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            // Objects read before the exception stay in the result, so a caller can get a partial
            // list with no sign of the failure.
            Logger2.error(TAG, "query failed: ", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private ContentValues toContentValues(DownloadObject object) {
        ContentValues values = new ContentValues();
        values.put(COL_ALBUM_ID, nonNull(object.albumId));
        values.put(COL_TV_ID, nonNull(object.tvId));
        values.put(COL_EPISODE, object.episode);
        // A null status is stored as DEFAULT's ordinal, so the column is never null.
        values.put(COL_STATUS, object.status == null ? DownloadStatus.DEFAULT.ordinal() : object.status.ordinal());
        values.put(COL_DOWNLOAD_TIME, object.downloadTime);
        // The JSON comes from the same object as the columns, so both agree as of each write.
        values.put(COL_DATA, gson.toJson(object));
        return values;
    }

    private DownloadObject fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, DownloadObject.class);
        } catch (JsonParseException e) {
            // Gson's syntax errors extend JsonParseException, so a corrupt row is logged and
            // dropped like an empty one.
            Logger2.error(TAG, "unreadable record: ", e.getMessage());
            return null;
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.DatabaseHelper.SqlExecutor helper) {
        helper.execSql(db, CREATE_TABLE_SQL);
    }

    /**
     * The table is new to databases made before it existed, so an upgrade creates it when
     * missing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.DatabaseHelper.SqlExecutor helper) {
        // Because of "if not exists", rerunning this on a database that has the table leaves its
        // rows alone; it adds or changes no columns.
        helper.execSql(db, CREATE_TABLE_SQL);
    }

    /**
     * An insert replaces the row of the same album and tv id.
     */
    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return KEY_SELECTION;
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        // Values built by toContentValues carry both ids, empty when null, so these args match
        // what updateDownloadRecord and the delete pass.
        return new String[]{values.getAsString(COL_ALBUM_ID), values.getAsString(COL_TV_ID)};
    }
}
