/*
 * Exposes one SQLite table, "recom" in the file "recom.db", through a content provider whose only
 * recognised path is "provider/recom" under the authority made from the package name plus
 * ".recom". onCreate opens nothing. The first query, insert, update, delete or applyBatch call
 * runs ensureDatabase, which registers the URI pattern and opens a writable database through the
 * inner DatabaseHolder. Each public operation maps the URI to a table name and passes the work to
 * DatabaseHolder. DatabaseHolder returns 0, -1 or null instead of touching the database when the
 * database failed to open. Insert works as an upsert keyed on the table's first column, and
 * applyBatch runs every operation inside one transaction.
 */
package com.iqiyi.video.download.recom.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import app.logging.Logger2;

public class RecomContentProvider  extends ContentProvider {
    /**
     * Created lazily by ensureDatabase and null until the first data call, so every operation
     * depends on that call running first.
     */
    private DatabaseHolder dbHolder;
    private static String baseUri = null;
    /**
     * Static and shared by all instances; until initAuthority has run at least once in the
     * process, every URI matches nothing and maps to no table.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    protected static String authority;

    /**
     * Registers "provider/recom" as code 1 under the resolved authority; getTableForUri and insert
     * can only map a URI after this has run.
     */
    private static void initAuthority(Context context) {
        authority = getAuthority(context);
        baseUri = "content://" + authority + "/provider";
        uriMatcher.addURI(authority, "provider/recom", 1);
    }

    private void ensureDatabase() {
        // The null check makes setup a one-time step per instance. If opening fails, openDatabase
        // swallows the SQLiteException and the holder stays with no database, so later calls
        // return empty results rather than retry.
        if (this.dbHolder == null) {
            initAuthority(getContext());
            this.dbHolder = new DatabaseHolder(getContext());
            this.dbHolder.open();
        }
    }

    public static Uri buildUri(Context cxt, String tableName) {
        if (baseUri == null) {
            baseUri = "content://" + getAuthority(cxt) + "/provider";
        }
        return Uri.parse(baseUri + "/" + tableName);
    }

    public static String getAuthority(Context context) {
        if (authority == null) {
            // Cached in the static field after the first call, so later calls ignore the context
            // they pass in.
            authority = context.getPackageName() + ".recom";

        }
        return authority;
    }

    /**
     * An unmatched URI gives null, which DatabaseHolder answers with 0 or null without touching
     * the database.
     */
    private String getTableForUri(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "recom";
            default:
                return null;
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ensureDatabase();
        int numOperations = operations.size();
        ContentProviderResult[] results = new ContentProviderResult[numOperations];
        // All operations share one transaction, and each apply calls back into insert, update or
        // delete on this provider. Any exception skips setTransactionSuccessful, so endTransaction
        // in the finally block rolls the whole batch back. Passing results lets later operations
        // use earlier results. If the database failed to open, the transaction calls do nothing.
        this.dbHolder.beginTransaction();
        try {
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            this.dbHolder.setTransactionSuccessful();
        } finally {
            this.dbHolder.endTransaction();
        }
        return results;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ensureDatabase();
        // Returns 0 when the URI does not map to a table.
        int deletedNum = this.dbHolder.deleteRows(getTableForUri(uri), selection, selectionArgs);
        Object[] logParts = new Object[1];
        logParts[0] = "delete" + ",currentThread:" + Thread.currentThread().getName() + " deletedNum: " + deletedNum;
        Logger2.log("RecommendController", logParts);
        return deletedNum;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        ensureDatabase();

        Class<?> cls = null;
        String table = null;
        String where = null;
        String[] whereArgs = null;
        // Stays -1 when nothing is written, for example for a URI that matches no pattern, which
        // gives an appended id of -1.
        long rowID = -1;
        int updatedRowId =0;
        switch (uriMatcher.match(uri)) {
            case 1:
                cls = RecomTable.class;
                table = "recom";
                // The first entry of RecomTable.COLUMNS is the match key. A missing value becomes
                // the text "null" through String.valueOf, so the update then matches only rows
                // holding that text.
                String field = RecomTable.COLUMNS[0];
                where = field + " = ?";
                whereArgs = new String[]{String.valueOf(values.get(field))};
                break;
        }
        if (cls != null) {
            // update first, insert only when no row was updated
            synchronized (cls) {
                // Locking on the RecomTable class makes update-then-insert one step for threads in
                // this process, so two inserts with the same key cannot both miss the update and
                // add two rows. updateRows returns 0 for empty values, so those always fall
                // through to insertRow.
                updatedRowId = this.update(buildUri(getContext(), table), values, where, whereArgs);
                if (updatedRowId == 0) {
                    rowID = this.dbHolder.insertRow(table, values);
                }
                Logger2.log("RecommendController", "insert, currentThread: " + Thread.currentThread().getName() + " rowID: " + rowID + " updatedRowId: " + updatedRowId);
            }
        } else if (table != null) {
            rowID = this.dbHolder.insertRow(table, values);
            Logger2.log("RecommendController", "insert, currentThread: " + Thread.currentThread().getName() + " rowID: " + rowID);
        }
        // After an update the appended number is the count of rows updated, not a row id; one
        // matching row yields ".../1".
        if (rowID == -1 && updatedRowId != 0) {
            rowID = (long) updatedRowId;
        }
        return ContentUris.withAppendedId(uri, rowID);
    }

