package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

/**
 * Downloads one player library package to the given path, checks it with the verifier and
 * reports through the callback.
 */
public interface IDLDownloader {

    void downloadLibFile(Context context, String path, LibraryItem libObj, boolean isOnlyWifiAllow,
            IDLFileVerifier verifier, DLDownloadManager.IDownloadConfig config,
            DLDownloadManager.IDLDownloadCallback callback);
}
