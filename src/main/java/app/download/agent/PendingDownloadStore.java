/*
 * Holds download tasks that FileDownloadAgent chose not to send to the download service, in static
 * concurrent collections shared by every caller. addToQueue receives whole batches, including
 * tasks without an id. registerCallback receives single tasks paired with their listeners.
 */
package app.download.agent;

import download.listener.DownloadListener2;
import download.listener.DownloadTaskListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.logging.Logger2;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Store the download tasks which are has not add to download service
 */

public class PendingDownloadStore {

    /**
     * download list
     */
    private static CopyOnWriteArrayList<FileDownloadObject> downloadQueue = new CopyOnWriteArrayList<>();

    /**
     * download task and listener map
     */
    private static ConcurrentHashMap<FileDownloadObject, DownloadListener2>
            taskCallbacks = new ConcurrentHashMap<>();

    /**
     * task listener and task group map
     */
    private static ConcurrentHashMap<DownloadTaskListener, List<FileDownloadObject>>
            taskGroups = new ConcurrentHashMap<>();

    public static void addToQueue(List<FileDownloadObject> queue) {
        if (queue != null && queue.size() > 0) {
            // addAll appends, so the same task queued twice appears twice.
            downloadQueue.addAll(queue);
            Logger2.print("FileDownloadAgent", "add to download queue size:" + queue.size());
        }
    }

    public static void registerCallback(FileDownloadObject obj, DownloadListener2 callback) {
        if (obj != null) {
            // ConcurrentHashMap rejects null values, so a null callback makes put throw
            // NullPointerException. Registering an equal object again replaces its listener.
            taskCallbacks.put(obj, callback);
            Logger2.print("FileDownloadAgent", "add to download map:" + obj.getFileName());
        }
    }

}