    public boolean onCreate() {
        // Returning false does not block use, because the database is opened on demand by
        // ensureDatabase.
        return false;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        ensureDatabase();
        String tableForUri = getTableForUri(uri);
        if (tableForUri != null) {
            // Queried with distinct set, so identical result rows are collapsed.
            cursor = this.dbHolder.queryRows(tableForUri, projection, selection, selectionArgs, sortOrder);
        }
        Object[] logParts = new Object[1];
        StringBuilder append = new StringBuilder().append("query, currentThread: ").append(Thread.currentThread().getName()).append(" cursor: ");
        // getCount makes the cursor run its query now, on the calling thread, to log the row
        // count; null means no table matched or the database is not open.
        Object num = cursor != null ? Integer.valueOf(cursor.getCount()) : null;
        logParts[0] = append.append(num).toString();
        Logger2.log("RecommendController", logParts);
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ensureDatabase();
        // Also reached from insert, so an upsert logs an update line before its insert line.
        int updatedNum = this.dbHolder.updateRows(getTableForUri(uri), values, selection, selectionArgs);
        Object[] logParts = new Object[1];
        logParts[0] = "update" + ",currentThread:" + Thread.currentThread().getName() + " updateNum: " + updatedNum;
        Logger2.log("RecommendController", logParts);
        return updatedNum;
    }

    /**
     * Owns this instance's single SQLiteDatabase. Each row method checks for a null or closed
     * database first, which is how a failed open turns into 0, -1 or null results.
     */
    private class DatabaseHolder {
        private Context context;
        private SQLiteDatabase database;
        private RecomOpenHelper openHelper;

        private class RecomOpenHelper extends SQLiteOpenHelper {
            public RecomOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
                super(context, name, factory, version);
            }

            private void executeSql(SQLiteDatabase db, String sql) {
                executeStatements(db, sql, null);
            }

            /**
             * Runs up to two statements in order and skips any that is null or empty; onCreate
             * passes only the first.
             */
            private void executeStatements(SQLiteDatabase db, String insertStatement, String setViewStatement) {
                if (db != null) {
                    if (!TextUtils.isEmpty(insertStatement)) {
                        db.execSQL(insertStatement);
                    }
                    if (!TextUtils.isEmpty(setViewStatement)) {
                        db.execSQL(setViewStatement);
                    }
                }
            }

            public void onCreate(SQLiteDatabase db) {
                // SQLiteOpenHelper calls this only when the file has no schema yet, creating it at
                // version 1.
                executeSql(db, RecomTable.CREATE_TABLE_SQL);
            }

            public void onOpen(SQLiteDatabase db) {
                super.onOpen(db);
            }

            /**
             * Only logs, so a version bump would leave the existing table as it is.
             */
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                Logger2.log("RecommendController", "onUpgrade from version " + oldVersion + " to " + newVersion);
            }
        }

        public DatabaseHolder(Context context) {
            this.context = context;
            // The file is not opened until open is called.
            this.openHelper = new RecomOpenHelper(this.context, "recom.db", null, 1);
        }

        protected void beginTransaction() {
            if (this.database != null) {
                this.database.beginTransaction();
            }
        }

        public int deleteRows(String tableName, String whereClause, String[] whereArgs) {
            if (this.database == null || !this.database.isOpen() || tableName == null) {
                return 0;
            }
            return this.database.delete(tableName, whereClause, whereArgs);
        }

        protected void endTransaction() {
            if (this.database != null) {
                this.database.endTransaction();
            }
        }

        public long insertRow(String tableName, ContentValues values) {
            if (this.database == null || !this.database.isOpen()) {
                return -1L;
            }

            // CONFLICT_REPLACE deletes any row that clashes on a unique or primary key, inserts
            // the new one and returns its row id, or -1 on error.
            return this.database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        /**
         * A SQLiteException leaves database null instead of propagating, so the provider keeps
         * answering with empty results.
         */
        protected void openDatabase(boolean readOnly) {
            try {
                this.database = readOnly ? this.openHelper.getReadableDatabase() : this.openHelper.getWritableDatabase();
            } catch (SQLiteException ex) {
                this.database = null;
            }
        }

        public void open() {
            openDatabase(false);
        }

        public Cursor queryRows(String tableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (this.database == null || !this.database.isOpen()) {
                return null;
            }
            // First argument true makes the query distinct; there is no grouping, having clause or
            // limit.
            return this.database.query(true, tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
        }

        protected void setTransactionSuccessful() {
            if (this.database != null) {
                this.database.setTransactionSuccessful();
            }
        }

        public int updateRows(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
            // Null or empty values return 0 before reaching SQLiteDatabase.update, which rejects
            // empty values; insert relies on that 0 to fall through to an insert.
            if (this.database == null || !this.database.isOpen() || tableName == null || values == null || values.size() <= 0) {
                return 0;
            }
            return this.database.update(tableName, values, whereClause, whereArgs);
        }
    }
}
