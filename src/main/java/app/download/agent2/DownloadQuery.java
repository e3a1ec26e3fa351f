/*
 * Loads one kind of download record from the download service API: it asks the service for a
 * count, then fetches the records in pages of 50 and joins them in page order. The integer type
 * code (300, 301, 302 or 303) picks which pair of API calls serves both steps, and the public
 * query methods are fixed shortcuts for those codes. The album and channel queries load every
 * record of code 303 and filter them in memory.
 */
package app.download.agent2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.modules.ModuleApis;
import app.logging.Logger2;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Downloaded video loading.
 */
public class DownloadQuery {
   /**
    * Always returns a new list and never null; each call makes one count request and then one or
    * more page requests.
    */
   public static  List<DownloadObject> queryVideos(int type){
       List<DownloadObject> videos = new ArrayList<>();

       long current = System.currentTimeMillis();
       IDownloadServiceApi downloadServiceApi = ModuleApis.getDownloadServiceApi();
       DownloadExBean countExBean = getVideoCount(downloadServiceApi, type);
       // A null count, from an unknown type or from the service, gives an empty list before any
       // page is requested.
       if (countExBean == null) {
           return videos;
       }

       Logger2.logAll("DownloadQueryBiz", "getVideoDownloadCountForCommon>>get video size cost time= ", System.currentTimeMillis() - current);

       // The timer is reset here, so the last log measures only the page requests.
       current = System.currentTimeMillis();

       int videoNum = countExBean.iValue;

       // 根据视频的总数据，决定分页加载
       int mod = videoNum % 50;
       // requestTime is the number of pages, videoNum divided by 50 and rounded up: 120 records
       // give quotient 2 and mod 20, so 3 pages.
       int quotient = videoNum / 50;
       int requestTime = quotient;
       if(mod != 0) {
           ++requestTime;
       }
       Logger2.logAll("DownloadQueryBiz", "videoNum = ", videoNum);
       Logger2.logAll("DownloadQueryBiz", "requestTime = ", requestTime);

       // One request covers 0 to 50 records and is sent as (0, videoNum); a count of 0 still makes
       // one request with (0, 0), and exactly 50 gives mod 0 and a single page.
       if (requestTime <= 1) {
           Logger2.log("DownloadQueryBiz", "视频数量少于等于100个");
           DownloadExBean exBean = getVideoPage(downloadServiceApi, type, 0, videoNum);
           if (exBean == null) {
               return videos;
           }

           List<DownloadObject> list = exBean.mVideoList;
           if (list != null) {
               Logger2.logAll("DownloadQueryBiz", "少于100个视频>size:", list.size());
               videos.addAll(exBean.mVideoList);
           }
       } else {
           Logger2.log("DownloadQueryBiz", "视频数量大于100个");
           // For 120 records the pairs are (0, 50), (50, 100) and (100, 120); only the last page
           // shrinks to the remainder, and when mod is 0 every page holds a full 50.
           for (int i = 0; i < requestTime; ++i) {
               int start = i * 50;
               int end;
               if(i == requestTime - 1&& mod != 0) {
                   end = start + mod;
               } else {
                   end = (i+1) * 50;
               }
               DownloadExBean exBean = getVideoPage(downloadServiceApi, type, start, end);

               // A null page stops the loop and returns the pages gathered so far, so the result
               // can be partial; a page whose list is null is only skipped.
               if (exBean == null) {
                   return videos;
               }

               if (exBean.mVideoList != null) {
                   Logger2.logAll("DownloadQueryBiz", "IPC time = ", i, ">> size = ", exBean.mVideoList.size());

                   videos.addAll(exBean.mVideoList);
               }
           }
       }

       Logger2.logAll("DownloadQueryBiz", "getVideoListForCommon>>get video list cost = ", System.currentTimeMillis() - current);

       return videos;
   }

    /**
     * Must list the same codes as getVideoCount; a code handled only there would get a count but
     * null pages, so queryVideos would return an empty list.
     */
    private static DownloadExBean getVideoPage(IDownloadServiceApi downloadServiceApi, int type, int start, int end) {
        DownloadExBean exBean;
        switch (type) {
            case 300:
                exBean = downloadServiceApi.getDownloadedList(start, end);
                break;

            case 301:
                exBean = downloadServiceApi.getDownloadVideoListByLimit(start, end);
                break;

            case 302:
                exBean = downloadServiceApi.getUnfinishedDownloadVideoListByLimit(start, end);
                break;

            case 303:
                exBean = downloadServiceApi.getFinishedDownloadVideoListByLimit(start, end);
                break;
            default:
                return null;
        }
        return exBean;
    }


    private static DownloadExBean getVideoCount(IDownloadServiceApi downloadServiceApi, int type) {
        DownloadExBean videoCount;
        switch (type) {
            case 300:
                videoCount = downloadServiceApi.getDownloadedVideoCount();
                break;

            case 301:
                videoCount = downloadServiceApi.getAllDownloadListCount();
                break;

            case 302:
                videoCount = downloadServiceApi.getUnfinishedDownloadLisCount();
                break;

            case 303:
                videoCount = downloadServiceApi.getFinishedDownloadListCount();
                break;
            default:
                return null;
        }
        return videoCount;
    }


    public static List<DownloadObject> queryAllVideos() {
        Logger2.log("DownloadQueryBiz", "getAllVideoList");

        return queryVideos(301);
    }

    public static List<DownloadObject> queryFinishedVideos() {
        Logger2.log("DownloadQueryBiz", "getFinishedVideoList");
        return queryVideos(303);
    }

    public static List<DownloadObject> queryDownloadedVideos() {
        Logger2.log("DownloadQueryBiz", "getDownloadedVideoList");
        return queryVideos(300);
    }


    public static List<DownloadObject> queryUnfinishedVideos() {
        Logger2.log("DownloadQueryBiz", "getUnfinishedVideoList");
        return queryVideos(302);
    }

    /**
     * An empty or null albumId returns an empty list without querying; otherwise each finished
     * record is kept when its albumId equals the argument exactly, case included.
     */
    public static List<DownloadObject> queryVideosByAlbum(String albumId) {
        List<DownloadObject> videos = new ArrayList<>();
        if (!TextUtils.isEmpty(albumId)) {
            List<DownloadObject> allVideos = DownloadQuery.queryFinishedVideos();
            Iterator<DownloadObject> iterator = allVideos.iterator();

            while(iterator.hasNext()) {
                DownloadObject video = iterator.next();
                if (video.albumId.equals(albumId)) {
                    videos.add(video);
                }
            }
        }

        return videos;
    }


    /**
     * Works like queryVideosByAlbum but matches the clm field, and skips records whose clm is
     * empty or null before comparing.
     */
    public static List<DownloadObject> queryVideosByChannel(String channelId) {
        List<DownloadObject> videos = new ArrayList<>();
        if (!TextUtils.isEmpty(channelId)) {
            List<DownloadObject> allVideos = queryFinishedVideos();
            Iterator<DownloadObject> iterator = allVideos.iterator();

            while(iterator.hasNext()) {
                DownloadObject video = iterator.next();
                if (!TextUtils.isEmpty(video.clm) && channelId.equals(video.clm)) {
                    videos.add(video);
                }
            }
        }

        return videos;
    }
}
