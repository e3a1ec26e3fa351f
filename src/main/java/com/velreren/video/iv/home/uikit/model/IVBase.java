/*
 * Plain holder for page-level fields, with a getter and setter per field and no other logic. @Keep
 * stops the code shrinker from removing or renaming the class, so reflection can still find its
 * members.
 */
package com.velreren.video.iv.home.uikit.model;

import androidx.annotation.Keep;

/**
 * 基础实体类
 */
@Keep
public class IVBase {
    private String background;
    /**
     * The int fields here default to 0 when never set, so 0 cannot be told apart from a missing
     * value.
     */
    private int channelId;
    private String flipDownImage;
    /**
     * Boxed, so an absent value stays null instead of false. Unboxing a null here throws
     * NullPointerException, so callers must check for null first.
     */
    private Boolean has_next;
    private int id;
    private String name;
    private int page_index;
    private String platform;
    private String sessionId;
    private String theme;
    public String getBackground() {
        return background;
    }
    public int getChannelId() {
        return channelId;
    }
    public String getFlipDownImage() {
        return flipDownImage;
    }
    public Boolean getHas_next() {
        return has_next;
    }
    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public int getPage_index() {
        return page_index;
    }
    public String getPlatform() {
        return platform;
    }
    public String getSessionId() {
        return sessionId;
    }
    public String getTheme() {
        return theme;
    }
    public void setBackground(String background) {
        this.background = background;
    }
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
    public void setFlipDownImage(String flipDownImage) {
        this.flipDownImage = flipDownImage;
    }
    public void setHas_next(Boolean has_next) {
        this.has_next = has_next;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    public void setTheme(String theme) {
        this.theme = theme;
    }
}
