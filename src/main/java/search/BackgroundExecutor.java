package search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.video.module.api.download.ISearchCfgFileListener;
import org.velreren.video.module.download.exbean.DownloadObject;

import downloaddb.DownloadOperatorProvider;

/**
 * Runs searches over the downloaded videos on one background thread, so callers on the main
 * thread do not wait for the download records to be read.
 */
public final class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DownloadCfgSearch");
        thread.setDaemon(true);
        return thread;
    });

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * The download records of the album; the listener hears the list (possibly empty) on the
     * background thread.
     */
    public void searchCfgFileByAid(final String albumId, final ISearchCfgFileListener listener) {
        executor.execute(() -> deliver(search(albumId, true), listener));
    }

    /**
     * The download records of the episode; the listener hears the list (possibly empty) on the
     * background thread.
     */
    public void searchCfgFileByTvid(final String tvId, final ISearchCfgFileListener listener) {
        executor.execute(() -> deliver(search(tvId, false), listener));
    }

    /**
     * Writes the task's download record on the background thread (added if it is missing).
     */
    public void updateTask(final DownloadObject object) {
        if (object == null) {
            return;
        }
        List<DownloadObject> list = new ArrayList<>();
        list.add(object);
        updateTasks(list);
    }

    /**
     * Writes the tasks' download records on the background thread (added where missing).
     */
    public void updateTasks(final List<DownloadObject> objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }
        final List<DownloadObject> copy = new ArrayList<>(objects);
        executor.execute(() -> DownloadOperatorProvider.getInstance().getOperator().updateOrAddDownloadRecord(copy));
    }

    private static List<DownloadObject> search(String id, boolean byAlbum) {
        List<DownloadObject> result = new ArrayList<>();
        if (TextUtils.isEmpty(id)) {
            return result;
        }
        List<DownloadObject> all = DownloadOperatorProvider.getInstance().getOperator().getDownloadRecordByAll();
        if (all == null) {
            return result;
        }
        for (DownloadObject object : all) {
            if (object != null && id.equals(byAlbum ? object.albumId : object.tvId)) {
                result.add(object);
            }
        }
        return result;
    }

    private static void deliver(List<DownloadObject> list, ISearchCfgFileListener listener) {
        if (listener != null) {
            listener.onSearchCfgFileFinish(list);
        }
    }
}
