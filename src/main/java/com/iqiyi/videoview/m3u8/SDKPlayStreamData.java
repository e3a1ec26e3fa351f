/*
 * Holds a status code and message, a url or url data, a PlayerRate list, several String lists,
 * duration, dimension, size and flags for 3D, trial and purchase. Nine fields are package-private,
 * so code in this package can set them directly; the rest are reached only through the accessors.
 * Every setter stores the given reference or value as is, with no checks.
 */
package com.iqiyi.videoview.m3u8;

import java.util.List;

import com.velreren.vertical.player.model.PlayerRate;

public class SDKPlayStreamData {
    /**
     * With no initializers, these fields start at Java's defaults: null for objects, 0 for ints
     * and false for booleans.
     */
    String msg;
    int code;
    String url;
    List<PlayerRate> playRate;
    private String bossCode;
    private int bid;
    List<String> dolbyList;
    boolean isTrialWatch;
    int is3D;
    String videoSize;
    List<String> videoList;
    private int duration;
    private String urlData;
    private List<String> srtList;
    private int mShowTotalDuration = 0;
    private int dimension;
    private boolean isNeedPurchase;
    public int getBid() {
        return bid;
    }

    public String getBossCode() {
        return bossCode;
    }

    /**
     * The stored int is returned as is; no value for it is defined or checked in this class.
     */
    public int getCode() {
        return code;
    }

    public int getDimension() {
        return dimension;
    }

    public List<String> getDolbyList() {
        return dolbyList;
    }

    public int getDuration() {
        return duration;
    }

    public int getIs3D() {
        return is3D;
    }

    public String getMsg() {
        return msg;
    }

    public List<PlayerRate> getPlayRate() {
        return playRate;
    }

    public int getShowTotalDuration() {
        return mShowTotalDuration;
    }

    public List<String> getSrtList() {
        return srtList;
    }

    public boolean getTrialWatch() {
        return isTrialWatch;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlData() {
        return urlData;
    }

    public List<String> getVideoList() {
        return videoList;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public boolean isNeedPurchase() {
        return isNeedPurchase;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setBossCode(String bossCode) {
        this.bossCode = bossCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public void setDolbyList(List<String> dolbyList) {
        this.dolbyList = dolbyList;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIs3D(int is3D) {
        this.is3D = is3D;
    }

    public void setIsNeedPurchase(boolean isNeedPurchase) {
        this.isNeedPurchase = isNeedPurchase;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPlayRate(List<PlayerRate> playRate) {
        this.playRate = playRate;
    }

    public void setShowTotalDuration(int showTotalDuration) {
        this.mShowTotalDuration = showTotalDuration;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getSrtList. The other list setters work the same way.
     */
    public void setSrtList(List<String> srtList) {
        this.srtList = srtList;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setTrialWatch(Boolean trialWatch) {
        this.isTrialWatch = trialWatch;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlData(String urlData) {
        this.urlData = urlData;
    }

    /**
     * Stores into videoList, which getVideoList returns.
     */
    public void setVideoArray(List<String> videoList) {
        this.videoList = videoList;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * Lists print through their own toString. bossCode and mShowTotalDuration are left out. For
     * example, with only code set to 200 the output starts SDKPlayStreamData{msg='null', code=200,
     * url='null', ...
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SDKPlayStreamData{");
        sb.append("msg='").append(msg).append('\'');
        sb.append(", code=").append(code);
        sb.append(", url='").append(url).append('\'');
        sb.append(", playRate=").append(playRate);
        sb.append(", bid=").append(bid);
        sb.append(", dolbyList=").append(dolbyList);
        sb.append(", isTrialWatch=").append(isTrialWatch);
        sb.append(", is3D=").append(is3D);
        sb.append(", videoSize='").append(videoSize).append('\'');
        sb.append(", videoList=").append(videoList);
        sb.append(", duration=").append(duration);
        sb.append(", urlData='").append(urlData).append('\'');
        sb.append(", srtList=").append(srtList);
        sb.append(", dimension=").append(dimension);
        sb.append(", isNeedPurchase=").append(isNeedPurchase);
        sb.append('}');
        return sb.toString();
    }
}
