/*
 * Carries the movie items in list together with the channel tab and page-nav lists and an int
 * hasNext. MovieItem is Serializable, so a Data object can be serialized when the other item types
 * are too.
 */
package com.galrivan.iv.home.main.new_movie.bean;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private List<ChannelTabItem> channelTabList;
    /**
     * Kept as an int; nothing here turns it into a boolean, so callers compare the number.
     */
    private int hasNext;
    private List<MovieItem> list;
    private List<PageNavItem> pageNav;

    public List<ChannelTabItem> getChannelTabList() {
        return channelTabList;
    }

    public int getHasNext() {
        return hasNext;
    }

    public List<MovieItem> getList() {
        return list;
    }

    public List<PageNavItem> getPageNav() {
        return pageNav;
    }

    public void setChannelTabList(List<ChannelTabItem> channelTabList) {
        this.channelTabList = channelTabList;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public void setList(List<MovieItem> list) {
        this.list = list;
    }

    public void setPageNav(List<PageNavItem> pageNav) {
        this.pageNav = pageNav;
    }
}
