/*
 * Keeps an in-memory list of CacheEntry records for the files in a set of directories and caps how
 * many it holds. The constructor scans the directories once; after that the list changes only
 * through addFile, removeFile and the deletions done by eviction and expiry. Entries stay ordered
 * by start time, largest first, and URL lookups match the URL's MD5 against either an entry's hash
 * or its path. The scan, add, lookup and removal methods all lock on the cache object, so on one
 * instance they run one at a time.
 */
package splash.cache;

import ads.thread.ThreadManager;
import app.scanner.DeviceInfo;
import app.ssp.util.SspUtils;
import app.io.FileUtils;
import app.logging.Logger2;
import common.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class FileCache{
private List<CacheEntry> cacheEntries = Collections.synchronizedList(new ArrayList<>());
private CacheConfig config;

FileCache(CacheConfig config) {
    this.config = config;
    synchronized (this) {
        scanLocalFiles();
    }
}

/**
     * add a new file node to cache list in sequence
     *
     * @param fileInfo new file node
     */
private void insertSorted(CacheEntry fileInfo) {
    // Inserts before the first entry with a smaller start time, so order is descending and a new
    // entry goes after existing equal ones; e.g. start 5 into [9, 5, 3] lands at index 2, giving
    // [9, 5, 5, 3].
    int index;
    for (index = 0; index < cacheEntries.size(); index++) {
        if (fileInfo.startTime > cacheEntries.get(index).startTime) {
            break;
        }
    }
    cacheEntries.add(index, fileInfo);
}

/**
     * release file according to maxCacheSize
     */
private boolean releaseIfNeeded() {
    boolean canAllocate = false;
    if (1 <= config.maxCacheSize) {
        int needReleaseSize = (cacheEntries.size() + 1) - config.maxCacheSize;
        Logger2.log("ssp_splash_manager", "CupidAdsFileCache need release needReleaseSize=", needReleaseSize, ", size:", 1,", cacheSize: ",cacheEntries.size(),", maxCacheSize: ",config.maxCacheSize);
        if (needReleaseSize > 0) {
            // release expired files first
            removeExpired();
            needReleaseSize = (cacheEntries.size() + 1) - config.maxCacheSize;
            if (needReleaseSize > cacheEntries.size()) {
                needReleaseSize = cacheEntries.size();
            }
            Iterator<CacheEntry> itr = cacheEntries.iterator();
            while (needReleaseSize > 0 && itr.hasNext()) {
                CacheEntry info = itr.next();
                boolean isProtectedFile = false;
                List<String> protectedUrls = AdDownloadManager.getInstance().getProtectedUrls();
                if (protectedUrls != null) {
                    for (String url : protectedUrls) {
                        String urlMd5 = ViewUtils.md5(url);
                        if (urlMd5.equals(info.urlMd5) || info.filePath.contains(urlMd5)) {
                            Logger2.log("ssp_splash_manager", "isProtectedFile:url=" + urlMd5);
                            isProtectedFile = true;
                            break;
                        }
                    }
                } else {
                    Logger2.log("ssp_splash_manager", "isProtectedFile: no protected file");
                }
                // An entry leaves the list only when its file is deleted, so after a failed delete
                // it stays counted and the walk moves on.
                if (!isProtectedFile && FileUtils.deleteFile(new File(info.filePath))) {
                    itr.remove();
                    needReleaseSize--;
                    Logger2.log("ssp_splash_manager", "CupidAdsFileCache remove url=", info.urlMd5);
                }
            }
        }
        if ((cacheEntries.size() + 1) <= config.maxCacheSize) {
            canAllocate = true;
        }
    } else {
        Logger2.log("ssp_splash_manager", "allocate: no need release", config.maxCacheSize);
    }
    return canAllocate;
}

/**
 * Missing directories are created first; a mkdirs failure is only logged, and listing that
 * directory below then yields null.
 */
private void scanLocalFiles() {
    if (config.dirs != null) {
        for (File dir : config.dirs) {
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Logger2.error("CupidAdsFileCache init creates the directory error!");
                }
            }
        }
        // get all files
        cacheEntries.clear();
        for(File dir: config.dirs){
            if (dir.listFiles() == null) {
                Logger2.log("ssp_splash_manager", "syncAndSort: dir is null.");
            } else {
                for (File file : dir.listFiles()) {
                    // .zip files go to an UnzipTask on the IO scheduler instead of the list,
                    // ".cdf" files are skipped, and every other file becomes an entry.
                    if (file.getName().endsWith(".zip")) {
                        String unzipFilePath = file.getAbsolutePath();
                        ThreadManager.getIoScheduler().execute(new UnzipTask(unzipFilePath));
                    } else if (!file.getName().endsWith(".cdf")) {
                        CacheEntry fileInfo = new CacheEntry(file);
                        // put file node to cache list in sequence
                        insertSorted(fileInfo);
                        Logger2.log("ssp_splash_manager", "syncAndSort(): add local file:" + fileInfo.urlMd5);
                    }
                }
            }
        }
        // On low memory, expired files are deleted right after the scan instead of waiting for an
        // eviction.
        if (DeviceInfo.getInstance().isLowMemory()) {
            removeExpired();
        }
    }
}

