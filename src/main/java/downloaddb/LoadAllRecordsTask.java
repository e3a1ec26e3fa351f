/*
 * DbTask that loads every download record into resultObject. It logs the content provider's init
 * status before and after the query, so the log shows whether the query ran before initialisation
 * finished.
 */
package downloaddb;

import com.iqiyi.video.download.monitor.DownloadInfoMonitor;

import db.task.DbTask;
import org.velreren.basecore.db.QiyiContentProvider;

public class LoadAllRecordsTask extends DbTask {

    public LoadAllRecordsTask(Callback2 localCallback) {
        super(localCallback);
    }

    @Override
    protected void execute() {
        // Logged before the query so that it can be compared with the status logged afterwards.
        DownloadInfoMonitor.logMessage("Download db prefix init status: " + QiyiContentProvider.getInitStatus());
        resultObject = DownloadOperatorProvider.getInstance().getOperator().getDownloadRecordByAll();
        DownloadInfoMonitor.logMessage("Download db suffix init status: " + QiyiContentProvider.getInitStatus());
    }
}
