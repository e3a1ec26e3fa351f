package org.velreren.basecore.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own database, shared through a content provider so every process reads the same
 * tables. Each table is owned by a TableDelegate that registers itself under the table name; the
 * delegates create and upgrade their tables and say how an insert finds the row it replaces.
 * URIs are content://AUTHORITY/table, with AUTHORITY the package name plus
 * ".qiyicontentprovider".
 */
public class QiyiContentProvider extends ContentProvider {

    private static final String TAG = "QiyiContentProvider";
    static final String DB_NAME = "qyvideo.db";
    /** Version of the schema the delegates bring their tables up to. */
    static final int DB_VERSION = 122;
    static final String AUTHORITY_SUFFIX = ".qiyicontentprovider";

    /** Not initialised yet. */
    public static final int INIT_NONE = 0;
    /** The database is being opened. */
    public static final int INIT_RUNNING = 1;
    /** The database is open. */
    public static final int INIT_DONE = 2;

    /** Package the authority is built from; set at start-up. */
    public static String packageName = "";
    /** Authority of the provider; set together with the package name. */
    public static String AUTHORITY = "";

    private static final Map<String, TableDelegate> TABLES = new LinkedHashMap<>();
    private static volatile DatabaseHelper helper;
    private static volatile int initStatus = INIT_NONE;

    /**
     * The owner of one table.
     */
    public interface TableDelegate {
        /**
         * True when the delegate registers no further tables after this one; unused rows of the
         * registration are then not kept.
         */
        boolean endRegister();

        void onCreate(SQLiteDatabase db, DatabaseHelper.SqlExecutor helper);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, DatabaseHelper.SqlExecutor helper);

        /**
         * The where clause an insert uses to find the row it replaces; null or empty inserts
         * always.
         */
        String getSelectionForUpdate(ContentValues values);

        String[] getSelectionArgsForUpdate(ContentValues values);
    }

    /** A TableDelegate under the name the upgrade helpers use. */
    public interface TableHandler extends TableDelegate {
    }

    /** A TableDelegate under the name the record operators use. */
    public interface TableOperator extends TableDelegate {
    }

    /**
     * Registers the delegate for the table and sets the authority from the context's package.
     */
    public static void register(Context context, String table, TableDelegate delegate) {
        if (context != null) {
            setPackage(context.getPackageName());
        }
        if (TextUtils.isEmpty(table) || delegate == null) {
            return;
        }
        synchronized (TABLES) {
            TABLES.put(table, delegate);
        }
    }

    public static void registerTable(Context context, String table, TableDelegate delegate) {
        register(context, table, delegate);
    }

    private static void setPackage(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            packageName = pkg;
            AUTHORITY = pkg + AUTHORITY_SUFFIX;
        }
    }

    private static String authority() {
        if (TextUtils.isEmpty(AUTHORITY) && !TextUtils.isEmpty(packageName)) {
            AUTHORITY = packageName + AUTHORITY_SUFFIX;
        }
        return AUTHORITY;
    }

    public static Uri buildUri(String table) {
        return Uri.parse("content://" + authority() + "/" + table);
    }

    public static Uri createUri(String table) {
        return buildUri(table);
    }

    public static Uri getTableUri(String table) {
        return buildUri(table);
    }

    /**
     * INIT_NONE, INIT_RUNNING or INIT_DONE.
     */
    public static int getInitStatus() {
        return initStatus;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            setPackage(context.getPackageName());
        }
        return true;
    }

    private SQLiteDatabase database() {
        return open(getContext());
    }

    /**
     * Opens the database file once per process, creating or upgrading the registered tables.
     */
    static SQLiteDatabase open(Context context) {
        DatabaseHelper h = helper;
        if (h == null) {
            synchronized (QiyiContentProvider.class) {
                if (helper == null) {
                    initStatus = INIT_RUNNING;
                    helper = new DatabaseHelper(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
                h = helper;
            }
        }
        SQLiteDatabase db = h.getWritableDatabase();
        initStatus = INIT_DONE;
        return db;
    }

    private static String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            throw new IllegalArgumentException("no table in " + uri);
        }
        return segments.get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database().query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + tableOf(uri);
    }

    /**
     * Replaces the row the table's delegate points at, or inserts a new one. The returned URI ends
     * with the row id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        SQLiteDatabase db = database();
        TableDelegate delegate;
        synchronized (TABLES) {
            delegate = TABLES.get(table);
        }
        if (delegate != null && values != null) {
            String selection = delegate.getSelectionForUpdate(values);
            if (!TextUtils.isEmpty(selection)) {
                String[] args = delegate.getSelectionArgsForUpdate(values);
                int updated = db.update(table, values, selection, args);
                if (updated > 0) {
                    long id = -1;
                    Cursor cursor = db.query(table, new String[]{"rowid"}, selection, args, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            id = cursor.getLong(0);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    notifyChange(uri);
                    return ContentUris.withAppendedId(uri, id);
                }
            }
        }
        long id = db.insert(table, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database().delete(tableOf(uri), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database().update(tableOf(uri), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Opens the database file and lets every registered delegate create or upgrade its table.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * What a delegate may do while its table is created or upgraded.
         */
        public interface SqlExecutor {
            /**
             * Runs one statement; a failure is logged and does not stop the caller.
             */
            void execSql(SQLiteDatabase db, String sql);

            /**
             * Creates every registered table again, e.g. after the old ones were dropped.
             */
            void onCreate(SQLiteDatabase db);
        }

        private final SqlExecutor executor = new SqlExecutor() {
            @Override
            public void execSql(SQLiteDatabase db, String sql) {
                try {
                    db.execSQL(sql);
                } catch (RuntimeException e) {
                    Log.e(TAG, "execSql failed: " + sql, e);
                }
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                DatabaseHelper.this.onCreate(db);
            }
        };

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        private static List<TableDelegate> delegates() {
            synchronized (TABLES) {
                return new ArrayList<>(TABLES.values());
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (TableDelegate delegate : delegates()) {
                delegate.onCreate(db, executor);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (TableDelegate delegate : delegates()) {
                delegate.onUpgrade(db, oldVersion, newVersion, executor);
            }
        }
    }
}
