/*
 * Top-level result of a category query: the channels, the filter tag groups, a page of videos, a
 * total count and a session string. Each is stored as given, with no checks.
 */
package com.galrivan.iv.home.main.category.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryBean implements Serializable {
    private List<ChannelInfo> channelInfos;
    /**
     * Defaults to 0 when never set. Nothing here ties it to the size of videos.
     */
    private int total;
    private List<Tags> tags;
    private String session;
    private List<Videos> videos;

    public List<ChannelInfo> getChannelInfos() {
        return channelInfos;
    }

    public void setChannelInfos(List<ChannelInfo> channelInfos) {
        this.channelInfos = channelInfos;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public List<Videos> getVideos() {
        return videos;
    }

    public void setVideos(List<Videos> videos) {
        this.videos = videos;
    }

    public List<Tags> getTags() {
        return tags;
    }

    public void setTags(List<Tags> tags) {
        this.tags = tags;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Prints total, tags, session and videos but leaves channelInfos out. Tags and Videos elements
     * print through Object's default toString, since neither class overrides it.
     */
    @Override
    public String toString() {
        return "CategoryBean{" +
                "total=" + total +
                ", tags=" + tags +
                ", session='" + session + '\'' +
                ", videos=" + videos +
                '}';
    }
}
