/*
 * Builds DownloadObject instances by copying arguments into their fields. createEmpty and create
 * both delegate to createFull with fixed defaults. Text-like optional fields are normalized to
 * empty strings.
 */
package com.iqiyi.video.download.utils;

import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import org.velreren.basecard.common.utils.StringUtils2;

public class DownloadObjectFactory {
    public static DownloadObject createEmpty() {
        // Default record: empty strings, "0" ids and duration, status DEFAULT, zero size and
        // progress, and the single-episode display type.
        DownloadObject downloadObj = createFull( "", "", 0, DownloadStatus.DEFAULT, "0", "0", "", "", "", "", 0, "0", 0, 0, 0, "", 0, false,
                DownloadObject.DisplayType.SINGLE_EPISODE, "","","");
        return downloadObj;
    }

    public static DownloadObject create(String url, String fileDir, int downloadId, DownloadStatus status, String albumId,
                                        String tvId, String imgUrl, String text, String subTitle, String saveName,
                                        int episode, String videoDuration, int cid, String clm, int res_type,
                                        boolean hasVideoTrailer, DownloadObject.DisplayType displayType, String aT, String year, String sType) {
        // A new download starts with 0 file size and 0 progress.
        return createFull( url, fileDir, downloadId, status, albumId, tvId, imgUrl, text, subTitle,
                saveName, episode, videoDuration, 0, 0, cid, clm, res_type, hasVideoTrailer, displayType, aT, year,sType);
    }

    public static DownloadObject createFull( String url, String fileDir, int downloadId,
                                            DownloadStatus status, String albumId, String tvId,
                                            String imgUrl, String text, String subTitle,
                                            String saveName, int episode, String videoDuration,
                                            long fileSize, float progress, int cid, String clm,
                                            int res_type, boolean hasVideoTrailer,
                                            DownloadObject.DisplayType displayType, String aT, String year, String sType) {
        DownloadObject downloadObj = new DownloadObject(albumId, tvId, sType);
        downloadObj.downloadRequestUrl = url;
        downloadObj.downloadFileDir = fileDir;
        downloadObj._id = downloadId;
        downloadObj.text = text;
        downloadObj.subTitle = subTitle;
        // saveName is stored in fDownloadRequestUrl, which DownloadImgUtils later uses as the
        // album image URL.
        downloadObj.fDownloadRequestUrl = saveName;
        // The file name comes from the title text, not from saveName.
        downloadObj.fileName = toMp4FileName(text);
        downloadObj.fileSize = fileSize;
        downloadObj.status = status;
        downloadObj.progress = progress;
        downloadObj.imgUrl = imgUrl;
        downloadObj.episode = episode;
        // The duration string is converted with 0L given as the fallback value.
        downloadObj.videoDuration = StringUtils2.toLong(videoDuration, 0L);
        downloadObj.cid = cid;
        downloadObj.clm = clm;
        downloadObj.res_type = res_type;
        downloadObj.displayType = displayType;
        // Null or empty aT and year become "" so these fields are never null.
        downloadObj._a_t = StringUtils2.isEmpty(aT) ? "" : aT;
        downloadObj.year = StringUtils2.isEmpty(year) ? "" : year;
        downloadObj.errorCode = "";
        downloadObj.f4vJsonUrl = "";
        return downloadObj;
    }

    public static String toMp4FileName(String text) {
        // Example: "Episode 1" gives "Episode 1.mp4"; a null text gives "null.mp4" through string
        // concatenation.
        return text + ".mp4";
    }
}
