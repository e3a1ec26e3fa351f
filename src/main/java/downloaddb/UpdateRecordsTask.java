/*
 * DbTask that updates existing download records through the shared operator and stores the
 * operator's int result in resultObject. The records are copied into a new list when the task is
 * constructed, so later changes by the caller do not affect it.
 */
package downloaddb;

import java.util.ArrayList;
import java.util.List;

import db.task.DbTask;
import org.velreren.video.module.download.exbean.DownloadObject;

public class UpdateRecordsTask extends DbTask {
    private List<DownloadObject> downloads;

    public UpdateRecordsTask(List<DownloadObject> downloads, Callback2 callback2) {
        super(callback2);
        this.downloads = new ArrayList<>(downloads);
    }


    @Override
    protected void execute() {
        if (downloads != null) {
            resultObject = DownloadOperatorProvider.getInstance().getOperator().updateDownloadRecord(downloads);
        }
    }
}
