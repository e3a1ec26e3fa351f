/*
 * Carries the play details of one episode. It is built once through Builder and then read through
 * getters, and the only setters left on the built object are the two for danmaku strings. Builder
 * keeps values in two places. The fields it inherits from PlayerVideoInfoBuilder are copied one by
 * one by the private constructor. The fields declared on Builder itself are assigned by build()
 * after the constructor returns. Because every inherited value is copied, an unset one arrives as
 * 0, false or null, replacing this class's own initializer, and the transient fields come back
 * null in a deserialized copy.
 */
package com.velreren.ivsdk.download.baseline.model;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.model.AIGuideInfo;
import com.iqiyi.video.qyplayersdk.model.AiCGuideInfo;
import com.iqiyi.video.qyplayersdk.model.ChatRoomInfoV1;
import com.iqiyi.video.qyplayersdk.model.Interact;
import com.iqiyi.video.qyplayersdk.model.InteractVideoInfo;
import com.iqiyi.video.qyplayersdk.model.RecordInfo;
import com.iqiyi.video.qyplayersdk.model.ShareOperationalInfo;
import com.iqiyi.video.qyplayersdk.model.VideoHotInfo;

import app.log4.PlayerLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerDots;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.PlayerTopicInfo;
import org.teldetix.video.mode.PreviewImage;
import org.teldetix.video.mode.StarInfo;
import org.json.JSONObject;

public class PlayerVideoInfo implements Serializable {

    /**
     * Log tag for the debug lines written by the constructor and by getOrder.
     */
    private static final String TAG = "PlayerVideoInfo";

    /**
     * Fixed so that Java serialization matches a stream to this class by this number instead of by
     * a hash computed from the class's members, so adding a field does not by itself make older
     * streams unreadable.
     */
    private static final long serialVersionUID = -3265989595146917708L;

    /**
     * 顺序
     */
    private int order;
    /**
     * Not copied by the constructor; build() assigns it from Builder.aiCGuideInfo, so it is null
     * unless that setter was called.
     */
    private List<AiCGuideInfo> aiCGuideInfos;
    /**
     * The constructor replaces this -1 with the builder's length, and no Builder setter writes
     * that value, so getLength returns 0 on a built object.
     */
    private int length = -1;
    private String title;
    private String description;
    private String duration;
    private String startTime;
    private String endTime;
    /**
     * Set by Builder.tvId and read back by getId.
     */
    private String id;
    private String url;
    private String img;
    private String subtitle;
    /** The issue name of a variety episode ("phase_name"), shown before its subtitle. */
    private String phaseName;
    /**
     * MP4内容
     */
    private List<PlayerRate> mp4Res;
    /**
     * The -1 is replaced in the constructor: it is 0 unless Builder.videoUnlockedType was called.
     * vipDeadlineNotify follows the same rule through videoVipDeadlineNotify.
     */
    private int unlockedType = -1;

    /**
     * 会员到期提醒
     */
    private int vipDeadlineNotify = -1;

    /**
     * 网页链接
     */
    private String webUrl = "";

    /**
     * 直播类型
     */
    private String liveType;
    /**
     * 弹幕相关开关
     */
    private boolean isOpenDanmaku;
    /**
     * These two follow the same rule as isOpenDanmaku: they are set either by the boolean Builder
     * setter or by the int one, where only 1 means true.
     */
    private boolean isShowDanmakuContent;
    private boolean isShowDanmakuSend;
    /**
     * 是否支持弹幕假数据
     */
    private boolean isSupportDanmakuFake = false;
    /**
     * Set by Builder.videoHt; the constructor replaces the empty-string initializer, so the value
     * is null when that setter was not called.
     */
    private String ht = "";

    /**
     * 弹幕相关字段
     */
    private String danmakuPackageCount = "-1";
    /**
     * The "-1" defaults last only until the constructor copies the builder values, which are null
     * when unset; these two strings are the only fields the built object lets callers change.
     */
    private String danmakuGlobalPublishTime = "-1";

    //预览图
    private PreviewImage preImg;

    /**
     * Holds the list passed to Builder.playDataSizeInfos itself, not a copy, so later changes the
     * caller makes to that list show here.
     */
    private List<PlayerDataSizeInfo> playerDataSizeInfos;

    /**
     * The map passed to Builder.starInfoMap, kept by reference; null when that setter was not
     * called.
     */
    private Map<String, StarInfo> starInfoMap;

    /**
     * The constructor replaces this empty string with the builder value, and sourceId is handled
     * the same way; videoCtype's -1 becomes 0 when unset.
     */
    private String anchorName = "";
    private int videoCtype = -1;
    private String sourceId = "";
    private String frtImg;
    private String portraitBgImg;

    /**
     * Set through Builder.cutPictureStatus and Builder.videoCaptureLimitState. Like
     * cutSegmentLimitDetailStatus, which is set through Builder.cutSegmentLimitDetalStatus, they
     * read 0 instead of -1 when not set.
     */
    private int cutPictureLimitStatus = -1;
    private int cutSegmentLimitStatus = -1;

    private int cutSegmentLimitDetailStatus = -1;

    /**
     * 剪辑gif支持状态
     */
    private int cutGifStatus;

    /**
     * Set by Builder.gifEditStatus; 0 when unset.
     */
    private int gifEditStatus;

    /**
     * 剪辑录制允许范围
     */
    private transient ArrayList<Pair> cutSegmentAllowTimeList;

    /**
     * 是否是分段视频,0不是，1是
     */
    private int isSegmetVideo;
    /**
     * vip类型
     */
    private int[] vipTypes;

    /**
     * Written by Builder.setShareH5Url; like shareWxImage (setShareWxImage), it is null rather
     * than empty when not set.
     */
    private String shareH5Url = "";

    /**
     * Written by Builder.setDanmuType and read by getDanmuRoleType.
     */
    private int danmuRoleType;

    /**
     * 音频播放控制
     */
    private int audio_mode;

