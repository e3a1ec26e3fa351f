/*
 * Downloads images over HTTP into a 10 MB DiskLruCache under the app's files directory and reports
 * where a cached copy lives. display checks getCachedPath first and otherwise runs
 * downloadWithRetry, which calls download up to twice with a growing connect timeout. Every entry
 * is keyed by the md52 hash of its URL, so display, getCachedPath and remove agree on keys. The
 * cache is opened once in the lazily created singleton; if opening fails, mCache stays null,
 * getCachedPath returns null, and download and remove fail inside their catch blocks.
 */
package app.imageloader;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.ads.internal.common.AdsCommonUtils;
import app.logging.Logger2;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class ImageLoadManager {

    private static volatile ImageLoadManager sInstance;

    /**
     * Null when opening the cache failed in the constructor.
     */
    private DiskLruCache mCache;

    private ImageLoadManager(Context context) {
        try {
            mCache = DiskLruCache.open(new File(context.getFilesDir(), ".cupid_splash"), 1, 10 * 1024 * 1024L);
        } catch (Throwable e) {
            Logger2.debug("ImageLoadManager", e);
        }
    }

    /**
     * Double-checked locking on the volatile field builds at most one instance, and only the
     * application context is passed on, so a caller's Activity is not kept.
     */
    public static ImageLoadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImageLoadManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoadManager(context.getApplicationContext());

                }
            }
        }
        return sInstance;
    }


    /**
     * Tries twice, with connect timeouts of 5000 and then 10000 ms, and stops at the first 0;
     * otherwise the last attempt's code (-1 or -2) is returned.
     */
    private int downloadWithRetry(String key, String url) {
        int ret = -1;
        for (int i = 1; i <= 2; i++) {
            int timeout = i * 5000;
            ret = download(key, url, timeout);
            if (ret == 0) {
                break;
            }
        }
        return ret;
    }

    private int download(String key, String url, int timeout) {
        Logger2.log("a71_fileLoad", "download url:", url);
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        DiskLruCache.Editor editor = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(timeout);
            connection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
            connection.setInstanceFollowRedirects(true);

            // Only 2xx responses are written to the cache; any other code is logged and falls
            // through to -1.
            int code = connection.getResponseCode();
            if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE) {
                input = connection.getInputStream();
                editor = mCache.edit(key);
                output = editor.newOutputStream(0);

                byte[] buf = new byte[2048];
                int len;
                while ((len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }

                output.flush();
                editor.commit();
                // Nulling the editor after commit keeps the finally block from aborting a
                // committed entry; on any failure before this line the still-set editor is
                // aborted, so no partial file stays in the cache.
                editor = null;
                mCache.flush();
                return 0;
            }
            Logger2.log("a71_fileLoad", "download: error", url);
        } catch (SocketTimeoutException e) {
            Logger2.debug("download: ", e);
            return -2;
        } catch (Throwable e) {
            Logger2.debug("download: ", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            closeQuietly(input);
            closeQuietly(output);
            if (editor != null) {
                try {
                    editor.abort();
                } catch (Exception ignored) {
                }
            }
        }
        return -1;
    }

    /**
     * RuntimeExceptions from close are rethrown, while checked exceptions are swallowed.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * 获取缓存的图片路径
     *
     * @return 未缓存时为null
     */
    public String getCachedPath(String url) {
        try {
            String name = AdsCommonUtils.md52(url);
            DiskLruCache cache = mCache;
            if (cache == null) {
                return null;
            }
            File file = cache.get(name);
            // A key the cache knows whose file has vanished from disk counts as not cached.
            return file == null || !file.exists() ? null : file.getAbsolutePath();
        } catch (Exception e) {
            Logger2.log("a71_fileLoad", url, e);
        }
        return null;
    }


    /**
     * 下载图片到磁盘缓存
     *
     * @param url 网络下载链接
     * @return 0，下载成功；2，已缓存；负数，失败
     */
    public int display(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        Logger2.log("a71_fileLoad", "display url:", url);
        // A hit returns 2 without touching the network, so an existing entry is never refreshed
        // here.
        if (getCachedPath(url) != null) { //已经缓存了
            return 2;
        }
        return downloadWithRetry(AdsCommonUtils.md52(url), url);
    }

    /**
     * 清除缓存
     *
     * @param url 图片链接
     */
    public void remove(String url) {
        // Any failure, including a null cache, is swallowed in removeCache.
        removeCache(AdsCommonUtils.md52(url));
    }

    /**
     * 删除磁盘缓存
     *
     * @param key 键值
     */
    private void removeCache(String key) {
        try {
            mCache.remove(key);
        } catch (Exception ignore) {
        }
    }
}
