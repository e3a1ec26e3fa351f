/*
 * Describes one title as a flat set of fields, most of them text, plus two nested beans: a Cast of
 * ActorInfo lists and a VipInfo. It sits inside MovieItem as its epg field. It is Serializable,
 * and so are Cast and VipInfo. Every field has a plain getter and setter with no checks,
 * conversion or copying.
 */
package com.galrivan.iv.home.main.new_movie.bean;

import java.io.Serializable;

public class Epg implements Serializable {

    private String albumPic;
    /**
     * Null until set, because Epg does not build an empty Cast; callers check it before reading
     * any roles.
     */
    private Cast cast;
    private int chnId;
    private String chnName;
    private int cid;
    private int contentType;
    private String desc;
    private int downloadType;
    private String episodeTypeV2;
    private String focus;
    private String fstFrmCov;
    private String iconId;
    /**
     * This field and publishTime are kept as strings and are never parsed here, so any format
     * comes through unchanged.
     */
    private String initIssueTime;
    /**
     * An int rather than a boolean, like the is-prefixed fields of VipInfo; any number set is
     * stored as given, and it is zero when unset.
     */
    private int is1080;
    private int len;
    private String name;
    private String pic;
    private String posterPic;
    private String publishTime;
    /**
     * qipuId and sourceCode are long while the other numeric ids are int, so only these two can
     * hold values past the int range.
     */
    private long qipuId;
    /**
     * Stored as text with no numeric parse here, so an empty or non-numeric score stays as
     * received.
     */
    private String score;
    private String screenSize;
    private String shortName;
    private long sourceCode;
    private String subTitle;
    /**
     * type4k is a String while is1080 is an int, so the two are read as different types.
     */
    private String type4k;
    /**
     * Null until set, like cast; getVipInfo returns the stored object itself.
     */
    private VipInfo vipInfo;
    private String vipType;

    public String getAlbumPic() {
        return albumPic;
    }

    /**
     * Returns the stored Cast, so changing its lists changes this Epg's cast.
     */
    public Cast getCast() {
        return cast;
    }

    public int getChnId() {
        return chnId;
    }

    public String getChnName() {
        return chnName;
    }

    public int getCid() {
        return cid;
    }

    public int getContentType() {
        return contentType;
    }

    public String getDesc() {
        return desc;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public String getEpisodeTypeV2() {
        return episodeTypeV2;
    }

    public String getFocus() {
        return focus;
    }

    public String getFstFrmCov() {
        return fstFrmCov;
    }

    public String getIconId() {
        return iconId;
    }

    public String getInitIssueTime() {
        return initIssueTime;
    }

    public int getIs1080() {
        return is1080;
    }

    public int getLen() {
        return len;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getPosterPic() {
        return posterPic;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public long getQipuId() {
        return qipuId;
    }

    public String getScore() {
        return score;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getShortName() {
        return shortName;
    }

    public long getSourceCode() {
        return sourceCode;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getType4k() {
        return type4k;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public String getVipType() {
        return vipType;
    }

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    /**
     * The setters for cast and vipInfo keep the reference they are given, so the nested object is
     * shared with the caller.
     */
    public void setCast(Cast cast) {
        this.cast = cast;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setChnName(String chnName) {
        this.chnName = chnName;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setEpisodeTypeV2(String episodeTypeV2) {
        this.episodeTypeV2 = episodeTypeV2;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public void setFstFrmCov(String fstFrmCov) {
        this.fstFrmCov = fstFrmCov;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setInitIssueTime(String initIssueTime) {
        this.initIssueTime = initIssueTime;
    }

    public void setIs1080(int is1080) {
        this.is1080 = is1080;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPosterPic(String posterPic) {
        this.posterPic = posterPic;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setQipuId(long qipuId) {
        this.qipuId = qipuId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSourceCode(long sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setType4k(String type4k) {
        this.type4k = type4k;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }
}
