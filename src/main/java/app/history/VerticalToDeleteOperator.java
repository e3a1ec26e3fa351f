/*
 * Owns the vertical_to_delete_tb table inside the shared QiyiContentProvider database. The
 * constructor registers this handler for the table, the provider calls onCreate and onUpgrade to
 * create it, and callers write rows through the content resolver with insertBatch and clearAll.
 * getInstance builds one process-wide instance lazily from the application context, and
 * setInstance can replace it. Each row holds a record's name, timestamp and count, and the id key
 * is left for SQLite to assign.
 */
package app.history;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;

import app.error.ErrorReporter;

import model.Record;

import app.logging.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.context.QyContext;

public class VerticalToDeleteOperator implements QiyiContentProvider.TableHandler {
    @SuppressLint("StaticFieldLeak")
    private static volatile VerticalToDeleteOperator instance;

    private Context context;

    /**
     * Column names in table order: index 0 is the key, and indexes 1 to 3 are the values that
     * toContentValues fills and the selection helpers match on.
     */
    private static final String[] columns = {
            "id",
            "verticalid",
            "addtime",
            "type",
    };
    private static final String createTableSql =
            "create table if not exists vertical_to_delete_tb(" +
                    columns[0] + " integer primary key, " +
                    columns[1] + " text, " +
                    columns[2] + " long, " +
                    columns[3] + " integer " + ");";

    /**
     * Double-checked locking on the class: the volatile field lets the unlocked first check see a
     * fully built instance, and the second check inside the lock stops two threads from both
     * constructing, which would register the table twice.
     */
    public static VerticalToDeleteOperator getInstance() {
        if (instance == null) {
            synchronized (VerticalToDeleteOperator.class) {
                if (instance == null) {
                    instance = new VerticalToDeleteOperator(QyContext.getAppContext());
                }
            }
        }
        return instance;
    }

    public VerticalToDeleteOperator(Context context) {
        Logger2.log("PLAY_RECORD", "VerticalToDeleteOperator", "constructor");
        this.context = context;
        QiyiContentProvider.register(context, "vertical_to_delete_tb", this);
    }

    public static void setInstance(VerticalToDeleteOperator instance) {
        VerticalToDeleteOperator.instance = instance;
    }

    /**
     * Returns -1 for a null list or a failed batch, otherwise the number of result URIs whose
     * parsed id is not -1; an empty list builds an empty batch.
     */
    public int insertBatch(List<Record> list) {
        if (list == null) {
            return -1;
        }

        //apply batch
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Record item : list) {
            ContentProviderOperation cpo = ContentProviderOperation
                    .newInsert(QiyiContentProvider.createUri("vertical_to_delete_tb"))
                    .withValues(toContentValues(item)).build();
            operations.add(cpo);
        }
        ContentResolver resolver = context.getContentResolver();
        ContentProviderResult[] pcrArray;
        // Takes the same class lock that getInstance uses, so batches from different threads are
        // applied one at a time.
        synchronized (VerticalToDeleteOperator.class) {
            try {
                pcrArray = resolver.applyBatch(QiyiContentProvider.AUTHORITY, operations);
            } catch (OperationApplicationException e) {
                return -1;
            } catch (RemoteException e) {
                return -1;
            }

            //Try to get inserted rows.
            int insertedSuccessfullyRows = 0;
            for (ContentProviderResult pcr : pcrArray) {
                Uri uri = pcr.uri;
                long id = ContentUris.parseId(uri);
                if (id != -1) {
                    insertedSuccessfullyRows++;
                }
            }
            return insertedSuccessfullyRows;
        }
    }

    public int clearAll() {
        ContentResolver resolver = context.getContentResolver();
        int affectedRows = 0;
        Uri uri = QiyiContentProvider.createUri("vertical_to_delete_tb");
        affectedRows = resolver.delete(uri, null, null);
        return affectedRows;
    }

    /**
     * The id column is never put, so as an integer primary key it takes a value that SQLite
     * assigns; a null record yields empty values.
     */
    private ContentValues toContentValues(Record record) {
        ContentValues values = new ContentValues();
        if (record != null) {
            values.put(columns[1], record.name);
            values.put(columns[2], record.timestamp);
            values.put(columns[3], record.count);
        }
        return values;
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.DatabaseHelper.SqlExecutor helper) {
        helper.execSql(db, createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.DatabaseHelper.SqlExecutor helper) {
        // Databases upgraded from version 57 or older get the table, and the if-not-exists clause
        // makes the statement harmless where the table already exists. A SQL error is reported and
        // not rethrown, so the upgrade goes on.
        if (oldVersion <= 57) {
            try {
                helper.execSql(db, createTableSql);
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        // Pairs with getSelectionArgsForUpdate: a null verticalid gives a clause with no
        // placeholder and zero arguments, otherwise one ? bound to the id's string form.
        if (values.get(columns[1]) == null) {
            return columns[1] + " = null";
        }
        String uid = columns[1] + " = ?";
        return uid;
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        Object verticalId = values.get(columns[1]);
        if (verticalId == null) {
            return new String[0];
        }
        return new String[]{String.valueOf(verticalId)};
    }
}
