/*
 * Holds one album or video record parsed from JSON by Gson, with plain getters and setters per
 * field and a few checks derived from albumId. The static create methods and the instance convert
 * method all go through the nested ModelConvert, which shares one Gson instance. create(Object)
 * and convert copy values by serializing the source to a JSON tree and parsing that tree into the
 * target class, so fields carry over only where their JSON names match. The vipType field is read
 * through VipTypeStrAdapter, so booleans, numbers, strings and arrays all end up as one string.
 * equals and hashCode cover the same set of fields and must be changed together.
 */
package com.galrivan.iv.personal.pub.model;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Objects;

/**
 * Gson maps JSON keys to these fields by their names through reflection, so the class has to keep
 * its field names after code shrinking or every key would stop matching.
 */
@Keep
public class VideoAlbum {

    /**
     * Static, so Gson neither writes nor reads it. albumType is a plain int and this class never
     * checks it against these values.
     */
    public final static int ALBUM_TYPE_RECORD = 1;

    public final static int ALBUM_TYPE_SUBSCRIPTION = 2; // 追剧

    private int albumType;
    private String subKey;
    private int subType;
    private int chnId;
    private String chnName;
    private String score;
    private String focus;
    private long qipuId;
    private long albumId;
    private String albumName;
    private String name;
    private String subTitle;
    private String albumPic;
    private String posterPic;
    private String drm;
    private String hdr;
    private String shortName;
    private int isExclusive;
    private int is3D;
    private long sourceCode;
    private int order;
    private long superId;
    private String initIssueTime;  // 首次发布时间
    private long len;             // 专辑时长
    private String iconId;
    // 可能是字符串、数字、布尔值或数组，统一读成字符串
    @com.google.gson.annotations.JsonAdapter(VipTypeStrAdapter.class)
    private String vipType;
    private String publishTime;      // 发布时间
    private int isSeries;
    private int contentType;
    private int pCount;
    private String desc;
    private String tag;
    private String cast;
    private String type4k;
    private String dolby;
    private String videoType;
    /**
     * Default Gson naming keeps field names unchanged, so these are read from top-level keys
     * spelled exactly vipinfo_isVip and so on, not from a nested vipinfo object.
     */
    private int vipinfo_isVip;
    private int vipinfo_isTvod;
    private int vipinfo_isCoupon;
    private int vipinfo_isPkg;
    private int vipinfo_sttlPrc;
    private int vipinfo_orgPrc;
    private String vipinfo_validTime;
    private String playtime;
    private long addTime;           // 增加时间
    private int total;
    private int current;
    private int episodeType;
    private String limitFreeTxt;
    private String reservationID;
    private String previewId;
    /**
     * count and sourceId take no part in equals or hashCode. The same holds for videoType,
     * limitFreeTxt, reservationID, previewId and the four fields below, so two albums that differ
     * only there compare equal.
     */
    private int count;
    private long sourceId;

    //不参与序列化，自用缓存置标类型
    private transient int keyType = 0;

    //是否mpd格式专辑
    private int mpd = 0;

    //下一次刷新的时间戳
    private double nextUpdateTime = 0;

    /**
     * Unlike keyType, allset is not transient, so Gson reads and writes it. It stays 0 when the
     * JSON has no allset key.
     */
    private int allset = 0;

    /**
     * Unknown JSON keys are ignored, and missing keys leave fields at 0, null or the initial
     * values set above.
     */
    public static VideoAlbum create(JsonElement jsonElement) {
        return ModelConvert.convert(jsonElement);
    }

    /**
     * Serializes any object to a JSON tree and parses that tree back as a VideoAlbum, so only
     * fields whose JSON names match carry over. Passing a VideoAlbum gives a new, separate copy
     * whose transient keyType is back to 0.
     */
    public static VideoAlbum create(Object object) {
        return ModelConvert.convert(object, VideoAlbum.class);
    }

