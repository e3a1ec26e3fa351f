/*
 * Keeps per-file listeners for single-file downloads and fans status updates out to them.
 * registerCallback stores listeners in a static map keyed by the file object's id.
 * dispatchStatusUpdate, called from CallbackProcessor, looks up each file's listeners, and
 * dispatchStatus maps the status number to one listener method. A completed or failed file loses
 * its entry, so listeners must be registered again for a new download with the same id.
 */
package app.download.callback;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.logging.Logger2;

import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadFileCallback;

public class FileCallbackProcessor {

    //file download callbacks with id
    private static final HashMap<String, CopyOnWriteArrayList<DownloadFileCallback>> callbacksById = new HashMap<>();

    /**
     * Statuses 1 to 6 call onAdd, onStart, onDownloading, onComplete, onError and onAbort in that
     * order; any other value is logged and ignored. With no listeners it returns before logging.
     */
    private static void dispatchStatus(DownloadFileObjForCube fileObj, CopyOnWriteArrayList<DownloadFileCallback> callbacks, int status) {
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        Logger2.logArgs("FileDownloadCallbackProcessor", "onFileDownloadStatusUpdate >>> ", fileObj.getDownloadPath(), " >> ", status);
        switch (status) {
            case 1:
                for (DownloadFileCallback callback : callbacks) {
                    callback.onAdd(fileObj);
                }
                break;
            case 2:
                for (DownloadFileCallback callback : callbacks) {
                    callback.onStart(fileObj);
                }
                break;
            case 3:
                for (DownloadFileCallback callback : callbacks) {
                    callback.onDownloading(fileObj);
                }
                break;
            case 4:
                for (DownloadFileCallback callback : callbacks) {
                    callback.onComplete(fileObj);
                }
                // Removal follows notification, so every listener hears the final status, and
                // later updates for this id find no listeners.
                callbacksById.remove(fileObj.getId());
                break;
            case 5:
                for (DownloadFileCallback callback : callbacks) {
                    callback.onError(fileObj);
                }
                callbacksById.remove(fileObj.getId());
                break;
            case 6:
                for (DownloadFileCallback callback : callbacks) {
                    callback.onAbort(fileObj);
                }
                break;
            default:
                break;
        }
    }

    public static void dispatchStatusUpdate(List<DownloadFileObjForCube> fileObjList, int status) {
        // A null or empty list only logs; otherwise each file is handled on its own with the same
        // status.
        if (fileObjList == null || fileObjList.isEmpty()) {
            Logger2.logArgs("FileDownloadCallbackProcessor", "onFileDownloadStatusUpdate >>> ", "empty file list!");
            return;
        }
        for (DownloadFileObjForCube fileObj : fileObjList) {
            String id = fileObj.getId();
            CopyOnWriteArrayList<DownloadFileCallback> callbacks = callbacksById.get(id);
            dispatchStatus(fileObj, callbacks, status);
        }
    }

    public static void registerCallback(final DownloadFileObjForCube fileObj, DownloadFileCallback callback) {
        // Null listeners are ignored. The first registration for an id creates its list, and
        // registering one listener twice makes it fire twice per status.
        if (callback == null) {
            return;
        }
        Logger2.logArgs("FileDownloadCallbackProcessor", "registerCallback >>> ", fileObj.getDownloadUrl());
        String id = fileObj.getId();
        CopyOnWriteArrayList<DownloadFileCallback> callbacks = callbacksById.get(id);
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
            callbacksById.put(id, callbacks);
        }
        callbacks.add(callback);
    }
}
