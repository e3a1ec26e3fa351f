/*
 * Keeps the analytics SQLite database at version 2 with two tables that share one column layout. A
 * process-wide helper is created once by init and then returned by getInstance, so init must run
 * before any database access.
 */
package analytics

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.device3.AndroidContextHelper

internal class AnalyticsDbHelper private constructor(context: Context) :
        SQLiteOpenHelper(AndroidContextHelper.getAppContext(context),
                "iqiyi_analytics", null, 2) {

    /**
     * Downgrades and every upgrade except 1 to 2 come here: both tables are dropped and onCreate
     * rebuilds them empty, so all stored rows are lost.
     */
    private fun dropAllTables(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS analyticsData")
        db.execSQL("DROP TABLE IF EXISTS activitiesData")
        onCreate(db)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `analyticsData` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote` TEXT, `url` TEXT, `urlAppend` TEXT, `info` TEXT, `times` INTEGER DEFAULT(0))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `activitiesData` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote` TEXT, `url` TEXT, `urlAppend` TEXT, `info` TEXT, `times` INTEGER DEFAULT(0))")
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        dropAllTables(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only the step from 1 to 2 is migrated in place and keeps existing rows. A jump such as 1
        // to 3 takes the else branch and wipes everything.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `activitiesData` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `remote` TEXT, `url` TEXT, `urlAppend` TEXT, `info` TEXT, `times` INTEGER DEFAULT(0))")
            db.execSQL("ALTER TABLE `analyticsData` ADD COLUMN `urlAppend` TEXT")
        } else {
            dropAllTables(db)
        }
    }

    companion object {
        @Volatile
        private var instance: AnalyticsDbHelper? = null

        fun getInstance(): AnalyticsDbHelper {
            return instance ?: throw IllegalStateException("Must call init(Context) first!")
        }

        /**
         * Double-checked locking on the volatile field means only the first call builds the
         * helper. Later calls, even with another Context, change nothing.
         */
        fun init(context: Context) {
            if (instance == null) {
                synchronized(AnalyticsDbHelper::class.java) {
                    if (instance == null) {
                        instance = AnalyticsDbHelper(context)
                    }
                }
            }
        }
    }
}
