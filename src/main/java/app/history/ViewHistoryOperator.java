/*
 * Stores the app's play records in the provider table rc_tbl and reads them back as PlayRecord
 * objects. toContentValues and fromCursor are mirror images: each PlayRecord field goes to one
 * column and comes back from the same column, so the two maps must change together. queryAll and
 * saveAll hold a class-wide lock and call deleteExceeds, so at most 200 rows are kept, oldest
 * addtime first out. The TableOperator callbacks let the provider create the table with every
 * column in one step, or add the missing columns step by step from an older schema version, and
 * match rows when updating.
 */
package app.history;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import app.playrecord.PlayRecord;

import app.error.ErrorReporter;

import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.JsonOptUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.velreren.basecore.db.QiyiContentProvider;

import app.logging.Logger2;

/**
 * Used both ways: callers use it for reads and writes through the ContentResolver, and the
 * provider uses it for schema and update-key callbacks. Reads, writes and trimming that must not
 * overlap are guarded by the ViewHistoryOperator.class monitor, so the lock is shared by all
 * instances.
 */
public class ViewHistoryOperator implements QiyiContentProvider.TableOperator {

    /**
     * Source of the ContentResolver behind every query, delete, insert batch and trim in this
     * class.
     */
    private final Context context;

    /**
     * Hands this operator to QiyiContentProvider.register under the table name rc_tbl, the same
     * name every URI here is built from with buildUri.
     */
    public ViewHistoryOperator(Context context) {
        Logger2.info("PLAY_RECORD", "ViewHistoryOperator # ", "ViewHistoryOperator construtor");
        this.context = context;
        QiyiContentProvider.register(context, "rc_tbl", this);
    }

