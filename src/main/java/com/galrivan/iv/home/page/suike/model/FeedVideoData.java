/*
 * Holds a result code and a list of FeedVideo entries, with plain getters and setters and no
 * checks.
 */
package com.galrivan.iv.home.page.suike.model;

import java.io.Serializable;
import java.util.List;

public final class FeedVideoData implements Serializable {

    private int code;

    private List<FeedVideo> videoList;

    public final int getCode() {
        return code;
    }

    public final List<FeedVideo> getVideoList() {
        return videoList;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through getVideoList.
     */
    public final void setVideoList(List<FeedVideo> list) {
        videoList = list;
    }

}
