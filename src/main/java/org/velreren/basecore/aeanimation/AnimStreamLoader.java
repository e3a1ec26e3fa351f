/*
 * Resolves an animation URL to an InputStream for the animation views. Local paths are opened
 * straight away. Remote URLs are read from a cache file when one with content exists, and
 * otherwise downloaded with a lazily built OkHttp client. A download is written to a .tmp file
 * first and renamed into place, so the cache name only ever belongs to a finished copy. Failures
 * are logged and give a null stream.
 */
package org.velreren.basecore.aeanimation;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.executor.NamedThreadFactory;
import app.hash.FileHashUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Opens animation and icon data named by a URL for the animation views. Downloads run on this
 * loader's executor and are kept in the app's cache directory under the URL's MD5, so a URL is
 * fetched once; a local path or file:// URL is opened directly.
 */
final class AnimStreamLoader {

    private static final String CACHE_DIR = "ae_animation";
    private static volatile AnimStreamLoader instance;

    /**
     * Core size 0 lets idle threads end after 30 seconds; tasks wait in an unbounded queue.
     */
    private final Executor executor = new ThreadPoolExecutor(0, 2, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("QYAEAnimationLoader"));
    private volatile OkHttpClient client;

    private AnimStreamLoader() {
    }

    static AnimStreamLoader getInstance() {
        // Double-checked locking; because instance is volatile, no thread sees a half-built
        // loader.
        if (instance == null) {
            synchronized (AnimStreamLoader.class) {
                if (instance == null) {
                    instance = new AnimStreamLoader();
                }
            }
        }
        return instance;
    }

    Executor getExecutor() {
        return executor;
    }

    /**
     * A stream over the data, or null when the URL is empty or the download fails. Call it off
     * the main thread.
     */
    InputStream openStream(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            if (url.startsWith("file://")) {
                return new FileInputStream(url.substring("file://".length()));
            }
            if (url.startsWith("/")) {
                return new FileInputStream(url);
            }
            File cached = cacheFile(context, url);
            // A zero-length cache file counts as absent, so the URL is fetched again.
            if (cached != null && cached.isFile() && cached.length() > 0) {
                return new FileInputStream(cached);
            }
            // execute() blocks on the network, which is why openStream must run off the main
            // thread.
            Response response = getClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            // With no cache directory the body is streamed directly, and the caller closes the
            // response by closing that stream.
            if (cached == null) {
                return response.body().byteStream();
            }
            File tmp = new File(cached.getPath() + ".tmp");
            BufferedSink sink = Okio.buffer(Okio.sink(tmp));
            try {
                // Closing the sink and the response in finally releases the connection even when
                // the copy throws.
                sink.writeAll(response.body().source());
            } finally {
                sink.close();
                response.close();
            }
            // If the rename fails, the finished tmp copy is read instead.
            if (!tmp.renameTo(cached)) {
                return new FileInputStream(tmp);
            }
            return new FileInputStream(cached);
        } catch (IOException | IllegalArgumentException e) {
            logging.AnimLog.error("AnimStreamLoader", "open failed: " + url, e);
            return null;
        }
    }

    private File cacheFile(Context context, String url) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        // When the directory cannot be made, caching is skipped and the download streams uncached.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, FileHashUtil.md5(url));
    }

    private OkHttpClient getClient() {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