    /**
     * Suppresses the lint check on getColumnIndex possibly returning -1. Every column name read
     * here must also be in the projection of queryAll and findByKey, or the lookup fails.
     */
    @SuppressLint("Range")
    private PlayRecord fromCursor(Cursor cursor) {
        PlayRecord record = new PlayRecord();
        // Column names often differ from field names, e.g. column videoId fills sourceDesc and
        // nextVideoUrl fills imageUrl. toContentValues writes each field back to the same column,
        // so edit both maps together.
        record.tvId = cursor.getString(cursor.getColumnIndex("tvId"));
        record.sourceDesc = cursor.getString(cursor.getColumnIndex("videoId"));
        record.videoName = cursor.getString(cursor.getColumnIndex("videoName"));
        record.videoPlayTime = cursor.getLong(cursor.getColumnIndex("videoPlayTime"));
        record.videoDuration = cursor.getLong(cursor.getColumnIndex("videoDuration"));
        record.albumId = cursor.getString(cursor.getColumnIndex("albumId"));
        record.albumName = cursor.getString(cursor.getColumnIndex("albumName"));
        record.addTime = cursor.getLong(cursor.getColumnIndex("addtime"));
        record.terminalId = cursor.getInt(cursor.getColumnIndex("terminalId"));
        record.channelId = cursor.getInt(cursor.getColumnIndex("channelId"));
        record.imageUrl = cursor.getString(cursor.getColumnIndex("nextVideoUrl"));
        record.categoryId = cursor.getInt(cursor.getColumnIndex("allSet"));
        record.nextTvId = cursor.getString(cursor.getColumnIndex("nextTvid"));
        record.playUrl = cursor.getString(cursor.getColumnIndex("userId"));
        record.tag = cursor.getString(cursor.getColumnIndex("imgUrl"));
        record.title = cursor.getString(cursor.getColumnIndex("score"));
        record.subtitle = cursor.getString(cursor.getColumnIndex("focus"));
        record.keyType = cursor.getInt(cursor.getColumnIndex("keyType"));
        record.playerType = cursor.getInt(cursor.getColumnIndex("_pc"));
        record.qualityLevel = cursor.getInt(cursor.getColumnIndex("t_pc"));
        record.channelName = cursor.getString(cursor.getColumnIndex("sourceName"));
        record.tvYear = cursor.getString(cursor.getColumnIndex("tvYear"));
        record.videoOrder = cursor.getString(cursor.getColumnIndex("videoOrder"));
        record.deviceName = cursor.getString(cursor.getColumnIndex("videoImageUrl"));
        record.uploadTitle = cursor.getString(cursor.getColumnIndex("img220124"));
        record.fromType = cursor.getInt(cursor.getColumnIndex("isSeries"));
        record.rank = cursor.getInt(cursor.getColumnIndex("is3D"));
        record.videoType = cursor.getInt(cursor.getColumnIndex("videoType"));
        record.sourceId = cursor.getString(cursor.getColumnIndex("sourceId"));
        record.type = cursor.getInt(cursor.getColumnIndex("type"));
        record.sortOrder = cursor.getInt(cursor.getColumnIndex("end"));
        record.retryCount = cursor.getInt(cursor.getColumnIndex("status"));
        record.sourceKey = cursor.getString(cursor.getColumnIndex("ext"));
        record.sequence = cursor.getInt(cursor.getColumnIndex("isVR"));
        record.playSource = cursor.getString(cursor.getColumnIndex("feedId"));
        record.playStatus = cursor.getInt(cursor.getColumnIndex("syncAdd"));
        record.playToken = cursor.getString(cursor.getColumnIndex("payMarkUrl"));
        record.subjectId = cursor.getString(cursor.getColumnIndex("subjectId"));
        record.playControl = cursor.getInt(cursor.getColumnIndex("playcontrol"));
        record.businessType = cursor.getInt(cursor.getColumnIndex("businessType"));
        record.pageNum = cursor.getInt(cursor.getColumnIndex("isDolby"));
        record.shortTitle = cursor.getString(cursor.getColumnIndex("shortTitle"));
        record.hotCount = cursor.getInt(cursor.getColumnIndex("playMode"));
        record.sharedCount = cursor.getInt(cursor.getColumnIndex("contentType"));
        record.favCount = cursor.getInt(cursor.getColumnIndex("episodeType"));
        record.extraTitle = cursor.getString(cursor.getColumnIndex("interactionType"));
        record.extraCategory = cursor.getString(cursor.getColumnIndex("interationScriptUrl"));
        // Only the stored value 1 counts as true; 0, 2 or a null column all give false, matching
        // toContentValues, which writes 1 or 0.
        record.isFinished = cursor.getInt(cursor.getColumnIndex("isEnabledInteraction")) == 1;
        record.episodeFlag = cursor.getInt(cursor.getColumnIndex("isVlog"));
        record.sourceName = cursor.getString(cursor.getColumnIndex("bizExt"));
        record.watchStatus = cursor.getInt(cursor.getColumnIndex("miniType"));
        record.extraAlbum = cursor.getString(cursor.getColumnIndex("miniChannel"));
        record.collectionId = cursor.getLong(cursor.getColumnIndex("miniSid"));
        record.coverUrl = cursor.getString(cursor.getColumnIndex("miniSkey"));
        record.posterUrl = cursor.getString(cursor.getColumnIndex("miniSname"));
        record.pageUrl = cursor.getString(cursor.getColumnIndex("miniSicon"));
        record.rankLabel = cursor.getString(cursor.getColumnIndex("miniSupportVersion"));
        record.sequenceDisplay = cursor.getInt(cursor.getColumnIndex("miniOnlineStatus"));
        record.totalCount = cursor.getInt(cursor.getColumnIndex("kPlayType"));
        record.ratingLevel = cursor.getInt(cursor.getColumnIndex("episodeTypeV2"));
        // For this column and the three below, an IllegalStateException while reading it is
        // reported and the field falls back to 0 or "", so one failing column does not lose the
        // whole row.
        try {
            record.lastUpdateTime = cursor.getLong(cursor.getColumnIndex("nextUpdateTime"));
        } catch (IllegalStateException e) {
            record.lastUpdateTime = 0;
            ErrorReporter.report(e);
        }
        // extInfo holds a small JSON object packed by toContentValues. For a null or empty string
        // both fields keep the values the PlayRecord constructor gave them.
        try {
            final String extInfo = cursor.getString(cursor.getColumnIndex("extInfo"));
            if (!StringUtils2.isEmpty(extInfo)) {
                final JSONObject json = new JSONObject(extInfo);
                // Example: extInfo {"uploadVideoType":2} gives uploadVideoType 2 and, with
                // extendInfo absent, the -1 passed as its fallback.
                record.uploadVideoType = JsonOptUtils.optInt(json, "uploadVideoType", 0);
                record.watchCount = JsonOptUtils.optInt(json, "extendInfo", -1);
            }
        } catch (Exception e) {
            // Any parse failure resets only uploadVideoType; watchCount keeps whatever it held
            // before the failure.
            record.uploadVideoType = 0;
            ErrorReporter.report(e);
        }
        try {
            record.localTimestamp = cursor.getLong(cursor.getColumnIndex("downloadTime"));
        } catch (IllegalStateException e) {
            record.localTimestamp = 0;
            ErrorReporter.report(e);
        }
        try {
            record.sourceProvider = cursor.getString(cursor.getColumnIndex("sourceProvider"));
        } catch (IllegalStateException e) {
            record.sourceProvider = "";
            ErrorReporter.report(e);
        }
        return record;
    }

