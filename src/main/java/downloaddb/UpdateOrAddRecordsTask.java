/*
 * DbTask that updates or inserts the given download records through the shared operator and keeps
 * the operator's int result in resultObject. The list is copied at construction. An empty list
 * makes execute return without touching the database, leaving resultObject unset.
 */
package downloaddb;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import db.task.DbTask;
import org.velreren.video.module.download.exbean.DownloadObject;

public class UpdateOrAddRecordsTask extends DbTask {
    private List<DownloadObject> downloads;

    public UpdateOrAddRecordsTask(Callback2 callback2, List<DownloadObject> downloadObjects) {
        super(callback2);
        downloads = new ArrayList<>(downloadObjects);
    }

    @Override
    protected void execute() {
        // StringUtils2.isEmptyList decides whether there is anything to write; when it returns
        // true, the operator is never called.
        if (StringUtils2.isEmptyList(downloads)) {
            return;
        }
        resultObject = DownloadOperatorProvider.getInstance().getOperator().updateOrAddDownloadRecord(downloads);
    }
}