/**
     * remove expired files from cache
     */
private void removeExpired() {
    Iterator<CacheEntry> ite = cacheEntries.iterator();
    while (ite.hasNext()) {
        CacheEntry info = ite.next();
        long expire = info.expireTime;
        boolean expired = (expire > 0) && (expire < (System.currentTimeMillis() / 1000)) && !SspUtils.isBlank(info.filePath);
        if (expired && FileUtils.deleteFile(new File(info.filePath))) {
            Logger2.log("ssp_splash_manager", "release:  delete expire", info.urlMd5);
            ite.remove();
        }
    }
}

void addFile(File file) {
    synchronized (this) {
        // A file already listed under the same absolute path is ignored; otherwise releaseIfNeeded
        // runs first and the new entry is then inserted in start-time order whatever it returned.
        boolean isExisted = false;
        if (file != null) {
            Iterator<CacheEntry> iterator = cacheEntries.iterator();
            while (iterator.hasNext()) {
                CacheEntry item = iterator.next();
                if (item.filePath.equals(file.getAbsolutePath())) {
                    Logger2.log("ssp_splash_manager", "file is existed, file name = ", file.getName());
                    isExisted = true;
                    break;
                }
            }
        }
        if (!isExisted) {
            releaseIfNeeded();
            //get its CacheEntry from file
            CacheEntry info = new CacheEntry(file);
            insertSorted(info);
            Logger2.log("ssp_splash_manager", "CupidAdsFileCache add new file:", file.getName());
        }
    }
}

/**
     * check the url is cached.
     *
     * @param url url
     * @return true if the url is cached
     */
boolean isUrlCached(String url) {
    synchronized (this) {
        // Blank URLs count as not cached; a match on either the entry's hash or its path counts as
        // cached.
        if (!SspUtils.isBlank(url)) {
            String urlMD5 = ViewUtils.md5(url);
            for (CacheEntry item : cacheEntries) {
                if (urlMD5.equals(item.urlMd5) ||
                    item.filePath.contains(urlMD5)) {
                    Logger2.log("ssp_splash_manager", "file is existed, url = " , url, " ;url MD5:" + urlMD5);
                    return true;
                }
            }
        }
        return false;
    }
}

/**
     * get cached file path
     *
     * @param url url
     * @return file path if the url is cached, null otherwise
     */
String getCachedPath(String url) {
    synchronized (this) {
        // Returns the first match in list order, so among entries for the same hash the one with
        // the largest start time wins; null when none matches.
        String urlMD5 = ViewUtils.md5(url);
        int index = -1;
        for (int i = 0; i < cacheEntries.size(); i++) {
            if (cacheEntries.get(i).urlMd5.equals(urlMD5) ||
                cacheEntries.get(i).filePath.contains(urlMD5)) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            return cacheEntries.get(index).filePath;
        } else {
            Logger2.log("ssp_splash_manager", "CupidAdsFileCache file is not existed, url = " , url , " ;url MD5:" + urlMD5);
            return null;
        }
    }
}

/**
     * Remove the entries of the given file from the cache data.
     *
     * @param downloadFile file to remove
     */
void removeFile(File downloadFile) {
    // Removes every entry with that absolute path but leaves the file on disk; a null file does
    // nothing.
    synchronized (this) {
        if (downloadFile != null) {
            Iterator<CacheEntry> iterator = cacheEntries.iterator();
            while (iterator.hasNext()) {
                CacheEntry item = iterator.next();
                if (item.filePath.equals(downloadFile.getAbsolutePath())) {
                    iterator.remove();
                    Logger2.log("ssp_splash_manager", "CupidAdsFileCache remove from mCacheData, file name = ", downloadFile.getName());
                }
            }
        }
    }
}

/**
 * dirs are created and scanned at construction; maxCacheSize caps the entry count, and a value
 * below 1 turns eviction off.
 */
static class CacheConfig{
    File[] dirs;
    int maxCacheSize;
}
}