    /**
     * Trims the table to its 200 newest rows by addtime. It takes no lock itself; queryAll and
     * saveAll call it while holding the class lock.
     */
    @SuppressLint("Range")
    private void deleteExceeds() {
        Cursor cursor = null;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Queue deletion of the oldest rows so that at most 200 records remain
        try {
            // Only ids are read, oldest addtime first, so the rows queued below are always the
            // oldest ones.
            cursor = this.context.getContentResolver().query(QiyiContentProvider.buildUri("rc_tbl"), new String[]{"id"}, null, null, "addtime ASC");
            if (cursor == null) {
                return;
            }
            int count = cursor.getCount();
            // Example: 205 rows gives 5 delete operations for the first five ids, as count drops
            // from 205 to 200. With exactly 200 rows this branch runs but queues nothing.
            if (count >= 200) {
                while (count > 200 && cursor.moveToNext()) {
                    operations.add(ContentProviderOperation.newDelete(QiyiContentProvider.buildUri("rc_tbl"))
                            .withSelection("id = ? ", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("id")))})
                            .build());
                    count--;
                }
            } else {
                // Under 200 rows there is nothing to trim, so the method returns before any batch
                // is applied.
                cursor.close();
                return;
            }
        } catch (Exception e) {
            // A failure while reading ids is reported, and the delete operations queued before it
            // are still applied below.
            ErrorReporter.report(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // All deletes go in one batch through the provider authority; with exactly 200 rows the
        // batch is empty.
        try {
            this.context.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, operations);
        } catch (OperationApplicationException | RemoteException | SQLException | IllegalStateException | IllegalArgumentException e) {
            // Batch failures here are only logged, with their cause when there is one, and are not
            // passed to ErrorReporter.
            Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "deleteExeeds error: ", e.getMessage());
            if (e.getCause() != null) {
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "deleteExeeds error: ", e.getCause().getClass(), ": ", e.getCause().getMessage());
            }
        }
    }

    /**
     * Adds the columns of schema versions up to 91 by calling addEarlyColumns first, which covers
     * versions up to 54, then its own steps from 57 on, so columns are added in version order.
     */
    private void addUpgradeColumns(SQLiteDatabase database, int oldVersion, QiyiContentProvider.DatabaseHelper.SqlExecutor helper) {
        addEarlyColumns(database, oldVersion, helper);
        // Each gate is open for every older version, so the steps add up. For example, oldVersion
        // 70 runs the steps for 72, 73, 87, 88, 90 and 91 but not 57 or 69.
        if (oldVersion <= 57) {
            // Each step has its own try, so a failing statement (such as a column that already
            // exists) is reported and the later steps still run. Within a step, the statements
            // after the failing one are skipped.
            try {
                helper.execSql(database, "alter table rc_tbl add column type integer DEFAULT 1");
                helper.execSql(database, "alter table rc_tbl add column end integer");
                helper.execSql(database, "alter table rc_tbl add column status integer");
                helper.execSql(database, "alter table rc_tbl add column " + "ext" + " text");
                helper.execSql(database, "alter table rc_tbl add column isVR integer");
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        if (oldVersion <= 69) {
            try {
                helper.execSql(database, "alter table rc_tbl add column " + "feedId" + " text");
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        if (oldVersion <= 72) {
            try {
                helper.execSql(database, "alter table rc_tbl add column syncAdd integer DEFAULT 0");
                // Order matters: rows whose tvId appears in syncrc_tbl get syncAdd 1, and only
                // then is syncrc_tbl dropped. Dropping it first would make this update fail and
                // lose the flags.
                helper.execSql(database, "update rc_tbl set syncAdd = 1 where tvId in (select tvId from syncrc_tbl)");
                helper.execSql(database, "drop table syncrc_tbl");
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        if (oldVersion <= 73) {
            try {
                helper.execSql(database, "alter table rc_tbl add column " + "payMarkUrl" + " text");
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        if (oldVersion <= 87) {
            try {
                helper.execSql(database, "alter table rc_tbl add column " + "subjectId" + " text");
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        if (oldVersion <= 88) {
            try {
                helper.execSql(database, "alter table rc_tbl add column playcontrol integer DEFAULT 0");
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        if (oldVersion <= 90) {
            try {
                helper.execSql(database, "alter table rc_tbl add column businessType integer DEFAULT 0");
                helper.execSql(database, "alter table rc_tbl add column isDolby integer DEFAULT 0");
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        if (oldVersion <= 91) {
            try {
                helper.execSql(database, "alter table rc_tbl add column " + "shortTitle" + " text");
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Steps for schema versions up to 54, each guarded like those in addUpgradeColumns; an
     * oldVersion of 45 or less runs all four.
     */
    private void addEarlyColumns(SQLiteDatabase database, int oldVersion, QiyiContentProvider.DatabaseHelper.SqlExecutor helper) {
        if (oldVersion <= 45) {
            try {
                helper.execSql(database, "alter table rc_tbl add column isSeries integer");
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        if (oldVersion <= 46) {
            try {
                helper.execSql(database, "alter table rc_tbl add column is3D integer");
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        if (oldVersion <= 53) {
            try {
                helper.execSql(database, "alter table rc_tbl add column videoType integer");
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        if (oldVersion <= 54) {
            try {
                helper.execSql(database, "alter table rc_tbl add column " + "sourceId" + " text");
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Builds the column values for one insert. A null record gives an empty ContentValues. The
     * column for each field must match fromCursor, or the field comes back from a different
     * column.
     */
    private ContentValues toContentValues(PlayRecord record) {
        ContentValues values = new ContentValues();
        if (record != null) {
            values.put("tvId", record.tvId);
            values.put("videoId", record.sourceDesc);
            values.put("videoName", record.videoName);
            values.put("videoPlayTime", Long.valueOf(record.videoPlayTime));
            values.put("videoDuration", Long.valueOf(record.videoDuration));
            values.put("albumId", record.albumId);
            values.put("albumName", record.albumName);
            values.put("addtime", Long.valueOf(record.addTime));
            values.put("terminalId", Integer.valueOf(record.terminalId));
            values.put("channelId", Integer.valueOf(record.channelId));
            values.put("nextVideoUrl", record.imageUrl);
            values.put("allSet", Integer.valueOf(record.categoryId));
            values.put("nextTvid", record.nextTvId);
            values.put("userId", record.playUrl);
            values.put("imgUrl", record.tag);
            values.put("score", record.title);
            values.put("focus", record.subtitle);
            values.put("keyType", Integer.valueOf(record.keyType));
            // update_time is not taken from the record: it is the current time, formatted with the
            // default locale's date-time format when the values are built.
            values.put("update_time", DateFormat.getDateTimeInstance().format(new Date()));
            values.put("_pc", Integer.valueOf(record.playerType));
            values.put("t_pc", Integer.valueOf(record.qualityLevel));
            values.put("sourceName", record.channelName);
            values.put("tvYear", record.tvYear);
            values.put("videoOrder", record.videoOrder);
            values.put("videoImageUrl", record.deviceName);
            values.put("img220124", record.uploadTitle);
            values.put("isSeries", Integer.valueOf(record.fromType));
            values.put("is3D", Integer.valueOf(record.rank));
            values.put("videoType", Integer.valueOf(record.videoType));
            values.put("sourceId", record.sourceId);
            values.put("type", Integer.valueOf(record.type));
            values.put("end", Integer.valueOf(record.sortOrder));
            values.put("status", Integer.valueOf(record.retryCount));
            values.put("ext", record.sourceKey);
            values.put("isVR", Integer.valueOf(record.sequence));
            values.put("feedId", record.playSource);
            values.put("syncAdd", Integer.valueOf(record.playStatus));
            values.put("payMarkUrl", record.playToken);
            values.put("subjectId", record.subjectId);
            values.put("playcontrol", Integer.valueOf(record.playControl));
            values.put("businessType", Integer.valueOf(record.businessType));
            values.put("isDolby", Integer.valueOf(record.pageNum));
            values.put("shortTitle", record.shortTitle);
            values.put("playMode", Integer.valueOf(record.hotCount));
            values.put("contentType", Integer.valueOf(record.sharedCount));
            values.put("episodeType", Integer.valueOf(record.favCount));
            values.put("interactionType", record.extraTitle);
            values.put("interationScriptUrl", record.extraCategory);
            values.put("isEnabledInteraction", Integer.valueOf(record.isFinished ? 1 : 0));
            values.put("isVlog", Integer.valueOf(record.episodeFlag));
            values.put("bizExt", record.sourceName);
            values.put("miniType", Integer.valueOf(record.watchStatus));
            values.put("miniChannel", record.extraAlbum);
            values.put("miniSid", Long.valueOf(record.collectionId));
            values.put("miniSkey", record.coverUrl);
            values.put("miniSname", record.posterUrl);
            values.put("miniSicon", record.pageUrl);
            values.put("miniSupportVersion", record.rankLabel);
            values.put("miniOnlineStatus", Integer.valueOf(record.sequenceDisplay));
            values.put("kPlayType", Integer.valueOf(record.totalCount));
            values.put("episodeTypeV2", Integer.valueOf(record.ratingLevel));
            // Written under the same column fromCursor reads into lastUpdateTime.
            values.put("nextUpdateTime", record.lastUpdateTime);
            // uploadVideoType and watchCount are packed into one JSON text column, extInfo, under
            // the keys uploadVideoType and extendInfo that fromCursor reads back. If building it
            // throws, extInfo is left out of the values.
            try {
                final JSONObject json = new JSONObject();
                json.put("uploadVideoType", record.uploadVideoType);
                json.put("extendInfo", record.watchCount);
                values.put("extInfo", json.toString());
            } catch (Exception e) {
            }
            // localTimestamp and sourceProvider are stored in the downloadTime and sourceProvider
            // columns.
            values.put("downloadTime", record.localTimestamp);
            values.put("sourceProvider", record.sourceProvider);
        }

        return values;
    }

    /**
     * Deletes, in one call, every row whose tvId equals the tvId of a record in the list. For
     * example, two records give "tvId = ? OR tvId = ?" with two args. Null entries add no clause.
     * Returns true only if at least one row was deleted, and false for an empty list, a list of
     * nulls or a caught failure. This method does not take the class lock.
     */
    public boolean deleteRecords(List<PlayRecord> list) {
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        boolean success = false;
        int size = list.size();
        StringBuilder builder = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            final PlayRecord record = list.get(i);

            if (record != null) {
                if (builder.length() > 0) {
                    builder.append(" OR ");
                }
                builder.append("tvId");
                builder.append(" = ?");
                // String.valueOf turns a null tvId into the text "null", so that entry matches
                // only rows whose tvId is that exact text.
                selectionArgs.add(String.valueOf(record.tvId));
            }
        }
        if (selectionArgs.isEmpty()) {
            return false;
        }

        try {
            int count = this.context.getContentResolver().delete(
                    QiyiContentProvider.buildUri("rc_tbl"),
                    builder.toString(),
                    selectionArgs.toArray(new String[0])
            );
            // The provider's count of deleted rows is the only success signal: 0 means no row
            // matched any tvId.
            success = (count > 0);
        } catch (SQLException | IllegalStateException | IllegalArgumentException e) {
            ErrorReporter.report(e);
        }
        return success;
    }

    /**
     * The stored play records, newest first; same as queryAll.
     */
    public List<PlayRecord> getRecords() {
        return queryAll();
    }

    /**
     * Returns every stored record, newest addtime first, after trimming the table to 200 rows. An
     * empty list is returned when the query fails or yields no cursor.
     */
    public List<PlayRecord> queryAll() {
        final List<PlayRecord> list = new ArrayList<>();
        // Besides the columns fromCursor reads, it also asks for id, isUpload and update_time,
        // which the mapping ignores.
        final String[] projections = new String[]{
                "id", "tvId", "videoId", "videoName", "videoPlayTime", "videoDuration", "albumId", "albumName", "addtime", "terminalId", "channelId", "nextVideoUrl",
                "allSet", "nextTvid", "isUpload", "userId", "imgUrl", "score", "focus", "keyType", "update_time", "_pc", "t_pc", "sourceName", "tvYear", "videoOrder",
                "videoImageUrl", "img220124", "isSeries", "is3D", "videoType", "sourceId", "type", "end", "status", "ext", "isVR", "feedId", "syncAdd", "payMarkUrl", "subjectId",
                "playcontrol", "businessType", "isDolby", "shortTitle", "playMode", "contentType", "episodeType", "interactionType", "interationScriptUrl", "isEnabledInteraction", "isVlog",
                "bizExt", "miniType", "miniChannel", "miniSid", "miniSkey", "miniSname", "miniSicon", "miniSupportVersion", "miniOnlineStatus", "kPlayType", "episodeTypeV2",
                "nextUpdateTime", "extInfo", "downloadTime", "sourceProvider"
        };

        // Trimming and reading happen under one class-wide lock, so a concurrent saveAll cannot
        // insert between them.
        synchronized (ViewHistoryOperator.class) {
            // Trimming first means the list holds at most the 200 newest rows.
            deleteExceeds();

            Cursor cursor = null;

            try {
                cursor = this.context.getContentResolver().query(
                        QiyiContentProvider.buildUri("rc_tbl"),
                        projections,
                        null,
                        null,
                        "addtime desc"
                );
                if (cursor != null) {
                    // Each row is mapped on its own; when a column read fails, fromCursor falls
                    // back and reports instead of throwing.
                    while (cursor.moveToNext()) {
                        list.add(fromCursor(cursor));
                    }
                }
            } catch (SQLException e) {
                ErrorReporter.report(e);
            } catch (IllegalArgumentException e) {
                ErrorReporter.report(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    /**
     * Looks up a record whose tvId or albumId equals key, under the class lock but without
     * trimming. Returns null when nothing matches or the query fails.
     */
    public PlayRecord findByKey(String key) {
        final String[] projections = new String[]{
                "id", "tvId", "videoId", "videoName", "videoPlayTime", "videoDuration", "albumId", "albumName", "addtime", "terminalId", "channelId", "nextVideoUrl",
                "allSet", "nextTvid", "isUpload", "userId", "imgUrl", "score", "focus", "keyType", "update_time", "_pc", "t_pc", "sourceName", "tvYear", "videoOrder",
                "videoImageUrl", "img220124", "isSeries", "is3D", "videoType", "sourceId", "type", "end", "status", "ext", "isVR", "feedId", "syncAdd", "payMarkUrl", "subjectId",
                "playcontrol", "businessType", "isDolby", "shortTitle", "playMode", "contentType", "episodeType", "interactionType", "interationScriptUrl", "isEnabledInteraction", "isVlog",
                "bizExt", "miniType", "miniChannel", "miniSid", "miniSkey", "miniSname", "miniSicon", "miniSupportVersion", "miniOnlineStatus", "kPlayType", "episodeTypeV2",
                "nextUpdateTime", "extInfo", "downloadTime", "sourceProvider"
        };

        synchronized (ViewHistoryOperator.class) {
            Cursor cursor = null;
            PlayRecord playRecord = null;

            try {
                // The same key is bound to both placeholders, so an album id can also find an
                // episode row stored under that album.
                cursor = this.context.getContentResolver().query(
                        QiyiContentProvider.buildUri("rc_tbl"),
                        projections,
                        "tvId = ? or albumId = ?",
                        new String[]{key, key},
                        "addtime desc"
                );
                if (cursor != null) {
                    // The last (oldest) matching row wins
                    while (cursor.moveToNext()) {
                        playRecord = fromCursor(cursor);
                    }
                }
            } catch (SQLException | IllegalArgumentException e) {
                ErrorReporter.report(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return playRecord;
        }
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    /**
     * Inserts one row per record in one batch and returns how many inserts produced a row id, or
     * -1 for a null list or a failed batch. An empty list applies an empty batch and returns 0.
     */
    public int saveAll(List<PlayRecord> list) {
        if (list == null) {
            return -1;
        }

        // Operations are built before taking the lock, so only the provider batch and the trim run
        // under it.
        ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
        for (PlayRecord record : list) {
            arrayList.add(ContentProviderOperation.newInsert(QiyiContentProvider.buildUri("rc_tbl"))
                    .withValues(toContentValues(record))
                    .build());
        }

        synchronized (ViewHistoryOperator.class) {
            ContentProviderResult[] results;

            try {
                // If the batch throws, the method returns -1 and none of the counting or trimming
                // below runs.
                results = this.context.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, arrayList);
            } catch (OperationApplicationException | RemoteException | SQLException | IllegalStateException | IllegalArgumentException e) {
                ErrorReporter.report(e);
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "saveOrUpdate error!", e.getMessage());
                if (e.getCause() != null) {
                    Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", e.getCause().getClass(), ": ", e.getCause().getMessage());
                }
                return -1;
            }

            int count = 0;
            // A result counts only when it carries a URI whose last segment parses to an id other
            // than -1. For example, three inserts with one null URI give 2.
            for (ContentProviderResult result : results) {
                if (result != null && result.uri != null && ContentUris.parseId(result.uri) != -1) {
                    count++;
                }
            }

            // Trimming after the insert keeps the table at 200 rows, so newly saved records can
            // push out the oldest ones.
            deleteExceeds();
            Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", " saveOrUpdate 成功插入", count, "条记录！");
            Log.e("ViewHistoryOperator # ", " saveOrUpdate 成功插入 " + count + " 条记录！");
            return count;
        }
    }

    /**
     * Gives the argument for the placeholder from getSelectionForUpdate: the value of the key
     * column chosen by keyColumnForUpdate. When that value is null, the selection has no
     * placeholder, so no argument is given.
     */
    @Override
    public String[] getSelectionArgsForUpdate(ContentValues contentValues) {
        final Object value = contentValues.get(keyColumnForUpdate(contentValues));
        if (value == null) {
            return new String[0];
        }
        return new String[]{String.valueOf(value)};
    }

    /**
     * Picks the column that identifies an existing row for an update. Example: type 1 with keyType
     * 2 gives sourceId, type 1 with keyType 5 gives albumId, and type 2 or no Integer type gives
     * tvId.
     */
    private String keyColumnForUpdate(ContentValues contentValues) {
        // Records of type 1 are matched by the column that keyType selects
        if ((contentValues.get("type") instanceof Integer) && ((Integer) contentValues.get("type")) == 1) {
            final int keyType = (Integer) contentValues.get("keyType");
            if (keyType == 1) {
                return "tvId";
            } else if (keyType == 2) {
                return "sourceId";
            }
            // Any keyType of type 1 other than 1 and 2 falls back to albumId.
            return "albumId";
        }
        return "tvId";
    }

    /**
     * Builds a one-column selection on the column keyColumnForUpdate picks. It has one placeholder
     * only when that value is present, matching getSelectionArgsForUpdate.
     */
    @Override
    public String getSelectionForUpdate(ContentValues contentValues) {
        final String column = keyColumnForUpdate(contentValues);
        StringBuilder builder = new StringBuilder();
        builder.append(column);
        // Example: type 1, keyType 1 and tvId "42" give "tvId = ?" with the argument "42"; a
        // missing tvId gives "tvId = null" with no argument.
        builder.append(contentValues.get(column) == null ? " = null" : " = ?");

        return builder.toString();
    }

    /**
     * Creates rc_tbl with every column at once, so fresh installs need none of the onUpgrade
     * steps. The statement is logged first and then run; "if not exists" leaves an existing table
     * untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase database, QiyiContentProvider.DatabaseHelper.SqlExecutor helper) {
        final String CREATE_TABLE_SQL = "create table if not exists rc_tbl(id integer primary key, tvId text, videoId text, videoName text, videoPlayTime long, "
                + "videoDuration long, albumId text, albumName text, addtime long, terminalId integer, channelId integer, nextVideoUrl text, allSet integer, "
                + "nextTvid integer, isUpload integer, userId text, imgUrl text, score text, focus text, keyType integer, update_time datetime, _pc integer, t_pc integer, "
                + "sourceName text, tvYear text, videoOrder text, videoImageUrl text, img220124 text, isSeries integer, is3D integer, videoType integer, sourceId text, "
                + "type integer DEFAULT 1, end integer, status integer, ext text, isVR integer, feedId text, syncAdd integer DEFAULT 0, payMarkUrl text, subjectId text, "
                + "playcontrol integer DEFAULT 0, businessType integer DEFAULT 0, isDolby integer DEFAULT 0, shortTitle text, playMode integer DEFAULT 0, contentType integer DEFAULT 0, "
                + "episodeType integer DEFAULT 0, interactionType text, interationScriptUrl text, isEnabledInteraction integer DEFAULT 0, isVlog integer, bizExt text, miniType integer, "
                + "miniChannel text, miniSid text, miniSkey text, miniSname text, miniSicon text, miniSupportVersion text, miniOnlineStatus integer, kPlayType integer, "
                + "episodeTypeV2 integer, nextUpdateTime long, extInfo text, downloadTime long DEFAULT 0, sourceProvider text );";
        Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "onCreate: CREATE_TABLE_SQL=", CREATE_TABLE_SQL);
        // Keep this column list the same as the logged string above, and in step with the columns
        // the upgrade steps add.
        helper.execSql(database, "create table if not exists rc_tbl(id integer primary key, tvId text, videoId text, videoName text, videoPlayTime long, videoDuration long, albumId text, "
                + "albumName text, addtime long, terminalId integer, channelId integer, nextVideoUrl text, allSet integer, nextTvid integer, isUpload integer, userId text, imgUrl text, "
                + "score text, focus text, keyType integer, update_time datetime, _pc integer, t_pc integer, sourceName text, tvYear text, videoOrder text, videoImageUrl text, "
                + "img220124 text, isSeries integer, is3D integer, videoType integer, sourceId text, type integer DEFAULT 1, end integer, status integer, ext text, isVR integer, "
                + "feedId text, syncAdd integer DEFAULT 0, payMarkUrl text, subjectId text, playcontrol integer DEFAULT 0, businessType integer DEFAULT 0, isDolby integer DEFAULT 0, "
                + "shortTitle text, playMode integer DEFAULT 0, contentType integer DEFAULT 0, episodeType integer DEFAULT 0, interactionType text, interationScriptUrl text, isEnabledInteraction integer DEFAULT 0, isVlog integer, bizExt text, miniType integer, miniChannel text, miniSid text, miniSkey text, miniSname text, miniSicon text, miniSupportVersion text, miniOnlineStatus integer, kPlayType integer, episodeTypeV2 integer, nextUpdateTime long, extInfo text, downloadTime long DEFAULT 0, sourceProvider text );");
    }

    /**
     * Adds the columns an older schema lacks: first all steps up to version 91, then the later
     * ones here. newVersion is only logged; which steps run depends on oldVersion alone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion, QiyiContentProvider.DatabaseHelper.SqlExecutor helper) {
        Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "onUpgrade: oldVersion=", oldVersion, ",newVersion=", newVersion);
        addUpgradeColumns(database, oldVersion, helper);
        // Each later step is again in its own try, so a failure is logged and reported and the
        // following steps still run.
        if (oldVersion <= 93) {
            try {
                helper.execSql(database, "alter table rc_tbl add column playMode integer DEFAULT 0");
            } catch (SQLException e) {
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "rc_tbl", " add column ", "playMode", " failed when onUpgrade!");
                ErrorReporter.report(e);
            }
        }

        if (oldVersion <= 94) {
            try {
                helper.execSql(database, "alter table rc_tbl add column contentType integer DEFAULT 0");
                helper.execSql(database, "alter table rc_tbl add column episodeType integer DEFAULT 0");
            } catch (SQLException e) {
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "rc_tbl", " add column ", "episodeType", " failed when onUpgrade!");
                ErrorReporter.report(e);
            }
        }

        // The three interaction columns are added in order; if one fails, the ones after it in
        // this step are skipped.
        if (oldVersion <= 98) {
            try {
                helper.execSql(database, "alter table rc_tbl add column interactionType text ");
                helper.execSql(database, "alter table rc_tbl add column interationScriptUrl text ");
                helper.execSql(database, "alter table rc_tbl add column isEnabledInteraction integer DEFAULT 0");
            } catch (SQLException e) {
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "ViewHistoryOperator # ", "rc_tbl", " add column interactionType", " AND ",
                        "interationScriptUrl", " AND ", "isEnabledInteraction", " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ErrorReporter.report(e);
            }
        }

        if (oldVersion <= 103) {
            try {
                helper.execSql(database, "alter table rc_tbl add column isVlog integer ");
            } catch (SQLException e) {
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "rc_tbl", " add column isVlog", " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ErrorReporter.report(e);
            }
        }

        if (oldVersion <= 104) {
            try {
                helper.execSql(database, "alter table rc_tbl add column bizExt text ");
            } catch (SQLException e) {
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "rc_tbl", " add column bizExt", " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ErrorReporter.report(e);
            }
        }

        // From here the gates use a strict comparison: oldVersion 111 skips this step but still
        // runs the steps for 113 and later.
        if (oldVersion < 111) {
            try {
                helper.execSql(database, "alter table rc_tbl add column miniType integer ");
                helper.execSql(database, "alter table rc_tbl add column miniChannel text ");
                helper.execSql(database, "alter table rc_tbl add column miniSid text ");
                helper.execSql(database, "alter table rc_tbl add column miniSkey text ");
                helper.execSql(database, "alter table rc_tbl add column miniSname text ");
                helper.execSql(database, "alter table rc_tbl add column miniSicon text ");
                helper.execSql(database, "alter table rc_tbl add column miniSupportVersion text ");
                helper.execSql(database, "alter table rc_tbl add column miniOnlineStatus integer ");
            } catch (SQLException e) {
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "rc_tbl", " add column  53 ~ 60", " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ErrorReporter.report(e);
            }
        }

        if (oldVersion < 113) {
            try {
                helper.execSql(database, "alter table rc_tbl add column kPlayType integer ");
            } catch (SQLException e) {
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "rc_tbl", " add column  61 ", " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ErrorReporter.report(e);
            }
        }

        if (oldVersion < 114) {
            try {
                helper.execSql(database, "alter table rc_tbl add column episodeTypeV2 integer DEFAULT 0");
            } catch (SQLException e) {
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "rc_tbl", " add column  62 ", " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ErrorReporter.report(e);
            }
        }

        if (oldVersion < 119) {
            try {
                helper.execSql(database, "alter table rc_tbl add column nextUpdateTime long DEFAULT 0");
            } catch (SQLException e) {
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "rc_tbl", " add column  63 ", " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ErrorReporter.report(e);
            }
        }

        // extInfo holds the JSON packed by toContentValues; downloadTime defaults to 0 for rows
        // that already exist.
        if (oldVersion < 121) {
            try {
                helper.execSql(database, "alter table rc_tbl add column extInfo text ");
                helper.execSql(database, "alter table rc_tbl add column downloadTime long DEFAULT 0");
            } catch (SQLException e) {
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "rc_tbl", " add column  64 ", " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ErrorReporter.report(e);
            }
        }

        // Last step; a table created by onCreate already has this column, so a failure here on
        // such a table is only logged and reported.
        if (oldVersion < 122) {
            try {
                helper.execSql(database, "alter table rc_tbl add column sourceProvider text ");
            } catch (SQLException e) {
                Logger2.error("PLAY_RECORD", "ViewHistoryOperator # ", "rc_tbl", " add column  66 ", " failed when onUpgrade! error msg = ", e.getMessage(), ",cause = ", e.getCause());
                ErrorReporter.report(e);
            }
        }
    }
}
