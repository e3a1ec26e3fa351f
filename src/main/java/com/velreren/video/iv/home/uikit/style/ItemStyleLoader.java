/*
 * Process-wide loader for item styles stored as a flatbuffer binary, which are merged into
 * StyleRegistry and announced to listeners. init starts one background job that applies the
 * bundled raw resource and then any cached download, marks the state as loaded and notifies
 * listeners. After that, updateIfNeeded runs once, and again on each process ON_PAUSE. It asks the
 * server for a newer file at most once every 30 minutes, using ItemStyleFileCache for the sequence
 * checkUpdate, downloadFile, parse and apply, then commit. The atomics loadState, updating and
 * lastUpdateTime coordinate callers and background jobs.
 */
package com.velreren.video.iv.home.uikit.style;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.startup.StreamUtils;
import app.tile.StyleRegistry;
import app.ui.layout.ItemLayout;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.velreren.video.iv.linerect.model.ItemStyle;
import popup.RawResourceIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

public class ItemStyleLoader {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ItemStyleLoader instance;

    public interface ItemStyleListener {
        void onItemStyleChanged();
    }

    private static final String TAG = "ItemStyleLoader";
    private final Context context;
    /**
     * Kept in a field so that init can remove and re-add the same object, leaving at most one
     * registration.
     */
    private final LifecycleEventObserver lifecycleObserver =
            (source, event) -> onLifecycleChanged(source, event);
    private final ItemStyleFileCache cache;
    /**
     * True while a cloud update job is queued or running, so only one can exist at a time.
     */
    private final AtomicBoolean updating =
            new AtomicBoolean();
    //Stop    0
    //Initial MIN_VALUE
    //Loaded  MAX_VALUE
    private final AtomicInteger loadState =
            new AtomicInteger();
    /**
     * elapsedRealtime of the last check that reached a result, either unchanged or updated; 0
     * means no check has finished yet.
     */
    private final AtomicLong lastUpdateTime =
            new AtomicLong();
    /**
     * Copy-on-write, so listeners may add or remove themselves during notifyStylesChanged without
     * a ConcurrentModificationException.
     */
    private final List<ItemStyleListener> listeners =
            new CopyOnWriteArrayList<>();

    private static final String file_version = "1.8"; // itemStyle.json 文件的版本
    private static final String app_version_update =
            "http://api.styles.example/tv/client/message" +
            "?version=%s&c_md5=%s&pfId=4";

    public ItemStyleLoader() {
        // Changing this tag makes ItemStyleFileCache discard the previously stored download at the
        // next start.
        cache = new ItemStyleFileCache("1.8_5.9.0");
        context = QyContext.getAppContext();
    }

    /**
     * flip sets the limit to data.length and the position to 0; without it the position would sit
     * at the end and nothing would be readable.
     */
    private ItemStyle[] parseStyles(byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocate(data.length);
        //copy bytes to ByteBuffer
        buffer.put(data);
        // The parser reads the flatbuffer from the buffer's start.
        buffer.flip();
        return new FlatStyleParser().parseItemStyles(buffer);
    }

    /**
     * Has three outcomes: an entry with needUpdate false (304 or same md5), an entry with
     * needUpdate true whose temp file has been downloaded, or null after an HTTP failure, an empty
     * body or a failed download.
     */
    private ItemStyleFileCache.CacheEntry checkUpdateFromCloud() {

        // 1. 检查是否需要更新，需要则拿到下载的链接以及md5码
        String apiString = String.format(getUpdateUrl(), file_version, cache.getCurrentMd5());
        Log.i(TAG, "checkUpdateAndDownloadFromCloud: " +
                "version=" + file_version + ",md5=" + cache.getCurrentMd5());
        ApiResponse<String> apiResponse = NetworkClient.getInstance().getString(apiString);
        // Handled first, so a 304 yields a no-update entry whatever isSuccess reports.
        if (apiResponse.getCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            Log.i(TAG, "checkUpdateAndDownloadFromCloud: not modified");
            ItemStyleFileCache.CacheEntry entry = new ItemStyleFileCache.CacheEntry();
            entry.setNeedUpdate(false);
            return entry;
        }
        if (!apiResponse.isSuccess()) {
            Log.i(TAG, "checkUpdateAndDownloadFromCloud: check failure:" + apiResponse.getCode());
            return null;
        }
        String result = apiResponse.getResult();
        if (!TextUtils.isEmpty(result)) {
            ItemStyleFileCache.CacheEntry entry = cache.checkUpdate(result);
            if (!entry.isNeedUpdate()) {
                return entry;
            }
            // 2. 下载新的样式文件
            if (downloadFile(entry)) {
                return entry;
            }
        }
        return null;
    }


