/*
 * Stores Appointment records in the SQLite table a6e7. Each method opens the database through
 * DatabaseManager and releases it when the open succeeded. queryAppointments reads every row
 * ordered by column ap (publishTime) ascending. deleteAppointments removes rows matching any given
 * package name or resource id. insertAppointment writes one row with replace. Exceptions during
 * the SQL work are logged and swallowed, so callers see an empty list or no change instead of an
 * error.
 */
package com.norvabex.ads.widget;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norvabex.ads.internal.common.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.install.DatabaseManager;

class AppointmentDao {
    /**
     * The ascending order is what lets AppointmentManager treat the first element as the earliest
     * due. A null database gives an empty list; after an exception, the rows read so far are still
     * returned.
     */
    LinkedList<Appointment> queryAppointments() {
        LinkedList<Appointment> appointments = new LinkedList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase2();
        if (db == null) return appointments;
        try {
            Cursor cursor = db.rawQuery("select * from a6e7 order by " + " ap asc ", null);
            int count = 0;
            while (cursor.moveToNext()) {
                Appointment appointment = new Appointment();
                // Column mapping: at is tunnel, ad is source, a is packageName, ai is
                // apkResourceId, ap is publishTime; insertAppointment writes the same columns.
                appointment.tunnel = cursor.getString(cursor.getColumnIndex("at"));
                appointment.source = cursor.getString(cursor.getColumnIndex("ad"));
                appointment.packageName = cursor.getString(cursor.getColumnIndex("a"));
                appointment.apkResourceId = cursor.getString(cursor.getColumnIndex("ai"));
                appointment.publishTime = cursor.getLong(cursor.getColumnIndex("ap"));
                Logger.log("query appoint : " + appointment);
                appointments.add(appointment);
                count++;
            }
            Logger.log("query appoint : " + count);
            cursor.close();
        } catch (Exception e) {
            Logger.logError("query appoint  " + e);
        }
        DatabaseManager.getInstance().releaseDatabase();
        return appointments;
    }

    /**
     * Builds two IN lists that start with the literal '0', so neither is ever empty SQL. Example:
     * A with package p and id r, B with only id s gives "a in ('0',?) or ai in ('0',?,?)" with
     * args [p, r, s]. Empty fields add no placeholder.
     */
    void deleteAppointments(List<Appointment> list) {
        if (list == null || list.isEmpty()) return;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase2();
        if (db == null) return;
        try {
            StringBuilder packages = new StringBuilder("'0'");
            StringBuilder resIds = new StringBuilder("'0'");
            List<String> packageArgs = new ArrayList<>();
            List<String> resIdArgs = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Appointment appointment = list.get(i);
                if (!TextUtils.isEmpty(appointment.packageName)) {
                    packages.append(",?");
                    packageArgs.add(appointment.packageName);
                }
                if (!TextUtils.isEmpty(appointment.apkResourceId)) {
                    resIds.append(",?");
                    resIdArgs.add(appointment.apkResourceId);
                }
            }
            String sql = "delete from a6e7 where a in (" + packages + ")"
                            + " or ai in (" + resIds + ")";
            Logger.log("appoint " + sql);
            // Package args come before resource-id args to match the order of the placeholders in
            // the SQL.
            packageArgs.addAll(resIdArgs);
            db.execSQL(sql, packageArgs.toArray());
        } catch (Exception e) {
            Logger.logError("delete appoint: " + e);
        }
        DatabaseManager.getInstance().releaseDatabase();
    }

    /**
     * SQLiteDatabase.replace does INSERT OR REPLACE, so a row that clashes on a unique constraint
     * of the table is overwritten; the returned id is -1 on failure.
     */
    void insertAppointment(Appointment appointment) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase2();
        if (db == null) return;

        try {
            ContentValues values = new ContentValues();
            values.put("ai", appointment.apkResourceId);
            values.put("a", appointment.packageName);
            values.put("at", appointment.tunnel);
            values.put("ap", appointment.publishTime);
            values.put("ad", appointment.source);
            long id = db.replace("a6e7", null, values);
            Logger.log("insert appoint: " + appointment + ";" + id);
        } catch (Exception e) {
            Logger.logError("insert appoint : " + e);
        }

        DatabaseManager.getInstance().releaseDatabase();
    }
}
