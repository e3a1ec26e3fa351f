/*
 * Holds one instance per process that maps each object id to a FileTask and runs those tasks on a
 * fixed pool of PARALLEL threads. startDownload turns a bean into addTask, cancelTask, pauseAll or
 * resumeAll, each of which locks this instance while it changes the map, the paused flag or a
 * task's future. A FileTask runs on a worker thread: it tries the cube first when useCube allows,
 * otherwise it loops over SimpleDownloader attempts, and then it reports through its listener and
 * through broadcast. When a run ends, onTaskEnded drops the task if it finished, or puts it back
 * on the pool if it was stopped while the manager is not paused and it is still the mapped task.
 */
package downloader;

import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.download.aidl.DownloadCoreCallback;
import app.download4.SimpleDownloader;
import app.download9.FileDownloadAgent;
import app.logging.Logger2;
import download.listener.DownloadListener2;
import task.executor.TaskListener;
import telleto.CubeModel;
import telleto.CubeModel2;
import telleto.TelleToTask;

import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * The file download core of the file download service (QiyiDownloadCoreService): it keeps the
 * file tasks the app sends, downloads them over HTTP a few at a time, checks and unpacks the
 * finished files as their config asks, and tells the task's listener and the registered
 * callbacks (beans 2000 with the object and its status, 2001 with the id and the outcome).
 *
 * <p>Messages (the bean's task id): 1000 add the objects, 1001 add one object (its listener is
 * the bean's extra), 1005 cancel the task whose id is the bean's file name, 1013 pause all, 1014
 * resume all. A query with a task id in the file name answers that task's object and status.
 *
 * <p>Once the cube is loaded (CubeModel, started by init) and the cube switch covers a task's
 * business, the task downloads through the cube (TelleToTask) instead of plain HTTP; a cube that
 * cannot create the task (8004, 8007) leaves it to HTTP.
 */
public class CubeManager {

    private static final String TAG = "FileDownloadCore";

    /**
     * Size of the fixed worker pool, so at most three tasks download at once while the rest wait
     * in the executor's queue.
     */
    private static final int PARALLEL = 3;

    /**
     * Used when the object's config gives zero or a negative maxRetryTimes.
     */
    private static final int DEFAULT_MAX_RETRY = 3;

    /**
     * Created lazily by getInstance under the class lock and kept for the life of the process.
     */
    private static CubeManager instance;

    /**
     * Holds the application context when there is one, so the singleton does not keep an Activity
     * alive.
     */
    private final Context context;

    private final RemoteCallbackList<DownloadCoreCallback> callbacks = new RemoteCallbackList<>();

    /**
     * Keyed by the object's id and guarded by this instance's monitor; insertion order fixes the
     * order in which pauseAll and resumeAll walk the tasks.
     */
    private final Map<String, FileTask> tasks = new LinkedHashMap<>();

    /**
     * Shared by every worker and handed to getRandomDelay to pick the retry waits.
     */
    private final Random random = new Random();

    /**
     * Null before init and after destroy; submit calls init, so the pool is rebuilt on demand.
     */
    private ExecutorService executor;

    /**
     * While true, addTask only registers new tasks and onTaskEnded does not resubmit stopped ones;
     * resumeAll clears it.
     */
    private volatile boolean paused;

    /**
     * Makes the cube load start at most once per instance, because destroy does not reset it.
     */
    private boolean cubeStarted;

    /** The HCDN downloader of the cube, set once its libraries are loaded (CubeModel). */
    private volatile HCDNDownloaderCreator downloaderCreator;

    private CubeManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CubeManager getInstance(Context context) {
        if (instance == null) {
            instance = new CubeManager(context);
        }
        return instance;
    }

    /**
     * Same as getInstance.
     */
    public static CubeManager get(Context context) {
        return getInstance(context);
    }

    /**
     * Keeps the HCDN downloader that cube file tasks download through; null drops it.
     */
    public void setDownloader(HCDNDownloaderCreator creator) {
        this.downloaderCreator = creator;
    }

    /**
     * The HCDN downloader set by the cube loader, or null while the cube is not loaded.
     */
    public HCDNDownloaderCreator getDownloaderCreator() {
        return downloaderCreator;
    }

    /**
     * Safe to call repeatedly: it only builds a pool when none is usable and starts the cube load
     * only on the first call.
     */
    public synchronized void init() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(PARALLEL);
        }
        if (!cubeStarted) {
            cubeStarted = true;
            // Loads the cube in the background; the downloader it creates comes back here.
            CubeModel.getInstance().init(context, this::setDownloader);
        }
    }

    /** Stops every task and the workers. */
    public synchronized void destroy() {
        // Stopping each task first lets running workers leave their loops; clearing the map then
        // makes their onTaskEnded find no mapping, so nothing is removed or resubmitted.
        for (FileTask task : tasks.values()) {
            task.stop();
        }
        tasks.clear();
        if (executor != null) {
            // shutdownNow interrupts running workers, which ends a cube download waiting on its
            // latch.
            executor.shutdownNow();
            executor = null;
        }
    }

    public void registerCallback(DownloadCoreCallback callback) {
        if (callback != null) {
            callbacks.register(callback);
        }
    }

    public void unregisterCallback(DownloadCoreCallback callback) {
        if (callback != null) {
            callbacks.unregister(callback);
        }
    }

    /**
     * Not synchronized itself; each branch takes the lock inside the method it calls.
     */
    public void startDownload(FileDownloadExBean bean) {
        if (bean == null) {
            return;
        }
        switch (bean.getTaskId()) {
            case 1000:
                List<FileDownloadObject> objects = bean.getDownloadObjects();
                if (objects != null) {
                    for (FileDownloadObject object : objects) {
                        addTask(object, null);
                    }
                }
                break;
            case 1001:
                Object extra = bean.getExtra();
                // An extra that is not a DownloadListener2 is dropped, and the task runs with no
                // listener.
                addTask(bean.getDownloadObject(), extra instanceof DownloadListener2 ? (DownloadListener2) extra : null);
                break;
            case 1005:
                cancelTask(bean.getFileName());
                break;
            case 1013:
                pauseAll();
                break;
            case 1014:
                resumeAll();
                break;
            default:
                Logger2.log(TAG, "message not served: ", bean.getTaskId());
                break;
        }
    }

    /** The task's object and status, or null when the id is not held. */
    public synchronized FileDownloadExBean query(FileDownloadExBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getFileName())) {
            return null;
        }
        // The bean's file name field carries the task id for a query.
        FileTask task = tasks.get(bean.getFileName());
        return task == null ? null : FileDownloadAgent.createCallbackBean(task.object, task.object.getStatus());
    }

    private synchronized void addTask(FileDownloadObject object, DownloadListener2 listener) {
        if (object == null || TextUtils.isEmpty(object.getId())) {
            return;
        }
        FileTask task = tasks.get(object.getId());
        // A task that is queued or running keeps going; a second add only swaps in the new
        // listener, if one was given.
        if (task != null && task.isActive()) {
            if (listener != null) {
                task.listener = listener;
            }
            return;
        }
        // An inactive task under the same id, for example a failed one, is replaced by a fresh
        // FileTask.
        task = new FileTask(object, listener);
        tasks.put(object.getId(), task);
        object.setStatus(DownloadStatus.WAITING.ordinal());
        if (listener != null) {
            listener.onWait(object);
        }
        notifyStatus(object);
        // While paused, the task stays WAITING in the map until resumeAll submits it.
        if (!paused) {
            submit(task);
        }
    }

    private synchronized void cancelTask(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Removing before stopping means onTaskEnded later finds another mapping or none, so the
        // cancelled task is never resubmitted; only the listener hears of it, the callbacks get no
        // status.
        FileTask task = tasks.remove(id);
        if (task != null) {
            task.stop();
            if (task.listener != null) {
                task.listener.onAbort(task.object);
            }
        }
    }

    private synchronized void pauseAll() {
        paused = true;
        for (FileTask task : tasks.values()) {
            // Only queued or running tasks move to PAUSING; failed ones keep their status.
            if (task.isActive()) {
                task.stop();
                task.object.setStatus(DownloadStatus.PAUSING.ordinal());
                if (task.listener != null) {
                    task.listener.onPause(task.object);
                }
                notifyStatus(task.object);
            }
        }
    }

    private synchronized void resumeAll() {
        paused = false;
        for (FileTask task : tasks.values()) {
            // Any inactive task that is not finished goes back on the pool, failed ones included;
            // active ones are skipped and come back through onTaskEnded instead.
            if (!task.isActive() && task.object.getStatus() != DownloadStatus.FINISHED.ordinal()) {
                submit(task);
            }
        }
    }

    private synchronized void submit(FileTask task) {
        // Ensures a pool exists even after destroy or before any init call.
        init();
        task.future = executor.submit(task);
    }

    /**
     * Runs on the worker thread from run's finally, under this instance's lock.
     */
    private synchronized void onTaskEnded(FileTask task) {
        task.future = null;
        // The identity check matters when a task was cancelled and a new one added under the same
        // id: the old run must not remove or resubmit the newer task.
        if (tasks.get(task.object.getId()) == task && task.object.getStatus() == DownloadStatus.FINISHED.ordinal()) {
            tasks.remove(task.object.getId());
        } else if (!paused && task.stopped && tasks.get(task.object.getId()) == task) {
            submit(task);
        }
    }

    private void notifyStatus(FileDownloadObject object) {
        broadcast(FileDownloadAgent.createCallbackBean(object, object.getStatus()));
    }

    private void broadcast(FileDownloadExBean bean) {
        synchronized (callbacks) {
            // RemoteCallbackList allows only one broadcast at a time, and notifyStatus is called
            // from several workers, hence the lock on the list.
            int count = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onUpdate(bean);
                    } catch (RemoteException e) {
                        Logger2.log(TAG, "callback gone: ", e.getMessage());
                    }
                }
            } finally {
                callbacks.finishBroadcast();
            }
        }
    }

    /** One file: downloads it, retrying network and server errors with a growing delay. */
    private class FileTask implements Runnable {

        final FileDownloadObject object;

        /**
         * Volatile because addTask can swap it from another thread while the worker reads it.
         */
        volatile DownloadListener2 listener;

        /**
         * Set by submit and cleared by onTaskEnded.
         */
        volatile Future<?> future;

        /**
         * The current HTTP attempt, published so that stop on another thread can end it.
         */
        private volatile SimpleDownloader<FileDownloadObject> downloader;

        /**
         * The current cube task, published for the same reason.
         */
        private volatile TelleToTask cubeTask;

        private volatile boolean stopped;

        private volatile boolean running;

        FileTask(FileDownloadObject object, DownloadListener2 listener) {
            this.object = object;
            this.listener = listener;
        }

        boolean isActive() {
            // A task counts as active while it runs or while its future is queued, so a task
            // waiting for a free worker is not submitted twice.
            return running || (future != null && !future.isDone());
        }

        void stop() {
            stopped = true;
            SimpleDownloader<FileDownloadObject> current = downloader;
            if (current != null) {
                current.setRunning(false);
            }
            TelleToTask cube = cubeTask;
            if (cube != null) {
                cube.pause();
            }
            Future<?> f = future;
            if (f != null) {
                // Cancelling without interrupt drops a run that has not started; a run in progress
                // ends through the downloader or cube stopped above.
                f.cancel(false);
            }
        }

        @Override
        public void run() {
            // Cleared here so a task stopped earlier and then resubmitted can download again.
            stopped = false;
            running = true;
            try {
                download();
            } finally {
                running = false;
                onTaskEnded(this);
            }
        }

        private void download() {
            String path = object.getDownloadPath();
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(object.getDownloadUrl())) {
                // The task fails before any status change to DOWNLOADING when the url or the path
                // is empty.
                fail("10006", "no url or path");
                return;
            }
            File target = new File(path);
            File parent = target.getParentFile();
            // A missing parent directory is created; a parent that already exists passes.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                fail("10007", "cannot create " + parent.getAbsolutePath());
                return;
            }
            object.setStatus(DownloadStatus.DOWNLOADING.ordinal());
            object.setDownloadStartTime(System.currentTimeMillis());
            if (listener != null) {
                listener.onStart(object);
            }
            notifyStatus(object);
            // The cube goes first; when it returns false, the same run continues over HTTP.
            if (useCube() && downloadWithCube()) {
                return;
            }
            int maxRetry = object.getDownloadConfig().maxRetryTimes > 0
                    ? object.getDownloadConfig().maxRetryTimes : DEFAULT_MAX_RETRY;
            int retry = 0;
            // Each attempt gets a new SimpleDownloader, and the loop ends on success, final
            // failure or stop.
            while (!stopped) {
                SimpleDownloader<FileDownloadObject> current = new SimpleDownloader<>(context);
                current.setRunning(true);
                downloader = current;
                int result = current.download(object, object.getCallbackInterval(), item -> {
                    DownloadListener2 l = listener;
                    if (l != null) {
                        l.onDownloading(item);
                    }
                    notifyStatus(item);
                });
                downloader = null;
                // A stopped run returns silently, because pauseAll or cancelTask has already
                // reported the task.
                if (stopped) {
                    return;
                }
                if (result == 1000) {
                    // The file is written at the downloading path and then moved to the target by
                    // finish.
                    finish(new File(object.getDownloadingPath()), target);
                    return;
                }
                if (result == 1002 || result == 1003) {
                    // retry is the count of earlier retries; a negative delay ends the retries,
                    // and the task fails with the code the downloader left on the object.
                    int delay = FileDownloadAgent.getRandomDelay(random, retry++, maxRetry);
                    if (delay >= 0) {
                        FileDownloadAgent.waitSeconds(!stopped, delay);
                        continue;
                    }
                }
                fail(object.getErrorCode(), object.getErrorInfo());
                return;
            }
        }

        private boolean useCube() {
            // All three must hold: the cube downloader is loaded, the cube switch is on, and the
            // object's business type is one the cube serves.
            return downloaderCreator != null && CubeModel2.getTelleToEnabled()
                    && CubeModel2.isTelleToBiz(object.getBizType());
        }

        /**
         * Runs the download as a cube task and waits for its end. Returns false, with nothing
         * reported, when the cube could not create the task, so the caller downloads over HTTP.
         */
        private boolean downloadWithCube() {
            final CountDownLatch ended = new CountDownLatch(1);
            // One-element arrays let the listener, running on the cube's thread, hand results
            // back; countDown before await makes those writes visible here.
            final String[] error = new String[1];
            final boolean[] done = new boolean[1];
            TelleToTask cube = new TelleToTask(context, object, 0, null);
            cube.setListener(new TaskListener<FileDownloadObject>() {
                @Override
                public void onStarted(FileDownloadObject item) {
                }

                @Override
                public void onProgress(FileDownloadObject item, long size) {
                    item.setStatus(DownloadStatus.DOWNLOADING.ordinal());
                    DownloadListener2 l = listener;
                    if (l != null) {
                        l.onDownloading(item);
                    }
                    notifyStatus(item);
                }

                @Override
                public void onPaused(FileDownloadObject item) {
                    ended.countDown();
                }

                @Override
                public void onAborted(FileDownloadObject item) {
                    ended.countDown();
                }

                @Override
                public void onFinished(FileDownloadObject item) {
                    done[0] = true;
                    ended.countDown();
                }

                @Override
                public void onError(FileDownloadObject item, String code, boolean canDiscard) {
                    error[0] = code;
                    ended.countDown();
                }
            });
            cubeTask = cube;
            try {
                // When stopped, true is returned so the caller reports nothing; a cube that does
                // not answer 1 from start gives false, and the caller falls back to HTTP.
                if (stopped || cube.start() != 1) {
                    return stopped;
                }
                // The task keeps its own status codes on the object while it runs; the object
                // shows downloading to the file callbacks meanwhile.
                object.setStatus(DownloadStatus.DOWNLOADING.ordinal());
                ended.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the cube paused, and no outcome is reported.
                Thread.currentThread().interrupt();
                cube.pause();
                return true;
            } finally {
                cubeTask = null;
            }
            if (stopped) {
                return true;
            }
            if (done[0]) {
                complete();
                return true;
            }
            // For these codes the error is cleared and the status set back to DOWNLOADING, so the
            // HTTP attempt starts clean.
            if ("8004".equals(error[0]) || "8007".equals(error[0])) {
                Logger2.log(TAG, object.getFileName(), " cube cannot take the task, http instead: ", error[0]);
                object.setErrorCode(null);
                object.setStatus(DownloadStatus.DOWNLOADING.ordinal());
                return false;
            }
            // Any other end that is neither finished nor stopped fails with the cube's code.
            fail(error[0], object.getErrorInfo());
            return true;
        }

        private void finish(File temp, File target) {
            // A verify result of 2 is treated as failure and the partial file is deleted.
            if (FileDownloadAgent.verifyFile(object, temp, target) == 2) {
                FileDownloadAgent.deleteIfExists(temp);
                fail("10011", "verify failed");
                return;
            }
            // Renaming is skipped when the temp file is missing, and the target is then unzipped
            // as it stands.
            if (temp.exists() && !FileDownloadAgent.renameFile(temp, target)) {
                fail("10012", "rename failed");
                return;
            }
            if (!FileDownloadAgent.unzipIfNeeded(object, target)) {
                fail("10013", "unzip failed");
                return;
            }
            complete();
        }

        /** The file is in place: tells the listener and the callbacks. */
        private void complete() {
            // The listener hears onComplete and then onFinish, before the callbacks get the status
            // bean and the outcome bean.
            object.setStatus(DownloadStatus.FINISHED.ordinal());
            DownloadListener2 l = listener;
            if (l != null) {
                l.onComplete(object);
                l.onFinish(object);
            }
            notifyStatus(object);
            broadcast(FileDownloadAgent.createStatusBean(object.getId(), true));
        }

        private void fail(String code, String info) {
            object.setErrorCode(code);
            object.setErrorInfo(info);
            object.setStatus(DownloadStatus.FAILED.ordinal());
            // When the config asks, the partial file is deleted, so a later run starts from zero.
            if (object.getDownloadConfig().deleteIfError) {
                FileDownloadAgent.deletePath(object.getDownloadingPath());
            }
            DownloadListener2 l = listener;
            if (l != null) {
                l.onError(object);
            }
            notifyStatus(object);
            broadcast(FileDownloadAgent.createStatusBean(object.getId(), false));
        }
    }
}
