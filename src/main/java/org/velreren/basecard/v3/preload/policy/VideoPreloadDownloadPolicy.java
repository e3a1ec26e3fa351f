/*
 * Passes a video item when it matches one of the local download records. init reads every record
 * from the download module into a field, and check compares the item with them by id and by title.
 * Until init has loaded a non-empty list, every check returns FAILED.
 */
package org.velreren.basecard.v3.preload.policy;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.download.exbean.DownloadObject;

import app.logging.Logger2;

/**
 * 视频预加载下载记录策略
 */
public class VideoPreloadDownloadPolicy extends AbsVideoPreloadPolicy {
    private List<DownloadObject> mDownloadObjectList;

    public VideoPreloadDownloadPolicy(PolicyModel policyModel) {
        super(policyModel);
    }

    /**
     * For each record, tries tvId, then albumId, then text, then subTitle, and passes on the first
     * hit. Titles match if either one contains the other: text "Show Ep 3" with title "Show"
     * passes, and so does text "Show" with title "Show Ep 3". Empty strings are skipped because
     * every string contains the empty string.
     */
    private PolicyResult checkData(VideoDataModel dataModel) {
        if (CollectionUtils.isCollectionEmpty(mDownloadObjectList)) {
            Logger2.log("MMM_VideoPreload", "-> VideoPreloadDownloadPolicy#checkData failed : mDownloadObjectList is empty");
            return PolicyResult.FAILED;
        }
        if (dataModel == null) {
            return PolicyResult.FAILED;
        }
        String tvId = dataModel.getTvId();
        String albumId = dataModel.getAlbumId();
        String dataDmodelTitle = dataModel.getTitle();
        for (DownloadObject downloadObject : mDownloadObjectList) {
            if (!TextUtils.isEmpty(tvId)) {
                if (TextUtils.equals(tvId, downloadObject.tvId)) {
                    Logger2.log("MMM_VideoPreload", "-> VideoPreloadDownloadPolicy#checkData success~ match tvId : " + tvId + " " + downloadObject.text);
                    return PolicyResult.PASS;
                }
            }
            if (!TextUtils.isEmpty(albumId)) {
                if (TextUtils.equals(albumId, downloadObject.albumId)) {
                    Logger2.log("MMM_VideoPreload", "-> VideoPreloadDownloadPolicy#checkData success~ match albumId : " + albumId + " " + downloadObject.text);
                    return PolicyResult.PASS;
                }
            }
            if (!TextUtils.isEmpty(downloadObject.text) && !TextUtils.isEmpty(dataDmodelTitle)) {
                if (downloadObject.text.contains(dataDmodelTitle) || dataDmodelTitle.contains(downloadObject.text)) {
                    Logger2.log("MMM_VideoPreload", "-> VideoPreloadDownloadPolicy#checkData success~ match text : " + downloadObject.text + " " + dataDmodelTitle);
                    return PolicyResult.PASS;
                }
            }
            if (!TextUtils.isEmpty(downloadObject.subTitle) && !TextUtils.isEmpty(dataDmodelTitle)) {
                if (downloadObject.subTitle.contains(dataDmodelTitle) || dataDmodelTitle.contains(downloadObject.subTitle)) {
                    Logger2.log("MMM_VideoPreload", "-> VideoPreloadDownloadPolicy#checkData success~ match subTitle : " + downloadObject.subTitle + " " + dataDmodelTitle);
                    return PolicyResult.PASS;
                }
            }
        }
        return PolicyResult.FAILED;
    }

    /**
     * When the download module is unavailable, the previous list stays as it was. Otherwise each
     * init replaces the list with everything currently in the database.
     */
    private void fetchDownloadData() {
        IDownloadApi downloadApi = ModuleFetcher.getDownloadModule();
        if (downloadApi != null) {
            mDownloadObjectList = downloadApi.getAllRecordFromDB();
            Logger2.print("MMM_VideoPreload", "-> VideoPreloadDownloadPolicy#fetchDownloadData : " + mDownloadObjectList);
        }
    }

    @Override
    public String getName() {
        return "download";
    }

    @Override
    public void init() {
        fetchDownloadData();
    }

    /**
     * Any result from checkData other than PASS is reported as FAILED.
     */
    @Override
    public PolicyResult check(VideoDataModel dataModel, RecyclerView recyclerView, CommonRowModel rowData) {
        if (dataModel == null) return PolicyResult.FAILED;
        if (checkData(dataModel) == PolicyResult.PASS) {
            return PolicyResult.PASS;
        }
        return PolicyResult.FAILED;
    }
}
