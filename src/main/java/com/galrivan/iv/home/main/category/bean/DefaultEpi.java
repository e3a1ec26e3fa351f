/*
 * Describes one episode entry attached to a video. Its plain fields are filled by setters and read
 * back by getters, with no checks.
 */
package com.galrivan.iv.home.main.category.bean;

import java.io.Serializable;

public class DefaultEpi implements Serializable {
    private int contentType;
    private String name;
    private int len;
    /**
     * Stored as a raw string; nothing here parses it.
     */
    private String publishTime;
    /**
     * Kept as an int rather than a boolean, so how to read a nonzero value is up to the caller. It
     * reads 0 when never set.
     */
    private int is3D;
    private long qipuId;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getIs3D() {
        return is3D;
    }

    public void setIs3D(int is3D) {
        this.is3D = is3D;
    }

    public long getQipuId() {
        return qipuId;
    }

    public void setQipuId(long qipuId) {
        this.qipuId = qipuId;
    }
}