    /**
     * Uses the same JSON round trip in the other direction. The target class needs fields named
     * like these, such as albumId or qipuId, to receive values, and keyType never carries over.
     */
    public <T> T convert(Class<T> cls) {
        return ModelConvert.convert(this, cls);
    }

    /**
     * Compares the same fields that hashCode uses. Strings go through Objects.equals, so two nulls
     * match. vipType is compared after joining, so JSON ["a","b"] and JSON "a,b" both give "a,b"
     * and count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass() check, rather than instanceof, means a subclass instance never equals a
        // plain VideoAlbum. This keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoAlbum that = (VideoAlbum) o;
        return albumType == that.albumType
                && subType == that.subType
                && chnId == that.chnId
                && qipuId == that.qipuId
                && albumId == that.albumId
                && isExclusive == that.isExclusive
                && is3D == that.is3D
                && sourceCode == that.sourceCode
                && order == that.order
                && superId == that.superId
                && len == that.len
                && isSeries == that.isSeries
                && contentType == that.contentType
                && pCount == that.pCount
                && vipinfo_isVip == that.vipinfo_isVip
                && vipinfo_isTvod == that.vipinfo_isTvod
                && vipinfo_isCoupon == that.vipinfo_isCoupon
                && vipinfo_isPkg == that.vipinfo_isPkg
                && vipinfo_sttlPrc == that.vipinfo_sttlPrc
                && vipinfo_orgPrc == that.vipinfo_orgPrc
                && addTime == that.addTime
                && total == that.total
                && current == that.current
                && episodeType == that.episodeType
                && Objects.equals(subKey, that.subKey)
                && Objects.equals(chnName, that.chnName)
                && Objects.equals(albumName, that.albumName)
                && Objects.equals(this.name, that.name)
                && Objects.equals(subTitle, that.subTitle)
                && Objects.equals(focus, that.focus)
                && Objects.equals(albumPic, that.albumPic)
                && Objects.equals(posterPic, that.posterPic)
                && Objects.equals(score, that.score)
                && Objects.equals(drm, that.drm)
                && Objects.equals(hdr, that.hdr)
                && Objects.equals(shortName, that.shortName)
                && Objects.equals(initIssueTime, that.initIssueTime)
                && Objects.equals(iconId, that.iconId)
                && Objects.equals(vipType, that.vipType)
                && Objects.equals(publishTime, that.publishTime)
                && Objects.equals(desc, that.desc)
                && Objects.equals(tag, that.tag)
                && Objects.equals(cast, that.cast)
                && Objects.equals(type4k, that.type4k)
                && Objects.equals(dolby, that.dolby)
                && Objects.equals(vipinfo_validTime, that.vipinfo_validTime)
                && Objects.equals(playtime, that.playtime);
    }

    /**
     * Lists exactly the fields compared in equals, so equal albums always hash alike. Adding a
     * field to only one of the two breaks albums used as HashMap or HashSet keys. Objects.hash
     * boxes every value into a new array on each call.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                albumType, subType, subKey, chnId, chnName, qipuId, albumId, albumName,
                name, subTitle, focus, albumPic, posterPic, score, drm, hdr, shortName,
                isExclusive, is3D, sourceCode, order, superId, initIssueTime, len,
                iconId, vipType, publishTime, isSeries, contentType, pCount, desc, tag, cast,
                type4k, dolby, vipinfo_isVip, vipinfo_isTvod, vipinfo_isCoupon, vipinfo_isPkg,
                vipinfo_sttlPrc, vipinfo_orgPrc, vipinfo_validTime,
                playtime, addTime, total, current, episodeType);
    }

    public long getAddTime() {
        return addTime;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumPic() {
        return albumPic;
    }

    public int getAlbumType() {
        return albumType;
    }

    public int getAllset() {
        return allset;
    }

    public String getCast() {
        return cast;
    }

    public int getChnId() {
        return chnId;
    }

    public String getChnName() {
        return chnName;
    }

    public int getContentType() {
        return contentType;
    }

    public int getCount() {
        return count;
    }

    public int getCurrent() {
        return current;
    }

    public String getDesc() {
        return desc;
    }

    public String getDolby() {
        return dolby;
    }

    public String getDrm() {
        return drm;
    }

    public int getEpisodeType() {
        return episodeType;
    }

    public String getFocus() {
        return focus;
    }

    public String getHdr() {
        return hdr;
    }

    public String getIconId() {
        return iconId;
    }

    public String getInitIssueTime() {
        return initIssueTime;
    }

    public int getIs3D() {
        return is3D;
    }

    public int getIsExclusive() {
        return isExclusive;
    }

    public int getIsSeries() {
        return isSeries;
    }

    /**
     * Only setKeyType writes this value. Gson never touches it, so an album straight from create
     * or convert returns 0.
     */
    public int getKeyType() {
        return keyType;
    }

