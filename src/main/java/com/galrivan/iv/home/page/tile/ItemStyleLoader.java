/*
 * Loads tile item styles from a FlatBuffers binary into the shared style pool, preferring a
 * downloaded file under the app's files directory and falling back to a bundled raw resource.
 * Loading decodes the bytes through StyleConverter, swaps one entry for its bundled version, and
 * registers each non-null style. A main-thread handler then runs an update check at once and again
 * every REFRESH_TIME, sending the stored md5 to the server from a background pool. A newer file is
 * downloaded over the cached one and its md5 saved; the new styles are read on the next load. The
 * stored md5 is cleared whenever the cached file cannot be used, so the next check sends an empty
 * md5.
 */
package com.galrivan.iv.home.page.tile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tileui.style.StylePool;
import com.norlelor.tileui.style.StyleData;
import com.norlelor.tileui.style.model.ItemStyle;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;

import app.startup.StreamUtils;
import popup.RawResourceIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 已废弃
 */
@Deprecated
public class ItemStyleLoader {

    private static final String TAG = "flatbuffers/Loader";
    private static final String KEY_MD5 = "md5";
    private static final String PRE_NAME = "ItemStyleLoader";
    private static final String DEFAULT_APP_VERSION = "1.2";
    private static final String HOME_DATA_CACHE = "caches";
    /**
     * Gives caches/itemStyle1.2.bin relative to the app's files directory; getDownloadItemStyle
     * reads this same relative path and downLoad writes it.
     */
    private static final String NAME_ITEM = "itemStyle" + DEFAULT_APP_VERSION + ".bin";
    private static final String PATH_ITEM = HOME_DATA_CACHE + "/" + NAME_ITEM;
    /**
     * 86,400,000 ms between scheduled update checks.
     */
    private static final long REFRESH_TIME = 24 * 60 * 60 * 1000;//24h

    /**
     * Set by the first getInstance call that passes a non-null context. Every file, preference and
     * resource access goes through it, so getInstance must receive a context before any load runs.
     */
    private volatile Context context;

    private ItemStyleLoader() {}

    @SuppressLint("StaticFieldLeak")
    private final static ItemStyleLoader mLoader = new ItemStyleLoader();

    /**
     * A context already stored is never replaced, so the one passed first is used for the loader's
     * whole lifetime.
     */
    public static ItemStyleLoader getInstance(Context context) {
        if (mLoader.context == null) {
            mLoader.context = context;
        }
        return mLoader;
    }

    /**
     * Bound to the main looper, so mRunnable's scheduling and preference reads run on the main
     * thread while network and file work runs on executor.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Threads are created on demand. The compare-and-set loop is an atomic get-and-increment that
     * names each thread with the counter's value before the increment, so the first thread is
     * ItemStyleLoader[0]. Uncaught exceptions are logged rather than passed to the default
     * handler.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        final AtomicInteger atomicInteger = new AtomicInteger(0);
        @Override
        public Thread newThread(Runnable r) {
            int newValue;
            int value;
            do {
                value = atomicInteger.get();
                newValue = value + 1;
            } while (!atomicInteger.compareAndSet(value, newValue));
            Thread thread = new Thread(r);
            thread.setName("ItemStyleLoader[" + value + "]");
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Log.e(TAG, "uncaughtException: ", e);
                }
            });
            return thread;
        }
    });

    /**
     * Registers whatever styles are available and then starts the periodic update check; a null
     * result skips registration, but the check still starts.
     */
    public void loadItemStyle() {
        ItemStyle[] ItemStyles = getDownloadItemStyle();
        if (ItemStyles == null) {
            Log.e(TAG, "initItemStyle ItemMap=null,return");
        } else {
            StringBuilder builder = new StringBuilder();
            int count = ItemStyles.length;
            if (count <= 0) {
                Log.e(TAG, "initItemStyle,count<0");
                clearMd5Cache();
            }
            builder.append("flatbuffers parseItemStyle, current runtime bin has itemstyle.count=" +count );
            builder.append(" [");
            builder.append("\"|start|\"").append(",");
            builder.append("\"");

            // Null entries, which StyleConverter produces for styles without elements, are
            // skipped; the builder only collects names for the log line.
            for (ItemStyle itemStyle : ItemStyles) {
                if(itemStyle!= null){
                    StyleData styleData = StyleData.transform(itemStyle);
                    StylePool.getInstance().putStyle(styleData);
                    builder.append(itemStyle.name).append("\"").append(",");
                    builder.append("\"");
                }
            }
            builder.append("|end|").append("\"");
            builder.append("]");
            Log.i(TAG, builder.toString());
        }
        fetchItemStyleIfModify();
    }

