/*
 * Page-level data holder covering paging state (page_index, has_next), identity and naming,
 * channel, platform, theme, background images, a session id and several RecStrategy entries that
 * describe recommendation buckets. Values arrive through setters or the public strategy fields.
 * Getters return them unchanged, except getHasnext and isBackgroundTurn, which turn the stored
 * values into booleans. toString prints only a subset of the fields.
 */
package com.norlelor.uikit.model;

import java.io.Serializable;
import java.util.List;

public class Base implements Serializable {
    /**
     * Public fields with no accessors, assigned directly by callers; none is initialized here, so
     * each may be null.
     */
    public RecStrategy recStrategy;
    public RecStrategy biFeedStrategy;
    public RecStrategy biPosterStrategy;
    public RecStrategy biTab6TplStrategy;
    public RecStrategy biRecBeeStrategy;
    public RecStrategy pageInfinity;
    private String style_suffix;
    private int page_index;
    private String background;
    private int id;
    private long lastUpdateTime;
    private String name;
    private int channelId;
    /**
     * Boxed Boolean so an unset flag stays null; getHasnext reads it and setHas_next writes it,
     * despite the differing names.
     */
    private Boolean has_next;
    private String flipDownImage;
    /**
     * Public list with no initializer, so it is null unless assigned.
     */
    public List<RecStrategy> resABTestResult;

    private String platform; //平台信息
    private String theme; //皮肤
    private int isBackgroundTurn;
    private String sessionId;


    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public String getStyle_suffix() {
        return style_suffix;
    }

    public void setStyle_suffix(String style_suffix) {
        this.style_suffix = style_suffix;
    }

    /**
     * Compares by value. Values stored through setHas_next are boxed to the shared
     * Boolean.TRUE, and null reads as false.
     */
    public boolean getHasnext() {
        return Boolean.TRUE.equals(has_next);
    }

    public void setHas_next(boolean has_next) {
        this.has_next = has_next;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only id, name, page_index, has_next, style_suffix and background are printed; an unset
        // has_next appears as null rather than false.
        sb.append("Base{").append("id=").append(id).append(",")
                .append("name=").append(name).append(",")
                .append("page_index=").append(page_index).append(",")
                .append("has_next=").append(has_next).append(",")
                .append("style_suffix=").append(style_suffix).append(",")
                .append("background=").append(background).append("}");
        return sb.toString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlipDownImage() {
        return flipDownImage;
    }

    public void setFlipDownImage(String flipDownImage) {
        this.flipDownImage = flipDownImage;
    }

    public boolean isBackgroundTurn() {
        // Only the value 1 counts as true; 0, 2 or -1 all read as false.
        return isBackgroundTurn == 1;
    }

    public void setIsBackgroundTurn(int isBackgroundTurn) {
        this.isBackgroundTurn = isBackgroundTurn;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Plain holder for one strategy entry; isRec starts false, and bucket and type stay null until
     * assigned.
     */
    public static class RecStrategy implements Serializable {

        private static final long serialVersionUID = 8862296555210604667L;
        public boolean isRec = false;
        public String bucket;
        public String type;
    }
}
