/*
 * Opens the SDK database at schema version 4 and manages its single table A. A new database gets
 * the full table with every column, and an upgrade adds the columns introduced after the stored
 * version. A downgrade drops and recreates the table, discarding its rows.
 */
package sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据操作
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    DownloadDbHelper(Context context) {
        // A null cursor factory selects the default cursor, and raising the version number makes
        // existing databases go through onUpgrade.
        super(context, "ssp_sdk_x6t1f.db", null, 4);
    }

    private void createDownloadTable(SQLiteDatabase db) {
        // "if not exists" lets both onCreate and onDowngrade call this without failing on an
        // existing table; the statement already includes k, i and l, the columns onUpgrade adds.
        String createSql = "create table if not exists A( _id integer not null primary key autoincrement,c TEXT,h TEXT,g TEXT,a TEXT,b TEXT,d TEXT,e TEXT,f INTEGER,j INTEGER,c_time INTEGER,k INTEGER,i INTEGER, l TEXT );";
        try {
            db.execSQL(createSql);
        } catch (SQLiteFullException e1) {
            app.logging.Logger2.error("ssp_db", "createDownloadApkFileTable: ", e1);
        } catch (Exception e1) {
            app.logging.Logger2.error("ssp_db", "createDownloadApkFileTable: ", e1);
        }
    }

    /**
     * create for the first time
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (!db.isOpen()) {
            app.logging.Logger2.log("ssp_db", "database is invalid or not opened.");
            return;
        }

        app.logging.Logger2.log("ssp_db", "onCreate():");

        // create table
        createDownloadTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            app.logging.Logger2.error("DBHelper", "onDowngrade: " + oldVersion, null);

            try {
                String sql = "DROP TABLE IF EXISTS A";
                db.execSQL(sql);
            } catch (SQLiteFullException e1) {
                app.logging.Logger2.error("ssp_db", "dropDownloadApkFileTable: ", e1);
            } catch (Exception e1) {
                app.logging.Logger2.error("ssp_db", "dropDownloadApkFileTable: ", e1);
            }
            // The table is recreated even if the drop failed, and in that case the existing table
            // is kept unchanged.
            createDownloadTable(db);
        } catch (Exception e) {
            app.logging.Logger2.error("DBHelper", "onDowngrade: ", e);
        }
    }

    /**
     * if current version bigger than pre version, upgrade will be called
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion >= newVersion) {
            app.logging.Logger2.log("ssp_db", "onUpgrade error, oldVersion bigger then newVersion");
            return;
        }
        app.logging.Logger2.log("ssp_db", "onUpgrade: " + "old: ", oldVersion, "new: ", newVersion);

        // each case falls through so that all later columns are added as well
        switch (oldVersion) {
            // An upgrade from 2 to 4 starts at case 2 and adds i, then l; an upgrade from 1 adds
            // k, i and l.
            case 1:
                try {
                    db.execSQL("alter table A add column k integer ");
                } catch (Exception e) {
                    app.logging.Logger2.log("ssp_db", "onUpgrade error: ", e);
                    // Returning instead of throwing skips the later ALTER statements while the
                    // open still completes, so SQLiteOpenHelper records the new version without
                    // those columns.
                    return;
                }
            case 2:
                try {
                    db.execSQL("alter table A add column i integer ");
                } catch (Exception e) {
                    app.logging.Logger2.log("ssp_db", "onUpgrade error: ", e);
                    return;
                }
            case 3:
                try {
                    db.execSQL("alter table A add column l TEXT ");
                } catch (Exception e) {
                    app.logging.Logger2.log("ssp_db", "onUpgrade error: ", e);
                    return;
                }
            // An oldVersion of 4 or more matches no case and changes nothing.
            default:
                break;
        }
    }
}
