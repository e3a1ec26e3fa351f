/*
 * Holds the download service's downloaders keyed by bean type and runs prepare, init and stop over
 * all of them in registration order. Registration and lookup lock the map, while the bulk calls
 * loop over a copy taken under that lock, so a downloader called from a loop can register or look
 * up without disturbing the iteration.
 */
package manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.logging.Logger2;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Keeps the downloaders in registration order.
 */
public class DownloadManagerImpl implements DownloadManager {

    private static final String TAG = "DownloadManagerImpl";

    private final Context context;

    /**
     * Re-registering a type replaces its downloader but keeps the type's first position in the
     * order.
     */
    private final Map<Class<?>, app.downloader.DownloadManager<?>> downloaders = new LinkedHashMap<>();

    public DownloadManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public synchronized <B extends XTaskBean> void register(Class<B> type, app.downloader.DownloadManager<B> downloader) {
        // A null type or downloader is dropped without notice.
        if (type != null && downloader != null) {
            downloaders.put(type, downloader);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <B extends XTaskBean> app.downloader.DownloadManager<B> getDownloader(Class<B> type) {
        // The cast holds because register only pairs a Class<B> with a DownloadManager<B>.
        return (app.downloader.DownloadManager<B>) downloaders.get(type);
    }

    @Override
    public void prepare() {
        for (app.downloader.DownloadManager<?> downloader : snapshot()) {
            downloader.setAutoStart(false);
        }
    }

    @Override
    public void init() {
        Logger2.log(TAG, "init downloaders: ", snapshot().size());
        for (app.downloader.DownloadManager<?> downloader : snapshot()) {
            downloader.init(false);
        }
    }

    @Override
    public void stopAll() {
        for (app.downloader.DownloadManager<?> downloader : snapshot()) {
            stopRunning(downloader);
        }
    }

    @Override
    public void destroy() {
        // Stopping before clearing matters: after the clear, snapshot would be empty and nothing
        // would stop.
        stopAll();
        synchronized (this) {
            downloaders.clear();
        }
    }

    /**
     * The type parameter captures the wildcard, so ids from getRunningList go back to the same
     * downloader's stopTask.
     */
    private static <B extends XTaskBean> void stopRunning(app.downloader.DownloadManager<B> downloader) {
        for (B task : downloader.getRunningList()) {
            downloader.stopTask(task.getId());
        }
    }

    private synchronized List<app.downloader.DownloadManager<?>> snapshot() {
        return new ArrayList<>(downloaders.values());
    }
}
