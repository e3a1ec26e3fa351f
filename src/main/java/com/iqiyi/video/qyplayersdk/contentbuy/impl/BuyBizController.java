/*
 * Fetches purchase info for the video a QYVideoView is playing and turns player errors or the end
 * of a trial into a VIP or buy prompt through the view's IContentBuyListener. Error callbacks and
 * onTrialWatchingEnd go through onVipLayerShow or onUnlockErrorCallback to
 * requestBuyInfoWithVideoId. That method cancels any pending task and picks a cloud-ticket or a
 * regular buy request. Each request's callback stores the parsed result in mBuyInfo, which later
 * calls reuse instead of asking the server again. A shared mCanceled flag, reset by every new
 * request and set by cancelRequest or release, makes late responses be ignored.
 */
package com.iqiyi.video.qyplayersdk.contentbuy.impl;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchHelper;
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
import org.velreren.context.QyContext;

import lannonia.BuyInfoRequest;

import contentbuy.BizController;

import interceptor.ContentBuyInterceptor;
import view.NextTkCloudTrailerFetcher;

import appstate.AppStateUtils;
import passport.PlayerUtils;
import app.elder.ElderModeChecker;
import app.log4.PlayerLog;
import app.logging.Logger2;

public class BuyBizController implements BizController {

    private static final String TAG = "ContentBuyController";

    /**
     * Cached result of the last buy request. Null means no request has finished yet, so the next
     * trigger starts a new request instead of showing the tip again.
     */
    private BuyInfo mBuyInfo;

    /**
     * Shared by both request types: each new request sets it false, and cancelRequest or release
     * set it true so that callbacks arriving later return without touching mBuyInfo or the caller.
     */
    private boolean mCanceled;

    private QYVideoView mQYVideoView;

    private NextTkCloudTrailerFetcher mNextLannoNiaTrailerFetcher;

    private ContentBuyInterceptor mContentBuyInterceptor;

    private IfaceGetContentBuyTask mRequestContentBuyTask;

    private BuyInfoRequest mRequestLannoNiaContentBuyTask;

    private IContentBuyListener mContentBuyListener;

    private VipMultipleData vipMultipleData;

    /**
     * Default callback for internally started requests: success and failure both go to
     * showBuyInfo, so a failed request still shows a tip built from whatever mBuyInfo holds.
     */
    private IPlayerRequestCallBack<AbsBuyInfo> mContentBuyCallback = new IPlayerRequestCallBack<AbsBuyInfo>() {
        @Override
        public void onSuccess(int requestCode, AbsBuyInfo buyInfo) {
            showBuyInfo();
        }

        @Override
        public void onFail(int requestCode, Object bundle) {
            showBuyInfo();
        }
    };

    @Override
    public BuyInfo getBuyInfo() {
        return mBuyInfo;
    }

    public BuyBizController(QYVideoView qyVideoView) {
        mQYVideoView = qyVideoView;
    }

    public void setNextLannoNiaTrailerFetcher(NextTkCloudTrailerFetcher nextLannoNiaTrailerFetcher) {
    }

    /**
     * UGC and PPC live types are bought per episode and use the tv id. Every other type, including
     * a null PlayerInfo, uses the album id.
     */
    private String getBuyVideoId() {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        String liveType = PlayerInfoUtils.getLiveType(playerInfo);
        if ("UGC_TYPE".equals(liveType) || "PPC_TYPE".equals(liveType)) {
            return PlayerInfoUtils.getTvId(playerInfo);
        }
        return PlayerInfoUtils.getAlbumId(playerInfo);
    }

    /**
     * Fallback for the VIP multi-device lock, used when the intercept request fails. It returns
     * null unless the lock value is 2. Otherwise it builds a fixed title with showType 3 and two
     * buttons, of type 12 and type 16, that share the same fc value.
     */
    private VipMultipleData getDefaultData(int isVipMultilLock) {

        if (isVipMultilLock != 2) {
            return null;
        }

        VipMultipleData data = new VipMultipleData();
        data.title = "检测到您的账号当前正在播放的设备达到上限，可进行设备管理或切换账号继续观看";
        data.showType = 3;

        EvveNiaButton button0 = new EvveNiaButton();
        data.button1 = button0;
        button0.text = "设备管理";
        button0.type = "12";
        button0.fc = "a8b1fd37da2cd952";

        EvveNiaButton button1 = new EvveNiaButton();
        data.button2 = button1;
        button1.text = "登录新账号";
        button1.type = "16";
        button1.fc = "a8b1fd37da2cd952";

        return data;
    }

