/*
 * Swaps a PlayData for local playback when a matching download exists. resolvePlayData finds the
 * download by album and episode id through findDownloadObject, which reads the download cache.
 * When the download is finished or marked for download-play, it builds a copy of the input
 * pointing at the local file, with the title, optional star-view data and category taken from the
 * download, and refreshes that download's red dot. In every other case the input is returned
 * unchanged.
 */
package app.playback;

import android.text.TextUtils;

import java.io.File;

import org.teldetix.video.mode.PlayData;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import app.download7.DownloadModuleHelper;
import app.io.FileUtils;
import app.logging.Logger2;

public class DownloadPlayAdapter {

    /**
     * Only refreshes the red dot for the given download key; nothing is logged.
     */
    private void logDownloadKey(String key) {
        DownloadModuleHelper.refreshRedDot(key);
    }

    /**
     * Returns null for null input, and the same instance when no download matches or the download
     * is neither finished nor download-play.
     */
    public PlayData resolvePlayData(PlayData data) {
        if (data == null) {
            return null;
        }
        DownloadObject downloadObject = findDownloadObject(data.getAlbumId(), data.getTvId());
        if (downloadObject == null) {
            return data;
        } else {
            // The double negation reduces to: the status equals FINISHED's ordinal.
            boolean isEnd = !(downloadObject.getStatus() != DownloadStatus.FINISHED.ordinal());
            if (downloadObject.isDownloadPlay || isEnd) {
                String playAddr = "";
                // Starts as type 6 with an empty address; for down way 4 it stays so unless the
                // id's .pfvs file exists in the download folder, which switches to type 7 with
                // that path.
                int playAddrType = 6;
                if (downloadObject.getDownWay() == 4) {
                    File file = new File(downloadObject.downloadFileDir, downloadObject.getId() + ".pfvs");
                    if (file.exists()) {
                        playAddrType = 7;
                        playAddr = file.getAbsolutePath();
                    }
                } else {
                    playAddr = downloadObject.getPlayFile().getAbsolutePath();
                }
                boolean isDubi = downloadObject.isDubi;
                String extendInfo = null;
                // Star-view data is the slice file's JSON array wrapped as {"svp": [...]}; a read
                // or parse failure is logged and leaves extendInfo null.
                if (downloadObject.supportStar) {
                    File starViewFile = new File(downloadObject.getStarSliceFilePath());
                    String starViewJson = FileUtils.readFile(starViewFile, null);
                    try {
                        JSONObject extJson = new JSONObject();
                        JSONArray jsonArray = new JSONArray(starViewJson);
                        extJson.put("svp", jsonArray);
                        extendInfo = extJson.toString();
                    } catch (Exception e) {
                        Logger2.logError("SVDownloadAdapter", "SVDownloadAdapter", "; starViewJson parse err:", starViewJson);
                    }
                }
                PlayData.Builder builder = new PlayData.Builder()
                        .copyFrom(data)
                        .playAddr(playAddr)
                        .playAddressType(playAddrType)
                        .title(downloadObject.text)
                        .extend_info(extendInfo);
                // A cid of 0 or less keeps the cid copied from the input.
                if (downloadObject.cid > 0) {
                    builder.cid(downloadObject.cid);
                }
                if (downloadObject.isDownloadPlay && !isEnd) {
                    // Playback position beyond the downloaded part falls back to online playback
                    float playPositionMs = downloadObject.videoDuration * downloadObject.progress / 100f * 1000f;
                    if (data.getPlayTime() > playPositionMs) {
                        builder.playAddr("").playAddressType(1);
                    }
                }
                PlayData finalData = builder.build();
                Logger2.logEvent("SVDownloadAdapter", "SVDownloadAdapter", "; check download end, playerData = " + finalData);
                // Runs only when a local copy was chosen, after the result is built.
                logDownloadKey(downloadObject.DOWNLOAD_KEY);
                return finalData;
            } else {
                return data;
            }
        }
    }

    /**
     * The cache key is albumId~tvId for a single episode, and albumId~albumId for a whole album
     * when tvId is empty or "0": album a1 with tvId 0 gives a1~a1. A cached value that is missing
     * or is not a DownloadObject yields null.
     */
    public DownloadObject findDownloadObject(final String albumId, final String tvId) {
        final StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(tvId) && !tvId.equals("0")) {//单片下载数据匹配
            sb.append(albumId).append("~").append(tvId);
        } else {//专辑下载数据匹配
            sb.append(albumId).append("~").append(albumId);
        }
        Object object = DownloadModuleHelper.getCachedObject("DOWNLOAD", sb.toString());
        DownloadObject retVal = object instanceof DownloadObject ? (DownloadObject) object : null;
        Logger2.logEvent("SVDownloadAdapter", "SVDownloadAdapter", "; retrieve download data, albumId = ", albumId + ", tvId = ", tvId + ", result = ", retVal);
        return retVal;
    }
}
