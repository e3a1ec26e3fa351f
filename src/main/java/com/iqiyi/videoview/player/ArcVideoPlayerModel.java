/*
 * Drives playback on an arc screen-share surface in place of a local player, acting as master or
 * follower according to RoleState. doPlay tags the play data, stores it in PlayerState and
 * requests video info. On the master, requestVideoUrlAndStartPlay then fetches an m3u8 stream and
 * either starts the arc player, asks for a purchase, or falls back through getArcUrlFail; a
 * follower takes its rates from PlayerState.bitRateInfo and setFollowerBitRate instead. The arc
 * control built by initArcVideoView reports back through ArcStateChangedListener, which updates
 * playerState and calls the superOn* bridges here. The static PlayerState and RoleState are read
 * and written throughout, so their values are shared with the rest of the app.
 */
package com.iqiyi.videoview.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.adapter.PlayerPassportBinder;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerInvoker;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.iqiyi.videoview.PlayerVoiceSDK;
import com.iqiyi.videoview.m3u8.IfaceDlnaVideoUrlRequest;
import com.iqiyi.videoview.m3u8.OffActionRequest;
import com.iqiyi.videoview.m3u8.SDKPlayStreamData;
import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;
import com.galrivan.iv.ivbase.arc.share.ArcShareController;
import com.galrivan.iv.ivbase.util.GsonUtils2;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ResultCallback;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import app.arc.ArcMessage;
import app.arc.ArcRequestManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import app.playerutil.RequestParam;

import player.callback.PlayerCallbacks;
import player.callback.PlayerLifecycleObserver;
import arcplayer.SessionManager;

import app.arc2.ArcLog;
import app.arc2.PlayerState;
import app.arc2.RoleState;
import app.arc2.ToastHelper;

import app.masklayer.MaskLayerFactory;
import app.masklayer.MaskLayerInvokerImpl;

import masklayer.ArcMaskManager;
import masklayer.MaskLayerDataSource;

import player.buy.ThirdBuyPresenter;
import ralrovex.service.RalroVexService;
import app.cupid.CupidDataManager;
import episode.EpisodeDataHelper;
import iv.player.model.PlayerMediaImpl;
import passport.PlayerUtils;
import repository.AudioModeRepository;
import repository.NetWorkTipRepository;
import repository.OnlyYouRepository;
import playback.thirdparty.ThirdPbController;
import passport.sdk.UserInfoHelper;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONArray;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPlayerDataCenter;

public class ArcVideoPlayerModel extends BaseVideoPlayerModel {

    /**
     * Log tag, also read by the listener classes in this package through owner.TAG.
     */
    public String TAG = "ArcVideoPlayerModel";

    /**
     * Video info merged from the VPlay response on the master, or set by setFollowerPlayerInfo on
     * a follower; requestVideoUrlAndStartPlay dereferences it.
     */
    private PlayerInfo mPlayerInfo;
    /**
     * Current rate plus the list of all rates. It is rebuilt after each stream response and on a
     * rate change, replaced by the master's copy on a follower, and serialized into request 104.
     */
    private BitRateInfo mBitRateInfo;
    /**
     * Rates offered by the last stream; getRateFromRt searches it and falls back to its first
     * entry.
     */
    private List<PlayerRate> mAllBitrate;
    /**
     * Play data from the last doPlay, carrying the wint=5 tag added by changePlayData;
     * getArcUrlFail relaunches from its aid and tvid.
     */
    private PlayData mPlayerData;
    private PlayerCallbacks mMediaControl;

    /**
     * Created lazily by initArcVideoView; onStarted attaches it to mAnchorView, and
     * stopPlayback(true) detaches it and sets it to null.
     */
    View mArcVideoView = null;     //arc 视频容器

    /**
     * Null until initArcVideoView runs; while it is null, startArcPlayer shows a toast instead of
     * playing.
     */
    private PlayerLifecycleObserver mArcVideoControl;//arc 对外依赖接口类

    private SessionManager mSessionManager;

    /**
     * Set after the first successful stream start, so the voice-share success response is sent
     * only once per push; onPushVideo(false) clears it.
     */
    private boolean isChangedToArc = false;
    /**
     * Name of the last arc callback, written by ArcStateChangedListener and playerError and
     * returned by getPlayerState; the initial value means no callback has arrived yet.
     */
    String playerState = "player_state";

    private MaskLayerFactory mClickListenerFactory;//遮罩层factory
    /**
     * Created on the first showPelraVoLayer; until then hidePelraVoLayer does nothing.
     */
    private ArcMaskManager mPelraVoLayerManager;//arc特殊的遮罩层manager
    /**
     * Filled by iContentBuyListener after a purchase-required stream; read by getBuyInfo and by
     * the mask layer data source.
     */
    private BuyInfo buyInfo = null;

    private boolean isSessionStarted = false;
    /**
     * Set to null in onActivityDestroy, so the callbacks and helpers test it for null before use.
     */
    ThirdPbController thirdPbController;
    /**
     * Held weakly so the model does not keep the activity in memory.
     */
    WeakReference<Activity> mActivityRef;

    //******************影响videoView生命周期标记 start***************************
    boolean isChangingToArc = false;          //记录是否正在切换到Arc 视频
    boolean isChangingRate = false;           // 记录是否正在切换码率
    boolean isInitingArcView = false;         // 记录当前Arc View 初始化中
    //******************影响videoView生命周期状态标记 end***************************

    private ThirdBuyPresenter thirdBuyPresenter = null;

    /**
     * Source and target rates of the pending switch; onFirstRendering replays them while
     * isChangingRate is set.
     */
    PlayerRate mRateFrom;
    PlayerRate mRateTo;
    /**
     * Main-thread handler for the delayed view attach in onStarted; stopPlayback clears all of its
     * pending tasks.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Captured in onActivityPause. When it is false, onActivityResume on the master replays from
     * scratch.
     */
    private boolean isVipStatus = false;//是否会员状态

    /**
     * Assigned only through upPlayError; the mask layer data source hands it out.
     */
    private PlayerError mPlayerError;  //Error错误信息