    /**
     * Returns true only when a new file was downloaded and parsed. Styles are applied to the
     * registry before commit, so if parsing throws, commit and the timestamp update are both
     * skipped, and the next pause retries.
     */
    private boolean doUpdateFromCloud() {
        boolean updated = false;
        try {
            ItemStyleFileCache.CacheEntry entry = checkUpdateFromCloud();
            if (entry != null) {
                if (entry.isNeedUpdate()) {
                    String filePath = entry.getFilePath();
                    FileInputStream inputStream = new FileInputStream(filePath);
                    ItemStyle[] styles = parseStyles(readAllBytes(inputStream));
                    applyStyles(styles);
                    cache.commit(entry);
                }
                // Set for both the unchanged and the updated outcome, which restarts the 30-minute
                // window; after a null result it is left alone so a retry can happen on the next
                // pause.
                lastUpdateTime.set(SystemClock.elapsedRealtime());
                updated = entry.isNeedUpdate();
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "onRun: ", throwable);
        }
        return updated;
    }

    /**
     * 下载 itemstyle flatbuffer bin 到缓存文件夹
     */
    private boolean downloadFile(ItemStyleFileCache.CacheEntry entry) {
        // Deletes any file already at the path so createNewFile can succeed, creates the parent
        // folder when needed, then streams the url into the file; each failure returns false.
        try {
            File file = new File(entry.getFilePath());
            if (file.exists()) {
                boolean rsl = file.delete();
                if (!rsl) {
                    Log.e(TAG, "downLoad: " + file.getAbsoluteFile() + " exists and delete failure");
                    return false;
                }
            }
            if (file.getParentFile() != null) {
                if (!file.getParentFile().exists()) {
                    boolean rsl = file.getParentFile().mkdirs();
                    if (!rsl) {
                        Log.e(TAG, "downLoad: " + file.getAbsoluteFile() + " mkdirs failure");
                        return false;
                    }
                }
            }
            boolean rsl = file.createNewFile();
            if (!rsl) {
                Log.e(TAG, "downLoad: " + file.getAbsoluteFile() + " createFile failure");
                return false;
            }
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = NetworkClient.getInstance().getStream(entry.getUrl()).getResult();
                outputStream = new FileOutputStream(file);
                StreamUtils.copy(inputStream, outputStream);
            } catch (Exception exception) {
                // A network or copy error returns false without logging; the finally block closes
                // both streams either way.
                return false;
            } finally {
                StreamUtils.closeQuietly(inputStream);
                StreamUtils.closeQuietly(outputStream);
            }
        } catch (Exception e) {
            Log.e(TAG, "downLoad: ", e);
            return false;
        }
        return true;
    }


    /**
     * Closes the stream itself, so callers hand over ownership and must not reuse it.
     */
    private byte[] readAllBytes(InputStream inputStream) throws IOException {
        byte[] ret = null;
        try {
            ret = new byte[inputStream.available()];
            inputStream.read(ret);
            inputStream.close();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    private ItemStyle[] loadBundledStyles() throws IOException {
        InputStream resourceInputStream = context.getResources().openRawResource(
            RawResourceIds.item_style);
        return parseStyles(readAllBytes(resourceInputStream));
    }

    /**
     * An empty array when nothing is stored; applyStyles treats that as a no-op.
     */
    private ItemStyle[] loadCachedStyles() throws IOException {
        String filePath = cache.getCachedFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return new ItemStyle[0];
        }
        return parseStyles(readAllBytes(new FileInputStream(filePath)));
    }

    private String getUpdateUrl() {
        return app_version_update;
    }

    public static ItemStyleLoader getInstance() {
        if (instance == null) {
            synchronized (ItemStyleLoader.class) {
                if (instance == null) {
                    instance = new ItemStyleLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Integer.MIN_VALUE is negative, so the stopped (0) and initial states both count as not
     * loaded; only Integer.MAX_VALUE counts.
     */
    private boolean isLoaded() {
        return loadState.get() > 0;
    }

    /**
     * ProcessLifecycleOwner sends ON_PAUSE for the whole process, so the check runs as the app
     * leaves the foreground, not for each activity.
     */
    private void onLifecycleChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            updateIfNeeded();
        }
    }

    private void loadInitialStyles() {
        // The compare-and-set from 0 lets only the first call schedule the load; later init calls
        // skip it.
        if (loadState.compareAndSet(0, Integer.MIN_VALUE)) {
            AsyncJob<Object, Boolean> asyncJob = new AsyncJob<Object, Boolean>(Boolean.class) {
                @Override
                public void onPostExecutor(Boolean result) {
                    super.onPostExecutor(result);
                    notifyStylesChanged();
                    // Runs after the state is set to loaded, so the isLoaded check in
                    // updateIfNeeded passes.
                    updateIfNeeded();
                }

                @Override
                public Boolean onRun(Object[] params) {
                    loadLocalStyles();
                    // Set even when both local loads failed, because loadLocalStyles catches their
                    // errors and cloud updates can still go ahead.
                    loadState.set(Integer.MAX_VALUE);
                    return true;
                }
            };
            JobManagerUtils.a(asyncJob.priority(1000).groupId(TAG));
        }
    }

    /**
     * Bundled styles are merged first and cached ones second, each in its own try, so a broken
     * cache file does not stop the bundled set from loading.
     */
    private void loadLocalStyles() {
        try {
            applyStyles(loadBundledStyles());
        } catch (Exception exception) {
            Log.e(TAG, "onRun: ", exception);
        }
        try {
            applyStyles(loadCachedStyles());
        } catch (Exception exception) {
            Log.e(TAG, "onRun: ", exception);
        }
    }

    /**
     * Null or empty input returns without touching the registry; null elements are skipped, and
     * the log lists the name of each style that was merged.
     */
    private void applyStyles(ItemStyle[] styles) {
        if (styles == null) {
            Log.e(TAG, "initItemStyle ItemMap=null,return");
            return;
        }
        StringBuilder sb = new StringBuilder();
        int count = styles.length;
        if (count == 0) {
            return;
        }
        sb.append("flatbuffers parseItemStyle, current runtime bin has itemstyle.count=").append(count).append(" [");
        sb.append("\"|start|\",\"");
        for (ItemStyle style : styles) {
            if (style != null) {
                ItemLayout itemLayout = ItemLayout.fromItemStyle(style);
                StyleRegistry.getInstance().mergeStyle(itemLayout);
                sb.append(style.name).append("\",\"");
            }
        }
        sb.append("|end|\"");
        sb.append("]");
        Log.i(TAG, sb.toString());
    }

    private void notifyStylesChanged() {
        Log.i(TAG, "notifyItemStyleChanged: ");
        for (ItemStyleListener listener : listeners) {
            listener.onItemStyleChanged();
        }
    }

    /**
     * Removing before adding keeps repeated init calls from registering the observer twice.
     */
    public void init(Application application) {
        loadInitialStyles();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    public void addListener(ItemStyleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ItemStyleListener listener) {
        listeners.remove(listener);
    }

    /**
     * 30*60*1000 is 1,800,000 ms. Example: with the last update at 1,000,000, a call at 2,700,000
     * is skipped (a gap of 1,700,000), while one at 2,800,001 goes ahead. A value of 0 always goes
     * ahead once the loader is loaded.
     */
    public void updateIfNeeded() {
        long lastUpdateElapsedRealTime = lastUpdateTime.get();
        //已经初始化数据，并且从未更新或距上次更新超过30分钟才需要更新
        if (isLoaded() && (lastUpdateElapsedRealTime == 0 ||
                SystemClock.elapsedRealtime() - lastUpdateElapsedRealTime > 30 * 60 * 1000)) {
            // A caller that loses the compare-and-set only logs, because the job already queued
            // will do the check.
            if (updating.compareAndSet(false, true)) {
                JobManagerUtils.a(
                        new AsyncJob<Object, Boolean>(Boolean.class) {
                            @Override
                            public void onPostExecutor(Boolean result) {
                                super.onPostExecutor(result);
                                // Listeners are notified only when new styles were applied and the
                                // timestamp moved past the value captured before this job was
                                // queued.
                                boolean needNotifyStyleChanged = (result == Boolean.TRUE) &&
                                        lastUpdateTime.get() != lastUpdateElapsedRealTime;
                                if (needNotifyStyleChanged) {
                                    notifyStylesChanged();
                                }
                            }

                            @Override
                            public Boolean onRun(Object[] params) {
                                boolean updated = doUpdateFromCloud();
                                // Cleared inside onRun, before onPostExecutor, so a new update may
                                // start as soon as the background work ends.
                                updating.set(false);
                                return updated;
                            }
                        }.priority(1000).groupId("ItemStyleLoader.updateIfNeed"));
            } else {
                Log.w(TAG, "updateIfNeed: checkUpdateAndDownloadFromCloudAndNotify by other");
            }
        }
    }
}
