/*
 * Contract the player SDK uses for offline-download data. It covers filtering a tvid list, adding
 * a file download task with a callback, reading the DRM certificate, and checking download
 * benefits. It also reads, puts, updates and removes cached download objects keyed by album, tv,
 * plist or cid ids, and answers whether an album or episode has been downloaded or finished.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.module.download.DownloadTaskCallback;

import java.util.LinkedHashMap;
import java.util.List;

import org.teldetix.video.mode.PreviewImage;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 针对离线下载的 Adapter
 */
public interface IDownloadAdapter {
    List<String> filterUnDownloadTvidList(List<String> tvidList);

    /**
     * The callback is of type DownloadTaskCallback, and storageLocation is a plain int whose
     * meaning is left to the implementation.
     */
    void addFileDownloadTask(Context context, DownloadTaskCallback callback, PreviewImage previewImage, int storageLocation);

    String getDrmV5Cert();

    boolean havePlayAsDownloadBenefit(DownloadObject mDownloadSource);

    DownloadObject getFinishedDownloadObjectFromCache(String albumId, String tvId);

    List<DownloadObject> getFinishedDownloadListByAlbumId(String albumId);

    /**
     * Takes a parameter named albumId although the method looks up by plist id.
     */
    List<DownloadObject> getFinishedDownloadListByPlistId(String albumId);

    void putDownloadListToCache(LinkedHashMap<String, Object> mCache);

    /**
     * Two overloads share this name: one keyed by cid and plistId, the other by albumId and tvId
     * with an isAlbum flag.
     */
    Object getObjectFromCache(String cid, String plistId);

    Object getObjectFromCache(String albumId, String tvId, boolean isAlbum);

    void updateCache(String cid, String albumId, Object data);

    void removeCache(String cid, String albumId);

    void clearDownloadCache();

    DownloadObject retrieveDownloadData(String albumId, String tvId);

    /**
     * Overload of retrieveDownloadData with an extra boolean match argument.
     */
    DownloadObject retrieveDownloadData(String albumId, String tvId, boolean match);

    void deliverDownloadQosForErrorCode(String source);

    void updateDownloadObject(String tvId);

    void updateDubiSwitch(String albumId, String tvId, boolean isDubi);

    boolean checkTVHasDownloadedByClm(String clm);

    boolean hasDownloadFinished(String aid, String tvId);

    boolean checkHasDownloadedByAlbumid(String albumId);

    boolean checkTVHasDownloadFinish(String albumId, String tvId);

    boolean checkHasDownloadedByAlbumidAndTvId(String albumId, String tvId);
}
