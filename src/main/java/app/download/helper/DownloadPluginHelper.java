/*
 * Serializes finished downloads from DownloadDataCache into JSON strings that plugins parse. The
 * lookup methods fetch one object or an album's list, and toVideoJson encodes each object. Album
 * lists are sorted by episode when they hold TV entries and then wrapped by toOfflineJson under an
 * offlineInfo array. When nothing is found, an empty string is returned instead of JSON.
 */
package app.download.helper;

import com.iqiyi.video.download.utils.ErrorReporter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import download.cache.DownloadDataCache;
import app.logging.Logger2;

/**
 * 下载S类提供数据给外部插件使用的辅助类，提供便捷方法，统一处理的josn字符串协议
 */
public class DownloadPluginHelper {

    /**
     * 获取下载视频信息json
     */
    private static String toVideoJson(DownloadObject downloadObject) {
        JSONObject videoJson = new JSONObject();
        try {
            // episodeidx stays -1 unless the item is TV type. playtype is 1 when finished, 2 when
            // unfinished but isDownloadPlay, and -1 otherwise.
            int episodeIdx = -1;
            if (downloadObject.displayType == DownloadObject.DisplayType.TV_TYPE) {
                episodeIdx = downloadObject.episode;
            }
            int playType = -1;
            if (downloadObject.status == DownloadStatus.FINISHED) {
                playType = 1;
            } else if (downloadObject.status != DownloadStatus.FINISHED && downloadObject.isDownloadPlay) {
                playType = 2;
            }
            videoJson.put("episodeidx", episodeIdx);
            videoJson.put("filepath", downloadObject.getDownloadPath());
            videoJson.put("title", downloadObject.getFullName());
            videoJson.put("playtype", playType);
            videoJson.put("3dtype", downloadObject.t_3d);
            videoJson.put("videotype", downloadObject.t_pano);
        } catch (JSONException e) {
            // On a JSONException the fields already put are still returned.
            ErrorReporter.logException(e);
        }
        return videoJson.toString();
    }

    /**
     * 获取下载视频列表json
     */
    private static String toOfflineJson(List<DownloadObject> downloadObjects) {
        JSONObject offlineJson = new JSONObject();
        JSONArray infoArray = new JSONArray();
        if (downloadObjects != null && downloadObjects.size() > 0) {
            for (DownloadObject downloadObject : downloadObjects) {
                // Each element is a JSON string, not a nested object, for example
                // {"offlineInfo":["{\"episodeidx\":3,...}"]}, so consumers must parse it twice.
                infoArray.put(toVideoJson(downloadObject));
            }
        }
        try {
            offlineJson.put("offlineInfo", infoArray);
        } catch (JSONException e) {
            ErrorReporter.logException(e);
        }

        return offlineJson.toString();
    }

    /**
     * 根据AlbumId获取完成的视频列表，格式为jsonobject，列表位于offlineInfo数组中
     */
    public static String getOfflineVideoByAid(String albumId) {
        List<DownloadObject> downloads = DownloadDataCache.getInstance().getFinishedRelated(albumId);
        // A null or empty list yields "" rather than an empty offlineInfo array.
        String result = "";
        if (downloads != null && downloads.size() > 0) {
        		// Only the first element's type decides whether the whole list is sorted by
        		// episode.
        		if (null != downloads.get(0) && 
        				downloads.get(0).displayType == DownloadObject.DisplayType.TV_TYPE) {
        			Collections.sort(downloads, new EpisodeComparator());
        		}
           result = toOfflineJson(downloads);
        }
        Logger2.debug("DownloadPluginHelper", "getOfflineVideoByAid = ", result);
        return result;
    }

    /**
     * 根据AlbumId和Tvid获取完成的视频，格式为jsonobject，请严格按照格式解析
     */
    public static String getOfflineVideoByAidTvid(String albumId, String tvId) {
        DownloadObject downloadObject = DownloadDataCache.getInstance().getFinishedObject(albumId, tvId);
        String result = "";
        if (null != downloadObject) {
            result = toVideoJson(downloadObject);
        }
        Logger2.debug("DownloadPluginHelper", "getOfflineVideoByAidTvid = ", result);
        return result;
    }

    private static class EpisodeComparator
            implements Comparator<DownloadObject> {

        @Override
        public int compare(DownloadObject lhs, DownloadObject rhs) {
            // Orders ascending by episode number, using their difference as the result.
            return lhs.episode - rhs.episode;
        }

    }

}
