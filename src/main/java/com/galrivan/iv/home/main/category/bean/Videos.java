/*
 * One video or album entry in a category page. It carries titles, pictures, channel, timing,
 * rating and paid-access data, plus a nested DefaultEpi, a VipInfo and a list of DocTags. Each
 * field is a plain slot filled by its setter and returned unchanged by its getter, with no
 * defaults beyond Java's own. DefaultEpi, VipInfo and DocTags all implement Serializable. A Videos
 * object can therefore go through Java serialization with its nested parts, as long as the list
 * used for docTags is serializable too.
 */
package com.galrivan.iv.home.main.category.bean;

import java.io.Serializable;
import java.util.List;

public class Videos implements Serializable {
    private String albumName;
    /**
     * Picture fields such as albumPic, pic, posterPic and fstFrmCov are plain strings stored as
     * given.
     */
    private String albumPic;
    /**
     * An int here, while ChannelInfo keeps chnId as a String, so matching a video to a channel
     * needs a conversion.
     */
    private int chnId;
    private String chnName;
    private int contentType;
    private int count;
    /**
     * Null until set, so callers must check it before reading episode fields.
     */
    private DefaultEpi defaultEpi;
    private String desc;
    private int downloadType;
    private String focus;
    private String fstFrmCov;
    private int hot;
    private String iconId;
    /**
     * initIssueTime and publishTime are raw strings; no parsing happens here.
     */
    private String initIssueTime;
    /**
     * Numeric flags such as is1080, hot and downloadType read 0 when never set, and callers cannot
     * tell that apart from an explicit 0.
     */
    private int is1080;
    private int len;
    private String limitFreeTxt;
    private String name;
    private String pic;
    private String posterPic;
    private String publishTime;
    /**
     * qipuId and sourceCode are longs, matching the long qipuId in DefaultEpi.
     */
    private long qipuId;
    private String recommendPhrase;
    /**
     * Kept as text, so sorting or comparing scores needs parsing by the caller.
     */
    private String score;
    private String shortName;
    private long sourceCode;
    private String subTitle;
    private String type4k;
    /**
     * A per-video field, separate from the total in CategoryBean. Nothing here relates the two.
     */
    private int total;
    /**
     * Null until set, so code reading paid-access fields must check it first.
     */
    private VipInfo vipInfo;
    private String vipType;
    /**
     * A String here, whereas DocTags keeps its tagType as an int.
     */
    private String tagType;
    /**
     * Holds the caller's list reference. getDocTags returns that same list, which is null until
     * set.
     */
    private List<DocTags> docTags;


    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumPic() {
        return albumPic;
    }

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public String getChnName() {
        return chnName;
    }

    public void setChnName(String chnName) {
        this.chnName = chnName;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the shared nested object, so changing its fields also changes this video's data.
     */
    public DefaultEpi getDefaultEpi() {
        return defaultEpi;
    }

    public void setDefaultEpi(DefaultEpi defaultEpi) {
        this.defaultEpi = defaultEpi;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public String getFstFrmCov() {
        return fstFrmCov;
    }

    public void setFstFrmCov(String fstFrmCov) {
        this.fstFrmCov = fstFrmCov;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public String getInitIssueTime() {
        return initIssueTime;
    }

    public void setInitIssueTime(String initIssueTime) {
        this.initIssueTime = initIssueTime;
    }

    public int getIs1080() {
        return is1080;
    }

    public void setIs1080(int is1080) {
        this.is1080 = is1080;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public String getLimitFreeTxt() {
        return limitFreeTxt;
    }

    public void setLimitFreeTxt(String limitFreeTxt) {
        this.limitFreeTxt = limitFreeTxt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPosterPic() {
        return posterPic;
    }

    public void setPosterPic(String posterPic) {
        this.posterPic = posterPic;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public long getQipuId() {
        return qipuId;
    }

    public void setQipuId(long qipuId) {
        this.qipuId = qipuId;
    }

    public String getRecommendPhrase() {
        return recommendPhrase;
    }

    public void setRecommendPhrase(String recommendPhrase) {
        this.recommendPhrase = recommendPhrase;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public long getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(long sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getType4k() {
        return type4k;
    }

    public void setType4k(String type4k) {
        this.type4k = type4k;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public List<DocTags> getDocTags() {
        return docTags;
    }

    public void setDocTags(List<DocTags> docTags) {
        this.docTags = docTags;
    }
}