    private String shareWxImage;
    /**
     * Not copied by the constructor; build() assigns it from Builder.sportVipFlag.
     */
    private String sportVipFlag;

    /**
     * The constructor replaces the "0" here, so the value is null unless
     * Builder.setNeedProduceWxImg was called.
     */
    private String needProduceWxImg = "0"; // 默认不需要客户端合成
    /**
     * Written by Builder.setNotShareControlIds.
     */
    private String notShareChannelIds;
    /**
     * Written by Builder.videoAvailable; the builder's unset value is also 0.
     */
    private int videoAvailable = 0;
    /**
     * The object from Builder.videoHotInfo, kept by reference.
     */
    private VideoHotInfo videoHotInfo;

    /**
     * The list from Builder.playerTopicInfos, kept by reference.
     */
    private List<PlayerTopicInfo> topicInfos;
    /**
     * Written by Builder.playMode. canShare, mark_show, episode_type, episode_type_V2 and
     * content_type likewise come from canShare, markShow, episodeType, episodeTypeV2 and
     * contentType.
     */
    private int play_mode;

    /**
     * 是否可分享影片
     */
    private int canShare;

    /**
     * 标识角标是否展示
     */
    private int mark_show;
    private int episode_type;
    
    private int episode_type_V2;
    
    private int content_type;
    
    private InteractVideoInfo interactVideoInfo;

    private String incompleteFeatureFilm;
    
    /**
     * Set by Builder.isCutVideo; fatherEpisodeId and the two cut points come from their own
     * Builder setters.
     */
    private boolean isCutVideo;
    private String fatherEpisodeId;
    private long cutVideoStartPoint;
    private long cutVideoEndPoint;

    private String primaryEntityId;
    
    private Interact interact;
    /**
     * Set by Builder.playerDots.
     */
    private PlayerDots mPlayerDots;

    /**
     * Set by Builder.enableOrDisableAIRecognize; AI fast forward has its own setter,
     * supportAIFastForward.
     */
    private boolean aiRecognizeEnabled;

    private boolean supportAIFastForward;
    /**
     * Set by Builder.enableForbiddenStatus and stored as the int given.
     */
    private int forbiddenStatus;
    private ShareOperationalInfo shareOperationalInfo;

    /**
     * The array passed to Builder.setAISubtitlePos, kept by reference. getAiSubtitlePos returns
     * the same array, so writes to it change this object.
     */
    private int[] aiSubtitlePos;

    /**
     * Set by Builder.enableOrDisableIVOS.
     */
    private boolean ivosEnabled;

    /**
     * Transient, so Java serialization skips it; the builder's instance is kept by reference.
     */
    private transient JSONObject deviceInfo;

    /**
     * The list from Builder.chatRoomInfoV1, kept by reference.
     */
    private List<ChatRoomInfoV1> chatRoomInfoV1List;

    private AIGuideInfo aiGuideInfo;

    private boolean isSupportChatRoom;

    //房间号
    private String chatRoomId;

    /**
     * Set by Builder.subType; subKey comes from Builder.subKey.
     */
    private String subType;
    private String subKey;

    //是否是自制剧
    private boolean original;

    /**
     * Set by Builder.onlyYouUseNewStyle.
     */
    private boolean onlyYouUseNewStyle;

    /**
     * Set by Builder.bulletNumText.
     */
    private String bulletNumText;

    /**
     * 录屏支持的内容
     */
    private RecordInfo recordInfo;

    /**
     * Copies each inherited builder field into the matching field. The builder is read here, not
     * kept, though lists, maps, arrays and other objects are shared by reference. Builder-only
     * fields are not handled here; build() sets them once this returns.
     */
    private PlayerVideoInfo(PlayerVideoInfoBuilder builder) {

        // Logs the order the builder carries, once for each object built.
        PlayerLog.debug(TAG, "PlayerVideoInfo builder._od = " + builder.order);

        order = builder.order;
        length = builder.length;
        title = builder.title;
        description = builder.description;
        duration = builder.duration;
        startTime = builder.startTime;
        endTime = builder.endTime;
        id = builder.id;
        url = builder.url;
        img = builder.img;
        subtitle = builder.subtitle;
        phaseName = builder.phaseName;
        mp4Res = builder.mp4Res;
        // Replaces the field's empty-string initializer, so webUrl is null when Builder.webUrl was
        // never called.
        webUrl = builder.webUrl;
        liveType = builder.liveType;
        isOpenDanmaku = builder.isOpenDanmaku;
        isShowDanmakuContent = builder.isShowDanmakuContent;
        isShowDanmakuSend = builder.isShowDanmakuSend;
        isSupportDanmakuFake = builder.isSupportDanmakuFake;
        danmakuGlobalPublishTime = builder.danmakuGlobalPublishTime;
        danmakuPackageCount = builder.danmakuPackageCount;
        anchorName = builder.anchorName;
        videoCtype = builder.videoCtype;
        sourceId = builder.sourceId;
        preImg = builder.preImg;
        playerDataSizeInfos = builder.playerDataSizeInfos;
        starInfoMap = builder.starInfoMap;
        cutPictureLimitStatus = builder.cutPictureLimitStatus;
        cutSegmentLimitStatus = builder.cutSegmentLimitStatus;
        cutSegmentLimitDetailStatus = builder.cutSegmentLimitDetailStatus;
        cutSegmentAllowTimeList = builder.cutSegmentAllowTimeList;
        cutGifStatus = builder.cutGifStatus;
        gifEditStatus = builder.gifEditStatus;
        isSegmetVideo = builder.isSegmetVideo;
        vipTypes = builder.vipTypes;
        shareH5Url = builder.shareH5Url;
        danmuRoleType = builder.danmuRoleType;
        audio_mode = builder.audio_mode;
        shareWxImage = builder.shareWxImage;
        needProduceWxImg = builder.needProduceWxImg;
        notShareChannelIds = builder.notShareChannelIds;
        videoAvailable = builder.videoAvailable;
        videoHotInfo = builder.videoHotInfo;
        topicInfos = builder.topicInfos;
        play_mode = builder.play_mode;
        canShare = builder.canShare;
        mark_show = builder.mark_show;
        episode_type = builder.episode_type;
        episode_type_V2 = builder.episode_type_V2;
        content_type = builder.content_type;
        interactVideoInfo = builder.interactVideoInfo;
        incompleteFeatureFilm = builder.incompleteFeatureFilm;
        isCutVideo = builder.isCutVideo;
        fatherEpisodeId = builder.fatherEpisodeId;
        cutVideoStartPoint = builder.cutVideoStartPoint;
        cutVideoEndPoint = builder.cutVideoEndPoint;
        primaryEntityId = builder.primaryEntityId;
        interact = builder.interact;
        mPlayerDots = builder.mPlayerDots;
        aiRecognizeEnabled = builder.aiRecognizeEnabled;
        supportAIFastForward = builder.supportAIFastForward;
        forbiddenStatus = builder.forbiddenStatus;
        shareOperationalInfo = builder.shareOperationalInfo;
        aiSubtitlePos = builder.aiSubtitlePos;
        ivosEnabled = builder.ivosEnabled;
        unlockedType = builder.unlockedType;
        vipDeadlineNotify = builder.vipDeadlineNotify;
        ht = builder.ht;
        deviceInfo = builder.deviceInfo;
        chatRoomInfoV1List = builder.chatRoomInfoV1List;
        aiGuideInfo = builder.aiGuideInfo;

        isSupportChatRoom = builder.isSupportChatRoom;
        chatRoomId = builder.chatRoomId;
        subType = builder.subType;
        subKey = builder.subKey;
        original = builder.original;
        onlyYouUseNewStyle = builder.onlyYouUseNewStyle;
        bulletNumText = builder.bulletNumText;
        recordInfo = builder.recordInfo;
    }
    /**
     * Returns the int from Builder.videoAvailable, or 0 when unset.
     */
    public int getVideoAvailable() {
        return videoAvailable;
    }

