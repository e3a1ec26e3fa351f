/*
 * Serializable holder for one program entry: strings, ints and longs plus nested Cast, DefaultEpi
 * and VipInfo objects, which are Serializable too, so a whole Epg serializes with them. Every
 * getter returns its field and every setter stores its argument unchanged, with no checks or
 * copies, so nested objects are shared with whoever set them. No field is computed from another.
 */
package com.galrivan.iv.home.main.playlist.bean;

import java.io.Serializable;

public class Epg implements Serializable {
	private String albumPic;
	/**
	 * Null until setCast is called; no constructor or initializer creates it, and the same holds
	 * for defaultEpi and vipInfo.
	 */
	private Cast cast; //主演
	private int chnId; 	//渠道ID
	private String chnName;
	private	int	contentType; 	//节目内容类型
	/**
	 * count, hot, total and videoLen are separate ints starting at 0; nothing here keeps count and
	 * total related.
	 */
	private int count;
	private DefaultEpi defaultEpi;
	private String desc;	//节目描述
	private String focus;
	private int hot;
	private String iconId;
	private String initIssueTime;
	private String limitFreeTxt;
	private String name;
	private String pic;
	private String posterPic;
	private String publishTime;
	/**
	 * Kept as long, like sourceCode, so values beyond the int range fit.
	 */
	private long qipuId;
	//评分
	private String score;
	private String shortName;
	private long sourceCode;
	private String tagType;
	private int	total;
	private int videoLen;
	private VipInfo vipInfo;
	/**
	 * vipType is a String here while VipInfo holds its flags as ints; the two are set separately
	 * and nothing keeps them in agreement.
	 */
	private String	vipType;

	public String getAlbumPic() {
		return albumPic;
	}

	/**
	 * Returns the stored reference, so changes made through it show in this Epg.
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

	public int getContentType() {
		return contentType;
	}

	public int getCount() {
		return count;
	}

	public DefaultEpi getDefaultEpi() {
		return defaultEpi;
	}

	public String getDesc() {
		return desc;
	}

	public String getFocus() {
		return focus;
	}

	public int getHot() {
		return hot;
	}

	public String getIconId() {
		return iconId;
	}

	public String getInitIssueTime() {
		return initIssueTime;
	}

	public String getLimitFreeTxt() {
		return limitFreeTxt;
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

	public String getShortName() {
		return shortName;
	}

	public long getSourceCode() {
		return sourceCode;
	}

	public String getTagType() {
		return tagType;
	}

	public int getTotal() {
		return total;
	}

	public int getVideoLen() {
		return videoLen;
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
	 * Stores the given Cast without copying; passing null clears it.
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

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDefaultEpi(DefaultEpi defaultEpi) {
		this.defaultEpi = defaultEpi;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public void setIconId(String iconId) {
		this.iconId = iconId;
	}

	public void setInitIssueTime(String initIssueTime) {
		this.initIssueTime = initIssueTime;
	}

	public void setLimitFreeTxt(String limitFreeTxt) {
		this.limitFreeTxt = limitFreeTxt;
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

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setSourceCode(long sourceCode) {
		this.sourceCode = sourceCode;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setVideoLen(int videoLen) {
		this.videoLen = videoLen;
	}

	public void setVipInfo(VipInfo vipInfo) {
		this.vipInfo = vipInfo;
	}

	public void setVipType(String vipType) {
		this.vipType = vipType;
	}
}
