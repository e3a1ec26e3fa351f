/*
 * Passes a video item when it matches the user's own history: collection entries, play records or
 * local search suggestions. init starts an async task for search suggestions, which arrive later
 * through a callback, and reads the collection and play-record lists synchronously. check then
 * tries collection, records and search in that order and returns PASS on the first hit. The lists
 * persist across calls: collection and records are refetched only while empty, but each init
 * starts a new search task. A check that runs before the search callback fires sees no search
 * data.
 */
package org.velreren.basecard.v3.preload.policy;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.preload.utils.GetLocalSearchTask;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.collection.ICollectionApi;
import org.velreren.video.module.collection.exbean.QidanInfor;
import org.velreren.video.module.model.SearchSuggest;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.v2.ModuleManager;

import app.logging.Logger2;

/**
 * 视频预加载历史行为策略
 */
public class VideoPreloadBehaviorPolicy extends AbsVideoPreloadPolicy {
    private List<QidanInfor> mCollectList;
    private List<RC> mRecordList;
    private List<SearchSuggest> mSearchList;

    /**
     * Each delivered result replaces mSearchList outright, so the last task to finish decides the
     * list.
     */
    private GetLocalSearchTask.LocalSearchCallback mLocalSearchCallback = new GetLocalSearchTask.LocalSearchCallback() {
        @Override public void onResult(List<SearchSuggest> list) {
            mSearchList = list;
            Logger2.log("MMM_VideoPreload", "searchSuggestList : \n" + mSearchList);
        }
    };

    public VideoPreloadBehaviorPolicy(PolicyModel policyModel) {
        super(policyModel);
    }

    /**
     * Passes on the first collection entry whose tvId or albumId equals the item's, or whose
     * subkey equals either id. An empty id on the item is never compared, so two empty ids don't
     * count as a match.
     */
    private PolicyResult checkCollectData(VideoDataModel dataModel) {
        if (CollectionUtils.isCollectionEmpty(mCollectList)) {
            Logger2.log("MMM_VideoPreload", "checkCollectData failed : mCollectList is empty");
            return PolicyResult.FAILED;
        }
        if (dataModel == null) {
            return PolicyResult.FAILED;
        }
        String tvId = dataModel.getTvId();
        String albumId = dataModel.getAlbumId();
        for (QidanInfor qidanInfor : mCollectList) {
            if (!TextUtils.isEmpty(tvId) && TextUtils.equals(tvId, qidanInfor.tvId)) {
                Logger2.log("MMM_VideoPreload", "checkCollectData. match tvId : " + tvId + " " + qidanInfor.videoName);
                return PolicyResult.PASS;
            }
            if (!TextUtils.isEmpty(albumId) && TextUtils.equals(albumId, qidanInfor.albumId)) {
                Logger2.log("MMM_VideoPreload", "checkCollectData. match albumId : " + albumId + " " + qidanInfor.albumName);
                return PolicyResult.PASS;
            }
            if (!TextUtils.isEmpty(tvId) && TextUtils.equals(tvId, qidanInfor.subkey)) {
                Logger2.log("MMM_VideoPreload", "checkCollectData. match tvId <=> data.subkey : " + tvId + " " + qidanInfor.videoName);
                return PolicyResult.PASS;
            }
            if (!TextUtils.isEmpty(albumId) && TextUtils.equals(albumId, qidanInfor.subkey)) {
                Logger2.log("MMM_VideoPreload", "checkCollectData. match albumId <=> data.subkey : " + albumId + " " + qidanInfor.albumName);
                return PolicyResult.PASS;
            }
        }
        return PolicyResult.FAILED;
    }

