/*
 * Requests purchase info for the current video and hands the result to an IContentBuyListener,
 * which shows either a VIP tip or a not-yet-begun notice. Error callbacks and trial-end events
 * lead to onVipLayerShow or onTrialWatchingEnd. Those either reuse the cached mBuyInfo through
 * showBuyInfo or call requestBuyInfoWithVideoId, which cancels any pending task.
 * performRequestContentBuy then chooses the cloud-ticket BuyInfoRequest or the regular
 * IfaceGetContentBuyTask. Both request callbacks check the shared mCanceled flag, which each new
 * request clears and cancelRequest or release sets. A separate path fetches VipMultipleData and
 * caches it, falling back to built-in data when the lock value is 2.
 */
package com.iqiyi.videoview.player;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayErrorJumpUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import org.velreren.basecard.common.utils.StringUtils2;

import error.PlayerErrorV2;

import java.util.HashMap;

import passport.PlayerUtils;

import app.log4.PlayerLog;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetContentBuyTask;
import org.teldetix.video.playernetwork.httprequest.impl.VipMultipleInterceptTask;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.EvveNiaButton;
import org.velreren.android.corejar.model.VipMultipleData;

import contentbuy.BizController;

import lannonia.BuyInfoRequest;

import interceptor.ContentBuyInterceptor;
import view.NextTkCloudTrailerFetcher;

import app.logging.Logger2;

public class BuyBizController implements BizController {

    private static final String TAG = "ContentBuyController";
    private ContentBuyInterceptor mContentBuyInterceptor;
    private QYVideoView mQYVideoView;
    private IContentBuyListener mContentBuyListener;
    /**
     * Kept so the next requestBuyInfoWithVideoId or requestShowVipLayer can cancel this task
     * through PlayerRequestManager before it starts another one.
     */
    private IfaceGetContentBuyTask mRequestContentBuyTask;
    private BuyInfoRequest mRequestLannoNiaContentBuyTask;
    private NextTkCloudTrailerFetcher mNextLannoNiaTrailerFetcher;
    /**
     * Each perform* method resets this to false when it starts. cancelRequest therefore only
     * silences responses that are already in flight, and the next request turns delivery back on.
     */
    private boolean mCanceled; // 是否停止请求
    /**
     * Cached result, with null meaning not fetched yet. The trigger methods send a request only
     * while this is null and otherwise call showBuyInfo. A failed regular request also stores a
     * placeholder here, so it counts as fetched until clearBuyInfo runs.
     */
    private BuyInfo mBuyInfo;
    /**
     * Holds the last outcome of requestVipMultiInterceptData: the server data, the default data,
     * or null when both are missing.
     */
    private VipMultipleData vipMultipleData;
    /**
     * Supplies the auth cookie that performVideoRequestContentBuy appends to the regular request
     * URL under the key P00001.
     */
    private final IPassportAdapter passportAdapter;

    public void setContentBuyInterceptor(ContentBuyInterceptor interceptor) {

    }

    public void setNextLannoNiaTrailerFetcher(NextTkCloudTrailerFetcher fetcher) {

    }

