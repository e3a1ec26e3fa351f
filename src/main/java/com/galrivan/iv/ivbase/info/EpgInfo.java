/*
 * Holds one episode's fields as plain strings and numbers, set and read through accessors with no
 * checks or conversion. All fields are strings or primitives, so a whole instance can be
 * serialized, for example into a Bundle.
 */
package com.galrivan.iv.ivbase.info;

import java.io.Serializable;

/**
 * One episode of an album, as the episode list API sends it.
 */
public class EpgInfo implements Serializable {
    /**
     * The episode id.
     */
    private String qipuId;
    private String iconId;
    /**
     * Positive for variety shows, which are labelled by short name rather than by order.
     */
    private long sourceCode;
    private String name;
    private String shortName;
    private String subTitle;
    /**
     * Channel id.
     */
    private int chnId;
    /**
     * Episode number.
     */
    private int order;
    /**
     * Numeric fields that are never set stay 0, so an episode without a content type, download
     * type or order reads as 0 rather than as missing.
     */
    private int contentType;
    /**
     * Kept as the text received; nothing here parses it into a date.
     */
    private String publishTime;
    private int downloadType;
    /**
     * Four image strings are kept side by side; this class picks none of them over another, so
     * callers choose which to show.
     */
    private String pic;
    private String albumCover;
    private String albumPic;
    private String posterPic;
    /**
     * First frame cover image URL.
     */
    private String fstFrmCov;
    /**
     * Stored as text, not as width and height numbers.
     */
    private String screenSize;

    public String getQipuId() {
        return qipuId;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    /**
     * An unset source code reads as 0, which the field's rule treats as not a variety show.
     */
    public long getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(long sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    /**
     * Returns 0 when no order was set; nothing here tells that apart from a real 0.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public String getAlbumPic() {
        return albumPic;
    }

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    public String getPosterPic() {
        return posterPic;
    }

    public void setPosterPic(String posterPic) {
        this.posterPic = posterPic;
    }

    public String getFstFrmCov() {
        return fstFrmCov;
    }

    public void setFstFrmCov(String fstFrmCov) {
        this.fstFrmCov = fstFrmCov;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }
}
