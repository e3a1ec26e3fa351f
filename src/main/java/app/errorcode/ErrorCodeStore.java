/*
 * Keeps one serialized ErrorCodeInfoReturn as a blob row of object_tbl, accessed through the
 * content provider and keyed by a fixed numeric id. The constructor registers this object as the
 * table's delegate; the provider calls back onCreate to create the table and getSelectionForUpdate
 * to build an update filter from the row id. insertErrorCodeInfo writes the object together with a
 * timestamp, and queryErrorCodeInfo reads it back and deserializes it. getInstance lazily builds a
 * shared instance on the application context.
 */
package app.errorcode;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import datastore.BaseDataStore;
import app.error.ErrorReporter;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.context.QyContext;
import util.ObjectSerializer;

public class ErrorCodeStore extends BaseDataStore implements QiyiContentProvider.TableDelegate {

    @SuppressLint("StaticFieldLeak")
    private static volatile ErrorCodeStore instance;

    /**
     * Fixed row ids for objects in object_tbl; this class uses only the ERROR_CODE_INFO_KEY entry.
     */
    private static Map<String, Integer> errorCodeKeys=new HashMap<>();

    static{
        errorCodeKeys.put("HELP_INFO_KEY",4);
        errorCodeKeys.put("ERROR_CODE_INFO_KEY",7);
        errorCodeKeys.put("FEED_BACK_HOT_QUESTION_KEY",8);
        errorCodeKeys.put("FEED_BACK_MORE_QUESTION_KEY ",9);
    }

    /**
     * Double-checked locking on the volatile field means concurrent first calls end up sharing one
     * instance.
     */
    public static ErrorCodeStore getInstance(){
        if(instance==null){
            synchronized (ErrorCodeStore.class){
                if(instance==null){
                    instance=new ErrorCodeStore(QyContext.getAppContext());
                }
            }
        }
        return instance;
    }

    private static final String[] columns = new String[]{"id", "blob", "create_time"};
    private final Context context;

    /**
     * id is the integer primary key, so the table holds at most one row for each key value.
     */
    private static String createTableSql="create table object_tbl("+columns[0]+" integer primary key, "+columns[1]+" blob, "+columns[2]+" date);";

    public ErrorCodeStore(Context context) {
        this.context=context;
        QiyiContentProvider.registerTable(context, "object_tbl", this);
    }

    public ErrorCodeInfoReturn queryErrorCodeInfo(){
        ErrorCodeInfoReturn errorCodeInfoReturn=null;
        // Builds the filter from the key's value, giving the clause id=7.
        String where=columns[0]+"="+errorCodeKeys.get("ERROR_CODE_INFO_KEY");
        Cursor cursor= context.getContentResolver().query(QiyiContentProvider.getTableUri("object_tbl"),new String[]{columns[1]},where,null,null);
        // readErrorCodeInfo closes the cursor, and it returns null for a null cursor or an empty
        // result.
        errorCodeInfoReturn=readErrorCodeInfo(cursor);
        return errorCodeInfoReturn;
    }

    public long insertErrorCodeInfo(ErrorCodeInfoReturn info){
        // The result stays -1 for null info, a null returned Uri or an IllegalArgumentException;
        // TimestampSaveListener treats -1 as a failed save.
        long id=-1;
        if(info!=null){
            String time="yyyy-MM-dd HH:mm:ss";
            // A new formatter is made on every call because SimpleDateFormat instances are not
            // thread-safe.
            DateFormat dateFormat=new SimpleDateFormat(time);
            ContentValues contentValues = new ContentValues();
            contentValues.put(columns[0], errorCodeKeys.get("ERROR_CODE_INFO_KEY"));
            // The blob is written with ObjectSerializer, and readErrorCodeInfo reverses it with
            // the same class, so the two calls must stay paired.
            contentValues.put(columns[1], ObjectSerializer.serialize(info));
            contentValues.put(columns[2], dateFormat.format(new Date()));
            try {
                Uri uri = context.getContentResolver().insert(QiyiContentProvider.getTableUri("object_tbl"), contentValues);
                if(uri!=null){
                    // parseId takes the numeric last path segment of the returned Uri as the row
                    // id.
                    id=ContentUris.parseId(uri);
                }
            }catch (IllegalArgumentException e) {
                ErrorReporter.report(e);
            }
        }
        return id;
    }

    @SuppressLint("Range")
    private ErrorCodeInfoReturn readErrorCodeInfo(Cursor cursor) {
        byte[] bytes=null;
        try{
            // Only the first row is read; on a fresh cursor, moveToNext moves to that row.
            if(cursor!=null&&cursor.moveToNext()){
                bytes=cursor.getBlob(cursor.getColumnIndex(columns[1]));
            }
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        ErrorCodeInfoReturn errorCodeInfoReturn=null;
        if(bytes!=null){
            // The cast expects the blob to hold an ErrorCodeInfoReturn written by
            // insertErrorCodeInfo; any other object throws ClassCastException.
            errorCodeInfoReturn= (ErrorCodeInfoReturn) ObjectSerializer.deserialize(bytes);
        }
        return errorCodeInfoReturn;
    }

    @Override
    public boolean endRegister() {
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db, QiyiContentProvider.DatabaseHelper.SqlExecutor helper) {
        // Only the create statement runs here, and onUpgrade below leaves the table unchanged when
        // the database version changes.
        helper.execSql(db,createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.DatabaseHelper.SqlExecutor helper) {

    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues cValues) {
        return null;
    }

    @Override
    public String getSelectionForUpdate(ContentValues cValues) {

        StringBuilder sb = new StringBuilder();
        // The row id is written straight into the clause, for example id=7 for the error-code row,
        // which is why getSelectionArgsForUpdate returns null.
        sb.append(columns[0]).append("=").append(cValues.get(columns[0]));
        return sb.toString();
    }
}
