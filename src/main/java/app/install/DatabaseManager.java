/*
 * Lazily creates one DatabaseManager and reference-counts access to a single writable
 * SQLiteDatabase. Each openDatabase2 call must be matched by one releaseDatabase call. The
 * database opens on the first open and closes when the last holder releases it. Both methods are
 * synchronized on the instance, which guards the shared count and the database field.
 */
package app.install;

import android.database.sqlite.SQLiteDatabase;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.internal.common.Logger;

public class DatabaseManager {
    /**
     * Set by the private constructor. If construction throws it stays null, and both methods then
     * return early without changing refCount.
     */
    private static AdsSqliteOpenHelper helper;
    private static volatile DatabaseManager instance;
    // Number of open requests; the database is closed when it drops back to zero
    private static long refCount = 0;
    private SQLiteDatabase database;

    private DatabaseManager() {
        try {
            helper = new AdsSqliteOpenHelper(AdsClient._context);
        } catch (Exception e) {
            Logger.error("DBManager init(): ", e);
        }
    }

    public static DatabaseManager getInstance() {
        // Double-checked locking: instance is volatile, so a thread that sees it non-null also
        // sees it fully constructed.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public synchronized void releaseDatabase() {
        if (helper == null) {
            Logger.warn("DBManager is not initialized, call initialize(..) method first.");
            return;
        }
        long previousCount = refCount;
        refCount = previousCount - 1;
        // Only the 1-to-0 step closes. For example, with two holders the first release takes the
        // count from 2 to 1 and leaves the database open.
        if (previousCount == 1) {
            if (this.database != null && this.database.isOpen()) {
                try {
                    this.database.close();
                    Logger.debug("closeDatabase()");
                } catch (Exception e) {
                    Logger.error("closeDatabase(): ", e);
                }
            }
        }
    }

    public synchronized SQLiteDatabase openDatabase2() {
        if (helper == null) {
            Logger.warn("DBManager is not initialized, call initialize(..) method first.");
            return null;
        }
        long previousCount = refCount;
        refCount = previousCount + 1;
        // Only the 0-to-1 step opens; later callers get the same SQLiteDatabase object.
        if (previousCount == 0) {
            try {
                this.database = helper.getWritableDatabase();
                Logger.debug("openDatabase()");
            } catch (Exception e) {
                Logger.error("openDatabase():", e);
                this.database = null;
                // Undoes the increment so the failed open is not counted; the caller gets null and
                // the next call tries to open again.
                refCount--;
            }
        }
        return this.database;
    }
}
