/*
 * Process-wide singleton that fetches splash ad creative files into type subdirectories of the
 * splash cache directory and answers which local file holds a URL. Two FileCache instances are
 * made on demand, one for "image" and one "dynamic" cache for every other type, and each scans its
 * directories when created. downloadAds drops duplicate and already-queued URLs, skips ones
 * already cached, and starts one resumable download per remaining item; DownloadCallback later
 * hands finished files back through addDownloadedFile. Every queued URL also goes into
 * pendingUrls, which FileCache reads through getProtectedUrls to avoid evicting those files.
 */
package splash.cache;

import ad.info.CreativeItem;
import app.ssp.util.SspUtils;
import org.velreren.context.QyContext;
import app.logging.Logger2;
import common.ViewUtils;
import download2.DownloadRequest;
import download2.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdDownloadManager {
/**
 * volatile so the double-checked locking in getInstance cannot hand out a partly built instance.
 */
private static volatile AdDownloadManager instance ;
/**
 * Every URL queued by this instance; it is only added to, so a URL is queued at most once per
 * process even if its download fails.
 */
private List<String> downloadedUrls = new ArrayList<>();

private File cacheDir;
/**
 * Created on first use and keyed by "image" or "dynamic".
 */
private Map<String,FileCache> caches;
/**
 * URLs queued for download, handed out live by getProtectedUrls so eviction skips their files;
 * like downloadedUrls it only grows.
 */
private List<String> pendingUrls = new ArrayList<>();

private AdDownloadManager() {
    cacheDir = SspUtils.getSplashFile(QyContext.getAppContext());
}

private FileCache getCache(String type) {
    if (caches == null) {
        caches = new HashMap<>();
    }
    // Any type other than "image", including null, shares the dynamic cache, which scans the
    // "video" and "html" directories.
    if (!"image".equals(type)) {
        type = "dynamic";
    }
    FileCache cache = caches.get(type);
    if (cache == null) {
        File dir = cacheDir;
        FileCache.CacheConfig config = new FileCache.CacheConfig();
        if ("image".equals(type)) {
            config.dirs = new File[]{new File(dir, "image")};
        } else {
            config.dirs = new File[]{new File(dir, "video"), new File(dir, "html")};
        }
        // Both caches hold at most 7 entries; FileCache tries to evict before adding an eighth.
        config.maxCacheSize = 7;
        cache = new FileCache(config);
        caches.put(type, cache);
    }
    return cache;
}

public static AdDownloadManager getInstance() {
    if (instance == null) {
        synchronized (AdDownloadManager.class) {
            if (instance == null) {
                instance = new AdDownloadManager();
            }
        }
    }
    return instance;
}

public String getCachedFilePath(String url, String type) {
    return getCache(type).getCachedPath(url);
}

/**
     * Download the resource files of a new batch of ads
     */
public void downloadAds(AdBatch batch) {
    Logger2.log("ssp_splash_manager", "downloadIfNeed");

    // Creating the image cache here makes it scan its directory before this batch is checked; the
    // dynamic cache is created in the loop below on the first non-image item.
    getCache("image");

    Logger2.log("ssp_splash_manager", "clearDiscardedDir");

    if (batch != null && batch.ads != null) {
        Logger2.log("ssp_splash_manager", "performDownloadMajor");
        // filterDuplicated already records each kept URL as queued and protected, so a URL this
        // loop then drops as cached still stays protected and is never queued again.
        List<CreativeItem> items = filterDuplicated(batch.ads);
        Iterator<CreativeItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            CreativeItem item = iterator.next();
            // The type picks which cache is checked, e.g. a "video" item is looked up in the
            // dynamic cache.
            FileCache cache = getCache(item.fileType);
            if (cache.isUrlCached(item.url)) {
                iterator.remove();
            }
        }

        if (items.isEmpty()) {
            Logger2.log("ssp_splash_manager", "preformDownload no need to download");
        } else {
            Logger2.log("ssp_splash_manager", "performDownload: size: ", items.size());
            for (CreativeItem item : items) {
                if (SspUtils.isBlank(item.url)) {
                    continue;
                }

                Logger2.log("ssp_splash_manager","convertToFileName file name = "+ convertToFileName(
                    item.url,item.expireTime,item.startTime));
                // Example: a URL hash with expire 200 and start 100 gives "<md5>_e200_s100", the
                // form CacheEntry parses back; html downloads get ".zip" appended.
                String fileName = convertToFileName(item.url, item.expireTime, item.startTime);
                if("html".equals(item.fileType)){
                    fileName = fileName+ ".zip";
                }

                DownloadRequest.RequestBuilder builder = DownloadRequest.builder().setUrl(item.url);
                String fileType = item.fileType;
                // A blank type is saved under the "image" directory; if a directory cannot be
                // created, null is passed to the builder as the directory.
                if (SspUtils.isBlank(fileType)) {
                    fileType = "image";
                }
                File dir = new File(cacheDir, fileType);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        dir = null;
                    }
                }
                DownloadRequest.RequestBuilder retryBuilder = builder.setDirectory(dir)
                    .setFileName(fileName)
                    .setRetryCount(3);
                // download type: 1 image, 2 video, 3 html, 0 anything else
                int type = 0;
                if ("image".equals(item.fileType)) {
                    type = 1;
                } else if("html".equals(item.fileType)) {
                    type = 3;
                }
                else if ("video".equals(item.fileType)) {
                    type = 2;
                }

                // Each request is resumable and carries a retry count of 3 set above.
                DownloadRequest request = retryBuilder.setType(type).setResumable(true).build();

                // The callback keeps this item's URL and type so the finished file is added to the
                // matching cache.
                TaskExecutor.start(request, new DownloadCallback(item.startTime, item.url, item.fileType));
                Logger2.log("ssp_splash_manager","performDownload begin download ",item.url);
            }
        }
    } else {
        Logger2.log("ssp_splash_manager", "downloadIfNeed nothing to download");
        return;
    }
}