    /**
     * Always 0, so every request in this class that asks this method reports no next trailer.
     */
    private int getHasNextLannoNiaTrailer() {
        return 0;
    }

    /**
     * Does nothing unless the album and video info are both present. A jump type of 6 goes to the
     * unlock flow. Otherwise the trial-end tip is shown and playback stops; when the channel id is
     * -1, a vplay request runs first and the tip appears in either of its callbacks.
     */
    private void onVipLayerShow(PlayerInfo info, String errorCode) {

        if (info == null || info.getAlbumInfo() == null || info.getVideoInfo() == null) {
            return;
        }

        mQYVideoView.getContentBuyInterceptor();
        if (PlayErrorJumpUtils.getJumpType(errorCode) == 6) {
            onUnlockErrorCallback();
        } else if (info.getAlbumInfo().getCid() == -1) {
            // no channel id: go through vplay before showing the trial end tip
            IVPlay iVPlay = new VPlayHelper(1);
            VPlayParam param = PlayerInfoUtils.constructVPlayParam(info, "1,2,3",
                    PlayerUtils.getVPlayExtraParam());
            Context context = PlayerGlobalStatus.playerGlobalContext;
            IVPlay.IVPlayCallback callback = new IVPlay.IVPlayCallback() {
                @Override
                public void onFail(int failCode, Object msg) {
                    onTrialWatchingEnd();
                    mQYVideoView.stopPlayback(true);
                }

                @Override
                public void onSuccess(VPlayResponse response) {
                    onTrialWatchingEnd();
                    mQYVideoView.stopPlayback(true);
                }
            };
            mQYVideoView.getVPlayInterceptor();
            iVPlay.requestVPlay(context, param, callback, null, mQYVideoView.getInstanceId());
        } else {
            onTrialWatchingEnd();
            mQYVideoView.stopPlayback(true);
        }
    }

