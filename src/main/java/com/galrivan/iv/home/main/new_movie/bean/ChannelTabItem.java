package com.galrivan.iv.home.main.new_movie.bean;

import java.io.Serializable;

/**
 * A channel the new-movie list can be filtered by.
 */
public class ChannelTabItem implements Serializable {
    /**
     * Channel id, as digits.
     */
    private String cid;
    /**
     * Channel name shown on the tab.
     */
    private String cname;
    /**
     * "1" for the channel the list shows.
     */
    private String selected;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