    /**
     * Receives the content-buy response requested for purchase-required streams. It casts the
     * result to BuyInfo, stores it and shows the VIP tip when a presenter is set.
     */
    IPlayerRequestCallBack<AbsBuyInfo> iContentBuyListener = new IPlayerRequestCallBack<AbsBuyInfo>() {
        @Override
        public void onSuccess(int code, AbsBuyInfo responseData) {
            ArcLog.infoTagged(TAG, "contentbuy success " + responseData.toString());
            buyInfo = (BuyInfo) responseData;
            if (mPresenter != null) {
                mPresenter.showVipTip(buyInfo);
            }
        }

        @Override
        public void onFail(int code, Object response) {

        }
    };


    private IMaskLayerInvoker mMaskLayerInvoker = new MaskLayerInvokerImpl();


    /**
     * Follower-to-master helpers: a code with a value goes out as onArcProgress, a bare code as
     * onArcCode, and a bean as onArcRequestStart.
     */
    private void sendFollowMessageToMaster(int requestCode, long value) {
        ArcRequestManager.getInstance().onArcProgress(requestCode, value);
    }

    void sendFollowMessageToMaster(int requestCode) {
        ArcRequestManager.getInstance().onArcCode(requestCode);
    }

    private void sendFollowMessageToMaster(ArcRequestBean arcRequestBean) {
        ArcRequestManager.getInstance().onArcRequestStart(arcRequestBean);
    }

    /**
     * Master-to-follower helpers: a bare code goes out as onArcError and a bean as
     * onArcRequestEnd.
     */
    private void sendMasterMessageToFollow(int requestCode) {
        ArcRequestManager.getInstance().onArcError(requestCode);
    }

    void sendMasterMessageToFollow(ArcRequestBean requestCode) {
        ArcRequestManager.getInstance().onArcRequestEnd(requestCode);
    }

    /**
     * Keeps the activity weakly, builds the helpers that take this model, and fills
     * mControlLifecycle2StateType; the presenter arrives later through setPresenter, which must
     * run before any playback call.
     */
    public ArcVideoPlayerModel(Activity activity, QiyiVideoView qiyiVideoView) {
        super(IVPassportWrapper.obtain(qiyiVideoView));
        mActivityRef = new WeakReference<>(activity);
        thirdPbController = new ThirdPbController(this);
        thirdBuyPresenter = new ThirdBuyPresenter(this);
        playerVoiceSDK = new PlayerVoiceSDK(qiyiVideoView);
        mControlLifecycle2StateType = initStateTypeMap();
    }

    private PlayerVoiceSDK playerVoiceSDK;

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    /**
     * Sends 121 to the follower. Then, on the master, if the user was not VIP at the last pause,
     * it hides the panels, shows mask layer 21 and restarts from PlayerState.playData; in every
     * other case it only calls start().
     */
    @Override
    public void onActivityResume() {
        sendMasterMessageToFollow(121);
        if (!isVipStatus && RoleState.isSelfMaster()) {
            ArcLog.shareInfo(PlayerState.playData.getAlbumId());
            hidePelraVoLayer();
            mPresenter.requestHideRightPanel();
            mPresenter.showMaskLayer(21, true);
            doPlay(PlayerState.playData);
        } else {
            start();
        }
    }

    /**
     * Sends 120 to the follower and records VIP status for the next resume. When the activity is
     * finishing, it also calls ArcShareController.playFinish.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();

        sendMasterMessageToFollow(120);
        isVipStatus = UserInfoHelper.isVipUser();
        if (mActivityRef.get().isFinishing()){
            ArcLog.infoTagged(TAG,"isFinishing playFinish");
            ArcShareController.getInstance().playFinish();
        }
    }

    @Override
    public void onActivityFinish() {

    }

    /**
     * Unbinds the passport and releases thirdPbController, then sets it and the listener to null
     * so later callbacks skip them.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        PlayerPassportBinder.getInstance().bindPassport(null);
        thirdPbController.release();
        thirdPbController = null;
        this.mVideoViewListener = null;
    }

    /**
     * A slave refuses to pause and returns false unless the user is VIP or isFoldCellingScreen()
     * is true. Every other case calls pause() and returns true.
     */
    @Override
    public boolean pause(RequestParam requestParam) {
        ArcLog.infoTagged(TAG, "pause " + requestParam);
        if (RoleState.isSelfSlave()) {
            if (!PlayerState.isVip && !RalroVexService.getInstance().isFoldCellingScreen()) {
                ArcLog.warn(TAG, "pause foldCellingScreen return");
                return false;
            }
        }
        pause();
        return true;
    }

