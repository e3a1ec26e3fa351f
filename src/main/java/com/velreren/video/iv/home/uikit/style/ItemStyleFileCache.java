/*
 * Keeps one downloaded style file on disk and records it in SharedPreferences under "data" as JSON
 * with file_path, md5, url and cache_tag. The constructor loads that record, and drops it if its
 * tag differs from this instance's tag. checkUpdate compares a cloud reply's md5 with the cached
 * one and, when they differ, returns an entry that points to a fresh ".temp" path. The caller
 * downloads into that path and then calls commit, which renames the file without ".temp", saves
 * the record and replaces the in-memory entry.
 */
package com.velreren.video.iv.home.uikit.style;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;
import org.velreren.context.QyContext;

public class ItemStyleFileCache {

    /**
     * needUpdate is never written to prefs, and fromJson leaves it false, so only checkUpdate and
     * callers set it.
     */
    public static class CacheEntry {
        private String url;
        private String md5;
        private String filePath;
        private boolean needUpdate;
        private String cacheTag;

        public String getCacheTag() {
            return cacheTag;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }

        public boolean isNeedUpdate() {
            return needUpdate;
        }

        public void setCacheTag(String cacheTag) {
            this.cacheTag = cacheTag;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setNeedUpdate(boolean needUpdate) {
            this.needUpdate = needUpdate;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Written into every entry checkUpdate builds; at load time a stored record with a different
     * tag is discarded.
     */
    private final String cacheTag;
    /**
     * Never null after construction, because loadCache always returns an entry; commit replaces it
     * after a successful rename.
     */
    private CacheEntry cache;

    public ItemStyleFileCache(String cacheTag) {
        this.cacheTag = cacheTag;
        cache = loadCache(cacheTag);
    }

    /**
     * Rejects names that resolve outside the folder, such as ones containing "../", by comparing
     * canonical paths. The trailing separator stops a sibling such as "caches2" from passing a
     * prefix check against "caches". The IOException is caught in checkUpdate and becomes a
     * no-update result.
     */
    private File resolveFile(File folder, String filename) throws IOException {
        File file = new File(folder, filename);
        String basePath = folder.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("file name outside cache folder: " + filename);
        }
        return file;
    }

    private String getCachedMd5() {
        return cache.getMd5();
    }

    /**
     * The folder is not created here; downloadFile creates the parent directories before it
     * writes.
     */
    private File getCacheDir() {
        return new File(QyContext.getAppContext().getFilesDir(), "caches");
    }

    public String getCachedFilePath() {
        return cache.getFilePath();
    }

    public String getCurrentMd5() {
        return cache.getMd5();
    }

    private SharedPreferences getPrefs() {
        return QyContext.getAppContext().getSharedPreferences("IVItemStyleLoader",
                Context.MODE_PRIVATE);
    }

    /**
     * A record that is missing, unparsable (the error is logged) or tagged differently all lead to
     * an empty entry whose fields are null, as on first run.
     */
    private CacheEntry loadCache(String cacheTag) {
        JSONObject cacheData = null;
        try {
            String json = getPrefs().getString("data", "");
            if (!TextUtils.isEmpty(json)) {
                cacheData = new JSONObject(json);
            }
        } catch (Exception exception) {
            Log.e("ItemStyleFileCache", "readCache: ", exception);
        }
        CacheEntry entry = null;
        if (cacheData != null) entry = fromJson(cacheData);
        //cache 为空为首次加载||cacheTag 写入后不一致表示版本变更
        if (entry == null || !TextUtils.equals(entry.getCacheTag(), cacheTag)) {
            entry = new CacheEntry();
        }
        return entry;
    }

    /**
     * Example: cached md5 "a" and reply {"md5":"b","url":"u"} give an entry with file_path
     * caches/b_<millis>.temp, this cacheTag and needUpdate true. The same md5, an empty url or
     * malformed JSON give a new entry with needUpdate false and null fields.
     */
    public CacheEntry checkUpdate(String cloudResult) {
        try {
            JSONObject jsonObject = new JSONObject(cloudResult);
            String cloudMd5 = jsonObject.optString("md5");
            String cloudUrl = jsonObject.optString("url");
            if (!TextUtils.equals(cloudMd5, getCachedMd5()) && !TextUtils.isEmpty(cloudUrl)) {
                // The millisecond suffix gives each attempt a distinct temp name, even when the
                // same md5 is offered again.
                File newFile = resolveFile(getCacheDir(), cloudMd5 + "_" + System.currentTimeMillis() + ".temp");
                // A File object is put here; fromJson reads it back with optString, which turns it
                // into its path string.
                jsonObject.put("file_path", newFile);
                jsonObject.put("cache_tag", cacheTag);
                CacheEntry entry = fromJson(jsonObject);
                entry.setNeedUpdate(true);
                return entry;
            }
        } catch (Exception e) {
            Log.e("ItemStyleFileCache", "checkNeedUpdateAndGetCacheData: ", e);
        }
        CacheEntry entry = new CacheEntry();
        entry.setNeedUpdate(false);
        return entry;
    }

    /**
     * Accepts only an entry whose path ends in ".temp", as built by checkUpdate; any other path
     * returns false and nothing changes.
     */
    public boolean commit(CacheEntry entry) {
        String filePath = entry.getFilePath();
        if (!filePath.endsWith(".temp")) return false;
        // Removes the five characters of ".temp", so caches/b_123.temp becomes caches/b_123.
        String realPath = filePath.substring(0, filePath.length() - 5);
        try {
            JSONObject json = new JSONObject();
            json.put("file_path", realPath);
            json.put("md5", entry.getMd5());
            json.put("url", entry.getUrl());
            json.put("cache_tag", entry.getCacheTag());
            File realFile = new File(realPath);
            File tempFile = new File(filePath);
            // The record is saved only after the rename succeeds, so the stored path always names
            // a renamed file and never a temp file.
            if (tempFile.exists() && tempFile.renameTo(realFile)) {
                getPrefs().edit().putString("data", json.toString()).apply();

                // The previous file is only marked for deletion when the process exits, and only
                // if it had a path that differs from the new one.
                CacheEntry oldEntry = cache;
                if (!TextUtils.equals(oldEntry.getFilePath(), realPath) &&
                        !TextUtils.isEmpty(oldEntry.getFilePath())) {
                    try {
                        new File(oldEntry.getFilePath()).deleteOnExit();
                    } catch (Exception exception){
                        Log.w("ItemStyleFileCache", "update: ", exception);
                    }
                }
                cache = fromJson(json);
                return true;
            } else {
                // When the rename fails, the temp file is marked for deletion at exit, the method
                // returns false and the cached entry stays as it was.
                tempFile.deleteOnExit();
            }
        } catch (Exception exception) {
            Log.e("ItemStyleFileCache", "update: ", exception);
        }
        return false;
    }

    /**
     * optString returns "" for missing keys, so entries built here hold empty strings rather than
     * nulls.
     */
    private static CacheEntry fromJson(JSONObject jsonObject) {
        CacheEntry entry = new CacheEntry();
        entry.setFilePath(jsonObject.optString("file_path"));
        entry.setUrl(jsonObject.optString("url"));
        entry.setMd5(jsonObject.optString("md5"));
        entry.setCacheTag(jsonObject.optString("cache_tag"));
        return entry;
    }
}