    /**
     * 请求VIP多人版拦截数据，请求失败时按 isVipMultilLock 使用默认数据。
     */
    public void requestVipMultiInterceptData(Context context, int isVipMultilLock,
                                             String channelId, String albumId, String qypid,
                                             String authCookie,
                                             IPlayerRequestCallBack<VipMultipleData> outCallback) {
        Logger2.info("VipPlayerTag", "requestVipMultiInterceptData");
        VipMultipleInterceptTask task = new VipMultipleInterceptTask();
        // A success that carries null data is routed to onFail, so the default-data fallback
        // covers an empty response too.
        IPlayerRequestCallBack requestCallBack = new IPlayerRequestCallBack<VipMultipleData>() {
            @Override
            public void onSuccess(int code, VipMultipleData data) {
                if (data != null) {
                    vipMultipleData = data;
                    // Copies the caller's lock value onto the result, so a later reader of
                    // getVipMultipleData can see which mode produced it.
                    vipMultipleData.isVipMultilLock = isVipMultilLock;
                    if (outCallback != null) {
                        outCallback.onSuccess(code, data);
                    }
                } else {
                    onFail(code, null);
                }
            }

            @Override
            public void onFail(int code, Object object) {
                // Only a lock value of 2 yields default data, and the caller receives it through
                // onSuccess with the failure code. Any other value clears the cache and reports
                // onFail with null.
                VipMultipleData defaultData = getDefaultData(isVipMultilLock);
                if (defaultData != null) {
                    vipMultipleData = defaultData;
                    vipMultipleData.isVipMultilLock = isVipMultilLock;
                    if (outCallback != null) {
                        outCallback.onSuccess(code, defaultData);
                    }
                } else {
                    vipMultipleData = null;
                    if (outCallback != null) {
                        outCallback.onFail(code, null);
                    }
                }
            }
        };
        VipMultipleInterceptTask.VipMultipleDataParser dataParser = new VipMultipleInterceptTask.VipMultipleDataParser();

        // The lock value becomes a 0/1 request argument. For example, isVipMultilLock 2 sends 1,
        // while 1 or 0 sends 0.
        PlayerRequestManager.sendRequest(context, task, requestCallBack, dataParser,
                isVipMultilLock == 2 ? 1 : 0, channelId, albumId, qypid, authCookie
        );
    }

    public VipMultipleData getVipMultipleData() {
        return vipMultipleData;
    }

    /**
     * Returns null for any value other than 2. For 2 it builds a new object on each call, so
     * onFail can set isVipMultilLock on it without affecting earlier results. Both buttons get the
     * same fc value.
     */
    private VipMultipleData getDefaultData(int vipMultilLock) {

        if (vipMultilLock != 2) {
            return null;
        }
        VipMultipleData data = new VipMultipleData();
        data.title = "检测到您的账号当前正在播放的设备达到上限，可进行设备管理或切换账号继续观看";
        data.showType = 3;
        EvveNiaButton button1 = new EvveNiaButton();
        data.button1 = button1;
        button1.text = "设备管理";
        button1.type = "12";
        button1.fc = "a8b1fd37da2cd952";
        EvveNiaButton button2 = new EvveNiaButton();
        data.button2 = button2;
        button2.text = "登录新账号";
        button2.type = "16";
        button2.fc = "a8b1fd37da2cd952";
        return data;
    }

    /**
     * 请求付费信息
     * @param callback 回调
     */
    @Override
    public void requestBuyInfo(IPlayerRequestCallBack<AbsBuyInfo> callback) {
        // getHasNextLannoNiaTrailer always returns 0.
        int hasNextLannoNiaTrailer = getHasNextLannoNiaTrailer();
        // UGC、PPC 类型使用 tvid 作为剧集id，其他情况使用 albumId
        requestBuyInfoWithVideoId(callback, getBuyVideoId(), null, hasNextLannoNiaTrailer);
    }

    private String getBuyVideoId() {
        // getNullablePlayerInfo may return null, and the value is passed straight to the
        // PlayerInfoUtils getters.
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();

        String isUgc = PlayerInfoUtils.getLiveType(playerInfo);
        String runId;
        if ("UGC_TYPE".equals(isUgc) || "PPC_TYPE".equals(isUgc)) {
            runId = PlayerInfoUtils.getTvId(playerInfo);
        } else {
            runId = PlayerInfoUtils.getAlbumId(playerInfo);
        }

        return runId;
    }

    /**
     * The value returned here is passed as nextCids, which only the cloud-ticket request sends.
     */
    private int getHasNextLannoNiaTrailer() {
        return 0;
    }

    public BuyBizController(QYVideoView qyVideoView, final IPassportAdapter passportAdapter) {
        mQYVideoView = qyVideoView;
        this.passportAdapter = passportAdapter;
    }

    /**
     * Shared by every internally started request. It ignores the payload and shows whatever
     * mBuyInfo holds at that moment, so after a failure the listener gets the regular path's
     * network-error placeholder or whatever value the cloud path left unchanged.
     */
    private IPlayerRequestCallBack<AbsBuyInfo> mContentBuyCallback = new IPlayerRequestCallBack<AbsBuyInfo>() {

        @Override
        public void onSuccess(int requestCode, AbsBuyInfo buyInfo) {
            showBuyInfo();
        }

        @Override
        public void onFail(int requestCode, Object errorObject) {
            showBuyInfo();
        }

    };

