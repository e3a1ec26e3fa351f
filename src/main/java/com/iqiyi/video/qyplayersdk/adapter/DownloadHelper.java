/*
 * Static forwarder to an IDownloadAdapter for DRM certificates, cached objects and download
 * records. setAdapter fills one static field. Without it, each lookup returns "", null or false
 * and each update is dropped. The cache lookups come in three forms, one of which defaults the
 * checked flag to false, and the record lookups come in two-argument and checked three-argument
 * forms.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadHelper {

    private static IDownloadAdapter adapter;

    public static String getDrmV5Cert() {
        if (adapter == null)
            return "";
        else
            return adapter.getDrmV5Cert();
    }

    public static Object getCachedObject(String cacheName, String key) {
        // Delegates with isChecked false, so it is the unchecked form of getCachedObjectChecked.
        return getCachedObjectChecked(cacheName, key, false);
    }

    public static Object getCachedObjectChecked(String cacheName, String key, boolean isChecked) {
        if (adapter == null)
            return null;
        else
            return adapter.getObjectFromCache(cacheName, key, isChecked);
    }

    /**
     * The object the download cache holds under the key in the named cache (for "DOWNLOAD" the
     * key is albumId~tvId), or null.
     */
    public static Object queryObject(String cacheName, String key) {
        // Calls the adapter's two-argument getObjectFromCache, a separate overload from the
        // checked three-argument one.
        if (adapter == null)
            return null;
        else
            return adapter.getObjectFromCache(cacheName, key);
    }

    /** The download record of the album and video, finished or not, or null. */
    public static DownloadObject findDownloadObject(String albumId, String tvId) {
        if (adapter == null)
            return null;
        else
            return adapter.retrieveDownloadData(albumId, tvId);
    }

    public static void deliverDownloadQosForErrorCode(String errorCode) {
        if (adapter == null)
            return;
        else
            adapter.deliverDownloadQosForErrorCode(errorCode);
    }

    /**
     * False without an adapter, so no download benefit is granted before setAdapter has run.
     */
    public static boolean havePlayAsDownloadBenefit(DownloadObject downloadObject) {
        if (adapter == null)
            return false;
        else
            return adapter.havePlayAsDownloadBenefit(downloadObject);
    }

    /**
     * Both ids go through in the order given; without an adapter a download never counts as
     * finished.
     */
    public static boolean hasDownloadFinished(String tvId, String albumId) {
        if (adapter == null)
            return false;
        else
            return adapter.hasDownloadFinished(tvId, albumId);
    }

    /**
     * tvId and albumId are passed in the order received into the two-argument
     * retrieveDownloadData.
     */
    public static DownloadObject retrieveDownloadData(String tvId, String albumId) {
        if (adapter == null)
            return null;
        else
            return adapter.retrieveDownloadData(tvId, albumId);
    }

    /**
     * The same record lookup with the isChecked flag forwarded, picking the adapter's
     * three-argument overload.
     */
    public static DownloadObject retrieveDownloadDataChecked(String tvId, String albumId, boolean isChecked) {
        if (adapter == null)
            return null;
        else
            return adapter.retrieveDownloadData(tvId, albumId, isChecked);
    }

    public static void updateDownloadObject(String tvId) {
        if (adapter == null)
            return;
        else
            adapter.updateDownloadObject(tvId);
    }

    /**
     * Replaces the adapter; null returns every method to its fallback.
     */
    public static void setAdapter(IDownloadAdapter adapter) {
        DownloadHelper.adapter = adapter;
    }
}
