/*
 * Holds the playback-facing description of one album as a serializable object that callers
 * assemble through Builder. Builder inherits FieldAccessor's fields and their defaults, and
 * callers chain its setters. build() passes the builder to the private constructor, which copies
 * the accessor fields, and then sets the audio-mode image and the five score, skip, ad and
 * parent-channel values that Builder keeps in its own fields. After that the getters return the
 * stored values, and only the danmu role type and the hidden-logo list have setters.
 */
package com.velreren.ivsdk.download.baseline.model;

import org.velreren.basecard.common.utils.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayerAlbumInfo implements Serializable {
    /**
     * Default for availableStatus in both this class and FieldAccessor, so a built album reports 1
     * unless Builder.availableStatus() is called.
     */
    public static final int ALBUM_ON_LINE = 1;
    /**
     * Fixed so that Java serialization keeps treating instances written earlier as the same class;
     * field changes must stay compatible with data already written under this id.
     */
    private static final long serialVersionUID = 1359086560488752009L;
    /**
     * These initializers are overwritten by the constructor, which copies the matching accessor
     * fields, so the effective defaults are FieldAccessor's: tvfcs has no initializer here but a
     * built album gets "" from the accessor.
     */
    private int cid = -1;
    private int pc = -1;
    private String id;
    private String playPid;
    private String title;
    private String desc;
    private String tvfcs;
    private String plistId = "";
    private int ctype = -1;
    private int playStatus;
    private String liveSubState = "";
    private boolean isShowWaterMark = true;
    @Deprecated
    private int waterMarkPosition = 1;
    private ArrayList<String> logoHiddenList;         //角标不显示的角标id

    private int language;
    private String coAlbumId;
    private boolean isBlk;
    private int totalTvs;
    private boolean isSolo;
    private String pidStr;
    private String year;
    private String qiyiYear;
    private String cnYear;
    private String duration;
    private boolean isQiyiPro;
    private int tvct;

    private int availableStatus = ALBUM_ON_LINE;
    private String v2Img;
    private String desktopImg;
    private int ps;
    private int tPc;
    private String img;
    private String sourceText;
    private String score;


    private long liveStartTime;
    private int gift = 0;

    private String upderid;

    private String vv;

    private boolean isExclusivePlay;
    private String shareV2Img;

    private String shortTitle;
    private int danmuRoleType;
    private String flowBgImg;

    private String tag;
    private boolean fullMark = true;

    /**
     * Called from Builder.build(), which passes the builder itself; nested classes share private
     * access, so the accessor's private fields can be read directly. The audio image, score float,
     * autoSkip, albumAdExchange and pCid values are not copied here; build() sets them afterwards.
     */
    private PlayerAlbumInfo(FieldAccessor accessor) {
        id = accessor.id;
        playPid = accessor.playPid;
        cid = accessor.cid;
        pc = accessor.pc;

        title = accessor.title;
        desc = accessor.desc;
        plistId = accessor.plistId;
        tvfcs = accessor.tvfcs;
        ctype = accessor.ctype;
        playStatus = accessor.playStatus;
        liveSubState = accessor.liveSubState;
        isShowWaterMark = accessor.isShowWaterMark;
        waterMarkPosition = accessor.waterMarkPosition;
        logoHiddenList = accessor.logoHiddenList;

        language = accessor.language;
        coAlbumId = accessor.coAlbumId;
        isBlk = accessor.isBlk;
        totalTvs = accessor.totalTvs;
        isSolo = accessor.isSolo;
        pidStr = accessor.pidStr;
        year = accessor.year;
        qiyiYear = accessor.qiyiYear;
        cnYear = accessor.cnYear;
        duration = accessor.duration;
        isQiyiPro = accessor.isQiyiPro;
        tvct = accessor.tvct;

        availableStatus = accessor.availableStatus;
        v2Img = accessor.v2Img;
        desktopImg = accessor.desktopImg;
        ps = accessor.ps;
        tPc = accessor.tPc;
        img = accessor.img;
        sourceText = accessor.sourceText;
        score = accessor.score;
        liveStartTime = accessor.liveStartTime;
        upderid = accessor.upderid;
        vv = accessor.vv;

        isExclusivePlay = accessor.isExclusivePlay;
        shareV2Img = accessor.shareV2Img;
        shortTitle = accessor.shortTitle;
        flowBgImg = accessor.flowBgImg;
        gift = accessor.gift;
        danmuRoleType = accessor.danmuRoleType;

        tag = accessor.tag;
        fullMark = accessor.fullMark;
    }

    public int getAvailableStatus() {
        return availableStatus;
    }

    public int getCid() {
        return cid;
    }

    public String getCnYear() {
        return cnYear;
    }

    public String getCoAlbumId() {
        return coAlbumId;
    }

    public int getCtype() {
        return ctype;
    }

    public int getDanmuRoleType() {
        return danmuRoleType;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesktopImg() {
        return desktopImg;
    }

    public String getDuration() {
        return duration;
    }

    public String getFlowBgImg() {
        return flowBgImg;
    }

    /**
     * Defaults to true through FieldAccessor; Builder.fullMark(false) is the only way to turn it
     * off before build.
     */
    public boolean getFullMarkFlag() {
        return fullMark;
    }

    public int getGift() {
        return gift;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getLanguage() {
        return language;
    }

    public long getLiveStartTime() {
        return liveStartTime;
    }

    public String getLiveSubState() {
        return liveSubState;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this album. It stays
     * null until setLogo_hidden, because Builder has no method for this field.
     */
    public ArrayList<String> getLogo_hidden() {
        return logoHiddenList;
    }

    public int getPc() {
        return pc;
    }

    /**
     * 获取该专辑的PID
     */
    @Deprecated
    public int getPid() {
        // Converts the string held in pidStr with StringUtils2.toInt, passing 0 as the second
        // argument; getPidStr returns the raw string.
        return StringUtils2.toInt(pidStr, 0);
    }

    public String getPidStr() {
        return pidStr;
    }

    public String getPlayPid() {
        return playPid;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public String getPlistId() {
        return plistId;
    }

    public int getPs() {
        return ps;
    }

    public String getQiyiYear() {
        return qiyiYear;
    }

    public String getScore() {
        return score;
    }

    public String getShareV2Img() {
        return shareV2Img;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getSourceText() {
        return sourceText;
    }

    public int getTPc() {
        return tPc;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalTvs() {
        return totalTvs;
    }

    /** The album picture shown while the album plays as audio only; null when none. */
    private String audioModeAlbumImg;

    /**
     * Filled by Builder.build() after the constructor runs, and null when audioModeAlbumImg() was
     * not called.
     */
    public String getAudioModeAlbumImg() {
        return audioModeAlbumImg;
    }

    /**
     * Reads tvct, which only Builder.tvType() writes before build.
     */
    public int getTvType() {
        return tvct;
    }

    public String getTvfcs() {
        return tvfcs;
    }

    public String getUpderid() {
        return upderid;
    }

    public String getV2Img() {
        return v2Img;
    }

    public String getVv() {
        return vv;
    }

    /**
     * Defaults to 1 via FieldAccessor unless the deprecated Builder.waterMarkPosition() sets
     * another value.
     */
    public int getWaterMarkPosition() {
        return waterMarkPosition;
    }

    public String getYear() {
        return year;
    }

    public boolean isBlk() {
        return isBlk;
    }

    public boolean isExclusivePlay() {
        return isExclusivePlay;
    }

    public boolean isQiyiPro() {
        return isQiyiPro;
    }

    /**
     * Builder offers no setter for this flag, so a built album reports the accessor default, true.
     */
    public boolean isShowWaterMark() {
        return isShowWaterMark;
    }

    public boolean isSolo() {
        return isSolo;
    }

    /**
     * Replaces the value that Builder.setDanmuType() stored at build time.
     */
    public void setDanmuRoleType(int danmuRoleType) {
        this.danmuRoleType = danmuRoleType;
    }

    /**
     * Stores the caller's list by reference rather than copying it, so later edits to that list
     * also change what getLogo_hidden returns.
     */
    public void setLogo_hidden(ArrayList<String> logoHiddenList) {
        this.logoHiddenList = logoHiddenList;
    }

    /**
     * Carries the staging values and the effective defaults: -1 for cid, pc and ctype, "" for
     * plistId, tvfcs and liveSubState, true for the watermark flag and fullMark, and ALBUM_ON_LINE
     * for availableStatus. Its fields are private, so only code inside PlayerAlbumInfo can reach
     * them.
     */
    public static class FieldAccessor {
        private String id;
        private String playPid;
        private int cid = -1;
        private int pc = -1;

        private String title;
        private String desc;
        private String plistId = "";
        private String tvfcs = "";
        private int ctype = -1;
        private int playStatus;
        private String liveSubState = "";
        private boolean isShowWaterMark = true;
        @Deprecated
        private int waterMarkPosition = 1;
        private ArrayList<String> logoHiddenList;         //角标不显示的角标id
        private int language;
        private String coAlbumId;
        private boolean isBlk;
        private boolean isQiyiPro;
        private int totalTvs;
        /**
         * Stored under this name but set through Builder.tvType() and read back through
         * getTvType().
         */
        private int tvct;
        private boolean isSolo;
        private String pidStr;
        private String year;
        private String qiyiYear;
        private String cnYear;
        private String duration;
        private String img;
        private String tag;
        private boolean fullMark = true;

        private int availableStatus = ALBUM_ON_LINE;
        private String v2Img;
        private String desktopImg;
        private int ps;
        private int tPc;
        private String sourceText;
        private String score;
        private long liveStartTime;
        private int gift = 0;

        private String upderid;

        private String vv;

        private boolean isExclusivePlay;
        private String shareV2Img;

        private String shortTitle;
        private int danmuRoleType;
        private String flowBgImg;
    }

    /**
     * Builds an album info from the fields a caller knows; the rest keep FieldAccessor's
     * defaults. Each setter returns the builder.
     */
    /** Whether the series score floats over the player (series_score_float_control), or "". */
    private String scoreFloatControl = "";

    /** The flag of the floating series score (series_score_float_flag), or "". */
    private String scoreFloatFlag = "";

    /** Whether titles and credits are skipped for this album by default (auto_skip, 1 on). */
    private int autoSkip = 0;

    /** The ad exchange setting of the album (album_ad_exchange). */
    private int albumAdExchange = 0;

    /** The parent channel id of the album (p_cid). */
    private int pCid = 0;

    /**
     * Each fluent method writes one field and returns the same builder, so calls can be chained in
     * any order and a later call for the same field wins; cid() and cId() both write cid. Fields
     * with no method here, such as score, vv, shareV2Img, liveStartTime and isShowWaterMark, keep
     * the accessor defaults. build() may be called more than once, and each call creates a new
     * album from the current values.
     */
    public static class Builder extends FieldAccessor {

        /**
         * Private members of FieldAccessor are not inherited, so Builder cannot name them through
         * itself. Upcasting this to FieldAccessor lets the shared nested-class private access
         * reach them.
         */
        private FieldAccessor fields() {
            return this;
        }

        public Builder albumId(String val) {
            fields().id = val;
            return this;
        }

        public Builder playPid(String val) {
            fields().playPid = val;
            return this;
        }

        public Builder cid(int val) {
            fields().cid = val;
            return this;
        }

        /**
         * Writes pc, which otherwise stays at the accessor default of -1.
         */
        public Builder _pc(int val) {
            fields().pc = val;
            return this;
        }

        public Builder title(String val) {
            fields().title = val;
            return this;
        }

        public Builder desc(String val) {
            fields().desc = val;
            return this;
        }

        public Builder plistId(String val) {
            fields().plistId = val;
            return this;
        }

        public Builder ctype(int val) {
            fields().ctype = val;
            return this;
        }

        public Builder playStatus(int val) {
            fields().playStatus = val;
            return this;
        }

        public Builder liveSubState(String val) {
            fields().liveSubState = val;
            return this;
        }

        @Deprecated
        public Builder waterMarkPosition(int val) {
            fields().waterMarkPosition = val;
            return this;
        }

        public Builder isBlk(boolean val) {
            fields().isBlk = val;
            return this;
        }

        public Builder isQiyiPro(boolean val) {
            fields().isQiyiPro = val;
            return this;
        }

        public Builder isExclusivePlay(boolean val) {
            fields().isExclusivePlay = val;
            return this;
        }

        public Builder totalTvs(int val) {
            fields().totalTvs = val;
            return this;
        }

        public Builder isSolo(boolean val) {
            fields().isSolo = val;
            return this;
        }

        public Builder pidStr(String val) {
            fields().pidStr = val;
            return this;
        }

        public Builder year(String val) {
            fields().year = val;
            return this;
        }

        /**
         * Writes qiyiYear, which getQiyiYear returns.
         */
        public Builder qyYear(String val) {
            fields().qiyiYear = val;
            return this;
        }

        public Builder cnYear(String val) {
            fields().cnYear = val;
            return this;
        }

        public Builder duration(String val) {
            fields().duration = val;
            return this;
        }

        public Builder ps(int val) {
            fields().ps = val;
            return this;
        }

        public Builder v2Img(String val) {
            fields().v2Img = val;
            return this;
        }

        public Builder img(String val) {
            fields().img = val;
            return this;
        }

        public Builder tvfcs(String val) {
            fields().tvfcs = val;
            return this;
        }

        public Builder tPc(int val) {
            fields().tPc = val;
            return this;
        }

        public Builder sourceText(String val) {
            fields().sourceText = val;
            return this;
        }

        /**
         * Writes the same cid field as cid(); whichever of the two is called last decides the
         * value.
         */
        public Builder cId(int val) {
            fields().cid = val;
            return this;
        }

        public Builder shortTitle(String val) {
            fields().shortTitle = val;
            return this;
        }

        public Builder flowBgImg(String val) {
            fields().flowBgImg = val;
            return this;
        }

        public Builder upderid(String val) {
            fields().upderid = val;
            return this;
        }

        public Builder gift(int val) {
            fields().gift = val;
            return this;
        }

        /**
         * Writes danmuRoleType; the built album can still change it through setDanmuRoleType.
         */
        public Builder setDanmuType(int val) {
            fields().danmuRoleType = val;
            return this;
        }

        public Builder tag(String val) {
            fields().tag = val;
            return this;
        }

        public Builder fullMark(boolean val) {
            fields().fullMark = val;
            return this;
        }

        public Builder desktopImg(String val) {
            fields().desktopImg = val;
            return this;
        }

        public Builder language(int val) {
            fields().language = val;
            return this;
        }

        public Builder coAlbumId(String val) {
            fields().coAlbumId = val;
            return this;
        }

        /**
         * Overrides the ALBUM_ON_LINE default that both the accessor and the album start with.
         */
        public Builder availableStatus(int val) {
            fields().availableStatus = val;
            return this;
        }

        /** The album's tv type, kept as tvct (see getTvType). */
        public Builder tvType(int val) {
            fields().tvct = val;
            return this;
        }

        /** The album picture shown while the album plays as audio only. */
        public Builder audioModeAlbumImg(String val) {
            // Writes the builder's own field rather than an accessor field, because FieldAccessor
            // has no slot for this image; build() copies it onto the album.
            audioModeAlbumImg = val;
            return this;
        }

        /**
         * Like the four methods after it, this stores into one of Builder's own fields declared
         * below, and build() transfers the value onto the new album.
         */
        public Builder scoreFloatControl(String val) {
            scoreFloatControl = val;
            return this;
        }

        public Builder scoreFloatFlag(String val) {
            scoreFloatFlag = val;
            return this;
        }

        public Builder autoSkip(int val) {
            autoSkip = val;
            return this;
        }

        public Builder albumAdExchange(int val) {
            albumAdExchange = val;
            return this;
        }

        public Builder pCid(int val) {
            pCid = val;
            return this;
        }

        /**
         * These defaults, "" and 0, match the album's own initializers, so an album built without
         * these calls holds the same values its field declarations state.
         */
        private String scoreFloatControl = "";
        private String scoreFloatFlag = "";
        private int autoSkip = 0;
        private int albumAdExchange = 0;
        private int pCid = 0;

        private String audioModeAlbumImg;

        /**
         * The constructor runs first and copies the accessor fields; the six builder-only values
         * are then assigned directly, and this order is harmless because the constructor never
         * touches them. Example: new Builder().albumId("a").autoSkip(1).build() gives id "a",
         * autoSkip 1, cid -1, tvfcs "" and availableStatus 1.
         */
        public PlayerAlbumInfo build() {
            PlayerAlbumInfo info = new PlayerAlbumInfo(this);
            info.audioModeAlbumImg = audioModeAlbumImg;
            info.scoreFloatControl = scoreFloatControl;
            info.scoreFloatFlag = scoreFloatFlag;
            info.autoSkip = autoSkip;
            info.albumAdExchange = albumAdExchange;
            info.pCid = pCid;
            return info;
        }
    }
}
