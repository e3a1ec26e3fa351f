/*
 * Serializable holder for a playlist: its own name, images, ids and counts plus an ordered list of
 * Epg entries, each Serializable too. Getters and setters pass values straight through with no
 * checks.
 */
package com.galrivan.iv.home.main.playlist.bean;

import java.io.Serializable;
import java.util.List;

public class PlayListEntity implements Serializable {
	private String bgImg;
	private int chnId;
	private String coverPic;
	private String desc;
	/**
	 * Null until setEpg; nothing here turns null into an empty list, so the two stay different
	 * states.
	 */
	private List<Epg> epg;
	private  String initIssueTime;
	private String name;
	private long qipuId;
	private String shortName;
	private  int style;
	/**
	 * total is set on its own and is not derived from epg, so it can differ from epg.size().
	 */
	private int total;
	public String getBgImg() {
		return bgImg;
	}
	public int getChnId() {
		return chnId;
	}
	public String getCoverPic() {
		return coverPic;
	}
	public String getDesc() {
		return desc;
	}
	/**
	 * Returns the stored list itself, so adding or removing items through it changes this entity.
	 */
	public List<Epg> getEpg() {
		return epg;
	}
	public String getInitIssueTime() {
		return initIssueTime;
	}
	public String getName() {
		return name;
	}
	public long getQipuId() {
		return qipuId;
	}
	public String getShortName() {
		return shortName;
	}
	public int getStyle() {
		return style;
	}
	public int getTotal() {
		return total;
	}
	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}
	public void setChnId(int chnId) {
		this.chnId = chnId;
	}
	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setEpg(List<Epg> epg) {
		this.epg = epg;
	}
	public void setInitIssueTime(String initIssueTime) {
		this.initIssueTime = initIssueTime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setQipuId(long qipuId) {
		this.qipuId = qipuId;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public void setStyle(int style) {
		this.style = style;
	}
	public void setTotal(int total) {
		this.total = total;
	}

}
