/*
 * Carries everything a single play needs into the player: ids, start position, rate, audio and
 * subtitle choices, play address, statistics and ad data. Callers set values on a Builder, whose
 * field initialisers supply the defaults, and build() copies them into a new PlayData. After that,
 * the object's own fields change only through setCupidSource, setElreLioId and updateAudioLang.
 * Builder.copyFrom loads every field from an existing PlayData, so a new play is usually made by
 * copying first and then overriding single values. The class is Serializable, so serialising it
 * also writes the extra map and the referenced statistics and ad objects.
 */
package org.teldetix.video.mode;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * What to play: the album and episode ids, where to start, the wanted rate, audio and subtitle,
 * the play address for local or direct plays, and the statistics and ad parameters that go with
 * the play. Built with {@link Builder}; copyFrom starts from another PlayData.
 */
public class PlayData implements java.io.Serializable {

    /**
     * Fixed at 1 so serialised forms stay readable while the field list is unchanged; adding,
     * removing or retyping fields without changing this can break reading older serialised
     * instances.
     */
    private static final long serialVersionUID = 1L;

    /** ctype of a live stream. */
    public static final int CTYPE_LIVE = 3;

    /**
     * Where a play came from, as pages hand it over: the from type and sub type and the vv
     * statistics of the album.
     */
    public static class QYStatistics {
        /**
         * Plain public holders with Java defaults: both ints start at 0 and mVVStatistics at null
         * until a caller assigns them. Nothing in PlayData itself fills or reads this class.
         */
        public int fromType;
        public int fromSubType;
        public String mVVStatistics;
    }

    /**
     * Fields mirror the Builder one to one and take their values only in the constructor below.
     * Strings can be null if a caller passed null to a builder setter, even though the builder
     * defaults them to "".
     */
    private String albumId;
    private String tvId;
    private String title;
    private int ctype;
    private int cid;
    private int playTime;
    private int bitRate;
    private int br;
    private int hdrType;
    private int frameRate;
    private int audioType;
    private int audioChannelType;
    private int audioLang;
    private int subtitleLang;
    private int rcCheckPolicy;
    /** The playback speed the play should start at, as the player gives it (100 is normal). */
    private int currentSpeed;
    /**
     * The only setters besides setElreLioId and updateAudioLang write this and elreLioId, so these
     * values can change after build() while most others cannot.
     */
    private int cupidSource;
    private String playAddress;
    private int playAddressType;
    private String h5Url;
    private String extend_info;
    private String extendParam;
    private PlayerStatistics playerStatistics;
    private boolean saveRc;
    private String plist_id;
    private String preTvid;
    private String adid;
    private String elreLioId;
    private String elreLioPreviewId;
    private int elreLio;
    private String vrsParam;
    private String k_from;
    private String sourceId;
    private int ugType;
    private int vipVideo;
    private boolean interactVideo;
    private int videoOrder;
    private String imgUrl;
    private int tryLockInitTimeOut;
    private String s2;
    private String s3;
    private String s4;
    private String pS2;
    private String pS3;
    private String pS4;
    /**
     * Holds the same map instance the builder had, not a copy, so later changes to that map
     * through the builder's caller or through getExtraMap show up in this PlayData.
     */
    private Map<String, String> extraMap;
    private boolean notInterceptDoPlay;
    private long lastVideoTimeStamp;
    private String pid;
    private int playMode;
    private int playType;
    private String sessionId;
    private String cupidInitType;
    private String cupidInitSubType;
    private int cupidPlayerType;
    private int cupidEpisodeScene;
    private String adContentCookie;
    private boolean refreshAll;
    private boolean uploadVV;
    private boolean dlCheckPolicy;
    private int checkRcFirst;
    private long assignTvidOrVid;
    private int lannoNiaAudioLang;
    private int su;
    private String appLang;
    private int uvt;
    private String originalSchema;
    private boolean backstagePlay4UnLive;
    private CupidPlayData cupidPlayData;

