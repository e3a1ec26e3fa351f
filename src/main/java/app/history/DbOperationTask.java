/*
 * Runs one batch operation on the play-record store as a queued task. The constructor captures the
 * operation and a private copy of the records. execute sends ADD and DELETE batches to
 * CloudRecordHolder, and for QUERY it stores the full query result in the inherited result field.
 */
package app.history;

import app.async.QueuedTask;
import app.playrecord.PlayRecord;
import app.playrecord2.CloudRecordHolder;

import com.velreren.ivsdk.playrecord.utils.DBOperationType;

import java.util.ArrayList;
import java.util.List;

public class DbOperationTask extends QueuedTask {

    private DBOperationType operation;
    private ArrayList<PlayRecord> records;

    public DbOperationTask(DBOperationType operation, List<PlayRecord> records, ResultCallback callback) {
        super(callback);
        this.operation = operation;
        // Copies into a fresh list so later changes to the caller's list do not alter the batch; a
        // null list becomes an empty one.
        this.records = new ArrayList<>();
        if (records != null) {
            this.records.addAll(records);
        }
    }

    @Override
    protected void execute() {
        if (operation != null) {
            switch (operation) {
                case ADD:
                    if (records != null && records.size() > 0) {
                        CloudRecordHolder.getInstance().saveAll(records);
                    }
                    break;
                case DELETE:
                    if (records != null && records.size() > 0) {
                        CloudRecordHolder.getInstance().deleteRecords(records);
                    }
                    break;
                case QUERY:
                    result = CloudRecordHolder.getInstance().queryAll();
                    break;
                default:
                    break;
            }
        }
    }
}
