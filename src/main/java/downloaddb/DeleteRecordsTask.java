/*
 * DbTask that deletes the download records of the given objects, matched by album ID and TV ID,
 * through the shared record operator. The list is copied at construction, so later changes to the
 * caller's list do not affect the deletion.
 */
package downloaddb;

import java.util.ArrayList;
import java.util.List;

import db.task.DbTask;
import org.velreren.video.module.download.exbean.DownloadObject;

public class DeleteRecordsTask extends DbTask {
    List<DownloadObject> downloads;

    /**
     * The ArrayList copy constructor throws NullPointerException when given a null list.
     */
    public DeleteRecordsTask(List<DownloadObject> downloadObjectList, Callback2 callback2) {
        super(callback2);
        this.downloads = new ArrayList<>(downloadObjectList);
    }

    @Override
    protected void execute() {
        DownloadOperatorProvider.getInstance().getOperator().deleteDownloadRecordByAlbumIdAndTvId(downloads);
    }
}
