package com.velreren.video.iv.danmaku.danmaku.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The "air" settings of a video from the danmaku API: whether the video has person masks (danmaku
 * then pass behind people) and where its top bullets (the pinned deify danmaku) are listed.
 */
@Keep
public class AirEntity {

    @SerializedName("hasMask")
    private boolean hasMask;

    @SerializedName("topBulletUrl")
    private String topBulletUrl;

    public boolean isHasMask() {
        return hasMask;
    }

    public void setHasMask(boolean hasMask) {
        this.hasMask = hasMask;
    }

    public String getTopBulletUrl() {
        return topBulletUrl;
    }

    public void setTopBulletUrl(String topBulletUrl) {
        this.topBulletUrl = topBulletUrl;
    }

    @Override
    public String toString() {
        return "AirEntity{hasMask=" + hasMask + ", topBulletUrl=" + topBulletUrl + "}";
    }
}
