/*
 * Holds the extra state that travels with a playback: album, video, rate and download objects,
 * play addresses, statistics, the cupid-prefixed ad parameters, trial-watch and preview flags, and
 * RC check and save settings. Callers fill it through setters and public fields and read it back
 * through getters. The copy constructor carries over a chosen subset of the fields into a new
 * instance. The class is Serializable, so every non-transient field travels with it, and only the
 * languages array is dropped. setPlayAddr is the one setter that changes its input: it stores what
 * SessionUrlHelper returns.
 */
package com.velreren.ivsdk.download.baseline.model;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.Serializable;

import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.video.module.download.exbean.DownloadObject;

public class PlayerExtraObject implements Serializable {
    private String videoName;
    public String coverImg;
    public String feedId;
    public String portraitBgImg;
    /**
     * Written through setPremiumVideo but read directly as a public field, since the class has no
     * getter for it.
     */
    public String mPremiumVideo;
    public int replacedHashCode;
    public int videoViewHashCode;
    public boolean isAppStarted;
    public boolean fromPush = false;
    /**
     * Fixed stream identifier; changing it makes Java deserialization reject instances serialized
     * under the old value with an InvalidClassException.
     */
    private static final long serialVersionUID = -3321974799248680944L;
    private String nextAlbumid;
    private PlayerAlbumInfo aObj;
    private DownloadObject dObj;
    /**
     * Starts as an empty string rather than null, which the copy constructor depends on when it
     * calls new String on the source's value.
     */
    private String fc = "";
    /**
     * bizSubId starts empty and, as a public field, is left out of the copy constructor, so a copy
     * gets the empty default.
     */
    public String bizSubId = "";
    private boolean isDownAndPlay = false;
    private boolean isLiving = false;
    /**
     * Kept apart from mPlayAddr: it is set and read only through its own accessors and is copied
     * as is, never passed through SessionUrlHelper.
     */
    private String mCurrentPlayAddr;
    private PlayerStatistics mForStatistics;
    private String mPingBackId;
    private String mPlayAddr;
    /**
     * -1 is the play-address type until setPlayAddrType is called; the copy constructor carries
     * the source's value over.
     */
    private int mPlayAddrType = -1;
    /**
     * playTime and saveTime are copied by the copy constructor, while playTimeForSaveRC is a
     * separate value with its own accessors and is not copied.
     */
    private long playTime;
    private PlayerRate rObj;
    private long saveTime;
    private String nextTvid;
    private PlayerVideoInfo tObj;
    private int video_type;
    private String tm;
    private String mTo;
    private String mExtendInfo;
    public boolean isLocatePaoPao = false;
    public boolean isLocatePaoPaoTab = false;
    public boolean isLandscapeMode = false;
    public boolean outFromApp;
    public boolean isFromWechat;
    /**
     * bitRate and hdrType start at -1 and audioType at 0; as public fields they are used directly
     * with no accessors, and the copy constructor copies these three plus audioLang.
     */
    public int bitRate = -1;
    public int hdrType = -1;
    public int audioType = 0;
    private int plt_episode;
    private int danmakuEnable;
    public int audioLang;
    private String loadingImage;
    /**
     * Allowed values for rcCheckPolicy; setRCCheckPolicy does not check its argument, so any other
     * int is stored as given.
     */
    public static final int TV_CHECK_RC = 0;
    public static final int ALBUM_CHECK_RC = 1;
    public static final int IGNORE_ALL_RC = 2;

    /**
     * page_type starts at 0 and is not copied by the copy constructor, unlike video_type.
     */
    private int page_type = 0;
    /**
     * play_mode and screenMode start at 1, as does t_3d, rather than Java's default 0, so a fresh
     * object reports 1 for them until set.
     */
    private int play_mode = 1;
    private int screenMode = 1;
    private TrialWatchingData mTrialWatchingData; // 试看数据
    private boolean mIsInTrialWatchEndState; // 是否为试看已结束状态
    private int playerType;
    private int playSource;
    private long playTimeForSaveRC;
    private boolean forceUseSystemCore = false;
    private int previewType;
    private boolean mIsFromPreview;
    private int previewTime;
    private String sub_load_img;
    private boolean is3DSource;
    private String is_enabled_interaction;
    private String interaction_type;
    private String k_from;
    private String interact_script_url;
    private String outAppdes;
    private int t_pano;
    private int t_3d = 1; //立体类型
    private int dolby_try_time;
    private String mPlayExtraShareUrl = "";
    private boolean mIsFromHotInteract;
    private String baiduToken = "";
    private String mTrafficLayerShowType = "";
    /**
     * isSaveRC and isUploadVVLog default to true and isCheckRC to false; the copy constructor
     * copies none of the three, so a copy always starts with these defaults.
     */
    private boolean isSaveRC = true;
    private boolean isCheckRC;
    private boolean isUploadVVLog = true;
    /**
     * Not copied by the copy constructor, so a copy starts at TV_CHECK_RC whatever the source
     * held.
     */
    private int rcCheckPolicy = PlayerExtraObject.TV_CHECK_RC; // （0->tv  1->album）播控有关参数
    private String baiduTypeId;
    private String event;

