/*
 * Wraps one Epg with list-level values (data, onlineTimeText, shortId, subCount, subState and
 * subText), each held as given with a plain getter and setter.
 */
package com.galrivan.iv.home.main.new_movie.bean;

import java.io.Serializable;

public class MovieItem implements Serializable {

    /**
     * Held as a plain String; nothing here parses it.
     */
    private String data;
    /**
     * Null until setEpg is called, and the getter returns the shared object, not a copy.
     */
    private Epg epg;
    private String onlineTimeText;
    /**
     * A long, like qipuId in Epg, so ids past the int range fit.
     */
    private long shortId;
    private int subCount;
    /**
     * An int stored as given; zero when never set.
     */
    private int subState;
    private String subText;

    public String getData() {
        return data;
    }

    public Epg getEpg() {
        return epg;
    }

    public String getOnlineTimeText() {
        return onlineTimeText;
    }

    public long getShortId() {
        return shortId;
    }

    public int getSubCount() {
        return subCount;
    }

    public int getSubState() {
        return subState;
    }

    public String getSubText() {
        return subText;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEpg(Epg epg) {
        this.epg = epg;
    }

    public void setOnlineTimeText(String onlineTimeText) {
        this.onlineTimeText = onlineTimeText;
    }

    public void setShortId(long shortId) {
        this.shortId = shortId;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public void setSubState(int subState) {
        this.subState = subState;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }
}