    public String getNotShareChannelIds() {
        return notShareChannelIds;
    }

    public String getNeedProduceWxImg() {
        return needProduceWxImg;
    }

    public String getShareWxImage() {
        return shareWxImage;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public int getCutSegmentLimitStatus() {
        return cutSegmentLimitStatus;
    }

    public int getCutSegmentLimitDetailStatus() {
        return cutSegmentLimitDetailStatus;
    }

    public boolean isOpenDanmaku() {
        return isOpenDanmaku;
    }

    public boolean isShowDanmakuContent() {
        return isShowDanmakuContent;
    }

    public boolean isShowDanmakuSend() {
        return isShowDanmakuSend;
    }

    public boolean isSupportDanmakuFake() {
        return isSupportDanmakuFake;
    }

    public String getDanmakuPackageCount() {
        return danmakuPackageCount;
    }

    public String getDanmakuGlobalPublishTime() {
        return danmakuGlobalPublishTime;
    }

    /**
     * One of the two setters on a built object; a change here is seen by everything holding this
     * instance.
     */
    public void setDanmakuPackageCount(String danmakuPackageCount) {
        this.danmakuPackageCount = danmakuPackageCount;
    }

    public void setDanmakuGlobalPublishTime(String globalPublishTime) {
        this.danmakuGlobalPublishTime = globalPublishTime;
    }

    /**
     * Writes a debug line on every call, not just once.
     */
    public int getOrder() {
        PlayerLog.debug(TAG, "PlayerVideoInfo order = " + order);
        return order;
    }

    public int getLength() {
        return length;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPhaseName() {
        return phaseName;
    }

    /**
     * Returns the list passed to Builder.mp4Res itself; getTsRes returns the same list.
     */
    public List<PlayerRate> getMp4Res() {
        return mp4Res;
    }

    /**
     * The rates of the play info's "ts_res" object; the parser keeps them as mp4Res.
     */
    public List<PlayerRate> getTsRes() {
        return mp4Res;
    }

    public int getUnlockedType() {
        return unlockedType;
    }

    public int getVipDeadlineNotify() {
        return vipDeadlineNotify;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getLiveType() {
        return liveType;
    }

    /**
     * Returns the image set by Builder.previewImage, or null when unset.
     */
    public PreviewImage getPreViewImg() {
        return preImg;
    }

    public int getVideoCtype() {
        return videoCtype;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getHt() {
        return ht;
    }

    public List<PlayerDataSizeInfo> getPlayerDataSizeInfos() {
        return playerDataSizeInfos;
    }

    public Map<String, StarInfo> getStarInfoMap() {
        return starInfoMap;
    }

    public String getFrtImg() {
        return frtImg;
    }

    public String getPortraitBgImg() {
        return portraitBgImg;
    }

    /**
     * Returns the array the builder was given, not a copy, so a write into it changes this object
     * too.
     */
    public int[] getVipTypes() {
        return vipTypes;
    }

    public String getShareH5Url() {
        return shareH5Url;
    }

    public int getDanmuRoleType() {
        return danmuRoleType;
    }

    /**
     * Returns the value from Builder.setAudioMode, or 0 when unset.
     */
    public int getAudioMode() {
        return audio_mode;
    }

    /**
     * Set only by build(), from Builder.sportVipFlag; null when unset.
     */
    public String getSportVipFlag() {
        return sportVipFlag;
    }

    /**
     * True only for the value 1; for example, segment(0) and segment(2) both read as false.
     */
    public boolean isSegmentVideo() {
        return isSegmetVideo == 1;
    }

    public List<PlayerTopicInfo> getTopicInfos() {
        return topicInfos;
    }

    public int getCanShare() {
        return canShare;
    }

    public int getPlayMode() {
        return play_mode;
    }

    public VideoHotInfo getVideoHotInfo() {
        return videoHotInfo;
    }

    public int getMarkShow() {
        return mark_show;
    }

    public int getCutPictureLimitStatus() {
        return cutPictureLimitStatus;
    }

    public int getCutGifStatus() {
        return cutGifStatus;
    }

    public int getGifEditStatus() {
        return gifEditStatus;
    }

    /**
     * episode_type and episode_type_V2 are separate ints set by episodeType and episodeTypeV2;
     * neither is derived from the other.
     */
    public int getEpisodeType() {
        return episode_type;
    }
    
    public int getEpisodeTypeV2() {
        return episode_type_V2;
    }

    public int getContentType() {
        return content_type;
    }

    /**
     * Returns the flag set by Builder.original, or false when unset.
     */
    public boolean IsOriginal() {
        return original;
    }

    /**
     * Returns the copy made by Builder.captureVideoTimeList, holding raw Pair elements. It is null
     * when that setter got null or was never called, and null in a deserialized copy because the
     * field is transient.
     */
    public ArrayList<Pair> getCutSegmentAllowTimeList() {
        return cutSegmentAllowTimeList;
    }

    public InteractVideoInfo getInteractVideoInfo() {
        return interactVideoInfo;
    }


    public String getIncompleteFeatureFilm() {
        return incompleteFeatureFilm;
    }


    public boolean isCutVideo() {
        return isCutVideo;
    }

    public String getFatherEpisodeId() {
        return fatherEpisodeId;
    }

    public long getCutVideoStartPoint() {
        return cutVideoStartPoint;
    }

    public long getCutVideoEndPoint() {
        return cutVideoEndPoint;
    }

    public String getPrimaryEntityId() {
        return primaryEntityId;
    }

    
    public Interact getInteract() {
        return interact;
    }

    public PlayerDots getPlayerDots() {
        return mPlayerDots;
    }

    public boolean isAIRecognizeEnabled() {
        return aiRecognizeEnabled;
    }

    public int getForbiddenStatus() {
        return forbiddenStatus;
    }

    public ShareOperationalInfo getShareOperationalInfo() {
        return shareOperationalInfo;
    }

    public boolean isSupportAIFastForward() {
        return supportAIFastForward;
    }

    public int[] getAiSubtitlePos() {
        return aiSubtitlePos;
    }

    public boolean isIVOSEnabled() {
        return ivosEnabled;
    }

    /**
     * Returns the same JSONObject instance held since construction, or null after deserialization
     * because the field is transient. Changes made to it are visible here.
     */
    public JSONObject getDeviceInfo() {
        return deviceInfo;
    }


    public List<AiCGuideInfo> getAiCGuideInfos() {
        return aiCGuideInfos;
    }

    /**
     * build() reassigns this -1 default from Builder.ctt, which also starts at -1, so an unset
     * value stays -1 for getCloudTicketType.
     */
    private int ctt = -1;

    public int getCloudTicketType() {
        return ctt;
    }


    /**
     * Holds the values the private constructor reads. It has no setters of its own; Builder writes
     * its private fields through fields(), which is allowed because both classes are nested in the
     * same top-level class. Its fields have no initializers, so each unset one is 0, false or null
     * when copied.
     */
    public static class PlayerVideoInfoBuilder {
        private int order;
        private int length;
        private String title;
        private String description;
        private String duration;
        private String startTime;
        private String endTime;
        private String id;
        private String url;
        private String img;
        private String subtitle;
        private String phaseName;
        private List<PlayerRate> mp4Res;
        private String webUrl;
        private String liveType;
        private boolean isOpenDanmaku;
        private boolean isShowDanmakuContent;
        private boolean isShowDanmakuSend;
        private boolean isSupportDanmakuFake;
        private String danmakuGlobalPublishTime;
        private String danmakuPackageCount;
        private String anchorName;
        private int videoCtype;
        private String sourceId;
        private PreviewImage preImg;
        private List<PlayerDataSizeInfo> playerDataSizeInfos;
        private Map<String, StarInfo> starInfoMap;
        private int cutPictureLimitStatus;
        private int cutSegmentLimitStatus;
        private int cutSegmentLimitDetailStatus;
        private ArrayList<Pair> cutSegmentAllowTimeList;
        private int cutGifStatus;
        private int gifEditStatus;
        private int isSegmetVideo;
        private int[] vipTypes;
        private String shareH5Url;
        private int danmuRoleType;
        private int audio_mode;
        private String shareWxImage;
        private String needProduceWxImg;
        private String notShareChannelIds;
        private int videoAvailable;
        private VideoHotInfo videoHotInfo;
        private List<PlayerTopicInfo> topicInfos;
        private int play_mode;
        private int canShare;
        private int mark_show;
        private int episode_type;
        private int episode_type_V2;
        private int content_type;
        private InteractVideoInfo interactVideoInfo;
        private String incompleteFeatureFilm;
        private boolean isCutVideo;
        private String fatherEpisodeId;
        private long cutVideoStartPoint;
        private long cutVideoEndPoint;
        private String primaryEntityId;
        private Interact interact;
        private PlayerDots mPlayerDots;
        private boolean aiRecognizeEnabled;
        private boolean supportAIFastForward;
        private int forbiddenStatus;
        private ShareOperationalInfo shareOperationalInfo;
        private int[] aiSubtitlePos;
        private boolean ivosEnabled;
        private int unlockedType;
        private int vipDeadlineNotify;
        private String ht;
        private JSONObject deviceInfo;
        private List<ChatRoomInfoV1> chatRoomInfoV1List;
        private AIGuideInfo aiGuideInfo;
        private boolean isSupportChatRoom;
        private String chatRoomId;
        private String subType;
        private String subKey;
        private boolean original;
        private boolean onlyYouUseNewStyle;
        private String bulletNumText;
        private RecordInfo recordInfo;
    }


    /**
     * Returns the object from Builder.aiGuideInfo, or null when unset.
     */
    public AIGuideInfo getAiGuideInfo() {
        return aiGuideInfo;
    }

    public boolean isSupportChatRoom() {
        return isSupportChatRoom;
    }

    public List<ChatRoomInfoV1> getChatRoomInfoV1List() {
        return chatRoomInfoV1List;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public String getSubType() {
        return subType;
    }

    public String getSubKey() {
        return subKey;
    }

    public boolean isOnlyYouUseNewStyle() {
        return onlyYouUseNewStyle;
    }

    public String getBulletNumText() {
        return bulletNumText;
    }


    /**
     * 录屏支持的内容
     */
    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    /** Set by Builder after construction; false and "" when unset. */
    private boolean cloudTicketFilm;
    /**
     * Starts as "", and build() replaces it with Builder's value.
     */
    private String cldOfficialId = "";

    /** True for a film that plays with a cloud ticket. */
    public boolean isCloudTicketFilm() {
        return cloudTicketFilm;
    }

    /** The official album id of a cloud film, or "". */
    public String getCldOfficialId() {
        return cldOfficialId;
    }

    /** Whether the screen may be recorded while the episode plays: 1 yes (the default), 0 no. */
    private int recordScreen;
    /** The title shown with a screenshot of the episode. */
    private String screenshotTitle;
    /** The preview state of a cloud film, as the play answer gives it. */
    private String cldPreivew;
    /** The state of the official album of a cloud film. */
    private String cldOfficialStatus;
    /** The screens the episode may not be shown on when two screens play. */
    private String dualScreenExclude;
    /** 1 when the episode may be cast only by platinum members. */
    private int platinumCast;
    /** The number of lines (tracks) the episode offers. */
    private int lines;
    /** 1 when pictures are recommended for the episode. */
    private int recommendPictures;
    /** Whether the follow tip shows for the episode. */
    private int followTipsStatus;
    /** Whether the detail float shows for the episode. */
    private int detailFloat;
    /** The viewing attitude the answer gives (0 when none). */
    private int viewAttitude;
    /** 1 for sport content. */
    private int sportContent;

    /**
     * Returns the value build() copied from Builder.recordScreen. If that setter was never called,
     * the builder's int field is 0, so this returns 0.
     */
    public int getRecordScreen() {
        return recordScreen;
    }

    /**
     * Builds an episode info from the fields a caller knows; the rest stay unset (see the
     * constructor). Each setter returns the builder.
     */
    /** The pay mark of the episode as the play answer gives it (pay_mark); 0 when absent. */
    private int payMark = 0;

    /** The advance-on-demand state (advance_vod); -1 when absent. */
    private int advancedVod = -1;

    /** Whether recommendations may show over the full-screen player. */
    private boolean fullScreenRecommend = false;

    /** Whether the next-title recommendation (jiedang_recommend) is on. */
    private boolean nextRecommend = false;

    /** How lyrics show in audio mode (audio_lyric_display); -1 when absent. */
    private int audioLyricDisplay = -1;

    /** Whether the episode is a members-only cloud screening (vipyunbaochang). */
    private boolean yunBaoChang = false;

    /** The main title the player shows (displayTitle.main_title), or "". */
    private String displayMainTitle = "";

    /** The sub title the player shows (displayTitle.sub_title), or "". */
    private String displaySubTitle = "";

    /** The kind of cloud-ticket title (cld_tk_t): 0 a film, another value 1 or above a performance, -1 none. */
    private int cldTkT = -1;

    /** Whether drawing gestures are on (gestures.gestures_draw). */
    private int gesturesDraw = 0;

    /** The drawing-gesture time (gestures.gestures_draw_t). */
    private int gesturesDrawTime = 0;

    /** The star series icons (ta_series_icon), see TaSeriesParser; null when absent. */
    private Map<String, String> taSeries = null;

    /** Whether the dual-screen (split) layout is on. */
    private boolean splitSwitch = false;

    /** Where the split starts (vip_layer_timepoint). */
    private String splitPosition = "0";

    /** Whether the split goes on into the end titles. */
    private boolean splitWithTile = false;

    /** The A/B group of the split layout. */
    private String splitAbType = "0";

    /** The content type of the dual screen (ds_content_type). */
    private int dualScreenContentType = 0;

    /** The A/B result of the dual screen (abResult). */
    private String abResult = "";

    /**
     * Returns the value build() copied from Builder.yunBaoChang, or false when unset.
     */
    public boolean isYunBaoChang() {
        return yunBaoChang;
    }

    /**
     * Returns "" when Builder.displayMainTitle was never called.
     */
    public String getDisplayMainTitle() {
        return displayMainTitle;
    }

    /**
     * Returns the value from Builder.isSplitWithTile, or false when unset.
     */
    public boolean isSplitWithTile() {
        return splitWithTile;
    }

    /** A cloud-ticket performance (a title with cld_tk_t 1 or above), not a film. */
    public boolean isCloudPerformance() {
        // For example, the default -1 and a film's 0 both give false, while 1 or 3 give true.
        return cldTkT > 0;
    }

    /**
     * The class callers use to build an object. It adds fields of its own that build() copies onto
     * the object after construction, and setters that each return this builder so that calls can
     * be chained. A builder can be built more than once, and each result shares lists, maps and
     * arrays with it.
     */
    public static class Builder extends PlayerVideoInfoBuilder {

        /**
         * Returns this typed as the base class. The base class's fields are private and not
         * inherited, so a bare name such as title inside this static class would not reach them.
         * Access through the base type is allowed because both classes are nested in
         * PlayerVideoInfo.
         */
        private PlayerVideoInfoBuilder fields() {
            return this;
        }

        /**
         * Stores the value as the episode id read by getId.
         */
        public Builder tvId(String val) {
            fields().id = val;
            return this;
        }

        public Builder title(String val) {
            fields().title = val;
            return this;
        }

        public Builder order(int val) {
            fields().order = val;
            return this;
        }

        public Builder webUrl(String val) {
            fields().webUrl = val;
            return this;
        }

        /**
         * False until cloudTicketFilm(int) is called, so leaving it unset gives the same result as
         * passing -1.
         */
        private boolean cloudTicketFilm;
        private String cldOfficialId = "";

        /**
         * The cloud ticket state of the answer: -1 for none, any other value marks a cloud ticket
         * film.
         */
        public Builder cloudTicketFilm(int val) {
            // For example, 0 or 5 give true, and only -1 gives false.
            cloudTicketFilm = val != -1;
            return this;
        }

        public Builder cldOfficialId(String val) {
            // Null becomes "", which is why getCldOfficialId never returns null.
            cldOfficialId = val == null ? "" : val;
            return this;
        }

        public Builder anchorName(String val) {
            fields().anchorName = val;
            return this;
        }

        public Builder cutGifStatus(int val) {
            fields().cutGifStatus = val;
            return this;
        }

        /**
         * The cut points are stored as given, with no ordering between start and end enforced.
         */
        public Builder cutVideoEndPoint(long val) {
            fields().cutVideoEndPoint = val;
            return this;
        }

        public Builder cutVideoStartPoint(long val) {
            fields().cutVideoStartPoint = val;
            return this;
        }

        public Builder description(String val) {
            fields().description = val;
            return this;
        }

        public Builder duration(String val) {
            fields().duration = val;
            return this;
        }

        public Builder endTime(String val) {
            fields().endTime = val;
            return this;
        }

        public Builder fatherEpisodeId(String val) {
            fields().fatherEpisodeId = val;
            return this;
        }

        public Builder gifEditStatus(int val) {
            fields().gifEditStatus = val;
            return this;
        }

        public Builder img(String val) {
            fields().img = val;
            return this;
        }

        public Builder incompleteFeatureFilm(String val) {
            fields().incompleteFeatureFilm = val;
            return this;
        }

        public Builder interact(Interact val) {
            fields().interact = val;
            return this;
        }

        public Builder interactVideoInfo(InteractVideoInfo val) {
            fields().interactVideoInfo = val;
            return this;
        }

        public Builder isCutVideo(boolean val) {
            fields().isCutVideo = val;
            return this;
        }

        /**
         * Each of the four boolean danmaku setters shares its field with an int overload further
         * down; whichever of a pair is called last decides the value.
         */
        public Builder isOpenDanmaku(boolean val) {
            fields().isOpenDanmaku = val;
            return this;
        }

        public Builder isShowDanmakuContent(boolean val) {
            fields().isShowDanmakuContent = val;
            return this;
        }

        public Builder isShowDanmakuSend(boolean val) {
            fields().isShowDanmakuSend = val;
            return this;
        }

        public Builder isSupportDanmakuFake(boolean val) {
            fields().isSupportDanmakuFake = val;
            return this;
        }

        public Builder liveType(String val) {
            fields().liveType = val;
            return this;
        }

        public Builder recordInfo(RecordInfo val) {
            fields().recordInfo = val;
            return this;
        }

        public Builder shareOperationalInfo(ShareOperationalInfo val) {
            fields().shareOperationalInfo = val;
            return this;
        }

        public Builder sourceId(String val) {
            fields().sourceId = val;
            return this;
        }

        public Builder starInfoMap(Map<String, StarInfo> val) {
            fields().starInfoMap = val;
            return this;
        }

        public Builder startTime(String val) {
            fields().startTime = val;
            return this;
        }

        public Builder subtitle(String val) {
            fields().subtitle = val;
            return this;
        }

        public Builder videoAvailable(int val) {
            fields().videoAvailable = val;
            return this;
        }

        public Builder videoCtype(int val) {
            fields().videoCtype = val;
            return this;
        }

        public Builder videoHotInfo(VideoHotInfo val) {
            fields().videoHotInfo = val;
            return this;
        }

        /**
         * Stores the array itself, so later writes to it by the caller show in getVipTypes.
         */
        public Builder vipTypes(int[] val) {
            fields().vipTypes = val;
            return this;
        }


        /**
         * Stores the raw int; only 1 makes isSegmentVideo true.
         */
        public Builder segment(int val) {
            fields().isSegmetVideo = val;
            return this;
        }

        /**
         * Both danmaku strings are stored as given; when unset they reach the object as null, not
         * "-1".
         */
        public Builder danmakuGlobalPublishTime(String val) {
            fields().danmakuGlobalPublishTime = val;
            return this;
        }

        public Builder danmakuPackageCount(String val) {
            fields().danmakuPackageCount = val;
            return this;
        }

        public Builder setShareH5Url(String val) {
            fields().shareH5Url = val;
            return this;
        }

        public Builder setShareWxImage(String val) {
            fields().shareWxImage = val;
            return this;
        }

        public Builder setNeedProduceWxImg(String val) {
            fields().needProduceWxImg = val;
            return this;
        }

        /**
         * Writes the notShareChannelIds field, which getNotShareChannelIds reads.
         */
        public Builder setNotShareControlIds(String val) {
            fields().notShareChannelIds = val;
            return this;
        }

        /**
         * Writes danmuRoleType, which getDanmuRoleType reads.
         */
        public Builder setDanmuType(int val) {
            fields().danmuRoleType = val;
            return this;
        }

        /**
         * Stores the int unchanged in forbiddenStatus, which getForbiddenStatus reads.
         */
        public Builder enableForbiddenStatus(int val) {
            fields().forbiddenStatus = val;
            return this;
        }

        /**
         * Keeps the JSONObject by reference, so the built object and the caller see the same
         * instance.
         */
        public Builder deviceInfo(JSONObject val) {
            fields().deviceInfo = val;
            return this;
        }

        public Builder aiGuideInfo(AIGuideInfo val) {
            fields().aiGuideInfo = val;
            return this;
        }

        public Builder playMode(int val) {
            fields().play_mode = val;
            return this;
        }

        public Builder canShare(int val) {
            fields().canShare = val;
            return this;
        }

        public Builder markShow(int val) {
            fields().mark_show = val;
            return this;
        }

        public Builder contentType(int val) {
            fields().content_type = val;
            return this;
        }

        public Builder episodeType(int val) {
            fields().episode_type = val;
            return this;
        }

        public Builder episodeTypeV2(int val) {
            fields().episode_type_V2 = val;
            return this;
        }

        public Builder primaryEntityId(String val) {
            fields().primaryEntityId = val;
            return this;
        }

        /**
         * Writes aiRecognizeEnabled; both true and false come through this one setter.
         */
        public Builder enableOrDisableAIRecognize(boolean val) {
            fields().aiRecognizeEnabled = val;
            return this;
        }

        public Builder supportAIFastForward(boolean val) {
            fields().supportAIFastForward = val;
            return this;
        }

        public Builder subType(String val) {
            fields().subType = val;
            return this;
        }

        public Builder subKey(String val) {
            fields().subKey = val;
            return this;
        }

        public Builder original(boolean val) {
            fields().original = val;
            return this;
        }

        public Builder onlyYouUseNewStyle(boolean val) {
            fields().onlyYouUseNewStyle = val;
            return this;
        }

        public Builder phaseName(String val) {
            fields().phaseName = val;
            return this;
        }

        public Builder bulletNumText(String val) {
            fields().bulletNumText = val;
            return this;
        }

        /**
         * Kept by reference, not copied.
         */
        public Builder mp4Res(List<PlayerRate> val) {
            fields().mp4Res = val;
            return this;
        }

        /**
         * The fields from here to sportContent live only on Builder. build() copies each one onto
         * the new object after the constructor, and an unset one copies as 0 or null.
         */
        private int recordScreen;
        private String screenshotTitle;
        private String cldPreivew;
        private String cldOfficialStatus;
        private String dualScreenExclude;
        private int platinumCast;
        private int lines;
        private int recommendPictures;
        private int followTipsStatus;
        private int detailFloat;
        private int viewAttitude;
        private int sportContent;

        /**
         * Any int is stored; no range is checked.
         */
        public Builder recordScreen(int val) {
            recordScreen = val;
            return this;
        }

        public Builder screenshotTitle(String val) {
            screenshotTitle = val;
            return this;
        }

        public Builder cldPreivew(String val) {
            cldPreivew = val;
            return this;
        }

        public Builder cldOfficialStatus(String val) {
            cldOfficialStatus = val;
            return this;
        }

        public Builder dualScreenExclude(String val) {
            dualScreenExclude = val;
            return this;
        }

        public Builder platinumCast(int val) {
            platinumCast = val;
            return this;
        }

        public Builder lines(int val) {
            lines = val;
            return this;
        }

        public Builder recommendPictures(int val) {
            recommendPictures = val;
            return this;
        }

        public Builder followTipsStatus(int val) {
            followTipsStatus = val;
            return this;
        }

        public Builder detailFloat(int val) {
            detailFloat = val;
            return this;
        }

        public Builder viewAttitude(int val) {
            viewAttitude = val;
            return this;
        }

        public Builder sportContent(int val) {
            sportContent = val;
            return this;
        }


        // Set by the play-answer parser; build() copies them over.
        private int payMark = 0;
        /**
         * These initializers match the outer class's, so an unset value keeps the same default
         * after build() copies it; for example, cldTkT stays -1 and isCloudPerformance returns
         * false.
         */
        private int advancedVod = -1;
        private boolean fullScreenRecommend = false;
        private boolean nextRecommend = false;
        private int audioLyricDisplay = -1;
        private boolean yunBaoChang = false;
        private String displayMainTitle = "";
        private String displaySubTitle = "";
        private int cldTkT = -1;
        private int gesturesDraw = 0;
        private int gesturesDrawTime = 0;
        /**
         * Stored by reference; build() hands the same map to the object.
         */
        private Map<String, String> taSeries = null;
        private boolean splitSwitch = false;
        private String splitPosition = "0";
        private boolean splitWithTile = false;
        private String splitAbType = "0";
        private int dualScreenContentType = 0;
        private String abResult = "";
        /**
         * ctt, sportVipFlag and aiCGuideInfos also reach the object only through build(), not
         * through the constructor.
         */
        private int ctt = -1;
        private String sportVipFlag;
        private List<AiCGuideInfo> aiCGuideInfos;

        public Builder payMark(int val) {
            payMark = val;
            return this;
        }

        public Builder advancedVod(int val) {
            advancedVod = val;
            return this;
        }

        public Builder fullScreenRecommend(boolean val) {
            fullScreenRecommend = val;
            return this;
        }

        public Builder nextRecommend(boolean val) {
            nextRecommend = val;
            return this;
        }

        public Builder audioLyricDisplay(int val) {
            audioLyricDisplay = val;
            return this;
        }

        public Builder yunBaoChang(boolean val) {
            yunBaoChang = val;
            return this;
        }

        /**
         * Stored as given, so a null argument replaces the "" default with null.
         */
        public Builder displayMainTitle(String val) {
            displayMainTitle = val;
            return this;
        }

        public Builder displaySubTitle(String val) {
            displaySubTitle = val;
            return this;
        }

        /**
         * Stored unchanged. isCloudPerformance on the built object treats only values above 0 as a
         * performance, so 2 is one and 0 is not.
         */
        public Builder cldTkT(int val) {
            cldTkT = val;
            return this;
        }

        public Builder gesturesDraw(int val) {
            gesturesDraw = val;
            return this;
        }

        public Builder gesturesDrawTime(int val) {
            gesturesDrawTime = val;
            return this;
        }

        public Builder taSeries(Map<String, String> val) {
            taSeries = val;
            return this;
        }

        public Builder splitSwitch(boolean val) {
            splitSwitch = val;
            return this;
        }

        /**
         * Kept as a string and not parsed here.
         */
        public Builder splitPosition(String val) {
            splitPosition = val;
            return this;
        }

        /**
         * Writes splitWithTile, which the outer isSplitWithTile reads.
         */
        public Builder isSplitWithTile(boolean val) {
            splitWithTile = val;
            return this;
        }

        public Builder splitAbType(String val) {
            splitAbType = val;
            return this;
        }

        public Builder dualScreenContentType(int val) {
            dualScreenContentType = val;
            return this;
        }

        public Builder abResult(String val) {
            abResult = val;
            return this;
        }

        /** The answer's bullet_hell switch: 1 opens the danmaku. */
        public Builder isOpenDanmaku(int val) {
            // Only 1 gives true; for example, 0, 2 or -1 all turn the danmaku off.
            fields().isOpenDanmaku = val == 1;
            return this;
        }

        /** The answer's bullet_content switch: 1 means on. */
        public Builder isShowDanmakuContent(int val) {
            fields().isShowDanmakuContent = val == 1;
            return this;
        }

        /** The answer's bullet_icon switch: 1 means on. */
        public Builder isShowDanmakuSend(int val) {
            fields().isShowDanmakuSend = val == 1;
            return this;
        }

        /** The answer's bullet_fack switch: 1 means on. */
        public Builder isSupportDanmakuFake(int val) {
            fields().isSupportDanmakuFake = val == 1;
            return this;
        }

        public Builder captureVideoTimeList(List<Pair<Integer, Integer>> val) {
            // Copies the list into a new ArrayList of raw Pair, so later adds or removes on the
            // caller's list do not show here. The Pair objects themselves are shared, and null
            // stays null.
            fields().cutSegmentAllowTimeList = val == null ? null : new ArrayList<Pair>(val);
            return this;
        }

        /**
         * Kept by reference, unlike the list given to captureVideoTimeList.
         */
        public Builder playDataSizeInfos(List<PlayerDataSizeInfo> val) {
            fields().playerDataSizeInfos = val;
            return this;
        }

        public Builder playerTopicInfos(List<PlayerTopicInfo> val) {
            fields().topicInfos = val;
            return this;
        }

        public Builder setAudioMode(int val) {
            fields().audio_mode = val;
            return this;
        }

        /**
         * Writes unlockedType, which getUnlockedType reads.
         */
        public Builder videoUnlockedType(int val) {
            fields().unlockedType = val;
            return this;
        }

        public Builder videoVipDeadlineNotify(int val) {
            fields().vipDeadlineNotify = val;
            return this;
        }

        public Builder videoHt(String val) {
            fields().ht = val;
            return this;
        }

        /**
         * Kept on Builder and copied by build(); getCloudTicketType returns it.
         */
        public Builder ctt(int val) {
            ctt = val;
            return this;
        }

        public Builder sportVipFlag(String val) {
            sportVipFlag = val;
            return this;
        }

        public Builder setAISubtitlePos(int[] val) {
            fields().aiSubtitlePos = val;
            return this;
        }

        public Builder playerDots(PlayerDots val) {
            fields().mPlayerDots = val;
            return this;
        }

        public Builder previewImage(PreviewImage val) {
            fields().preImg = val;
            return this;
        }

        /**
         * Writes cutPictureLimitStatus. The setter names for the three cut limits differ from
         * their fields' names.
         */
        public Builder cutPictureStatus(int val) {
            fields().cutPictureLimitStatus = val;
            return this;
        }

        public Builder videoCaptureLimitState(int val) {
            fields().cutSegmentLimitStatus = val;
            return this;
        }

        public Builder cutSegmentLimitDetalStatus(int val) {
            fields().cutSegmentLimitDetailStatus = val;
            return this;
        }

        public Builder enableOrDisableIVOS(boolean val) {
            fields().ivosEnabled = val;
            return this;
        }

        public Builder chatRoomInfoV1(List<ChatRoomInfoV1> val) {
            fields().chatRoomInfoV1List = val;
            return this;
        }

        /**
         * Kept on Builder; build() copies it into aiCGuideInfos by reference.
         */
        public Builder aiCGuideInfo(List<AiCGuideInfo> val) {
            aiCGuideInfos = val;
            return this;
        }

        /**
         * Creates the object in two steps: the constructor copies the inherited fields and logs
         * the order, then the Builder-only fields are assigned here. Each call makes a new object,
         * but lists, maps, arrays and other objects are shared with this builder and with any
         * object built before.
         */
        public PlayerVideoInfo build() {
            // Must come first: the new object's instance initializers run inside this call, so
            // only assignments made after it are the ones that last.
            PlayerVideoInfo info = new PlayerVideoInfo(this);
            info.cloudTicketFilm = cloudTicketFilm;
            info.cldOfficialId = cldOfficialId;
            info.recordScreen = recordScreen;
            info.screenshotTitle = screenshotTitle;
            info.cldPreivew = cldPreivew;
            info.cldOfficialStatus = cldOfficialStatus;
            info.dualScreenExclude = dualScreenExclude;
            info.platinumCast = platinumCast;
            info.lines = lines;
            info.recommendPictures = recommendPictures;
            info.followTipsStatus = followTipsStatus;
            info.detailFloat = detailFloat;
            info.viewAttitude = viewAttitude;
            info.sportContent = sportContent;
            info.payMark = payMark;
            info.advancedVod = advancedVod;
            info.fullScreenRecommend = fullScreenRecommend;
            info.nextRecommend = nextRecommend;
            info.audioLyricDisplay = audioLyricDisplay;
            info.yunBaoChang = yunBaoChang;
            info.displayMainTitle = displayMainTitle;
            info.displaySubTitle = displaySubTitle;
            info.cldTkT = cldTkT;
            info.gesturesDraw = gesturesDraw;
            info.gesturesDrawTime = gesturesDrawTime;
            info.taSeries = taSeries;
            info.splitSwitch = splitSwitch;
            info.splitPosition = splitPosition;
            info.splitWithTile = splitWithTile;
            info.splitAbType = splitAbType;
            info.dualScreenContentType = dualScreenContentType;
            info.abResult = abResult;
            info.ctt = ctt;
            info.sportVipFlag = sportVipFlag;
            info.aiCGuideInfos = aiCGuideInfos;
            return info;
        }
    }
}
