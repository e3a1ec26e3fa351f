/*
 * Shares one writable SQLite connection through reference counting. The first acquire() opens it
 * from a DownloadDbHelper, later calls reuse it, and the release() that brings the count back to
 * zero closes it. For example, A and B acquire (count 2), A releases (count 1, still open), then B
 * releases (count 0, closed).
 */
package sdk.db;

import android.database.sqlite.SQLiteDatabase;

import app.context.AppContext;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static volatile DatabaseManager instance;
    private static DownloadDbHelper helper;

    private SQLiteDatabase database;

    private static AtomicInteger refCount = new AtomicInteger(0);

    private DatabaseManager() {
        helper = new DownloadDbHelper(AppContext.getContext());
    }

    public synchronized static DatabaseManager getInstance() {
        if (instance == null) {
            try {
                instance = new DatabaseManager();
            } catch (Exception e) {
                // A construction failure leaves instance null, so callers must handle a null
                // return; the next call tries again.
                instance = null;
                app.logging.Logger2.error("ssp_sdk", "DBHelper", e);
            }
        }
        return instance;
    }

    public synchronized void release() {
        if (helper == null) {
            app.logging.Logger2.error("DBHelper", DatabaseManager.class.getSimpleName() + " is not initialized, call initialize(..) method first.", null);
            return;
        }

        // Each non-null acquire() must be paired with one release(), since only the call that
        // reaches exactly zero closes the database.
        final int count = refCount.decrementAndGet();
        if (count == 0) {
            if (database != null && database.isOpen()) {
                try {
                    database.close();
                } catch (Exception e) {
                    app.logging.Logger2.error("ssp_sdk", "DBHelper", e);
                }
            }
        }
    }

    public synchronized SQLiteDatabase acquire() {
        if (helper == null) {
            app.logging.Logger2.error("DBHelper", DatabaseManager.class.getSimpleName() + " is not initialized, call initialize(..) method first.", null);
            return null;
        }

        int count = refCount.incrementAndGet();
        if (count == 1) {
            //创建一个新的数据库连接
            try {
                database = helper.getWritableDatabase();
            } catch (Exception e) {
                app.logging.Logger2.error("ssp_sdk", "DBHelper", e);
                database = null;
                // The failed open undoes its own increment, so a caller that received null must
                // not call release().
                refCount.decrementAndGet();
            }
        }

        return database;
    }
}