    /**
     * Does nothing unless album and video info are both present. A jumpType of 6 goes to the
     * unlock flow. Any other value ends the trial, first sending a vplay request when the album
     * cid is -1.
     */
    private void onVipLayerShow(PlayerInfo playerInfo, String v2ErrorCode) {
        if (null == playerInfo || null == playerInfo.getAlbumInfo() || null == playerInfo.getVideoInfo()) {
            return;
        }
        mQYVideoView.getContentBuyInterceptor();
        int jumpType = PlayErrorJumpUtils.getJumpType(v2ErrorCode);
        if (jumpType == 6) {
            onUnlockErrorCallback();
        } else {
            // cid 为 -1 时先请求 vplay，完成后再走试看结束流程
            if (playerInfo.getAlbumInfo().getCid() == -1) {
                IVPlay ivPlay = new VPlayHelper(1);
                // The "1,2,3" argument is passed as given to constructVPlayParam.
                VPlayParam vPlayParam = PlayerInfoUtils.constructVPlayParam(playerInfo, "1,2,3", PlayerUtils.getPassportAdapter());
                Context context = PlayerGlobalStatus.playerGlobalContext;
                IVPlay.IVPlayCallback vPlayCallback = new IVPlay.IVPlayCallback() {
                    @Override
                    public void onSuccess(VPlayResponse vPlayResponse) {
                        // The vplay response is not read. Both outcomes end the trial and then
                        // stop playback with true.
                        onTrialWatchingEnd();
                        mQYVideoView.stopPlayback(true);
                    }

                    @Override
                    public void onFail(int code, Object object) {
                        onTrialWatchingEnd();
                        mQYVideoView.stopPlayback(true);
                    }
                };
                mQYVideoView.getVPlayInterceptor();
                ivPlay.requestVPlay(context, vPlayParam, vPlayCallback, null, mQYVideoView.getInstanceId());
            } else {
                onTrialWatchingEnd();
                mQYVideoView.stopPlayback(true);
            }
        }
    }