    /**
     * Cloud-ticket path: it replaces the stored cloud-ticket task and clears the cancel flag
     * before sending. The task is set to 3 retries and a 10000 timeout.
     */
    private void performCloudTicketRequestContentBuy(final IPlayerRequestCallBack<AbsBuyInfo> callback, String tvId,
                                                     int hasNextLannoNiaTrailer) {

        mRequestLannoNiaContentBuyTask = new BuyInfoRequest();
        mRequestLannoNiaContentBuyTask.setMaxRetriesAndTimeout(3, 10000);
        mCanceled = false;

        IPlayerRequestCallBack iPlayerRequestCallBack = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int requestCode, Object bundle) {
                if (!mCanceled && callback != null) {
                    // A null or empty-string body counts as failure and reaches the caller's
                    // onFail, not onSuccess.
                    if (mRequestLannoNiaContentBuyTask != null && bundle != null && !"".equals(bundle)) {
                        PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG,
                                "; request LannoNia content buy success.");
                        String jsonData = bundle + "";
                        mBuyInfo = mRequestLannoNiaContentBuyTask.parseBuyInfo(jsonData);
                        callback.onSuccess(requestCode, mBuyInfo);
                    } else {
                        callback.onFail(requestCode, bundle);
                    }
                }
            }

            @Override
            public void onFail(int requestCode, Object bundle) {
                if (mCanceled) {
                    return;
                }
                PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; " + "request LannoNia content buy fail. reason =",
                        requestCode);
                if (callback != null) {
                    callback.onFail(requestCode, bundle);
                }
            }
        };
        PlayerRequestManager
                .sendRequest(PlayerGlobalStatus.playerGlobalContext, mRequestLannoNiaContentBuyTask, iPlayerRequestCallBack, tvId, hasNextLannoNiaTrailer);
    }

    /**
     * The first parameter is handed to the regular path unchanged. An empty or "0" second id is
     * replaced by the video info id; for example, requestBuyInfo passes null here, so v becomes
     * the current video's id. The cloud-ticket path is chosen when the video info marks it as a
     * cloud-ticket film or the movie entity's cloudTicket is not -1. It then prefers the official
     * cloud id over v.
     */
    private void performRequestContentBuy(
            final String tvId, final String videoId, final IPlayerRequestCallBack<AbsBuyInfo> callback, final int cid, int hasNextLannoNiaTrailer) {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        String v = videoId;
        if (playerInfo != null && (TextUtils.isEmpty(videoId) || "0".equals(videoId)) && playerInfo.getVideoInfo() != null) {
            v = playerInfo.getVideoInfo().getId();
        }
        String cldOfficialId = PlayerInfoUtils.getCldOfficialId(playerInfo);
        //1、当视频安装官方资源返回的cloudTicketFilm=1 有发行方的云票逻辑
        //2、统一信源返回cloudTicket!=-1 有购买的云票逻辑
        boolean isCloudTicketFilm = playerInfo != null && playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().isCloudTicketFilm() : false;
        MovieJsonEntity movieJsonEntity = mQYVideoView.getMovieJsonEntity();
        boolean isLannoNiaVideo = movieJsonEntity != null && movieJsonEntity.getCloudTicket() != -1;
        if (isCloudTicketFilm || isLannoNiaVideo) {
            String tkVid = !TextUtils.isEmpty(cldOfficialId) ? cldOfficialId : v;
            performCloudTicketRequestContentBuy(callback, tkVid, hasNextLannoNiaTrailer);
        } else {
            performVideoRequestContentBuy(tvId, callback, cid, v);
        }
    }

    /**
     * Regular buy path. The content-buy listener is fetched from the view if it is not already
     * set, because its extend parameters go into the new task. Channel id, 3 retries and the 10000
     * timeout are set before the cancel flag is cleared.
     */
    private void performVideoRequestContentBuy(final String videoId,
                                               final IPlayerRequestCallBack<AbsBuyInfo> callback, final int cid, String dsCId) {
        if (mContentBuyListener == null) {
            mContentBuyListener = mQYVideoView.getContentBuyListener();
        }
        HashMap extendParameter = mContentBuyListener != null ? mContentBuyListener.getContentBuyExtendParameter() : null;
        mRequestContentBuyTask = new IfaceGetContentBuyTask(extendParameter);
        mRequestContentBuyTask.setChannleId(cid);
        mRequestContentBuyTask.setMaxRetriesAndTimeout(3, 10000);
        mCanceled = false;

        final long interfaceStart = System.currentTimeMillis();
        IPlayerRequestCallBack iPlayerRequestCallBack = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int requestCode, Object bundle) {
                if (mCanceled) {
                    return;
                }
                if (mRequestContentBuyTask != null && bundle != null) {
                    String jsonData = (String) bundle;
                    // An empty body ends the callback silently: neither mBuyInfo nor the caller is
                    // updated.
                    if (TextUtils.isEmpty(jsonData)) {
                        return;
                    }
                    PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy success.");
                    mBuyInfo = mRequestContentBuyTask.updateBuyInfo(bundle);

                    if (callback != null) {
                        callback.onSuccess(requestCode, mBuyInfo);
                    }
                    if (mQYVideoView != null) {
                        // Playback is stopped with false after a successful parse, once the caller
                        // has the new buy info.
                        mQYVideoView.stopPlayback(false);
                    }
                }
            }

            @Override
            public void onFail(int requestCode, Object bundle) {
                if (mCanceled) {
                    return;
                }

                // On failure mBuyInfo still gets a value, an empty BuyInfo whose networkError
                // holds the request code as text (code 404 becomes "404"). Later triggers
                // therefore reuse this result instead of requesting again.
                BuyInfo buyInfo = new BuyInfo();
                buyInfo.networkError = "" + requestCode;
                mBuyInfo = buyInfo;

                PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy fail. reason =", requestCode);
                if (callback != null) {
                    callback.onFail(requestCode, bundle);
                }
            }
        };

        if (mQYVideoView == null) {
            PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG,
                    "; need request buy info, but mQYVideoView = null.");
            return;
        }

        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, mRequestContentBuyTask, iPlayerRequestCallBack,
                videoId, dsCId, cid);
    }

    /**
     * Entry point shared by the error, trial-end and unlock flows. Both the regular and the
     * cloud-ticket task are cancelled before a new one starts, so only one buy request is in
     * flight. The channel id falls back to -1 when the album info is missing.
     */
    private void requestBuyInfoWithVideoId(IPlayerRequestCallBack<AbsBuyInfo> callback, String videoId, String dsCId, int hasFtkTrialer) {
        if (mQYVideoView == null) {
            PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; " +
                    "need request buy info, but mInvokerQYMediaPlayer = null.");
            return;
        }

        mQYVideoView.getContentBuyInterceptor();

        if (mRequestContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestContentBuyTask);
        }

        if (mRequestLannoNiaContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestLannoNiaContentBuyTask);
        }

        int cid = mQYVideoView != null && mQYVideoView.getNullablePlayerInfo() != null && mQYVideoView.getNullablePlayerInfo().getAlbumInfo() != null ?
                mQYVideoView.getNullablePlayerInfo().getAlbumInfo().getCid() : -1;

        performRequestContentBuy(videoId, dsCId, callback, cid, hasFtkTrialer);
    }

    public void setContentBuyInterceptor(ContentBuyInterceptor contentBuyInterceptor) {

    }

    /**
     * The listener is fetched lazily from the view. Without it nothing is shown. The type of the
     * first buy entry is read, defaulting to -1. An episode that has not begun shows layer 4
     * unless that type is 2; every other case passes mBuyInfo, possibly null, to showVipTip. A
     * null PlayerInfo shows nothing.
     */
    private void showBuyInfo() {
        if (mContentBuyListener == null) {
            mContentBuyListener = mQYVideoView.getContentBuyListener();
        }
        if (mContentBuyListener == null) {
            PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; mContentBuyListener is null.");
            return;
        }
        int type = -1;
        if (mBuyInfo != null && mBuyInfo.mBuyDataList != null && !mBuyInfo.mBuyDataList.isEmpty()) {
            type = mBuyInfo.mBuyDataList.get(0).type;
        }

        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo != null) {
            EPGLiveData epgLiveData = playerInfo.getEPGLiveData();
            if (type != 2
                    && epgLiveData != null && "eposideNotBegin".equals(epgLiveData.getFailType())) {
                mContentBuyListener.showElteRo(4);
            } else {
                mContentBuyListener.showVipTip(mBuyInfo);
            }
        }
    }

    /**
     * Only sets the flag. The network task itself is not cancelled here, so responses still arrive
     * and are dropped by the callbacks.
     */
    public void cancelRequest() {
        mCanceled = true;
    }

    @Override
    public void clearBuyInfo() {
        mBuyInfo = null;
    }

    public VipMultipleData getVipMultipleData() {
        return vipMultipleData;
    }

    /**
     * Jump type 1 always shows the VIP layer. Jump type 2 shows it only for code 3-3-Q00508. Jump
     * type 6 shows it only when the error did not come from the next layer, because && binds
     * tighter than ||: type 6 with fromNextLayer true returns false, type 1 with fromNextLayer
     * true returns true. Returning true tells the caller the error was handled.
     */
    @Override
    public boolean onErrorCallback(PlayerError error, boolean fromNextLayer) {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return false;
        }
        String playErrorCode = error.getV2ErrorCode();
        int jumpType = PlayErrorJumpUtils.getJumpType(playErrorCode);
        PlayerLog.infoArgs(TAG, "onErrorCallback. error: ", error, " jumpType is ", jumpType, "");
        boolean needShowVipLayer = jumpType == 1;
        if (jumpType == 2 && StringUtils2.matches(playErrorCode, "3-3-Q00508")) {
            needShowVipLayer = true;
        }
        boolean needShowVipLayer2 = jumpType == 6;
        if (needShowVipLayer || needShowVipLayer2 && !fromNextLayer) {
            onVipLayerShow(playerInfo, playErrorCode);
            return true;
        }
        return false;
    }

    @Override
    public boolean onErrorV2Callback(PlayerErrorV2 error, boolean fromNextLayer) {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return false;
        }
        String playErrorCode = error.getErrorCode();
        int jumpType = PlayErrorJumpUtils.getJumpType(playErrorCode);
        PlayerLog.infoArgs(TAG, "onErrorV2Callback. error: ", error, " jumpType is ", jumpType, "");
        boolean needShowVipLayer = jumpType == 1;
        if (jumpType == 2 && StringUtils2.matches(playErrorCode, "3-3-Q00508")) {
            needShowVipLayer = true;
        }
        boolean needShowVipLayer2 = jumpType == 6;

        // In elder mode, code 3-3-Q00505 shows layer 33 instead of the VIP layer. The listener
        // field is read as is, without fetching it from the view, so this branch is taken only
        // once a listener was set or fetched earlier. Without one, handling falls through to the
        // checks below.
        if (AppStateUtils.isElderMode(QyContext.getAppContext())
                && TextUtils.equals(playErrorCode, "3-3-Q00505")) {
            if (mContentBuyListener != null) {
                mContentBuyListener.showOrHideLayer(33, true);
                return true;
            }
        }

        if (needShowVipLayer || needShowVipLayer2 && !fromNextLayer) {
            // For jump type 1 with a movie entity whose uvt is 55 and a known listener, layer 37
            // is shown unless elder mode is enabled, in which case the usual VIP flow runs.
            if (jumpType == 1 && mQYVideoView.getMovieJsonEntity() != null
                    && mQYVideoView.getMovieJsonEntity().getUvt() == 55
                    && mContentBuyListener != null) {
                if (ElderModeChecker.isElderModeEnabled()) {
                    onVipLayerShow(playerInfo, playErrorCode);
                } else {
                    mContentBuyListener.showOrHideLayer(37, true);
                }
            } else {
                onVipLayerShow(playerInfo, playErrorCode);
            }
            return true;
        }
        return false;
    }

    /**
     * An empty or "0" id is replaced by the current tv id, and that id fills both id arguments. A
     * cached mBuyInfo is shown directly without a new request.
     */
    public void onQimoUnlockLayerShow(String vid) {
        PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; onQimoUnlockLayerShow is called, tvid = ", vid);
        if (mBuyInfo == null) {
            String tvId = vid;
            if (TextUtils.isEmpty(tvId) || tvId.equals("0")) {
                tvId = PlayerInfoUtils.getTvId(mQYVideoView.getNullablePlayerInfo());
            }
            requestBuyInfoWithVideoId(mContentBuyCallback, tvId, tvId, getHasNextLannoNiaTrailer());
        } else {
            showBuyInfo();
        }
    }

    @Override
    public void onTrialWatchingEnd() {
        PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; onTrialWatchingEnd is called.");
        if (mBuyInfo == null) {
            requestBuyInfo(mContentBuyCallback);
        } else {
            showBuyInfo();
        }
    }

    /**
     * Returns early when feature switch 0 is supported. Otherwise it reuses the cached buy info or
     * requests one keyed by the current tv id.
     */
    public void onUnlockErrorCallback() {

        if (FeatureSwitchHelper.isFeatureSupported(0)) {
            PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, " onUnlockErrorCallback. isDlanMode");
            return;
        }

        if (mBuyInfo == null) {
            String tvId = PlayerInfoUtils.getTvId(mQYVideoView.getNullablePlayerInfo());
            requestBuyInfoWithVideoId(mContentBuyCallback, tvId, tvId, getHasNextLannoNiaTrailer());
        } else {
            showBuyInfo();
        }
    }

    /**
     * Clearing the cache and setting the cancel flag together make any response that arrives later
     * be ignored, and leave nothing cached for the next video.
     */
    @Override
    public void release() {
        clearBuyInfo();
        mCanceled = true;
    }

    @Override
    public void requestBuyInfo(IPlayerRequestCallBack<AbsBuyInfo> callback) {
        requestBuyInfoWithVideoId(callback, getBuyVideoId(), null, getHasNextLannoNiaTrailer());
    }

    /**
     * Without album or video info, it falls back to requestBuyInfo, which derives the ids itself.
     * Otherwise the path is chosen from the video's cloudTicketType, -1 meaning the regular path,
     * and not from the checks performRequestContentBuy uses. The regular path gets the album id
     * and the tv id.
     */
    public void requestShowVipLayer(PlayerInfo currentCoreInfo) {
        if (currentCoreInfo == null || currentCoreInfo.getAlbumInfo() == null || currentCoreInfo.getVideoInfo() == null) {
            requestBuyInfo(mContentBuyCallback);
            return;
        }

        // 触发获取购买信息的任务时，需要提前取消之前的请求
        if (mRequestContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestContentBuyTask);
        }

        if (mRequestLannoNiaContentBuyTask != null) {
            PlayerRequestManager.cancleRequest(mRequestLannoNiaContentBuyTask);
        }

        int cid = PlayerInfoUtils.getCid(currentCoreInfo);
        String albumId = PlayerInfoUtils.getAlbumId(currentCoreInfo);
        String videoId = PlayerInfoUtils.getTvId(currentCoreInfo);
        int cloudTicketType = currentCoreInfo.getVideoInfo().getCloudTicketType();
        if (cloudTicketType == -1) {
            performVideoRequestContentBuy(albumId, mContentBuyCallback, cid, videoId);
        } else {
            performCloudTicketRequestContentBuy(mContentBuyCallback, videoId, getHasNextLannoNiaTrailer());
        }
    }

    /*
     * 请求VIP账号多用拦截信息
     */
    public void requestVipMultiInterceptData(Context context, int isVipMultilLock, String feature, String block,
                                             String hurl, String fv, String ftype, String aid, String mcnt, final IPlayerRequestCallBack<VipMultipleData> callback) {
        // A failed or empty response falls back to getDefaultData. When that yields data, the
        // caller gets onSuccess with the error code, so callers cannot tell a fallback from a
        // server result. With lock value 1 and a failure, vipMultipleData is cleared and the
        // caller gets onFail with null.
        Logger2.log("viptagplayer", "BuyBizController.requestVipMultiInterceptData");

        VipMultipleInterceptTask task = new VipMultipleInterceptTask();
        VipMultipleInterceptTask.VipMultipleDataParser parser = new VipMultipleInterceptTask.VipMultipleDataParser();
        IPlayerRequestCallBack<VipMultipleData> requestCallback = new IPlayerRequestCallBack<VipMultipleData>() {
            @Override
            public void onFail(int errCode, Object extra) {
                // 失败时使用默认数据
                VipMultipleData data = getDefaultData(isVipMultilLock);
                if (data != null) {
                    vipMultipleData = data;
                    vipMultipleData.isVipMultilLock = isVipMultilLock;

                    if (callback != null) {
                        callback.onSuccess(errCode, data);
                    }
                } else {
                    vipMultipleData = null;

                    if (callback != null) {
                        callback.onFail(errCode, null);
                    }
                }
            }

            @Override
            public void onSuccess(int responseCode, VipMultipleData responseData) {

                if (responseData != null) {
                    vipMultipleData = responseData;
                    vipMultipleData.isVipMultilLock = isVipMultilLock;
                    if (null != callback) {
                        callback.onSuccess(responseCode, responseData);
                    }
                } else {
                    onFail(responseCode, null);
                }
            }
        };
        // The parser and the eight lock and page arguments are handed to the request manager in
        // this order after the callback.
        PlayerRequestManager.sendRequest(context, task, requestCallback, parser,
                isVipMultilLock,
                feature,
                block,
                hurl,
                fv,
                ftype,
                aid,
                mcnt);
    }

    public void setBuyInfo(BuyInfo info) {
        mBuyInfo = info;
    }

    @Override
    public void setContentBuyListener(IContentBuyListener contentBuyListener) {
        mContentBuyListener = contentBuyListener;
    }

    public void setVipMultipleData(VipMultipleData vipMultipleData2) {
        vipMultipleData = vipMultipleData2;
    }

}