    private String authKey;
    private String plist_id;
    private String cupidInitType;
    private String cupidInitSubType;
    private CupidPlayData cupidPlayData;
    private String adContentCookie;

    private String  url_extend;
    private String mLiveId;
    private String sessionId;
    private int cupidPlayerType;

    /**
     * Marked transient, so Java serialization skips this array and a deserialized object returns
     * null from getLanguages; the copy constructor also leaves it null.
     */
    private transient MctoPlayerAudioTrackLanguage[] languages;
    private String cupid_ict;
    private String cupid_iav;
    private String cupid_iat;

    /**
     * Stored and returned as the same array reference, so changes a caller makes to the array it
     * passed in or got back show up here.
     */
    private int[] subtitleList;

    public int adid;

    /**
     * Leaves every field at its declared initial value; callers then fill the object through
     * setters and public fields.
     */
    public PlayerExtraObject() {
    }

    /**
     * Copies a chosen subset of fields from playerExtra one by one; reference values such as the
     * album, video, rate, download, statistics and cupid play data objects are shared with the
     * source, not duplicated. Fields left out, for example authKey, tm, mTo, page_type, the
     * trial-watch fields, the RC flags, cupidInitType, languages and the public fields other than
     * bitRate, hdrType, audioType and audioLang, keep their declared initial values. A null
     * playerExtra throws NullPointerException.
     */
    public PlayerExtraObject(PlayerExtraObject playerExtra) {
        this.nextAlbumid = playerExtra.nextAlbumid;
        this.aObj = playerExtra.getA();
        this.dObj = playerExtra.getD();
        // new String throws NullPointerException if the source's fc is null, so the source must
        // hold a non-null fc; the copy gets an equal but distinct String object.
        this.fc = new String(playerExtra.fc);
        this.isDownAndPlay = playerExtra.isDownAndPlay;
        this.isLiving = playerExtra.isLiving;
        this.mCurrentPlayAddr = playerExtra.getmCurrentPlayAddr();
        this.mForStatistics = playerExtra.getForStatistics();
        this.mPingBackId = playerExtra.getPingBackId();
        // Reads the stored address and assigns it directly, bypassing setPlayAddr, so
        // SessionUrlHelper.appendSessionId is not run again on the copy's value.
        this.mPlayAddr = playerExtra.getPlayAddr();
        this.mPlayAddrType = playerExtra.getPlayAddrType();
        this.playTime = playerExtra.getPlayTime();
        this.rObj = playerExtra.getR();
        this.saveTime = playerExtra.getSaveTime();
        this.nextTvid = playerExtra.nextTvid;
        this.tObj = playerExtra.getT();
        this.videoName = playerExtra.getVideoName();
        this.video_type = playerExtra.getVideo_type();
        this.t_pano = playerExtra.getT_pano();
        this.t_3d = playerExtra.getT_3d();
        this.audioType = playerExtra.audioType;
        this.bitRate = playerExtra.bitRate;
        this.hdrType = playerExtra.hdrType;
        this.audioLang = playerExtra.audioLang;
        this.sub_load_img = playerExtra.getSub_load_img();
        this.outAppdes = playerExtra.getOutAppdes();
        this.mPlayExtraShareUrl = playerExtra.getPlayExtraShareUrl();
        this.plist_id = playerExtra.getPlist_id();
        this.cupidInitSubType = playerExtra.getCupidInitSubType();
        this.cupidPlayData = playerExtra.getCupidPlayData();
        this.adContentCookie = playerExtra.getAdContentCookie();
        this.mLiveId = playerExtra.getLiveId();
        this.sessionId = playerExtra.getSessionId();
        this.cupidPlayerType = playerExtra.getCupidPlayerType();
    }

