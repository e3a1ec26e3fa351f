/*
 * Handles one page of cloud history returned after a CloudRcQueryCallback request. For a forced
 * first page it clears local history; otherwise it trims the page so the stored history stays at
 * 200 items. It then saves the page locally and passes the records and extra info to the caller's
 * callback. Page number, business type, refresh flag and controller are all read from the
 * CloudRcQueryCallback passed in, so each instance serves exactly one request.
 */
package playrecord;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;

import app.playrecord.PlayRecord;
import callbacks.ListCallback;

import org.velreren.context.QyContext;

import app.playrecord2.PlayRecordUtils;

/**
 * Callback triggered after a remote cloud history page is loaded
 */
class CloudRcPageCallback implements ListCallback<PlayRecord> {

    final CloudRcQueryCallback queryCallback;

    CloudRcPageCallback(CloudRcQueryCallback queryCallback) {
        this.queryCallback = queryCallback;
    }

    @Override
    public void onSuccess(List<PlayRecord> playRecords, String extraInfo) {
        CloudRcQueryCallback callback = queryCallback;

        // Clearing happens only for page 1 with forceRefresh true; the page is then stored
        // untrimmed, replacing what was there.
        if (callback.historyController.shouldClearCache(callback.pageNum, callback.forceRefresh)) {
            callback.historyController.clearViewHistoryInLocal();
        } else if (!CollectionUtils.isEmpty(playRecords)) {
            // Keep the local history within 200 items.
            List<PlayRecord> localQueryResult = callback.historyController.getFilteredViewHistory(QyContext.getAppContext());
            if (localQueryResult.size() < 200 && playRecords.size() + localQueryResult.size() > 200) {
                // Example: 150 local records and an 80-record page give 230 > 200, so only the
                // first 50 page records are kept; with 200 or more already stored nothing is
                // trimmed.
                playRecords = playRecords.subList(0, 200 - localQueryResult.size());
            }
        }
        callback.historyController.addViewHistoryToLocal(playRecords);

        if (callback.callback != null) {
            callback.callback.onSuccess(playRecords, extraInfo);
        }
        // Only the first page of business type 5 triggers the download notification.
        if (callback.pageNum == 1 && callback.businessType == 5) {
            PlayRecordUtils.notifyPlayRecordDownloaded();
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (queryCallback.callback != null) {
            queryCallback.callback.onError(errorMessage);
        }
    }
}