    @Override
    public void pause() {
        try {
            ArcLog.infoTagged(TAG, "pause   " + "isChangingToArc = " + isChangingToArc + ", isPlaying =  mMediaControl is null");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean start(RequestParam requestParam) {
        start();
        return true;
    }

    /**
     * On the master, requests audio focus from the presenter and logs the transient-loss flag; on
     * a follower it only logs.
     */
    @Override
    public void start() {
        ArcLog.infoTagged(TAG, "start");
        if (RoleState.isSelfMaster()) {
            ArcLog.infoTagged(TAG, "requestAudioFocus " + "start()" + " " + "ArcVideoPlayerModel");
            mPresenter.requestAudioFocus();
            ArcLog.infoTagged(TAG, "isPausedbyAFLossTransient = " + ((VideoPlayerPresenter) mPresenter).getIsPausedbyAFLossTransient());
            ((VideoPlayerPresenter) mPresenter).getIsPausedbyAFLossTransient();
        }
    }


    @Override
    public void doPlay(PlayData playData) {
        doPlay(playData, null);
    }

    /**
     * Order matters. The passport is injected into playData and bound before changePlayData copies
     * and retags the data. PlayerState and SpeakerPlayerDataCenter receive the caller's playData,
     * not the retagged copy, before the asynchronous VPlay request starts.
     */
    @Override
    public void doPlay(PlayData playData, QYPlayerConfig qyPlayerConfig) {
        ArcLog.infoTagged(TAG, "doPlay PlayData = " + playData);
        passportWrapper.injectPassport(playData);
        // The wrapper is bound only for PS videos; otherwise the binder is cleared with null.
        PlayerPassportBinder.getInstance().bindPassport(passportWrapper.isPSVideo() ? passportWrapper : null);
        mPlayerData = playData;
        changePlayData();
        PlayerState.playData = playData;
        SpeakerPlayerDataCenter.getInstance().setPlayData(playData);
        SpeakerPlayerDataCenter.getInstance().setDataReady(true);
        requestVPlay(playData);
    }

    /**
     * Adds wint=5 to both statistics maps, then rebuilds PlayerStatistics and PlayData through
     * their builders so that mPlayerData carries the tag. It reads mPlayerData, so doPlay must
     * assign it first.
     */
    public void changePlayData() {
        HashMap<String, String> bizMap = mPlayerData.getPlayerStatistics().getVV2BizNewMap();
        HashMap<String, String> vv2Map = mPlayerData.getPlayerStatistics().getVV2Map();
        vv2Map.put("wint", "5");
        bizMap.put("wint", "5");
        PlayerStatistics playerStatistics = new PlayerStatistics.Builder().copyFrom(mPlayerData.getPlayerStatistics()).vv2Map(vv2Map).vv2BizNewMap(bizMap).build();
        mPlayerData = new PlayData.Builder().copyFrom(mPlayerData).playerStatistics(playerStatistics).build();
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return null;
    }

    @Override
    public JSONArray getOnlyYouJson() {
        return null;
    }

    public SDKPlayStreamData getStreamData() {
        return mStreamData;
    }

    @Override
    public BitRateInfo getCurrentCodeRates() {
        return mBitRateInfo;
    }

    @Override
    public BitRateInfo getCurrentCodeRatesAtRealTime() {
        return null;
    }

    /**
     * rateFinished=false marks a switch in progress, remembers from and to for onFirstRendering
     * and notifies ThirdPbController; true only clears the flag. The log calls getRate inside try,
     * so a null from or to only loses the log line before super runs.
     */
    @Override
    public void onRateChange(boolean rateFinished, PlayerRate from, PlayerRate to) {
        if (rateFinished) {
            isChangingRate = false;
        } else {
            isChangingRate = true;
            mRateFrom = from;
            mRateTo = to;
            if (thirdPbController != null) {
                thirdPbController.notifyEvent("bitrate");
            }
        }
        try {
            ArcLog.infoTagged(TAG, "onRateChange " + rateFinished + " " + from.getRate() + " " + to.getRate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRateChange(rateFinished, from, to);
    }

    @Override
    public boolean isArcModel() {
        return true;
    }

    /**
     * Asks VPlayHelper for album and tv info with content types 1,2,3. On success, mPlayerInfo is
     * merged with playData and handed to the base model and the mask invoker. The master then
     * fetches the stream and sends the info with code 103; a follower takes its rates from
     * PlayerState.bitRateInfo. A failure falls back through getArcUrlFail.
     */
    private void requestVPlay(PlayData playData) {
        VPlayHelper mVPlay = new VPlayHelper(1);
        VPlayParam arcParam = new VPlayParam.Builder()
                .albumId(playData.getAlbumId())
                .tvId(playData.getTvId())
                .contentType("1,2,3")
                .needCommonParam(true)
                .passportAdapter(PlayerUtils.getPassportAdapter())
                .build();
        mVPlay.requestVPlay(mActivityRef.get(), arcParam, new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse response) {
                mPlayerInfo = PlayerInfoUtils.merge(response, playData);
                ArcLog.infoTagged(TAG, "requestVPlay mPlayerInfo = " + mPlayerInfo.getVideoInfo().getTitle());
                onPlayerInfoChanged(mPlayerInfo);

                ArcLog.debug("tag_share_time", "onPlayDataGet:" + "time -- " + (System.currentTimeMillis() - ((VideoPlayerPresenter) mPresenter).timeStartShare));
                ArcLog.infoTagged(TAG, "requestVPlay " + mPlayerInfo.getVideoInfo().getId());

                mMaskLayerInvoker.setPlayerInfo(mPlayerInfo);
                if (RoleState.isSelfMaster()) {
                    requestVideoUrlAndStartPlay();
                    sendPlayerInfoMsg();
                } else {
                    // PlayerState.bitRateInfo must already hold the master's rates here, because
                    // it is dereferenced at once.
                    mBitRateInfo = PlayerState.bitRateInfo;
                    mAllBitrate = mBitRateInfo.getAllBitRates();
                    doPlayConnector();
                }
            }

            @Override
            public void onFail(int code, Object url) {
                ArcLog.infoTagged(TAG, "requestVPlay onFail ," + "code = " + code + ", reason = " + url);
                getArcUrlFail("投屏失败，请稍后重试");
            }
        });
    }

    /**
     * Requests the m3u8 URL for the current tvid at the bid mapped from
     * PlayerState.currentBitrate. A purchase-required stream stops playback, requests content-buy
     * info and sends 107. Code 101 with a URL stores the stream, rebuilds mBitRateInfo, sends it
     * with 104 and starts the arc player. A null result, or any other code, goes to getArcUrlFail.
     */
    private void requestVideoUrlAndStartPlay() {
        IfaceDlnaVideoUrlRequest ifaceDlnaVideoUrlRequest = new IfaceDlnaVideoUrlRequest();
        ArcLog.infoTagged(TAG, "requestVideoUrlAndStartPlay  id =  " + mPlayerInfo.getVideoInfo().getId());
        ifaceDlnaVideoUrlRequest.getM3u8VideoUrl(123, mPlayerInfo.getVideoInfo().getId(), getUrlRate(PlayerState.currentBitrate), "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAOtj55FzFyuIQSXIaH3xYxVr89y5e5QbMcRc4cOG07hvXStOZv2+E+Zk9o4/b/36NpNNsPNa+qavzCcVkbmX9l0CAwEAAQ", new IfaceDlnaVideoUrlRequest.GetM3u8UrlCallback() {

            @Override
            public void onFailure(String code, String msg) {
                ArcLog.infoTagged(TAG, "onFailure code = " + code + " , msg = " + msg);
                getArcUrlFail(msg);
            }

            @Override
            public void onSuccess(SDKPlayStreamData data) {
                if (data == null) {
                    getArcUrlFail("获取投屏数据失败");
                    return;
                }
                ArcLog.infoTagged(TAG, "onSuccess " + data);
                ArcLog.infoTagged(TAG, "onSuccess " + data.getUrl());
                if (data.isNeedPurchase()) {
                    stopPlayback(false);
                    thirdBuyPresenter.requestContentBuy(mPlayerInfo.getAlbumInfo().getId(), iContentBuyListener, mPlayerInfo.getAlbumInfo().getCid(), mPlayerInfo.getVideoInfo().getId());
                    sendMasterMessageToFollow(107);
                } else if (data.getCode() == 101 && !TextUtils.isEmpty(data.getUrl())) {
                    mStreamData = data;
                    mAllBitrate = data.getPlayRate();
                    ArcLog.infoTagged(TAG, "currentRt = " + PlayerState.currentBitrate + " , data.rt = " + getUrlRateFromBid(data.getBid()) + " , data.bid = " + data.getBid());
                    // The rate info reports the rate mapped from the returned bid. For example, if
                    // currentBitrate is 8 and the bid maps to 4, the info's current rate is 4
                    // while PlayerState.currentBitrate stays 8.
                    if (PlayerState.currentBitrate != getUrlRateFromBid(data.getBid())) {
                        mBitRateInfo = new BitRateInfo(new PlayerRate(getUrlRateFromBid(data.getBid())), mAllBitrate);
                    } else {
                        mBitRateInfo = new BitRateInfo(new PlayerRate(PlayerState.currentBitrate), mAllBitrate);
                    }
                    sendBiteRateMsg();

                    // Both branches start the player. Only the first success after a push sets
                    // isChangedToArc and sends the 200 voice-share response, and a RemoteException
                    // from that callback is rethrown unchecked.
                    if (isChangedToArc) {
                        startArcPlayer(data);
                    } else {
                        startArcPlayer(data);

                        isChangedToArc = true;
                        IQYSResponse vivoShareResponse = new IQYSResponse();
                        vivoShareResponse.status = 200;
                        vivoShareResponse.message = new IQYSString("成功开启投屏");
                        try {
                            mPresenter.voiceShareCallback(vivoShareResponse);
                        } catch (RemoteException e) {
                            throw new RuntimeException(e);
                        }
                    }
                } else {
                    getArcUrlFail(data.getMsg());
                }
            }
        });
    }

    /**
     * Serializes mBitRateInfo with Gson as the message of request 104 to the follower.
     */
    private void sendBiteRateMsg() {
        ArcRequestBean arcRequestBean = new ArcRequestBean();
        arcRequestBean.setRequestCode(104);
        arcRequestBean.setMsg(GsonUtils2.getGson().toJson(mBitRateInfo));
        sendMasterMessageToFollow(arcRequestBean);
    }

    /**
     * Serializes mPlayerInfo with Gson as the message of request 103 to the follower.
     */
    private void sendPlayerInfoMsg() {
        ArcRequestBean arcRequestBean = new ArcRequestBean();
        arcRequestBean.setRequestCode(103);
        arcRequestBean.setMsg(GsonUtils2.getGson().toJson(mPlayerInfo));
        sendMasterMessageToFollow(arcRequestBean);
    }

    @Override
    public void updateStatistics(int key, String value) {
    }

    private void setOnMessageListener() {
    }

    /**
     * Follower side: stores the master's PlayerInfo and hands it to SpeakerPlayerDataCenter. It
     * then sets EpisodeDataHelper's current media from the center's tvid and from the info's title
     * and album id.
     */
    @Override
    public void setFollowerPlayerInfo(PlayerInfo playerInfo) {
        ArcLog.infoTagged(TAG, "setFollowerPlayerInfo , bean =  " + playerInfo.getVideoInfo().getTitle());
        mPlayerInfo = playerInfo;
        SpeakerPlayerDataCenter.getInstance().setPlayerInfo(playerInfo);
        PlayerMediaImpl playerPingBackMediaData = new PlayerMediaImpl();
        playerPingBackMediaData.setQipuId(SpeakerPlayerDataCenter.getInstance().getTvId());
        playerPingBackMediaData.setTitle(playerInfo.getVideoInfo().getTitle());
        playerPingBackMediaData.setAlbumId(playerInfo.getAlbumInfo().getId());
        EpisodeDataHelper.setCurrentMedia(playerPingBackMediaData);
    }

    /**
     * Follower side: replaces mBitRateInfo with the master's. bean and its current rate are
     * dereferenced in the log first.
     */
    public void setFollowerBitRate(BitRateInfo bean) {
        ArcLog.infoTagged(TAG, "setFollowerBitRate , bean =  " + bean.getCurrentBitRate().getDescription());
        mBitRateInfo = bean;
    }

    /**
     * Sets isInitingArcView, takes the arc player's control for the activity from
     * ArcRequestManager, hands it the state listener and returns the control's video view.
     */
    final View initArcVideoView(Activity context) {
        isInitingArcView = true;
        ArcLog.infoTagged(TAG, "initArcPlayerView");
        mArcVideoControl = ArcRequestManager.getInstance().getActivityHelper(context);
        setOnStateChangedListener();
        return mArcVideoControl.getVideoView();
    }

    /**
     * Several source states collapse: 3 and 4 both give 5, and 8 gives -1.
     */
    private HashMap<Integer, Integer> initStateTypeMap() {
        HashMap<Integer, Integer> statesMap = new HashMap<>();
        // 底层状态与实际状态之间的映射关系表
        statesMap.put(1, 1);
        statesMap.put(2, 2);
        statesMap.put(3, 5);
        statesMap.put(4, 5);
        statesMap.put(5, 6);
        statesMap.put(6, 7);
        statesMap.put(7, 11);
        statesMap.put(8, -1);
        statesMap.put(9, 12);
        return statesMap;
    }

    /**
     * Collects the rate info and play data as JSON, plus the current rate, album and video ids and
     * the play mode, into a string map. It dereferences mPlayerInfo, so VPlay must have succeeded
     * first.
     */
    private HashMap<String, String> getAlbumDetailMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("player_bit_rate", GsonUtils2.getGson().toJson(mBitRateInfo));
        map.put("player_data", GsonUtils2.getGson().toJson(mPlayerData));
        map.put("player_current_rate", String.valueOf(PlayerState.currentBitrate));
        map.put("album_id", mPlayerInfo.getAlbumInfo().getId());
        map.put("video_id", mPlayerInfo.getVideoInfo().getId());
        map.put("player_type", PlayerLauncher.getPlayMode());
        return map;
    }

    @Override
    public RequestParam getPauseRequestParam() {
        return super.getPauseRequestParam();
    }

    @Override
    public void setPauseRequestParam(RequestParam pauseRequestParam) {

    }

    /**
     * The speed argument is not read; only a speed event goes to ThirdPbController.
     */
    @Override
    public void changePlaybackSpeed(int speed) {
        if (thirdPbController != null) {
            thirdPbController.notifyEvent("speed");
        }
    }

    @Override
    public void changeSpeedFromLongPress(int speed, boolean isLongPress) {
        changePlaybackSpeed(speed);
    }

    @Override
    public void startLoad() {

    }

    private int getRealCodeRate(int rate) {
        return BitRateConstants.BIGCORE_RATE_TO_V_CTRL_CODEC_RATE.get(rate);
    }

    /**
     * Maps a stream bid to a player rate through BIGCORE_RATE_TO_V_CTRL_CODEC_RATE;
     * requestVideoUrlAndStartPlay compares the result with PlayerState.currentBitrate.
     */
    private int getUrlRateFromBid(int bid) {
        int rt = BitRateConstants.BIGCORE_RATE_TO_V_CTRL_CODEC_RATE.get(bid);
        ArcLog.infoTagged(TAG, "getBidFromRt, " + bid + " " + rt);
        return rt;
    }

    /**
     * Reverse lookup that turns PlayerState.currentBitrate into the bid sent with the URL request.
     */
    private int getUrlRate(int rt) {
        int bid = BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE.get(rt);
        ArcLog.infoTagged(TAG, "getRtFromBid, " + rt + " " + bid);
        return bid;
    }

    /**
     * Reports -100406 with a fixed message whatever msg says. msg only reaches the toast, with a
     * default text when it is empty. The method leaves play mode, resets the role to unknown and
     * relaunches the player for the same aid and tvid. It reads mPlayerData, so the current play
     * data must already be set.
     */
    private void getArcUrlFail(String msg) {
        IQYSResponse vivoShareResponse = new IQYSResponse();
        vivoShareResponse.status = -100406;
        vivoShareResponse.message = new IQYSString("获取投屏数据失败");
        try {
            mPresenter.voiceShareCallback(vivoShareResponse);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }

        msg = TextUtils.isEmpty(msg) ? "投屏失败，请稍后重试" : msg;
        mPresenter.onRequestShowOrHideLoadingBeforePlay(false);
        mPresenter.hideMaskLayer(true, -2);
        ((VideoPlayerPresenter) mPresenter).changePlayMode(false);
        RoleState.setSelfRole(RoleState.ROLE_UNKNOWN);
        Intent intent = new Intent();
        intent.putExtra("aid", mPlayerData.getAlbumId());
        intent.putExtra("tvid", mPlayerData.getTvId());
        intent.putExtra("rcCheckPolicy", 1);
        PlayerPB2NextData playerPB2NextData = new PlayerPB2NextData();
        playerPB2NextData.setRPage("arc");
        playerPB2NextData.setBlock("arc");
        playerPB2NextData.setRSeat("playError");
        PlayerStarter.putNextData(intent, playerPB2NextData);
        PlayerStarter.sendPlayerIntent(QyContext.getAppContext(), intent);
        ToastHelper.showToastOnDisplay(mActivityRef.get(), msg);
    }

    /**
     * Returns the entry of mAllBitrate whose getRate equals rt, else the first entry, and null
     * when the list is unset. For example, rt 4 against rates [2, 8] gives the 2 entry; an empty
     * list throws from get(0).
     */
    private PlayerRate getRateFromRt(int rt) {
        if (mAllBitrate == null) {
            return null;
        }
        List<PlayerRate> playerRates = mAllBitrate;
        for (PlayerRate playerRate : playerRates) {
            if (playerRate.getRate() == rt) {
                return playerRate;
            }
        }
        return mAllBitrate.get(0);
    }

    private void doPlayConnector() {
    }

    /**
     * mArcVideoControl must already be set, as initArcVideoView does just before calling this.
     */
    private void setOnStateChangedListener() {
        mArcVideoControl.setOnStateChangedListener(new ArcStateChangedListener(this));
    }

    /**
     * Bridges that let ArcStateChangedListener, a separate class, reach the inherited base-class
     * hooks.
     */
    void superOnPaused() {
        super.onPaused();
    }

    void superOnPlaying() {
        super.onPlaying();
    }

    void superOnCompletion() {
        super.onCompletion();
    }

    void superOnStopped() {
        super.onStopped();
    }

    void superOnProgressChanged(long msc) {
        super.onProgressChanged(msc);
    }

    /**
     * Interface entry points that route a bean to the follower-to-master or the master-to-follower
     * helper.
     */
    @Override
    public void ISendFollowToMessage(ArcRequestBean msg) {
        sendFollowMessageToMaster(msg);
    }

    @Override
    public void ISendMessageToFollow(ArcRequestBean ec) {
        sendMasterMessageToFollow(ec);
    }

    private void inviteDevice(ArcMessage arcMessage) {
    }

    private void setOnControlEventListener() {

    }


    /**
     * Built once in the constructor by initStateTypeMap.
     */
    final HashMap<Integer, Integer> mControlLifecycle2StateType;


    // 记录当前的播放状态
    public String getPlayerState() {
        return playerState;
    }


    /**
     * Codes 100005, 100010 and 100011 get their own text shown after the switch. Any other code
     * gets a generic message with the code appended, shown directly in the default branch.
     */
    private void showErrorToast(int code) {
        Context context = null;
        String errorMsg = "";

        switch (code) {
            case 100005:
                context = mActivityRef.get();
                errorMsg = "投屏数据接收超时，请重试";
                break;
            case 100010:
                context = mActivityRef.get();
                errorMsg = "投屏拉起失败,网络连接超时";
                break;
            case 100011:
                context = mActivityRef.get();
                errorMsg = "投屏拉起失败,数据接收错误";
                break;
            default:
                ToastHelper.showToastOnDisplay(mActivityRef.get(), "投屏拉起失败,error = " + code);
                break;
        }
        if (context != null) {
            ToastHelper.showToastOnDisplay(context, errorMsg);
        }

    }

    /**
     * Records the error state and posts the toast to the UI thread. A master leaves play mode and
     * resets its role to unknown; a follower reports code 10 with the error to the master and
     * finishes its activity. The listener then gets a PlayerError built from the first code, with
     * the second as its text.
     */
    final void playerError(int pulgError, int pullError) {
        playerState = "onError";
        mActivityRef.get().runOnUiThread(() -> showErrorToast(pulgError));
        if (RoleState.isSelfMaster()) {
            ((VideoPlayerPresenter) mPresenter).changePlayMode(false);
            RoleState.setSelfRole(RoleState.ROLE_UNKNOWN);
        } else {
            sendFollowMessageToMaster(10, pulgError);
            mActivityRef.get().finish();
        }
        // 通知PlayerDefaultListener
        if (mVideoViewListener != null) {
            mVideoViewListener.onError(new PlayerError(pulgError, String.valueOf(pullError)));
        }

    }

    private void upPlayError(String errorMsg) {
        mPlayerError = new PlayerError(1, errorMsg);
    }

    private void setOnEventListener() {
    }

    /**
     * Pending off-action request; a new closePlayStreamFun cancels it first, so at most one from
     * here is in flight.
     */
    NetworkClient.Cancelable closeHandler;

    /**
     * Sends a GET with the OffActionRequest parameters for tvid and only logs the raw response
     * body.
     */
    public void closePlayStreamFun(String tvid) {
        if (closeHandler != null && !closeHandler.isCanceled()) {
            closeHandler.cancel();
        }
        OffActionRequest taskManager = new OffActionRequest(tvid);
        ArcLog.infoTagged(TAG, "closePlayStreamFun " + taskManager.toString());
        closeHandler = NetworkClient.getInstance().enqueueGet(
                "https://monitor.example/apis/cmonitor/off.action",
                taskManager.toMap(),
                null,
                new ResultCallback<Object>() {
                    @Override
                    public void onResult(ApiResponse<Object> response) {
                        Log.i("OffActionRequest", "onResult: " + response.getRawBody());
                    }
                });
    }

    /**
     * Calls switchWindowSize(show) by reflection on the split_screen_manager system service. If
     * the class, the method or the service is missing, the exception is logged and nothing
     * changes.
     */
    @SuppressLint("WrongConstant")
    public void switchAppSize(Boolean show) {
        ArcLog.infoTagged(TAG, "switchAppSize = " + show);
        try {
            Class<?> managerClass = Class.forName("android.app.SplitScreenManager");
            Method method = managerClass.getDeclaredMethod("switchWindowSize", boolean.class);
            Object object = mActivityRef.get().getSystemService("split_screen_manager");
            method.invoke(object, show);
        } catch (Exception e) {
            ArcLog.error(TAG, "switchAppSize error:" + e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    public void upVVByAudioMode(boolean isAudioMode) {
    }

    @Override
    public void onPipModeChanged(boolean isInPipMode) {

    }

    @Override
    public void onPipModeChanged(boolean isInPipMode, int width, int height) {

    }

    @Override
    public void changeAudioTrack(AudioTrack audioTrack) {

    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack) {

    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack, boolean isVideoPaused) {


    }

    @Override
    public ViewGroup getVideoViewAnchor() {
        return mAnchorView;
    }

    /**
     * Container the arc video view is attached to in onStarted; set by setVideoViewAnchor.
     */
    public ViewGroup mAnchorView;

    @Override
    public void setVideoViewAnchor(RelativeLayout videoViewAnchorRl) {
        mAnchorView = videoViewAnchorRl;
    }

    @Override
    public void seekTo(int i) {

    }

    @Override
    public long getBufferLength() {
        return 0;
    }

    @Override
    public int getCurrentMaskLayerType() {
        return 0;
    }

    @Override
    public boolean canSkipSlide() {
        return false;
    }

    @Override
    public void destroyVideoPlayer() {
        pause();
    }

    /**
     * Starts a RalroVexService invite unless isFoldCellingScreen() is true; onStarted calls it on
     * the master for project event 201.
     */
    @Override
    public void invite() {
        if (!RalroVexService.getInstance().isFoldCellingScreen()) {
            RalroVexService.getInstance().startInvite();
        }
    }

    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener componentListener) {
        super.setMaskLayerComponentListener(componentListener);
    }

    /**
     * Builds the arc mask manager and the factory lazily, updates the factory listener when one is
     * set, and shows the layer. Its data source reads buyInfo and mPlayerError when queried, not
     * when the layer is created.
     */
    @Override
    public void showPelraVoLayer(int type, ViewGroup rlMaskLayerContainer, boolean needReconstruct) {
        ArcLog.infoTagged(TAG, "showPelraVoLayer:" + type + "    isShow:" + needReconstruct);

        if (mPelraVoLayerManager == null) {
            initMask();
        }
        if (mClickListenerFactory == null) {
            mClickListenerFactory = new MaskLayerFactory(mActivityRef.get(), this);
        }

        if (mMaskLayerComponentListener != null) {
            mClickListenerFactory.setListener(mMaskLayerComponentListener);
        }
        InteractInfo interactInfo = mClickListenerFactory.createMaskLayer(type);

        mPelraVoLayerManager.showMaskLayer(type, rlMaskLayerContainer, needReconstruct, interactInfo, new MaskLayerDataSource() {
            @Override
            public BuyInfo getContentBuy() {
                return buyInfo;
            }

            @Override
            public PlayerError getPlayerError() {
                return mPlayerError;
            }
        });
    }

    private void initMask() {
        mPelraVoLayerManager = new ArcMaskManager(QyContext.getAppContext());
    }

    @Override
    public void hidePelraVoLayer() {
        if (mPelraVoLayerManager != null) {
            mPelraVoLayerManager.hideMaskLayer();
        }
    }

    @Override
    public void hideMaskLayer(int type) {

    }

    /**
     * Returns early for a null view, a 0×0 size or missing layout params; otherwise it logs, and
     * logs the size again when it differs from the view's current one.
     */
    public void reSetVideoViewSize(View view, int width, int height) {

        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (width == 0 && height == 0) {
            return;
        }
        if (layoutParams == null) {
            return;
        }

        ArcLog.infoTagged(TAG, "reSetVideoViewSize " + "layoutParams.width = " + layoutParams.width + " layoutParams.height = " + layoutParams.height);

        if (view.getWidth() != width || view.getHeight() != height) {
            ArcLog.infoTagged(TAG, "reSetVideoViewSize " + "width = " + width + " height = " + height);
        }
    }

    /**
     * false ends the push: it clears isChangedToArc so the next start sends the success response
     * again, and stops playback while removing the arc view. true shows mask layer -2, creates the
     * arc view if needed and replays PlayerState.playData through doPlay.
     */
    @Override
    public void onPushVideo(boolean isMirror) {
        if (!isMirror) {
            isChangedToArc = false;
            stopPlayback(true);
        } else {
            showPelraVoLayer(-2, ((IVideoPlayerContract.IView) mPresenter.getView()).getAnchorMaskLayerOverlying(), true);
            if (mArcVideoView == null) {
                if (!isInitingArcView) {
                    mArcVideoView = initArcVideoView(mActivityRef.get());
                }
            }
            ArcLog.infoTagged("ArcVideoPlayerModel", "onPushVideo playData = " + PlayerState.playData);
            doPlay(PlayerState.playData);
        }
    }

    /**
     * Requests audio focus and plays the stream URL from PlayerState.lastPositionMs, which
     * onCompleted resets to 0 and doChangeCodeRate refreshes.
     */
    private void startArcPlayer(SDKPlayStreamData streamData) {
        ArcLog.infoTagged(TAG, "startPlay at " + PlayerState.lastPositionMs);
        ArcLog.infoTagged(TAG, "requestAudioFocus " + "startArcPlayer");

        mPresenter.requestAudioFocus();

        if (mArcVideoControl == null) {
            ArcLog.error(TAG, "mArcVideoControl = null");
            ToastHelper.showToastOnDisplay(mActivityRef.get(), "投屏失败，请退出播放页重试！");
        } else {
            mArcVideoControl.play(streamData.getUrl(), PlayerState.lastPositionMs);
        }
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getCurrentPts() {
        return 0;
    }

    /**
     * Saves the stream URL first, then cancels pending main-thread tasks such as the delayed view
     * attach. With isChangedCodeRate true, the arc view is detached and dropped so the next push
     * recreates it. The master also sends the off action for PlayerState.playData's tvid, which is
     * skipped when that id is null or empty.
     */
    @Override
    public void stopPlayback(boolean isChangedCodeRate) {
        saveRC();
        ArcLog.infoTagged(TAG, "stopPlayback " + "release " + isChangedCodeRate + " " + "" + " mMediaControl = " + mMediaControl + "  mSessionManager = " + mSessionManager);
        mainHandler.removeCallbacksAndMessages(null);
        if (isChangedCodeRate) {
            if (mArcVideoView != null && mArcVideoView.getParent() != null) {
                ((ViewGroup) mArcVideoView.getParent()).removeView(mArcVideoView);
            }
            mArcVideoView = null;
        }
        if (RoleState.isSelfMaster()) {
            String tvid = "";
            if (PlayerState.playData != null && PlayerState.playData.getTvId() != null) {
                tvid = PlayerState.playData.getTvId();
            }
            ArcLog.infoTagged(TAG, "stopPlayback closePlayStreamFun tvid = " + tvid);
            if (!tvid.isEmpty()) {
                closePlayStreamFun(tvid);
            }
        }
    }

    /**
     * The URL is stored through StringUtils2.saveUrl only on a non-slave, and only for a
     * purchase-required stream.
     */
    public void saveRC() {
        if (RoleState.isSelfSlave()) {
            return;
        }
        if (mStreamData != null) {
            if (mStreamData.isNeedPurchase()) {
                StringUtils2.saveUrl(mStreamData.getUrl());
            }
        }
    }

    @Override
    public void setMute(boolean on) {

    }

    @Override
    public void requestContentBuyInfo(IPlayerRequestCallBack<AbsBuyInfo> callBack) {

    }

    @Override
    public void requestShowRightPanel(int type) {

    }

    @Override
    public void setVolume(int leftVolume, int rightVolume) {

    }

    @Override
    public void setAutoAudioPlay(boolean isAutoAudioPlay) {

    }

    @Override
    public void showBottomComponet(boolean isShow) {
        super.showBottomComponet(isShow);
    }

    @Override
    public void showTrialListeningTip(boolean visible) {

    }

    @Override
    public void rePlay() {

    }

    @Override
    public void saveLoginPlayerRate(PlayerRate playerRate) {

    }

    @Override
    public void saveVipPlayerRate(PlayerRate playerRate) {

    }

    @Override
    public IState getCurrentState() {
        return null;
    }

    @Override
    public void onAppForeground() {
    }

    @Override
    public void onAppBackground() {
    }

    @Override
    public boolean isSkipSlide() {
        return false;
    }

    @Override
    public void skipSlide(boolean isSkip) {

    }

    @Override
    public void skipSlideOnce(boolean isSkip) {

    }

    @Override
    public AudioModeRepository getAudioModeRepository() {
        return null;
    }

    @Override
    public void setAudioMode(boolean isEnterAudioModed) {

    }

    @Override
    public boolean isAudioMode() {
        return false;
    }

    @Override
    public boolean isCurrentPlayAudioMode() {
        return false;
    }

    @Override
    public boolean isSurpportAudioMode() {
        return false;
    }

    @Override
    public void startDispatch() {

    }

    @Override
    public void setOnlyYouStarId(String starId) {

    }

    @Override
    public OnlyYouRepository getOnlyYouRepository() {
        return null;
    }

    @Override
    public AudioTrack getOneAudioTrack(boolean isDolby) {
        return null;
    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {

    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        return new SubtitleInfo();
    }

    @Override
    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        return null;
    }

    @Override
    public void onTrialWatchingStart(TrialWatchingData trialWatchingData) {
        super.onTrialWatchingStart(trialWatchingData);
    }

    @Override
    public boolean isYueYinOnTrialListening() {
        return false;
    }

    @Override
    public boolean isYueYinTrialListenTimeEnded() {
        return false;
    }

    @Override
    public long getYueyinTrialWatchingEndTime() {
        return 0;
    }

    @Override
    public boolean isAudioVividTryEnd() {
        return false;
    }

    @Override
    public boolean isYueYinTryEnd() {
        return false;
    }

    @Override
    public boolean isDolbyOnTrialListening() {
        return false;
    }

    @Override
    public boolean isDolbyTrialListenTimeEnded() {
        return false;
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        return 0;
    }

    @Override
    public boolean isDolbyTryEnd() {
        return false;
    }

    @Override
    public void updateYueYinBottomTip() {

    }

    @Override
    public void showYueyinBottomTips(String yueyin, boolean isShow) {

    }

    @Override
    public void showDolbyBottomTips(String dolby, boolean isShow) {

    }

    @Override
    public void showVividBottomTips(String vivid, boolean isShow) {

    }

    @Override
    public void showWanosBottomTips(String wanos, boolean isShow) {

    }

    @Override
    public void showRateChangeBottomTips(String rate) {

    }

    @Override
    public void showSettingBottomTips(String setting) {

    }

    @Override
    public void updateDolbyBottomTip() {

    }

    @Override
    public void configureVideoView(VideoViewConfig viewConfig) {

    }

    @Override
    public void addViewBelowAdUI(View view) {

    }

    @Override
    public void removeViewBelowAdUI(View view) {

    }

    @Override
    public void addViewBelowQYParentView(View view) {

    }

    @Override
    public void removeViewBelowQYParentView(View view) {

    }

    @Override
    public void updatePlayerConfig(QYPlayerConfig qyPlayerConfig) {

    }

    @Override
    public void onConfigurationChanged(int orientation, int width, int height) {
    }

    @Override
    public boolean isInTrailListeningState() {
        return false;
    }

    @Override
    public boolean isInTrialWatchingState() {
        return false;
    }

    @Override
    public boolean isTrailWatch() {
        return super.isTrailWatch();
    }

    @Override
    public long getTrailEndTime() {
        return super.getTrailEndTime();
    }

    @Override
    public int getTrialWatchingTime() {
        return super.getTrialWatchingTime();
    }

    @Override
    public long getAudioVividWatchingEndTime() {
        return 0;
    }

    @Override
    public boolean isMicroModel() {
        return false;
    }

    @Override
    public boolean isCarSupportDolby() {
        return false;
    }

    @Override
    public boolean isCarSupportAudioVivid() {
        return false;
    }

    @Override
    public boolean isCarSupportYueYin() {
        return false;
    }

    @Override
    public boolean audioModeIsChanging() {
        return false;
    }

    @Override
    public boolean isDolbyTryEndChanging() {
        return false;
    }

    @Override
    public boolean isYueYinTryEndChanging() {
        return false;
    }

    @Override
    public boolean isAudioVividOnTrialListening() {
        return false;
    }

    @Override
    public boolean isAudioVividEndChanging() {
        return false;
    }

    @Override
    public NetWorkTipRepository getNetWorkTipRepository() {
        return null;
    }

    @Override
    public boolean isAdShowing() {
        return false;
    }

    @Override
    public String invokeQYPlayerCommand(int command, String param) {
        return null;
    }

    @Override
    public CupidDataManager getCupidDataManager() {
        return null;
    }

    @Override
    public boolean isMakerLayerShow() {
        return false;
    }

    @Override
    public PlayerVoiceSDK getPlayerVoiceSDK() {
        return playerVoiceSDK;
    }

    @Override
    public boolean isSpeeding() {
        return false;
    }

    @Override
    public void beginOutAudioAnim() {

    }

    /**
     * Shows mask layer 23 as soon as the presenter is set, so presenter must not be null.
     */
    @Override
    public void setPresenter(IVideoPlayerContract.Presenter presenter) {
        this.mPresenter = presenter;
        mPresenter.showMaskLayer(23,true);
    }

    @Override
    public void onRightPanelComponentClicked(int componentType, Object encryptData) {
    }

    @Override
    public void updateBigCorePingbackInfo(String data) {

    }

    @Override
    public BuyInfo getBuyInfo() {
        return buyInfo;
    }

    @Override
    public int getPlaybackSpeed() {
        return 0;
    }

    @Override
    public PlayData getCurrentPlayData() {
        return mPlayerData;
    }

    @Override
    public PlayerInfo getCurrentPlayerInfo() {
        return mPlayerInfo;
    }

    @Override
    public void onPlayerInfoChanged(PlayerInfo playerInfo) {
        super.onPlayerInfoChanged(playerInfo);
    }

    @Override
    public String getMovieJson() {
        return null;
    }

    @Override
    public String getCurrentTvId() {
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getVideoInfo() != null) {
            return getCurrentPlayerInfo().getVideoInfo().getId();
        }
        return null;
    }

    @Override
    public String getCurrentVideoTitle() {
        return super.getCurrentVideoTitle();
    }

    @Override
    public String getCurrentAbumId() {
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getAlbumInfo() != null) {
            return getCurrentPlayerInfo().getAlbumInfo().getId();
        }
        return null;
    }

    @Override
    public int getHashcode() {
        return 0;
    }

    @Override
    public int getCurrentAudioMode() {
        return 0;
    }

    @Override
    public void changePlaySize(int playSize) {

    }

    @Override
    public int getPlaySize() {
        return 0;
    }

    @Override
    public boolean isPlayerValid() {
        return false;
    }

    @Override
    public int getRenderWidth() {
        return 0;
    }

    @Override
    public int getRenderHeight() {
        return 0;
    }

    @Override
    public void shutDown() {
    }

    /**
     * On the master, marks a switch from the rate matching PlayerState.currentBitrate to the new
     * rate, stores the new rate, rebuilds mBitRateInfo and restarts through onPushVideo(true),
     * which fetches a URL at the new rate. A follower instead sends code 1 with the rate to the
     * master.
     */
    @Override
    public void doChangeCodeRate(PlayerRate mPlayerRate) {
        if (RoleState.isSelfMaster()) {
            //同时执行切换和存储操作
            onRateChange(false,getRateFromRt(PlayerState.currentBitrate), mPlayerRate);
            PlayerState.currentBitrate = mPlayerRate.getRate();
            mBitRateInfo = new BitRateInfo(new PlayerRate(mPlayerRate.getRate()), mAllBitrate);
            PlayerState.lastPositionMs = getCurrentPosition();
            onPushVideo(true);
        } else {
            sendFollowMessageToMaster(1, mPlayerRate.getRate());
        }
    }

    /**
     * Set to null in onActivityDestroy; each user checks it for null first.
     */
    VideoViewListener mVideoViewListener;

    @Override
    public void setVideoViewListener(VideoViewListener videoViewListener) {
        mVideoViewListener = videoViewListener;
    }

    /**
     * Stream from the last successful URL response; cleared by onCompleted and onStopped and read
     * by saveRC.
     */
    SDKPlayStreamData mStreamData;

    @Override
    public QYVideoInfo getQYVideoInfo() {
        return null;
    }

    @Override
    public QYVideoView getQYVideoView() {
        return null;
    }

    @Override
    public QYPlayerConfig getPlayerConfig() {
        return null;
    }

    /**
     * Called at the end of onStarted; shows the tips only when both the presenter and
     * mSolveViaBean are set.
     */
    @Override
    public void tryShowSolveViaTips() {
        if (mPresenter != null && mSolveViaBean != null) {
            mPresenter.showBottomTips(mSolveViaBean);
        }
    }
}