/**
 * Called from DownloadCallback on success; the type picks the cache, which evicts if needed and
 * then records the file.
 */
void addDownloadedFile(File file, String type) {
    FileCache cache = getCache(type);
    cache.addFile(file);
}


/**
 * Keeps the first occurrence of each non-blank URL never queued before, in batch order; e.g. URLs
 * a, a, b with b queued earlier yield just a. Kept URLs are recorded in downloadedUrls and
 * pendingUrls at once.
 */
private List<CreativeItem> filterDuplicated(List<CreativeItem> downloadAds) {
    List<CreativeItem> adsToDownload =  new ArrayList<>();
    for(CreativeItem item : downloadAds){
        boolean isDuplicated = false;
        Logger2.log("ssp_splash_manager","filterDuplicated ad url:",item.url);
        if(SspUtils.isBlank(item.url)){
            continue;
        }
        for(int i = 0; i < adsToDownload.size(); i++){
            CreativeItem downloadingItem = adsToDownload.get(i);
            if(item.url.equals(downloadingItem.url)){
                isDuplicated = true;
                Logger2.log("ssp_splash_manager","filterDuplicated duplicated url:",item.url);
                break;
            }
        }
        if (isDuplicated) {
            continue;
        }
        for (int i = 0; i < downloadedUrls.size(); i++) {
            String downloadedUrl = downloadedUrls.get(i);
            if (item.url.equals(downloadedUrl)) {
                isDuplicated = true;
                Logger2.log("ssp_splash_manager","filterDuplicated has added this url:",item.url);
                break;
            }
        }
        if(!isDuplicated){
            adsToDownload.add(item);
            downloadedUrls.add(item.url);
            //record new pending url
            pendingUrls.add(item.url);
            Logger2.log("ssp_splash_manager","filterDuplicated prepare download ad url:",item.url);
        }
    }
    return adsToDownload;
}

/**
 * Returns the live pendingUrls list, not a copy.
 */
List<String> getProtectedUrls(){
    return pendingUrls;
}

/**
 * Drops the entry from the cache's list only; FileCache.removeFile does not delete the file on
 * disk.
 */
public void removeDownloadedFile(File file, String type){
    FileCache fileCache = getCache(type);
    fileCache.removeFile(file);
}

/**
     * @param adUrl      url
     * @param expireTime expire time
     * @param startTime  start time
     * @return file Name
     */
private String convertToFileName(String adUrl, long expireTime, long startTime ) {
    StringBuilder builder = new StringBuilder(ViewUtils.md5(adUrl));
    builder.append("_").append("e").append(expireTime);
    builder.append("_").append("s").append(startTime);
    return builder.toString();
}

}
