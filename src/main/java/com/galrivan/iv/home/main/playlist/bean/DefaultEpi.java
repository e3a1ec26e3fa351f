/*
 * Serializable holder of six plain values, each with a getter and setter; ints and the long start
 * at 0 and strings at null until set, and no setter checks its input.
 */
package com.galrivan.iv.home.main.playlist.bean;

import java.io.Serializable;

public class DefaultEpi implements Serializable {

	private int contentType;
	private int is3D;
	private int len;
	private String name;
	private String publishTime;
	private long qipuId;
	public int getContentType() {
		return contentType;
	}
	public int getIs3D() {
		return is3D;
	}
	public int getLen() {
		return len;
	}
	public String getName() {
		return name;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public long getQipuId() {
		return qipuId;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	/**
	 * The parameter differs from the field only in letter case, so the assignment reaches the
	 * field without this.
	 */
	public void setIs3D(int is3d) {
		is3D = is3d;
	}
	public void setLen(int len) {
		this.len = len;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public void setQipuId(long qipuId) {
		this.qipuId = qipuId;
	}
	

}