    /**
     * Returns the downloaded styles when the cached file exists and decodes to a non-null array;
     * otherwise it clears the md5 and returns the bundled defaults.
     */
    private ItemStyle[] getDownloadItemStyle() {
        boolean ItemStyleFile = false;
        ItemStyle[] ItemStyles = null;
        try {
            File file = new File(context.getFilesDir() + "/" + PATH_ITEM);
            if (file.exists()) {
                // Any exception from reading or decoding is caught below and leaves ItemStyleFile
                // false, which selects the defaults.
                ItemStyles = buildItemStyle(getBuffer(new FileInputStream(file)));
                ItemStyleFile = ItemStyles != null;
                Log.d(TAG, "read itemStyle file[" + ItemStyleFile + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!ItemStyleFile) {
                Log.d(TAG, "read def itemStyle");
                clearMd5Cache();
                return getDefItemStyle();
            }
            // When the file is used, the bundled style named iv_public_version_style_small
            // replaces the file's first entry named iv_pv_desc_title_out_style_small and takes
            // that name, so the bundled definition is used for that name whenever both exist. An
            // exception in this step clears the md5, but the file's array is still returned.
            for (ItemStyle ItemStyle : getDefItemStyle()) {
                if (TextUtils.equals("iv_public_version_style_small", ItemStyle.name)) {
                    for (int i = 0; i < ItemStyles.length; i++) {
                        if ("iv_pv_desc_title_out_style_small".equals(ItemStyles[i].name)) {
                            ItemStyles[i] = ItemStyle;
                            ItemStyle.name = "iv_pv_desc_title_out_style_small";
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            clearMd5Cache();
        }
        return ItemStyles;
    }

    /**
     * Decodes the bundled raw resource, which is the fallback whenever the downloaded file is
     * missing or unreadable.
     */
    private ItemStyle[] getDefItemStyle() throws IOException {
        return buildItemStyle(getBuffer(context.getResources().openRawResource(RawResourceIds.defaultItemStyle)));
    }


    private ItemStyle[] buildItemStyle(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        // The builder's copy of the bytes is never read; StyleConverter parses the buffer itself.
        com.google.flatbuffers.FlatBufferBuilder group = new com.google.flatbuffers.FlatBufferBuilder();
        group.createByteVector(buffer);
        // put leaves the position at the end of the data; flip moves it back to zero and sets the
        // limit at the length, so the converter reads the root from the start.
        buffer.flip();
        return new StyleConverter().buildStyleList(buffer);
    }

    /**
     * Reads the stream in one read sized by available() and then closes it; the finally block
     * closes it again, which also covers a read that throws.
     */
    private byte[] getBuffer(InputStream inputStream) throws IOException {
        byte[] bytes;
        try {
            int count = inputStream.available();
            bytes = new byte[count];
            inputStream.read(bytes);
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
        return bytes;
    }

    /**
     * getMd5 also returns an empty string when nothing is stored, so a cleared md5 and one never
     * saved build the same request.
     */
    private void clearMd5Cache() {
        saveMd5("");
    }

    private String getAppVersion() {
        String version = "1.2.0.1";
        String[] split = version.split("\\.");
        String appVersion = version;
        if (split.length > 1) {
            appVersion = split[0] + "." + split[1];
        } else if (split.length > 0) {
            appVersion = split[0] + "." + "0";
        }
        return appVersion;
    }

    private String getDownloadUrl() {
        // 0 -> appVersion
        // 1 -> md5
        return "http://api.tv-client.example/tv/client/message?version=%s&c_md5=%s&pfId=4";
    }

    private SharedPreferences getSp() {
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Written with apply, so the disk write is asynchronous, but later getMd5 calls in the same
     * process see the new value.
     */
    private void saveMd5(String path) {
        getSp().edit().putString(KEY_MD5, path).apply();
    }

    private String getMd5() {
        return getSp().getString(KEY_MD5, "");
    }

    /**
     * Removing before posting keeps at most one pending run of mRunnable, so each load restarts
     * the schedule and runs a check now instead of stacking checks.
     */
    private void fetchItemStyleIfModify() {
        // 定时拉取itemStyle
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    /**
     * Runs on the main thread. It builds the request from the stored md5 and version, hands the
     * network work to executor, and then reschedules itself REFRESH_TIME later whether or not the
     * request succeeds.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            String md5 = getMd5();
            String appVersion = getAppVersion();
            final String url = String.format(getDownloadUrl(), appVersion, md5);
            Log.e(TAG, "loadItemStyleUrl, url =" + url);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ApiResponse<String> stringApiResponse = NetworkClient.getInstance().getString(url);
                    // An HTTP 304 means the server reports the sent md5 as unchanged, so nothing
                    // is downloaded or saved.
                    if (stringApiResponse.getCode() == 304) {
                        return;
                    }
                    // On failure the md5 is cleared and one retry is made with an empty branchId
                    // appended, using the version and md5 captured before the clear.
                    if (!stringApiResponse.isSuccess()) {
                        clearMd5Cache();
                        String url = String.format(getDownloadUrl(), appVersion, md5) + "&branchId=";
                        Log.e(TAG, "loadItemStyleUrl, url =" + url);
                        stringApiResponse = NetworkClient.getInstance().getString(url);
                    }
                    if (!stringApiResponse.isSuccess()) {
                        return;
                    }
                    String result = stringApiResponse.getResult();
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    // The response's md5 is saved only after downLoad returns without throwing, so
                    // a failed download keeps the previous md5 and the next check asks again.
                    String path = "", md5 = "";
                    try {
                        JSONObject totalJson = JSON.parseObject(result);
                        if (totalJson == null) return;
                        path = totalJson.getString("url");
                        md5 = totalJson.getString("md5");
                        if (!TextUtils.isEmpty(path)) {
                            downLoad(path, md5);
                            saveMd5(md5);
                            Log.i(TAG, "loadItemStyleUrl, onSuccess,path=" + path + ",md5=" + md5);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "loadItemStyleUrl, onFailure,path=" + path + ",md5=" + md5, e);
                    }
                }
            });
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, REFRESH_TIME);
        }
    };

    /**
     * Streams path into a uniquely named temp file in the caches directory, then swaps it in by
     * deleting the current bin and renaming the temp file to that name.
     */
    private void downLoad(String path, String md5) throws IOException {
        File temp = null;
        try {
            // The elapsedRealtime suffix separates calls; an existing file with that name aborts
            // the download instead of being overwritten.
            temp = new File(context.getFilesDir(), HOME_DATA_CACHE + "/" + "temp_" + SystemClock.elapsedRealtime());
            if (temp.exists()) {
                throw new IOException("temp file exist:" + temp.getName());
            }
            if (!temp.getParentFile().exists() && !temp.getParentFile().mkdirs()) {
                throw new IOException("temp dir not exist:" + temp.getName());
            }
            if (!temp.createNewFile()) {
                throw new IOException("temp file create failure:" + temp.getName());
            }
            ApiResponse<InputStream> response = NetworkClient.getInstance().getStream(path);
            FileOutputStream fileOutputStream = new FileOutputStream(temp);
            StreamUtils.copy(response.getResult(), fileOutputStream);
            File file = new File(context.getFilesDir(), PATH_ITEM);
            if (file.exists() && !file.delete()) {
                throw new IOException("delete failure:file=" + file.getName());
            }
            if (!temp.renameTo(file)) {
                throw new IOException("rename failure:temp=" + temp.getName());
            }
        } catch (IOException e) {
            // IO failures are logged and rethrown
            Log.e(TAG, "downLoad: ", e);
            throw e;
        } catch (Throwable e) {
            throw new IOException(e);
        } finally {
            // deleteOnExit only registers the temp path for removal at VM exit; after a successful
            // rename no file remains under that name.
            if (temp != null) {
                try {
                    temp.deleteOnExit();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Does the same registration as loadItemStyle without starting the update check, and returns
     * silently on a null result.
     */
    public void loadItemStyleByLocal() {
        Log.i(TAG, "loadItemStyleByLocal: ");
        ItemStyle[] ItemStyles = getDownloadItemStyle();
        if (ItemStyles == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        int count = ItemStyles.length;
        if (count <= 0) {
            Log.e(TAG, "initItemStyle,count<0");
            clearMd5Cache();
        }
        builder.append("flatbuffers parseItemStyle, current runtime bin has itemstyle.count=" +count );
        builder.append(" [");
        builder.append("\"|start|\"").append(",");
        builder.append("\"");

        for (ItemStyle itemStyle : ItemStyles) {
            if(itemStyle!= null){
                StyleData styleData = StyleData.transform(itemStyle);
                StylePool.getInstance().putStyle(styleData);
                builder.append(itemStyle.name).append("\"").append(",");
                builder.append("\"");
            }
        }
        builder.append("|end|").append("\"");
        builder.append("]");
        Log.i(TAG, builder.toString());
    }
}