    /**
     * Copies each builder field by plain assignment, so every build() call gives an independent
     * PlayData for primitives and strings. Object fields are shared by reference: extraMap,
     * playerStatistics and cupidPlayData. A builder can be reused after build() without changing
     * PlayData objects already built, except through those shared objects.
     */
    private PlayData(Builder builder) {
        this.albumId = builder.albumId;
        this.tvId = builder.tvId;
        this.title = builder.title;
        this.ctype = builder.ctype;
        this.cid = builder.cid;
        this.playTime = builder.playTime;
        this.bitRate = builder.bitRate;
        this.br = builder.br;
        this.hdrType = builder.hdrType;
        this.frameRate = builder.frameRate;
        this.audioType = builder.audioType;
        this.audioChannelType = builder.audioChannelType;
        this.audioLang = builder.audioLang;
        this.subtitleLang = builder.subtitleLang;
        this.rcCheckPolicy = builder.rcCheckPolicy;
        this.currentSpeed = builder.currentSpeed;
        this.cupidSource = builder.cupidSource;
        this.playAddress = builder.playAddress;
        this.playAddressType = builder.playAddressType;
        this.h5Url = builder.h5Url;
        this.extend_info = builder.extend_info;
        this.extendParam = builder.extendParam;
        this.playerStatistics = builder.playerStatistics;
        this.saveRc = builder.saveRc;
        this.plist_id = builder.plist_id;
        this.preTvid = builder.preTvid;
        this.adid = builder.adid;
        this.elreLioId = builder.elreLioId;
        this.elreLioPreviewId = builder.elreLioPreviewId;
        this.elreLio = builder.elreLio;
        this.vrsParam = builder.vrsParam;
        this.k_from = builder.k_from;
        this.sourceId = builder.sourceId;
        this.ugType = builder.ugType;
        this.vipVideo = builder.vipVideo;
        this.interactVideo = builder.interactVideo;
        this.videoOrder = builder.videoOrder;
        this.imgUrl = builder.imgUrl;
        this.tryLockInitTimeOut = builder.tryLockInitTimeOut;
        this.s2 = builder.s2;
        this.s3 = builder.s3;
        this.s4 = builder.s4;
        this.pS2 = builder.pS2;
        this.pS3 = builder.pS3;
        this.pS4 = builder.pS4;
        this.extraMap = builder.extraMap;
        this.notInterceptDoPlay = builder.notInterceptDoPlay;
        this.lastVideoTimeStamp = builder.lastVideoTimeStamp;
        this.pid = builder.pid;
        this.playMode = builder.playMode;
        this.playType = builder.playType;
        this.sessionId = builder.sessionId;
        this.cupidInitType = builder.cupidInitType;
        this.cupidInitSubType = builder.cupidInitSubType;
        this.cupidPlayerType = builder.cupidPlayerType;
        this.cupidEpisodeScene = builder.cupidEpisodeScene;
        this.adContentCookie = builder.adContentCookie;
        this.refreshAll = builder.refreshAll;
        this.uploadVV = builder.uploadVV;
        this.dlCheckPolicy = builder.dlCheckPolicy;
        this.checkRcFirst = builder.checkRcFirst;
        this.assignTvidOrVid = builder.assignTvidOrVid;
        this.lannoNiaAudioLang = builder.lannoNiaAudioLang;
        this.su = builder.su;
        this.appLang = builder.appLang;
        this.uvt = builder.uvt;
        this.originalSchema = builder.originalSchema;
        this.backstagePlay4UnLive = builder.backstagePlay4UnLive;
        this.cupidPlayData = builder.cupidPlayData;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public String getTitle() {
        return title;
    }

    public int getCtype() {
        return ctype;
    }

    public int getCid() {
        return cid;
    }

    /**
     * -1 when the builder never set it or a copied PlayData held -1, and 0 after resetPlayTime;
     * callers should treat a negative value as no start position chosen.
     */
    public int getPlayTime() {
        return playTime;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getBr() {
        return br;
    }

    public int getHdrType() {
        return hdrType;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getAudioChannelType() {
        return audioChannelType;
    }

    /**
     * -1 means no language chosen. updateAudioLang can replace this after build(), so two reads of
     * the same object may differ.
     */
    public int getAudioLang() {
        return audioLang;
    }

    public int getSubtitleLang() {
        return subtitleLang;
    }

    public int getRCCheckPolicy() {
        return rcCheckPolicy;
    }

    /**
     * Defaults to 100 in the builder, not 0, so a PlayData built without calling currentSpeed
     * still carries the normal-speed value.
     */
    public int getCurrentSpeed() {
        return currentSpeed;
    }

    public int getCupidSource() {
        return cupidSource;
    }

    public String getPlayAddress() {
        return playAddress;
    }

    public int getPlayAddressType() {
        return playAddressType;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getExtend_info() {
        return extend_info;
    }

    public String getExtendParam() {
        return extendParam;
    }

    public PlayerStatistics getPlayerStatistics() {
        return playerStatistics;
    }

    public boolean isSaveRc() {
        return saveRc;
    }

    public String getPlist_id() {
        return plist_id;
    }

    public String getPreTvid() {
        return preTvid;
    }

    public String getAdid() {
        return adid;
    }

    public String getElreLioId() {
        return elreLioId;
    }

    public String getElreLioPreviewId() {
        return elreLioPreviewId;
    }

    public int getElreLio() {
        return elreLio;
    }

    public String getVrsParam() {
        return vrsParam;
    }

    public String getK_from() {
        return k_from;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getUgType() {
        return ugType;
    }

    public int getVipVideo() {
        return vipVideo;
    }

    public boolean isInteractVideo() {
        return interactVideo;
    }

    public int getVideoOrder() {
        return videoOrder;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getTryLockInitTimeOut() {
        return tryLockInitTimeOut;
    }

    public String getS2() {
        return s2;
    }

    public String getS3() {
        return s3;
    }

    public String getS4() {
        return s4;
    }

    public String getPS2() {
        return pS2;
    }

    public String getPS3() {
        return pS3;
    }

    public String getPS4() {
        return pS4;
    }

    /**
     * Null unless extraBundle or copyFrom supplied a map. The returned map is the live one, so
     * writing to it changes this PlayData.
     */
    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public boolean isNotInterceptDoPlay() {
        return notInterceptDoPlay;
    }

    /**
     * -1 when never set; the builder keeps -1 for this field rather than 0.
     */
    public long getLastVideoTimeStamp() {
        return lastVideoTimeStamp;
    }

    public String getPid() {
        return pid;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * 1 for a play the user started, 0 for one that started by itself.
     */
    public int getPlayType() {
        return playType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getCupidInitType() {
        return cupidInitType;
    }

    public String getCupidInitSubType() {
        return cupidInitSubType;
    }

    public int getCupidPlayerType() {
        return cupidPlayerType;
    }

    public int getCupidEpisodeScene() {
        return cupidEpisodeScene;
    }

    public String getAdContentCookie() {
        return adContentCookie;
    }

    public boolean isRefreshAll() {
        return refreshAll;
    }

    public boolean isUploadVV() {
        return uploadVV;
    }

    /**
     * Returns a boolean despite the get prefix, defaulting to false.
     */
    public boolean getDlCheckPolicy() {
        return dlCheckPolicy;
    }

    public int getCheckRcFirst() {
        return checkRcFirst;
    }

    /**
     * -1 when never set, matching the builder default.
     */
    public long getAssignTvidOrVid() {
        return assignTvidOrVid;
    }

    public int getLannoNiaAudioLang() {
        return lannoNiaAudioLang;
    }

    public int getSu() {
        return su;
    }

    public String getAppLang() {
        return appLang;
    }

    public int getUvt() {
        return uvt;
    }

    public String getOriginalSchema() {
        return originalSchema;
    }

    public boolean isBackstagePlay4UnLive() {
        return backstagePlay4UnLive;
    }

    public CupidPlayData getCupidPlayData() {
        return cupidPlayData;
    }

    /**
     * Returns the same field as getPlayAddress; the name matches the builder's playAddr setter.
     */
    public String getPlayAddr() {
        return playAddress;
    }

    /**
     * Writes the value the builder takes through playSource, so the two names refer to one field.
     */
    public void setCupidSource(int cupidSource) {
        this.cupidSource = cupidSource;
    }

    public void setElreLioId(String elreLioId) {
        this.elreLioId = elreLioId;
    }

    /**
     * Takes the audio language kept in a play record's extend info, when the record has one.
     */
    public void updateAudioLang(int audioLang) {
        // Negative values are ignored, so the builder's -1 default can never overwrite a stored
        // language. For example, a stored 2 stays 2 when -1 is passed and becomes 0 when 0 is
        // passed.
        if (audioLang >= 0) {
            this.audioLang = audioLang;
        }
    }

    @Override
    public String toString() {
        // Lists only ids, ctype, start time, rate and play address; equal strings here do not mean
        // two PlayData objects match in their other fields.
        return "PlayData{albumId=" + albumId + ", tvId=" + tvId + ", ctype=" + ctype
                + ", playTime=" + playTime + ", bitRate=" + bitRate + ", playAddressType="
                + playAddressType + ", playAddress=" + playAddress + "}";
    }

    /**
     * Builds a PlayData. Unset numbers stay 0 except playTime, hdrType, cid and the languages,
     * which stay -1 (meaning "not chosen").
     */
    public static class Builder {

        /**
         * String defaults are "" rather than null, so a PlayData built without setting them
         * returns empty strings. Any setter given null stores null instead.
         */
        private String albumId = "";
        private String tvId = "";
        private String title = "";
        private int ctype = 0;
        /**
         * cid, playTime, hdrType and both language fields start at -1 so an unset value can be
         * told apart from a real 0.
         */
        private int cid = -1;
        private int playTime = -1;
        private int bitRate = 0;
        private int br = 0;
        private int hdrType = -1;
        private int frameRate = 0;
        private int audioType = 0;
        private int audioChannelType = 0;
        private int audioLang = -1;
        private int subtitleLang = -1;
        private int rcCheckPolicy = 0;
        /**
         * Unlike the other numbers, the speed defaults to 100, the normal-speed value per the
         * field's doc on PlayData.
         */
        private int currentSpeed = 100;
        private int cupidSource = 0;
        private String playAddress = "";
        private int playAddressType = 0;
        private String h5Url = "";
        private String extend_info = "";
        private String extendParam = "";
        private PlayerStatistics playerStatistics = null;
        private boolean saveRc = false;
        private String plist_id = "";
        private String preTvid = "";
        private String adid = "";
        private String elreLioId = "";
        private String elreLioPreviewId = "";
        private int elreLio = 0;
        private String vrsParam = "";
        private String k_from = "";
        private String sourceId = "";
        private int ugType = 0;
        private int vipVideo = 0;
        private boolean interactVideo = false;
        private int videoOrder = 0;
        private String imgUrl = "";
        private int tryLockInitTimeOut = 0;
        private String s2 = "";
        private String s3 = "";
        private String s4 = "";
        private String pS2 = "";
        private String pS3 = "";
        private String pS4 = "";
        /**
         * Null by default, so getExtraMap can return null; callers must check before reading.
         */
        private Map<String, String> extraMap = null;
        private boolean notInterceptDoPlay = false;
        /**
         * Both long fields, this and assignTvidOrVid, start at -1 rather than 0.
         */
        private long lastVideoTimeStamp = -1L;
        private String pid = "";
        private int playMode = 0;
        private int playType = 0;
        private String sessionId = "";
        private String cupidInitType = "";
        private String cupidInitSubType = "";
        private int cupidPlayerType = 0;
        private int cupidEpisodeScene = 0;
        private String adContentCookie = "";
        private boolean refreshAll = false;
        private boolean uploadVV = false;
        private boolean dlCheckPolicy = false;
        private int checkRcFirst = 0;
        private long assignTvidOrVid = -1L;
        private int lannoNiaAudioLang = 0;
        private int su = 0;
        private String appLang = "";
        private int uvt = 0;
        private String originalSchema = "";
        private boolean backstagePlay4UnLive = false;
        private CupidPlayData cupidPlayData = null;

        /**
         * Starts from the defaults above; combine with copyFrom to start from an existing play
         * instead.
         */
        public Builder() {
        }

        /**
         * Stores the ids as given, so passing null replaces the "" defaults with null.
         */
        public Builder(String albumId, String tvId) {
            this.albumId = albumId;
            this.tvId = tvId;
        }

        /**
         * Copies every value of the source; a null source changes nothing.
         */
        public Builder copyFrom(PlayData source) {
            // Returning early keeps the builder's current values, so copyFrom(null) after other
            // setters loses nothing.
            if (source == null) {
                return this;
            }
            // Every field is overwritten, including ones already set on this builder. Call
            // copyFrom first and the override setters afterwards; in the other order the overrides
            // are lost.
            this.albumId = source.albumId;
            this.tvId = source.tvId;
            this.title = source.title;
            this.ctype = source.ctype;
            this.cid = source.cid;
            this.playTime = source.playTime;
            this.bitRate = source.bitRate;
            this.br = source.br;
            this.hdrType = source.hdrType;
            this.frameRate = source.frameRate;
            this.audioType = source.audioType;
            this.audioChannelType = source.audioChannelType;
            this.audioLang = source.audioLang;
            this.subtitleLang = source.subtitleLang;
            this.rcCheckPolicy = source.rcCheckPolicy;
            this.currentSpeed = source.currentSpeed;
            this.cupidSource = source.cupidSource;
            this.playAddress = source.playAddress;
            this.playAddressType = source.playAddressType;
            this.h5Url = source.h5Url;
            this.extend_info = source.extend_info;
            this.extendParam = source.extendParam;
            this.playerStatistics = source.playerStatistics;
            this.saveRc = source.saveRc;
            this.plist_id = source.plist_id;
            this.preTvid = source.preTvid;
            this.adid = source.adid;
            this.elreLioId = source.elreLioId;
            this.elreLioPreviewId = source.elreLioPreviewId;
            this.elreLio = source.elreLio;
            this.vrsParam = source.vrsParam;
            this.k_from = source.k_from;
            this.sourceId = source.sourceId;
            this.ugType = source.ugType;
            this.vipVideo = source.vipVideo;
            this.interactVideo = source.interactVideo;
            this.videoOrder = source.videoOrder;
            this.imgUrl = source.imgUrl;
            this.tryLockInitTimeOut = source.tryLockInitTimeOut;
            this.s2 = source.s2;
            this.s3 = source.s3;
            this.s4 = source.s4;
            this.pS2 = source.pS2;
            this.pS3 = source.pS3;
            this.pS4 = source.pS4;
            // The extra map is the one field copied into a fresh HashMap, so the new play can
            // change its map without touching the source. playerStatistics and cupidPlayData below
            // stay shared with the source.
            this.extraMap = source.extraMap != null ? new HashMap<>(source.extraMap) : null;
            this.notInterceptDoPlay = source.notInterceptDoPlay;
            this.lastVideoTimeStamp = source.lastVideoTimeStamp;
            this.pid = source.pid;
            this.playMode = source.playMode;
            this.playType = source.playType;
            this.sessionId = source.sessionId;
            this.cupidInitType = source.cupidInitType;
            this.cupidInitSubType = source.cupidInitSubType;
            this.cupidPlayerType = source.cupidPlayerType;
            this.cupidEpisodeScene = source.cupidEpisodeScene;
            this.adContentCookie = source.adContentCookie;
            this.refreshAll = source.refreshAll;
            this.uploadVV = source.uploadVV;
            this.dlCheckPolicy = source.dlCheckPolicy;
            this.checkRcFirst = source.checkRcFirst;
            this.assignTvidOrVid = source.assignTvidOrVid;
            this.lannoNiaAudioLang = source.lannoNiaAudioLang;
            this.su = source.su;
            this.appLang = source.appLang;
            this.uvt = source.uvt;
            this.originalSchema = source.originalSchema;
            this.backstagePlay4UnLive = source.backstagePlay4UnLive;
            // Shared by reference with the source, like playerStatistics, so changes to either
            // object are seen by both plays.
            this.cupidPlayData = source.cupidPlayData;
            return this;
        }

        public Builder albumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder ctype(int ctype) {
            this.ctype = ctype;
            return this;
        }

        public Builder cid(int cid) {
            this.cid = cid;
            return this;
        }

        /**
         * Overrides any copied value; pass -1 to return to no start position chosen.
         */
        public Builder playTime(int playTime) {
            this.playTime = playTime;
            return this;
        }

        /**
         * Plays from the start of the video: the start time becomes 0, whatever was copied.
         */
        public Builder resetPlayTime() {
            // Sets 0 rather than the -1 default, so the play starts at the beginning instead of
            // leaving the start time unchosen. If copyFrom runs after this, it puts the source's
            // playTime back.
            this.playTime = 0;
            return this;
        }

        public Builder bitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder br(int br) {
            this.br = br;
            return this;
        }

        public Builder hdrType(int hdrType) {
            this.hdrType = hdrType;
            return this;
        }

        public Builder frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder audioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        public Builder audioChannelType(int audioChannelType) {
            this.audioChannelType = audioChannelType;
            return this;
        }

        public Builder audioLang(int audioLang) {
            this.audioLang = audioLang;
            return this;
        }

        public Builder subtitleLang(int subtitleLang) {
            this.subtitleLang = subtitleLang;
            return this;
        }

        public Builder rcCheckPolicy(int rcCheckPolicy) {
            this.rcCheckPolicy = rcCheckPolicy;
            return this;
        }

        public Builder currentSpeed(int currentSpeed) {
            this.currentSpeed = currentSpeed;
            return this;
        }

        /**
         * Sets the field that getCupidSource and setCupidSource use; only the setter name differs.
         */
        public Builder playSource(int cupidSource) {
            this.cupidSource = cupidSource;
            return this;
        }

        /**
         * Sets the field read by both getPlayAddress and getPlayAddr.
         */
        public Builder playAddr(String playAddress) {
            this.playAddress = playAddress;
            return this;
        }

        public Builder playAddressType(int playAddressType) {
            this.playAddressType = playAddressType;
            return this;
        }

        public Builder h5Url(String h5Url) {
            this.h5Url = h5Url;
            return this;
        }

        public Builder extend_info(String extend_info) {
            this.extend_info = extend_info;
            return this;
        }

        public Builder extendParam(String extendParam) {
            this.extendParam = extendParam;
            return this;
        }

        public Builder playerStatistics(PlayerStatistics playerStatistics) {
            this.playerStatistics = playerStatistics;
            return this;
        }

        /**
         * Sets the saveRc field read by isSaveRc.
         */
        public Builder isSaveRC(boolean saveRc) {
            this.saveRc = saveRc;
            return this;
        }

        public Builder plistId(String plist_id) {
            this.plist_id = plist_id;
            return this;
        }

        public Builder preTvId(String preTvid) {
            this.preTvid = preTvid;
            return this;
        }

        public Builder adId(String adid) {
            this.adid = adid;
            return this;
        }

        public Builder elreLioId(String elreLioId) {
            this.elreLioId = elreLioId;
            return this;
        }

        /**
         * Sets the elreLioPreviewId field read by getElreLioPreviewId; the setter name differs
         * from the field.
         */
        public Builder cldPreviewId(String elreLioPreviewId) {
            this.elreLioPreviewId = elreLioPreviewId;
            return this;
        }

        public Builder elreLio(int elreLio) {
            this.elreLio = elreLio;
            return this;
        }

        public Builder vrsParam(String vrsParam) {
            this.vrsParam = vrsParam;
            return this;
        }

        public Builder k_from(String k_from) {
            this.k_from = k_from;
            return this;
        }

        public Builder sourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder ugType(int ugType) {
            this.ugType = ugType;
            return this;
        }

        public Builder vipVideo(int vipVideo) {
            this.vipVideo = vipVideo;
            return this;
        }

        public Builder isInteractVideo(boolean interactVideo) {
            this.interactVideo = interactVideo;
            return this;
        }

        public Builder videoOrder(int videoOrder) {
            this.videoOrder = videoOrder;
            return this;
        }

        public Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder tryLockInitTimeOut(int tryLockInitTimeOut) {
            this.tryLockInitTimeOut = tryLockInitTimeOut;
            return this;
        }

        public Builder s2(String s2) {
            this.s2 = s2;
            return this;
        }

        public Builder s3(String s3) {
            this.s3 = s3;
            return this;
        }

        public Builder s4(String s4) {
            this.s4 = s4;
            return this;
        }

        public Builder ps2(String pS2) {
            this.pS2 = pS2;
            return this;
        }

        public Builder ps3(String pS3) {
            this.pS3 = pS3;
            return this;
        }

        public Builder ps4(String pS4) {
            this.pS4 = pS4;
            return this;
        }

        /**
         * Stores the caller's map without copying it, so the caller keeps sharing it with this
         * builder and with every PlayData built from it.
         */
        public Builder extraBundle(Map<String, String> extraMap) {
            this.extraMap = extraMap;
            return this;
        }

        public Builder notInterceptDoPlay(boolean notInterceptDoPlay) {
            this.notInterceptDoPlay = notInterceptDoPlay;
            return this;
        }

        public Builder lastVideoTimeStamp(long lastVideoTimeStamp) {
            this.lastVideoTimeStamp = lastVideoTimeStamp;
            return this;
        }

        public Builder pid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder playMode(int playMode) {
            this.playMode = playMode;
            return this;
        }

        public Builder playType(int playType) {
            this.playType = playType;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder cupidInitType(String cupidInitType) {
            this.cupidInitType = cupidInitType;
            return this;
        }

        public Builder cupidInitSubType(String cupidInitSubType) {
            this.cupidInitSubType = cupidInitSubType;
            return this;
        }

        public Builder cupidPlayerType(int cupidPlayerType) {
            this.cupidPlayerType = cupidPlayerType;
            return this;
        }

        public Builder cupidEpisodeScene(int cupidEpisodeScene) {
            this.cupidEpisodeScene = cupidEpisodeScene;
            return this;
        }

        public Builder adContentCookie(String adContentCookie) {
            this.adContentCookie = adContentCookie;
            return this;
        }

        public Builder refreshAll(boolean refreshAll) {
            this.refreshAll = refreshAll;
            return this;
        }

        public Builder uploadVV(boolean uploadVV) {
            this.uploadVV = uploadVV;
            return this;
        }

        public Builder dlCheckPolicy(boolean dlCheckPolicy) {
            this.dlCheckPolicy = dlCheckPolicy;
            return this;
        }

        public Builder checkRcFirst(int checkRcFirst) {
            this.checkRcFirst = checkRcFirst;
            return this;
        }

        public Builder assignTvidOrVid(long assignTvidOrVid) {
            this.assignTvidOrVid = assignTvidOrVid;
            return this;
        }

        public Builder lannoNiaAudioLang(int lannoNiaAudioLang) {
            this.lannoNiaAudioLang = lannoNiaAudioLang;
            return this;
        }

        public Builder su(int su) {
            this.su = su;
            return this;
        }

        public Builder appLang(String appLang) {
            this.appLang = appLang;
            return this;
        }

        public Builder uvt(int uvt) {
            this.uvt = uvt;
            return this;
        }

        public Builder originalSchema(String originalSchema) {
            this.originalSchema = originalSchema;
            return this;
        }

        public Builder backstagePlay4UnLive(boolean backstagePlay4UnLive) {
            this.backstagePlay4UnLive = backstagePlay4UnLive;
            return this;
        }

        public Builder cupidPlayData(CupidPlayData cupidPlayData) {
            this.cupidPlayData = cupidPlayData;
            return this;
        }

        /**
         * Each call makes a new PlayData from the builder's current values. The builder stays
         * usable for further changes and builds; only the extra map and the two referenced objects
         * are shared between results.
         */
        public PlayData build() {
            return new PlayData(this);
        }
    }
}