    public PlayerAlbumInfo getA() {
        return aObj;
    }

    public String getAdContentCookie() {
        return adContentCookie;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getBaiduToken() {
        return baiduToken;
    }

    public String getBaiduTypeId() {
        return baiduTypeId;
    }

    public String getCupidInitSubType() {
        return cupidInitSubType;
    }

    public String getCupidInitType() {
        return cupidInitType;
    }

    public CupidPlayData getCupidPlayData() {
        return cupidPlayData;
    }

    public int getCupidPlayerType() {
        return cupidPlayerType;
    }

    public String getCupid_iat() {
        return cupid_iat;
    }

    public String getCupid_iav() {
        return cupid_iav;
    }

    public String getCupid_ict() {
        return cupid_ict;
    }

    public DownloadObject getD() {
        return dObj;
    }

    public int getDanmakuEnable() {
        return danmakuEnable;
    }

    /**
     * Reads dolby_try_time, which setDolbyTryTime writes; the copy constructor does not carry it
     * over.
     */
    public int getDolbyTryTime() {
        return this.dolby_try_time;
    }

    /**
     * @return the event
     */
    public String getEvent() {
        return event;
    }

    public String getFc() {
        return fc;
    }

    public PlayerStatistics getForStatistics() {
        return mForStatistics;
    }

    public String getInteract_script_url() {
        return interact_script_url;
    }

    public String getInteraction_type() {
        return interaction_type;
    }

    public boolean getIsFromHotInteract() {
        return mIsFromHotInteract;
    }

    public boolean getIsLiving() {
        return isLiving;
    }

    public String getIs_enabled_interaction() {
        return is_enabled_interaction;
    }

    public String getK_from() {
        return k_from;
    }

    public MctoPlayerAudioTrackLanguage[] getLanguages() {
        return languages;
    }

    public String getLiveId() {
        return mLiveId;
    }

    public String getLoadingImage() {
        return loadingImage;
    }

    public String getNextTvid() {
        return nextTvid;
    }

    public String getOutAppdes() {
        return outAppdes;
    }

    public int getPageType() {
        return page_type;
    }

    public String getPingBackId() {
        return mPingBackId;
    }

    public String getPlayAddr() {
        return mPlayAddr;
    }

    public int getPlayAddrType() {
        return mPlayAddrType;
    }

    public String getPlayExtraShareUrl() {
        return mPlayExtraShareUrl;
    }

    public int getPlayMode() {
        return play_mode;
    }

    public int getPlaySource() {
        return playSource;
    }

    public long getPlayTime() {
        return playTime;
    }

    public long getPlayTimeForSaveRC() {
        return playTimeForSaveRC;
    }

    public int getPlayerType() {
        return playerType;
    }

    public String getPlist_id() {
        return plist_id;
    }

    public int getPlt_episode() {
        return plt_episode;
    }

    public int getPreviewTime() {
        return previewTime;
    }

    public int getPreviewType() {
        return previewType;
    }

    public PlayerRate getR() {
        return rObj;
    }

    /**
     * Returns TV_CHECK_RC unless a caller changed it; only values passed to setRCCheckPolicy can
     * appear here.
     */
    public int getRCCheckPolicy() {
        return rcCheckPolicy;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSub_load_img() {
        return sub_load_img;
    }

    public int[] getSubtitleList() {
        return subtitleList;
    }

    public PlayerVideoInfo getT() {
        return tObj;
    }

    public int getT_3d() {
        return t_3d;
    }

    public int getT_pano() {
        return t_pano;
    }

    public String getTm() {
        return tm;
    }

    public String getTo() {
        return mTo;
    }

    public String getTrafficLayerShowType() {
        return mTrafficLayerShowType;
    }

    public TrialWatchingData getTrialWatchingData() {
        return mTrialWatchingData;
    }

    public String getUrlExtend() {
        return url_extend;
    }

    public String getVideoName() {
        return videoName;
    }

    public int getVideo_type() {
        return video_type;
    }

    public String getmCurrentPlayAddr() {
        return mCurrentPlayAddr;
    }

    public String getmExtendInfo() {
        return mExtendInfo;
    }

    /**
     * Like the download, rate and video checks below, tests only for a null reference, not for
     * anything inside the object.
     */
    public boolean ifNullAObject() {
        return aObj == null;
    }

    // 是不是空的
    public boolean ifNullDObject() {
        return dObj == null;
    }

    /**
     * Unlike the other ifNull checks, delegates to StringUtils2.isEmpty instead of a plain null
     * test; the value tested is the one setPlayAddr stored after SessionUrlHelper processed it.
     */
    public boolean ifNullPlayAddr() {
        return StringUtils2.isEmpty(mPlayAddr);
    }

    public boolean ifNullRObject() {
        return rObj == null;
    }

    public boolean ifNullTObject() {
        return tObj == null;
    }

    public boolean is3DSource() {
        return is3DSource;
    }

    public boolean isCheckRC() {
        return isCheckRC;
    }

    public boolean isDownAndPlay() {
        return isDownAndPlay;
    }

    public boolean isForceUseSystemCore() {
        return forceUseSystemCore;
    }

    public boolean isFromPreview() {
        return mIsFromPreview;
    }

    public boolean isInTrialWatchEndState() {
        return mIsInTrialWatchEndState;
    }

    public boolean isSaveRC() {
        return isSaveRC;
    }

    public boolean isUploadVVLog() {
        return isUploadVVLog;
    }

    /**
     * Passing null makes ifNullAObject return true; no other field changes.
     */
    public void setA(PlayerAlbumInfo aObj) {
        this.aObj = aObj;
    }

    public void setAdContentCookie(String adContentCookie) {
        this.adContentCookie = adContentCookie;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setBaiduToken(String baiduToken) {
        this.baiduToken = baiduToken;
    }

    public void setBaiduTypeId(String baiduTypeId) {
        this.baiduTypeId = baiduTypeId;
    }

    public void setCupidInitSubType(String cupidInitSubType) {
        this.cupidInitSubType = cupidInitSubType;
    }

    public void setCupidInitType(String cupidInitType) {
        this.cupidInitType = cupidInitType;
    }

    public void setCupidPlayData(CupidPlayData cupidPlayData) {
        this.cupidPlayData = cupidPlayData;
    }

    public void setCupidPlayerType(int cupidPlayerType) {
        this.cupidPlayerType = cupidPlayerType;
    }

    public void setCupid_iat(String cupid_iat) {
        this.cupid_iat = cupid_iat;
    }

    public void setCupid_iav(String cupid_iav) {
        this.cupid_iav = cupid_iav;
    }

    public void setCupid_ict(String cupid_ict) {
        this.cupid_ict = cupid_ict;
    }

    /**
     * Replaces the download object reference; passing null makes ifNullDObject return true.
     */
    public void setD(DownloadObject dObj) {
        this.dObj = dObj;
    }

    /**
     * @param danmakuEnable the danmakuEnable to set
     */
    public void setDanmakuEnable(int danmakuEnable) {
        this.danmakuEnable = danmakuEnable;
    }

    public void setDolbyTryTime(int dolby_try_time) {
        this.dolby_try_time = dolby_try_time;
    }

    public void setDownAndPlay(boolean isDownAndPlay) {
        this.isDownAndPlay = isDownAndPlay;
    }

    /**
     * @param event the event to set
     */
    public void setEvent(String event) {
        this.event = event;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public void setForStatistics(PlayerStatistics mForStatistics) {
        this.mForStatistics = mForStatistics;
    }

    public void setForceUseSystemCore(boolean forceUseSystemCore) {
        this.forceUseSystemCore = forceUseSystemCore;
    }

    public void setFromPreview(boolean mIsFromPreview) {
        this.mIsFromPreview = mIsFromPreview;
    }

    public void setInTrialWatchEndState(boolean mIsInTrialWatchEndState) {
        this.mIsInTrialWatchEndState = mIsInTrialWatchEndState;
    }

    /**
     * Writes interact_script_url, which is read back through getInteract_script_url.
     */
    public void setInteractScript(String interact_script_url) {
        this.interact_script_url = interact_script_url;
    }

    public void setInteraction_type(String interaction_type) {
        this.interaction_type = interaction_type;
    }

    public void setIs3DSource(boolean is3DSource) {
        this.is3DSource = is3DSource;
    }

    public void setIsCheckRC(boolean isCheckRC) {
        this.isCheckRC = isCheckRC;
    }

    public void setIsFromHotInteract(boolean mIsFromHotInteract) {
        this.mIsFromHotInteract = mIsFromHotInteract;
    }

    public void setIsLiving(boolean isLiving) {
        this.isLiving = isLiving;
    }

    public void setIs_enabled_interaction(String is_enabled_interaction) {
        this.is_enabled_interaction = is_enabled_interaction;
    }

    public void setK_from(String k_from) {
        this.k_from = k_from;
    }

    /**
     * Stores the array reference as given; because the field is transient, the value is lost when
     * this object is serialized.
     */
    public void setLanguages(MctoPlayerAudioTrackLanguage[] languages) {
        this.languages = languages;
    }

    public void setLiveId(String liveId) {
        this.mLiveId = liveId;
    }

    public void setLoadingImage(String loadingImage) {
        this.loadingImage = loadingImage;
    }

    public void setNextTvid(String nextTvid) {
        this.nextTvid = nextTvid;
    }

    public void setPageType(int page_type) {
        this.page_type = page_type;
    }

    public void setPingBackId(String mPingBackId) {
        this.mPingBackId = mPingBackId;
    }

    /**
     * Stores the return value of SessionUrlHelper.appendSessionId, not the raw argument, so
     * getPlayAddr may differ from what was passed in; this object's own sessionId field is not
     * used in the call.
     */
    public void setPlayAddr(String mPlayAddr) {
        this.mPlayAddr = SessionUrlHelper.appendSessionId(mPlayAddr);
    }

    public void setPlayAddrType(int mPlayAddrType) {
        this.mPlayAddrType = mPlayAddrType;
    }

    public void setPlayExtraShareUrl(String mPlayExtraShareUrl) {
        this.mPlayExtraShareUrl = mPlayExtraShareUrl;
    }

    public void setPlayMode(int play_mode) {
        this.play_mode = play_mode;
    }

    public void setPlaySource(int playSource) {
        this.playSource = playSource;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setPlayTimeForSaveRC(long playTimeForSaveRC) {
        this.playTimeForSaveRC = playTimeForSaveRC;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setPlist_id(String plist_id) {
        this.plist_id = plist_id;
    }

    public void setPlt_episode(int plt_episode) {
        this.plt_episode = plt_episode;
    }

    public void setPremiumVideo(String premiumVideo) {
        this.mPremiumVideo = premiumVideo;
    }

    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public void setR(PlayerRate rObj) {
        this.rObj = rObj;
    }

    public void setRCCheckPolicy(int rcCheckPolicy) {
        this.rcCheckPolicy = rcCheckPolicy;
    }

    public void setSaveRC(boolean isSaveRC) {
        this.isSaveRC = isSaveRC;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSub_load_img(String sub_load_img) {
        this.sub_load_img = sub_load_img;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later edits by the caller change what
     * getSubtitleList returns.
     */
    public void setSubtitleList(int[] subtitleList) {
        this.subtitleList = subtitleList;
    }

    public void setT(PlayerVideoInfo tObj) {
        this.tObj = tObj;
    }

    public void setT_3d(int t_3d) {
        this.t_3d = t_3d;
    }

    public void setT_pano(int t_pano) {
        this.t_pano = t_pano;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public void setTo(String to) {
        this.mTo = to;
    }

    public void setTrafficLayerShowType(String mTrafficLayerShowType) {
        this.mTrafficLayerShowType = mTrafficLayerShowType;
    }

    public void setTrialWatchingData(TrialWatchingData mTrialWatchingData) {
        this.mTrialWatchingData = mTrialWatchingData;
    }

    public void setUploadVVLog(boolean isUploadVVLog) {
        this.isUploadVVLog = isUploadVVLog;
    }

    public void setUrlExtend(String url_extend) {
        this.url_extend = url_extend;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

    public void setmCurrentPlayAddr(String mCurrentPlayAddr) {
        this.mCurrentPlayAddr = mCurrentPlayAddr;
    }

    public void setmExtendInfo(String mExtendInfo) {
        this.mExtendInfo = mExtendInfo;
    }

    /**
     * Sets outAppdes, which getOutAppdes reads and the copy constructor carries over.
     */
    public void setoutAppdes(String outAppdes) {
        this.outAppdes = outAppdes;
    }
}
