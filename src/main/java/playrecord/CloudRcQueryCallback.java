/*
 * Continues a cloud download once HistoryController.syncBeforeDownload has finished with pending
 * uploads and deletions. The sync chain ends by calling onSuccess or onError here. onSuccess
 * issues the request for one page and hands the result to a CloudRcPageCallback. That page
 * callback reads every request parameter back from the fields here, so the two objects work as a
 * pair. Errors from the sync step, and a user who is logged out by the time the sync ends, go
 * straight to the caller's callback.
 */
package playrecord;

import callbacks.ActionCallback;
import callbacks.ListCallback;

import app.playrecord2.LoginHelper;
import app.playrecord2.PlayRecordUtils;

import playrecord.remote.ViewHistoryRemoteSource;

/**
 * Callback triggered after local changes are synced, starts the cloud history query
 */
class CloudRcQueryCallback implements ActionCallback {

    final HistoryController historyController;
    final int businessType;
    final int sortOrder;
    final int pageNum;
    final boolean forceRefresh;
    /**
     * Caller's callback; may be null, in which case results and errors are dropped silently.
     */
    final ListCallback callback;
    final String albumId;
    final String categoryId;
    final String source;

    CloudRcQueryCallback(HistoryController historyController,
                         int businessType,
                         int sortOrder,
                         int pageNum,
                         boolean forceRefresh,
                         ListCallback callback,
                         String albumId,
                         String categoryId,
                         String source) {
        this.historyController = historyController;
        this.businessType = businessType;
        this.sortOrder = sortOrder;
        this.pageNum = pageNum;
        this.forceRefresh = forceRefresh;
        this.callback = callback;
        this.albumId = albumId;
        this.categoryId = categoryId;
        this.source = source;
    }

    @Override
    public void onError(String errorMessage, int errorCode) {
        if (callback != null) {
            callback.onError(errorMessage);
        }
    }

    @Override
    public void onSuccess() {
        // Login is checked again after the sync because it may have changed meanwhile; a
        // logged-out user gets onError with a null message and no request is made.
        if (!LoginHelper.isLoggedIn()) {
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }
        // Only a first-page request from one of the sources listed in isSyncTrigger is flagged,
        // e.g. "syncAfterLogin" on page 1 is true but on page 2 is false.
        final boolean checkSyncRsp = historyController.isSyncTrigger(source, pageNum);

        ListCallback callback2 = new CloudRcPageCallback(this);

        int pageSize;
        // Business type 8 asks for 200 records per page, the same number as the local cap in
        // CloudRcPageCallback; other types use the configured page size.
        if (businessType == 8) {
            pageSize = 200;
        } else {
            pageSize = PlayRecordUtils.getPageSize();
        }

        // The controller's own source field, set by setSourceKey, is passed along with the
        // per-request source mapped by getSyncSource ("mine" or "").
        ViewHistoryRemoteSource.downloadCloudRC(businessType, sortOrder, pageNum, pageSize, callback2, false, albumId, categoryId, checkSyncRsp, historyController.getSyncSource(source), historyController.source);
    }
}