    /**
     * Uses the same scheme for play records with five comparisons per record: tvId to tvId,
     * albumId to albumId, either id to sourceId, and tvId to nextTvid.
     */
    private PolicyResult checkRecordData(VideoDataModel dataModel) {
        if (CollectionUtils.isCollectionEmpty(mRecordList)) {
            Logger2.log("MMM_VideoPreload", "checkRecordData failed : mRecordList is empty");
            return PolicyResult.FAILED;
        }
        if (dataModel == null) {
            return PolicyResult.FAILED;
        }
        String tvId = dataModel.getTvId();
        String albumId = dataModel.getAlbumId();
        for (RC rc : mRecordList) {
            if (!TextUtils.isEmpty(tvId) && TextUtils.equals(tvId, rc.tvId)) {
                Logger2.log("MMM_VideoPreload", "checkRecordData. match tvId <=> data.tvId : " + tvId + " " + rc.videoName);
                return PolicyResult.PASS;
            }
            if (!TextUtils.isEmpty(albumId) && TextUtils.equals(albumId, rc.albumId)) {
                Logger2.log("MMM_VideoPreload", "checkRecordData. match albumId <=> data.albumId : " + albumId + " " + rc.albumName);
                return PolicyResult.PASS;
            }
            if (!TextUtils.isEmpty(tvId) && TextUtils.equals(tvId, rc.sourceId)) {
                Logger2.log("MMM_VideoPreload", "checkRecordData. match tvId <=> data.sourceId : " + tvId + " " + rc.videoName);
                return PolicyResult.PASS;
            }
            if (!TextUtils.isEmpty(albumId) && TextUtils.equals(albumId, rc.sourceId)) {
                Logger2.log("MMM_VideoPreload", "checkRecordData. match albumId <=> data.sourceId : " + albumId + " " + rc.albumName);
                return PolicyResult.PASS;
            }
            if (!TextUtils.isEmpty(tvId) && TextUtils.equals(tvId, rc.nextTvid)) {
                Logger2.log("MMM_VideoPreload", "checkRecordData. match tvId <=> data.nextTvid : " + tvId + " " + rc.videoName);
                return PolicyResult.PASS;
            }
        }
        return PolicyResult.FAILED;
    }

    /**
     * Passes when any non-empty suggestion name is a substring of the item title: the name "Moon"
     * matches the title "Moon River S2". There is no null check on dataModel here because check
     * returns FAILED before calling this.
     */
    private PolicyResult checkSearchData(VideoDataModel dataModel) {
        if (CollectionUtils.isCollectionEmpty(mSearchList)) {
            Logger2.log("MMM_VideoPreload", "checkSearchData failed : mSearchList is empty");
            return PolicyResult.FAILED;
        }
        for (SearchSuggest searchSuggest : mSearchList) {
            if (searchSuggest == null || TextUtils.isEmpty(searchSuggest.getName())) {
                continue;
            }
            if (dataModel.getTitle() != null && dataModel.getTitle().contains(searchSuggest.getName())) {
                Logger2.log("MMM_VideoPreload", "checkSearchData success : " + searchSuggest.getName() + " " + dataModel.getTitle());
                return PolicyResult.PASS;
            }
        }
        return PolicyResult.FAILED;
    }

    /**
     * The search task is fired without waiting for it. The collection and play-record reads block
     * the calling thread, and the module lookups are not null-checked.
     */
    private void fetchBehaviorData() {
        // 局部搜索
        new GetLocalSearchTask(mLocalSearchCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // 收藏
        if (CollectionUtils.isCollectionEmpty(mCollectList)) {
            ICollectionApi collectionApi = ModuleManager.getModule("collection", ICollectionApi.class);
            mCollectList = collectionApi.getLocalCollectionList();
            Logger2.log("MMM_VideoPreload", "fetchBehaviorData collectList : " + mCollectList);
        }

        // 播放记录
        if (CollectionUtils.isCollectionEmpty(mRecordList)) {
            // The play-record module is queried with request code 102, and its result goes through
            // an unchecked cast. A list holding other element types would only fail later, when
            // checkRecordData iterates it.
            mRecordList = (List<RC>) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayRecordModule().getDataFromModule(PlayRecordExBean.obtain(102, QyContext.getAppContext()));
            Logger2.log("MMM_VideoPreload", "fetchBehaviorData recordList : " + mRecordList);
        }
    }

    /**
     * Returns a fixed name instead of the model's name used by the base class.
     */
    @Override
    public String getName() {
        return "behavior";
    }

    @Override
    public void init() {
        fetchBehaviorData();
    }

    /**
     * A null item fails at once. Only a PASS from a sub-check ends the search, so any other result
     * falls through to the next source.
     */
    @Override
    public PolicyResult check(VideoDataModel dataModel, RecyclerView recyclerView, CommonRowModel rowData) {
        if (dataModel == null) return PolicyResult.FAILED;
        if (checkCollectData(dataModel) == PolicyResult.PASS) {
            Logger2.log("MMM_VideoPreload", "check behavior. match collect data ~");
            return PolicyResult.PASS;
        }
        if (checkRecordData(dataModel) == PolicyResult.PASS) {
            Logger2.log("MMM_VideoPreload", "check behavior. match record data ~");
            return PolicyResult.PASS;
        }
        if (checkSearchData(dataModel) == PolicyResult.PASS) {
            Logger2.log("MMM_VideoPreload", "check behavior. match search data ~");
            return PolicyResult.PASS;
        }
        Logger2.log("MMM_VideoPreload", "check behavior failed. " + dataModel.getTitle());
        return PolicyResult.FAILED;
    }
}
