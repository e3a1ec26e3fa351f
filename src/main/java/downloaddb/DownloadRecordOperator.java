/*
 * Table operator for the content provider that also exposes download-record operations: batch
 * update or insert, batch update, lookup of a finished video by TV ID, album and episode, or album
 * and TV ID, batch delete, and loading every record.
 */
package downloaddb;

import java.util.List;

import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.video.module.download.exbean.DownloadObject;

public interface DownloadRecordOperator extends QiyiContentProvider.TableOperator {
    int updateOrAddDownloadRecord(List<DownloadObject> data);

    int updateDownloadRecord(List<DownloadObject> data);

    DownloadObject getFinishedVideoByTvid(String tvId);

    DownloadObject getFinishedVideoByAidEpisode(String albumId, String episodeId);

    DownloadObject getFinishedVideoByAidTvid(String albumId, String tvId);

    void deleteDownloadRecordByAlbumIdAndTvId(List<DownloadObject> data);

    List<DownloadObject> getDownloadRecordByAll();
}