    public long getLen() {
        return len;
    }

    public String getLimitFreeTxt() {
        return limitFreeTxt;
    }

    public int getMpd() {
        return mpd;
    }

    public String getName() {
        return this.name;
    }

    public double getNextUpdateTime() {
        return nextUpdateTime;
    }

    public int getOrder() {
        return order;
    }

    public String getPlaytime() {
        return playtime;
    }

    public String getPosterPic() {
        return posterPic;
    }

    public String getPreviewId() {
        return previewId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public long getQipuId() {
        return qipuId;
    }

    public String getReservationID() {
        return reservationID;
    }

    public String getScore() {
        return score;
    }

    public String getShortName() {
        return shortName;
    }

    public long getSourceCode() {
        return sourceCode;
    }

    public long getSourceId() {
        return sourceId;
    }

    public String getSubKey() {
        return subKey;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSubType() {
        return subType;
    }

    public long getSuperId() {
        return superId;
    }

    public String getTag() {
        return tag;
    }

    public int getTotal() {
        return total;
    }

    public String getType4k() {
        return type4k;
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * Returns the single string built by VipTypeStrAdapter: JSON true gives "true", 2 gives "2.0",
     * and ["a","b"] gives "a,b". Returns null when the key is absent or null.
     */
    public String getVipType() {
        return vipType;
    }

    public int getVipinfo_isCoupon() {
        return vipinfo_isCoupon;
    }

    public int getVipinfo_isPkg() {
        return vipinfo_isPkg;
    }

    public int getVipinfo_isTvod() {
        return vipinfo_isTvod;
    }

    public int getVipinfo_isVip() {
        return vipinfo_isVip;
    }

    public int getVipinfo_orgPrc() {
        return vipinfo_orgPrc;
    }

    public int getVipinfo_sttlPrc() {
        return vipinfo_sttlPrc;
    }

    public String getVipinfo_validTime() {
        return vipinfo_validTime;
    }

    public int getpCount() {
        return pCount;
    }

    /**
     * albumId % 100 == 1 picks ids ending in 01. For example, 202301 passes when sourceCode is
     * positive and contentType is 1. isTvAlbum is the same test with sourceCode at or below 0, so
     * at most one of the two is true. Java keeps the sign of the remainder, so a negative id such
     * as -101 gives -1 and never passes.
     */
    public boolean isShowAlbum() {
        return albumId % 100 == 1 && sourceCode > 0 && contentType == 1;
    }

    public boolean isTvAlbum() {
        return albumId % 100 == 1 && sourceCode <= 0 && contentType == 1;
    }

    /**
     * True for ids ending in 00, such as 202300, whatever sourceCode and contentType hold; -100
     * also qualifies, since -100 % 100 is 0. An id ending in 01 with contentType other than 1
     * satisfies none of the three checks.
     */
    public boolean isVideo() {
        return albumId % 100 == 0;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * Changes the results of isShowAlbum, isTvAlbum and isVideo, and changes hashCode like every
     * field compared in equals. Do not change an album while it sits in a hash-based collection.
     */
    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public void setAllset(int allset) {
        this.allset = allset;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setChnName(String chnName) {
        this.chnName = chnName;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDolby(String dolby) {
        this.dolby = dolby;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public void setEpisodeType(int episodeType) {
        this.episodeType = episodeType;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public void setHdr(String hdr) {
        this.hdr = hdr;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setInitIssueTime(String initIssueTime) {
        this.initIssueTime = initIssueTime;
    }

    public void setIs3D(int is3D) {
        this.is3D = is3D;
    }

    public void setIsExclusive(int isExclusive) {
        this.isExclusive = isExclusive;
    }

    public void setIsSeries(int isSeries) {
        this.isSeries = isSeries;
    }

    /**
     * The value lives only in this object in memory; any copy made through create or convert drops
     * it.
     */
    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setLen(long len) {
        this.len = len;
    }

    public void setLimitFreeTxt(String limitFreeTxt) {
        this.limitFreeTxt = limitFreeTxt;
    }

    public void setMpd(int mpd) {
        this.mpd = mpd;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike keyType, this field is serialized and survives a convert copy, but equals ignores it.
     */
    public void setNextUpdateTime(double nextUpdateTime) {
        this.nextUpdateTime = nextUpdateTime;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public void setPosterPic(String posterPic) {
        this.posterPic = posterPic;
    }

    public void setPreviewId(String previewId) {
        this.previewId = previewId;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setQipuId(long qipuId) {
        this.qipuId = qipuId;
    }

    public void setReservationID(String reservationID) {
        this.reservationID = reservationID;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * The sign alone decides whether an id ending in 01 with contentType 1 counts as a show album
     * (positive) or a TV album (zero or negative).
     */
    public void setSourceCode(long sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setSuperId(long superId) {
        this.superId = superId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType4k(String type4k) {
        this.type4k = type4k;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /**
     * Stored as given. When serialized, VipTypeStrAdapter writes it back as a JSON string or null,
     * never as an array.
     */
    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public void setVipinfo_isCoupon(int vipinfo_isCoupon) {
        this.vipinfo_isCoupon = vipinfo_isCoupon;
    }

    public void setVipinfo_isPkg(int vipinfo_isPkg) {
        this.vipinfo_isPkg = vipinfo_isPkg;
    }

    public void setVipinfo_isTvod(int vipinfo_isTvod) {
        this.vipinfo_isTvod = vipinfo_isTvod;
    }

    public void setVipinfo_isVip(int vipinfo_isVip) {
        this.vipinfo_isVip = vipinfo_isVip;
    }

    public void setVipinfo_orgPrc(int vipinfo_orgPrc) {
        this.vipinfo_orgPrc = vipinfo_orgPrc;
    }

    public void setVipinfo_sttlPrc(int vipinfo_sttlPrc) {
        this.vipinfo_sttlPrc = vipinfo_sttlPrc;
    }

    public void setVipinfo_validTime(String vipinfo_validTime) {
        this.vipinfo_validTime = vipinfo_validTime;
    }

    public void setpCount(int pCount) {
        this.pCount = pCount;
    }

    /**
     * Owns the one Gson instance used by every conversion in this class. Gson instances are
     * thread-safe, so calls from several threads can share it.
     */
    static class ModelConvert {

        /**
         * Default settings: field names map to JSON keys unchanged, null fields are left out when
         * writing, and transient and static fields are skipped both ways.
         */
        static final Gson gson = new Gson();

        /**
         * Used by create(JsonElement); it parses the tree directly, with no serialize step first.
         */
        public static VideoAlbum convert(JsonElement jsonElement) {
            return gson.fromJson(jsonElement, VideoAlbum.class);
        }

        /**
         * toJsonTree serializes the source's fields to a JsonElement, then fromJson builds a new
         * instance of cls from it, so the result is a separate object from the source.
         */
        public static <T> T convert(Object object, Class<T> cls) {
            return gson.fromJson(gson.toJsonTree(object), cls);
        }
    }

}