    /**
     * Replaces the tracked cloud-ticket task and clears mCanceled. A response is delivered only
     * while mCanceled stays false.
     */
    private void performCloudTicketRequestContentBuy(final IPlayerRequestCallBack<AbsBuyInfo> outCallback, String runId,
                                                     int nextCids) {

        mRequestLannoNiaContentBuyTask = new BuyInfoRequest();
        mRequestLannoNiaContentBuyTask.setMaxRetriesAndTimeout(3, 10000);
        mCanceled = false;

        IPlayerRequestCallBack requestCallback = new IPlayerRequestCallBack() {

            @Override
            public void onSuccess(int code, Object data) {
                if (!mCanceled && outCallback != null) {
                    // Data that is null or an empty string is reported as a failure, and mBuyInfo
                    // keeps its previous value. If outCallback is null, nothing is parsed or
                    // stored.
                    if (mRequestLannoNiaContentBuyTask != null && data != null && !"".equals(data)) {
                        PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; request LannoNia content buy success.");

                        // The payload is parsed from its string form, and the parsed result is
                        // both cached and passed on.
                        mBuyInfo = mRequestLannoNiaContentBuyTask.parseBuyInfo("" + data);
                        outCallback.onSuccess(code, mBuyInfo);
                    } else {
                        outCallback.onFail(code, data);
                    }
                }
            }

            @Override
            public void onFail(int code, Object data) {
                if (mCanceled) {
                    return;
                }
                PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; request LannoNia content buy fail. reason =", code);
                if (outCallback != null) {
                    outCallback.onFail(code, data);
                }
            }
        };

        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, mRequestLannoNiaContentBuyTask, requestCallback,
                runId, nextCids);
    }

    private void performRequestContentBuy(String albumId, String tvid, final IPlayerRequestCallBack<AbsBuyInfo> outCallback, int cid, int nextCids) {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        // A tvid that is empty or "0" is replaced by the playing video's id, as long as player and
        // video info exist.
        if (playerInfo != null && (TextUtils.isEmpty(tvid) || "0".equals(tvid)) && playerInfo.getVideoInfo() != null) {
            tvid = playerInfo.getVideoInfo().getId();
        }

        String cldOfficialId = PlayerInfoUtils.getCldOfficialId(playerInfo);
        // The cloud-ticket path is used when the video is a cloud-ticket film or when the movie
        // JSON entity has a cloudTicket value other than -1.
        boolean isLannoNiaVideo = playerInfo != null && playerInfo.getVideoInfo() != null 
                && playerInfo.getVideoInfo().isCloudTicketFilm();
        boolean canUseRightsFromLannoNia = false;
        MovieJsonEntity jsonEntity = mQYVideoView.getMovieJsonEntity();
        if (jsonEntity != null && jsonEntity.getCloudTicket() != -1) {
            canUseRightsFromLannoNia = true;
        }

        if (isLannoNiaVideo || canUseRightsFromLannoNia) {
            // The cloud official id takes priority. For example, with an empty cldOfficialId and
            // tvid "123", the request is sent with "123".
            performCloudTicketRequestContentBuy(outCallback, !TextUtils.isEmpty(cldOfficialId) ? cldOfficialId : tvid,
                    nextCids);
            return;
        }

        performVideoRequestContentBuy(albumId, outCallback, cid, tvid);
    }

    private void performVideoRequestContentBuy(String albumId, final IPlayerRequestCallBack<AbsBuyInfo> outCallback, int cid, String tvid) {
        // The listener is looked up lazily from the view once; setContentBuyListener can supply it
        // earlier. Without a listener the extend map is null.
        if (mContentBuyListener == null) {
            mContentBuyListener = mQYVideoView.getContentBuyListener();
        }
        HashMap<String, String> extendMap = mContentBuyListener != null ? mContentBuyListener.getContentBuyExtendParameter() : null;

        mRequestContentBuyTask = new IfaceGetContentBuyTask(extendMap) {
            @Override
            public String buildRequestUrl(Context context, Object... requestParams) {
                String url = super.buildRequestUrl(context, requestParams);
                HashMap<String, String> params = new HashMap<>();
                params.put("P00001", passportAdapter.getAuthCookie());
                url = StringUtils2.appendParams(url, params);
                return url;
            }

        };
        mRequestContentBuyTask.setChannleId(cid);
        // The task allows up to 3 retries and uses a timeout value of 10000.
        mRequestContentBuyTask.setMaxRetriesAndTimeout(3, 10000);

        mCanceled = false;
        final long startTime = System.currentTimeMillis();
        IPlayerRequestCallBack requestCallback = new IPlayerRequestCallBack() {

            @Override
            public void onSuccess(int requestCode, Object json) {
                // The payload is cast to String. An empty string returns quietly, so outCallback
                // is never called and mBuyInfo is left unchanged.
                if (!mCanceled && mRequestContentBuyTask != null && json != null) {
                    if (TextUtils.isEmpty((String) json)) {
                        return;
                    }
                    PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy success.");

                    BuyInfo buyInfo = mRequestContentBuyTask.updateBuyInfo(json);
                    mBuyInfo = buyInfo;
                    if (outCallback != null) {
                        outCallback.onSuccess(requestCode, buyInfo);
                    }
                    if (mQYVideoView != null) {
                        // After a successful fetch, playback is stopped with false, after
                        // outCallback has already run.
                        mQYVideoView.stopPlayback(false);
                    }
                }
            }

            @Override
            public void onFail(int requestCode, Object msg) {
                if (mCanceled) {
                    return;
                }
                // A failure caches a placeholder BuyInfo whose networkError is the request code as
                // text, for example 500 becomes "500". Later triggers then show this placeholder
                // instead of requesting again.
                BuyInfo buyInfo = new BuyInfo();
                buyInfo.networkError = requestCode + "";

                mBuyInfo = buyInfo;
                PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy fail. reason =", requestCode);
                if (outCallback != null) {
                    outCallback.onFail(requestCode, msg);
                }
            }
        };

        // With a null view, the task is built but never sent and neither callback runs.
        if (mQYVideoView == null) {
            PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; need request buy info, but mQYVideoView = null.");
            return;
        }

        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, mRequestContentBuyTask, requestCallback,
                albumId, tvid, cid);
    }

    /**
     * Cancels both pending tasks before starting a new one. The cid comes from the current album
     * info and is -1 when the player or album info is missing.
     */
    private void requestBuyInfoWithVideoId(IPlayerRequestCallBack<AbsBuyInfo> callback, String albumId,
            String vid, int nextCids) {
        if (mQYVideoView == null) {
            PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; need request buy info, but mInvokerQYMediaPlayer = null.");
            return;
        }
        mQYVideoView.getContentBuyInterceptor();

        if (mRequestContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestContentBuyTask);
        }

        if (mRequestLannoNiaContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestLannoNiaContentBuyTask);
        }

        performRequestContentBuy(albumId, vid, callback,
                mQYVideoView == null ? -1 : mQYVideoView.getNullablePlayerInfo() == null
                        || mQYVideoView.getNullablePlayerInfo().getAlbumInfo() == null ? -1 : mQYVideoView
                        .getNullablePlayerInfo().getAlbumInfo().getCid(), nextCids);
    }

    /**
     * Shows nothing if the listener can't be found or there is no player info.
     */
    private void showBuyInfo() {
        if (mContentBuyListener == null) {
            mContentBuyListener = mQYVideoView.getContentBuyListener();
        }
        if (mContentBuyListener == null) {
            PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; mContentBuyListener is null.");
            return;
        }

        // The business type is the type of the first buy data entry, or -1 when there is no cached
        // info or the list is empty or null.
        final int businessType = mBuyInfo == null || mBuyInfo.mBuyDataList == null
                || mBuyInfo.mBuyDataList.isEmpty() ? -1 : mBuyInfo.mBuyDataList.get(0).type;
        final PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo != null) {
            EPGLiveData data = playerInfo.getEPGLiveData();
            // A live episode that has not begun gets showElteRo(4) unless the business type is 2.
            // For example, with mBuyInfo null the type is -1, so an "eposideNotBegin" failure
            // leads to showElteRo(4). In every other case showVipTip gets mBuyInfo, which may be
            // null.
            if (businessType != 2 && data != null && "eposideNotBegin".equals(data.getFailType())) {
                mContentBuyListener.showElteRo(4);
            } else {
                mContentBuyListener.showVipTip(mBuyInfo);
            }
        }
    }

    /**
     * 停止请求购买信息
     */
    public void cancelRequest() {
        // Only sets the flag; the network tasks keep running, and their results are dropped on
        // arrival.
        mCanceled = true;
    }

    /**
     * 清除缓存
     */
    @Override
    public void clearBuyInfo() {
        // The next trial-end, unlock or Qimo trigger will fetch again instead of reusing the old
        // result.
        mBuyInfo = null;
    }

    /**
     * @param tvId 为空或 "0" 时使用当前播放的 tvid
     */
    public void onQimoUnlockLayerShow(String tvId) {
        PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; onQimoUnlockLayerShow is called, tvid = ", tvId);
        // With no cached info, the resolved tvid is sent as both the album-id argument and the
        // video-id argument.
        if (mBuyInfo == null) {
            String vid = tvId;
            if (TextUtils.isEmpty(tvId) || tvId.equals("0")) {
                PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
                tvId = PlayerInfoUtils.getTvId(playerInfo);
                vid = tvId;
            }
            requestBuyInfoWithVideoId(mContentBuyCallback, tvId, vid, getHasNextLannoNiaTrailer());
        } else {
            showBuyInfo();
        }
    }

    @Override
    public void onTrialWatchingEnd() {
        PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; onTrialWatchingEnd is called.");
        // With no cached info, it requests using getBuyVideoId; otherwise it shows the cached
        // result immediately.
        if (mBuyInfo == null) {
            requestBuyInfo(mContentBuyCallback);
        } else {
            showBuyInfo();
        }
    }

    @Override
    public boolean onErrorCallback(PlayerError error, boolean buyResultCallbacking) {
        // Returns true only when the error leads to onVipLayerShow, and false when there is no
        // player info or the jump type doesn't qualify.
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return false;
        }
        String v2ErrorCode = error.getV2ErrorCode();
        int jumpType = PlayErrorJumpUtils.getJumpType(v2ErrorCode);
        PlayerLog.infoArgs(TAG, "onErrorCallback. error: ", error,
                " jumpType is ", jumpType, "");
        boolean isNeedShowVipOnProbation = jumpType == 1;
        // A jumpType of 2 qualifies only when the error code contains 3-3-Q00508. A jumpType of 6
        // is skipped while buyResultCallbacking is true, so the method then returns false.
        boolean isNeedShowVipOnUnlock = jumpType == 2 && StringUtils2.containsCode(v2ErrorCode, "3-3-Q00508");
        boolean isNeedShowLiveVip = jumpType == 6;
        if (isNeedShowVipOnProbation || isNeedShowVipOnUnlock || (isNeedShowLiveVip && !buyResultCallbacking)) {
            onVipLayerShow(playerInfo, v2ErrorCode);
            return true;
        }
        return false;
    }

    @Override
    public boolean onErrorV2Callback(PlayerErrorV2 error, boolean buyResultCallbacking) {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return false;
        }
        String v2ErrorCode = error.getV2ErrorCode();
        int jumpType = PlayErrorJumpUtils.getJumpType(v2ErrorCode);
        PlayerLog.infoArgs(TAG, "onErrorV2Callback. error: ", error,
                " jumpType is ", jumpType, "");
        boolean isNeedShowVipOnProbation = jumpType == 1;
        boolean isNeedShowVipOnUnlock = jumpType == 2 && StringUtils2.containsCode(v2ErrorCode, "3-3-Q00508");
        boolean isNeedShowLiveVip = jumpType == 6;
        if (isNeedShowVipOnProbation || isNeedShowVipOnUnlock || (isNeedShowLiveVip && !buyResultCallbacking)) {
            onVipLayerShow(playerInfo, v2ErrorCode);
            return true;
        }
        return false;
    }

    public void onUnlockErrorCallback() {
        // Returns without any request or display when feature 0 is supported.
        if (FeatureSwitchHelper.isFeatureSupported(0)) {
            PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, " onUnlockErrorCallback. isDlanMode");
            return;
        }
        if (mBuyInfo == null) {
            // 使用tvid来请求接口
            PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
            String vid = PlayerInfoUtils.getTvId(playerInfo);
            // The current tvid is sent as both the album-id argument and the video-id argument.
            requestBuyInfoWithVideoId(mContentBuyCallback, vid, vid, getHasNextLannoNiaTrailer());
        } else {
            showBuyInfo();
        }
    }

    @Override
    public void release() {
        clearBuyInfo();
        mCanceled = true;
    }

    @Override
    public BuyInfo getBuyInfo() {
        return mBuyInfo;
    }

    public void requestVipMultiInterceptData(Context context, int isVipMultilLock, String channelId,
                                             String albumId, String qypid, IPlayerRequestCallBack<VipMultipleData> callBack) {
        // Passes "0" as the auth cookie.
        this.requestVipMultiInterceptData(context, isVipMultilLock, channelId, albumId, qypid, "0", callBack);
    }

    /**
     * Always sends a new request, ignoring any cached mBuyInfo. If album or video info is missing,
     * it uses requestBuyInfo instead.
     */
    public void requestShowVipLayer(PlayerInfo playerInfo) {
        if (null == playerInfo || null == playerInfo.getAlbumInfo() || null == playerInfo.getVideoInfo()) {
            requestBuyInfo(mContentBuyCallback);
            return;
        }

        if (mRequestContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestContentBuyTask);
        }

        if (mRequestLannoNiaContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestLannoNiaContentBuyTask);
        }
        int cid = PlayerInfoUtils.getCid(playerInfo);
        String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
        String vid = PlayerInfoUtils.getTvId(playerInfo);

        // The path here depends only on the video's cloudTicketType, where -1 means the regular
        // request. Unlike performRequestContentBuy, it does not consult the movie JSON entity or
        // the cloud official id.
        if (playerInfo.getVideoInfo().getCloudTicketType() == -1) {
            performVideoRequestContentBuy(albumId, mContentBuyCallback, cid, vid);
        } else {
            performCloudTicketRequestContentBuy(mContentBuyCallback, vid, getHasNextLannoNiaTrailer());
        }
    }

    @Override
    public void setContentBuyListener(IContentBuyListener contentBuyListener) {
        mContentBuyListener = contentBuyListener;
    }
}
