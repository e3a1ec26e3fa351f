/*
 * Holds a process-wide in-memory cache of fetched page HTML and of the preload resources each page
 * declares, keyed by a hash of the URL. memoryCacheHtml2 fetches a page off the calling thread,
 * stores it, then parses its preload links and fetches each of those the same way. isHitCache2 and
 * getCacheInputStream2 later read the cache back. The LRU limit is read from CacheSizeUtil once,
 * when the singleton is built, and loadedUrls records hashed page URLs fetched while pre-caching
 * is not in all-URL mode.
 */
package app.webcache;

import android.webkit.MimeTypeMap;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import app.webcache2.WebCacheSwitch;
import app.webview.log.WebLog;
import app.hash.FileHashUtil;

public class WebCacheManager {

    /**
     * Holds URL hashes, not URLs; the getter hands out this same set.
     */
    private final HashSet<String> loadedUrls = new HashSet<>();
    /**
     * Capacity is counted in bytes of each string's default-charset encoding, so the limit is an
     * amount of text rather than an entry count.
     */
    private final androidx.collection.LruCache<String, String> memoryCache = new androidx.collection.LruCache<String, String>(CacheSizeUtil.getMemoryCacheSize()) {
        @Override
        protected int sizeOf(String key, String value) {
            return value.getBytes().length;
        }
    };

    private WebCacheManager() {
    }

    private void putMemoryCache(String url, String resource) {
        // Keys are URL hashes, so a read must hash the exact same string to get a hit.
        String key = FileHashUtil.hash(url);
        memoryCache.put(key, resource);
    }

    private String getMemoryCache(String url) {
        if (StringUtils2.isEmpty(url)) {
            WebLog.debug("WebCacheManager", "checkMemoryCache() : url is null, return null!");
            return null;
        }
        WebLog.debug("WebCacheManager", "checkMemoryCache() : url=" + url);
        String key = FileHashUtil.hash(url);
        return memoryCache.get(key);
    }

    private static volatile WebCacheManager instance;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static WebCacheManager getInstance() {
        if (instance == null) {
            synchronized (WebCacheManager.class) {
                if (instance == null) {
                    instance = new WebCacheManager();
                }
            }
        }
        return instance;
    }

    private void memoryCachePreloads(String url, String htmlString) {
        // Both a null list from the parser and an empty one stop here.
        List<String> preloads = HtmlPreloadParser.getPreloadUrls(url, htmlString);
        if (CollectionUtils.isEmpty(preloads)) {
            return;
        }
        for (String preload : preloads) {
            memoryCacheCssOrJs(preload);
        }
    }

    private void memoryCacheCssOrJs(final String url) {
        if (StringUtils2.isEmpty(url)) {
            WebLog.debug("WebCacheManager", "memoryCacheCssOrJS() : url is null, return!");
            return;
        }
        request(url, new ContentCallback() {
            @Override
            public void onContent(String content) {
                if (!StringUtils2.isEmpty(content)) {
                    WebCacheManager.this.putMemoryCache(url, content);
                    WebLog.debug("WebCacheManager", "memoryCacheCssOrJS()#handle(): url=" + url);
                }
            }
        });
    }

    private interface ContentCallback {
        void onContent(String content);
    }

    /**
     * The fetch runs in a job posted to JobManagerUtils. On failure the error is only logged and
     * the callback is not invoked, so a failed URL simply stays uncached.
     */
    private void request(final String url, final ContentCallback callback) {
        if (StringUtils2.isEmpty(url)) {
            WebLog.debug("WebCacheManager", "request() : url is null, return!");
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Auto-added parameters are disabled, so the request goes to exactly the URL
                // given.
                Request<String> request = new Request.Builder<String>()
                        .url(url)
                        .disableAutoAddParams()
                        .method(Request.Method.GET)
                        .build(String.class);
                request.addHeader("User-Agent", DeviceUtil.getUserAgent());
                request.sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onContent(response);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException httpException) {
                        WebLog.warn("WebCacheManager", "onErrorResponse() : HttpException=" + httpException
                                .getMessage());
                    }
                });
            }
        }, "job_web_cache_request");
    }

    /**
     * Unlike isHitCache2, this looks up only the exact URL, with no .html truncation, and returns
     * null on a miss.
     */
    public InputStream getCacheInputStream2(String url) {
        if (StringUtils2.isEmpty(url)) {
            WebLog.debug("WebCacheManager", "getCacheInputStream() : url is null, return null!");
            return null;
        }
        WebLog.debug("WebCacheManager", "getCacheInputStream() : url=" + url);

        InputStream is = null;
        // get内存缓存（mapping表）
        String content = memoryCache.get(FileHashUtil.hash(url));

        if (!StringUtils2.isEmpty(content)) {
            is = new ByteArrayInputStream(content.getBytes());
        }
        return is;
    }

    public HashSet<String> getLoadedUrls() {
        return loadedUrls;
    }

    public boolean isHitCache2(String url) {
        boolean isCacheHit = false;
        if (StringUtils2.isEmpty(url)) {
            return false;
        }
        // 判断内存命中
        String memoryContent = getMemoryCache(url);
        if (StringUtils2.isEmpty(memoryContent) && url.contains(".html")) {
            int index = url.indexOf(".html");
            url = url.substring(0, index + 5);
            memoryContent = getMemoryCache(url);
        }
        isCacheHit = !StringUtils2.isEmpty(memoryContent);
        WebLog.debug("WebCacheManager", "isHitCache() : isHit=" + isCacheHit);
        return isCacheHit;
    }

    public void memoryCacheHtml2(final String url) {
        // The order matters: the switch is checked first; then, in all-URL mode, only addresses
        // whose extension is html go on; then an existing cache entry prevents a second fetch.
        if (WebCacheSwitch.isPreCacheOff()) {
            return;
        }
        if (StringUtils2.isEmpty(url)) {
            WebLog.debug("WebCacheManager", "memoryCacheHtml() : url is null, return!");
            return;
        }
        if (WebCacheSwitch.isPreCacheAllUrl()) {
            if (!"html".equals(MimeTypeMap.getFileExtensionFromUrl(url))) {
                return;
            }
        }

        String memoryCache = getMemoryCache(url);
        if (!StringUtils2.isEmpty(memoryCache)) {
            WebLog.debug("WebCacheManager", "memoryCacheHtml(): hit memory cache, return, " +
                    "url=" + url);
            return;
        }

        request(url, new ContentCallback() {
            @Override
            public void onContent(String content) {
                if (!StringUtils2.isEmpty(content)) {
                    // In all-URL mode the hash is not recorded in loadedUrls.
                    if (!WebCacheSwitch.isPreCacheAllUrl()) {
                        loadedUrls.add(FileHashUtil.hash(url));
                    }
                    WebCacheManager.this.putMemoryCache(url, content);
                    WebLog.debug("WebCacheManager", "memoryCacheHtml()#handle(): url=" + url);
                    // Preload resources are fetched only after the page itself is cached, and only
                    // when its body was non-empty.
                    memoryCachePreloads(url, content);
                }
            }
        });
    }
}
