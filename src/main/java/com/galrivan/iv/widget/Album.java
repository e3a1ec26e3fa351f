/*
 * Holds one album record as a Serializable bean of twelve String fields, each read and written
 * through a plain getter and setter with no checks, so any field can be null. BaseWidget and
 * MyService receive lists of these in onAlbumsLoaded and hand them to AlbumPrefs.saveList under
 * "widget_data".
 */
package com.galrivan.iv.widget;

import java.io.Serializable;

public class Album implements Serializable{

    /**
     * Fixed serialization version. Changing it, or changing a field's type incompatibly, makes
     * instances serialized earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6967555948380126389L;

    /**
     * Every field starts as null. The setters store whatever they are given, even null or empty,
     * so readers must handle both.
     */
    private String type;
    private String name;
    private String tvid;
    private String img_land;
    private String img_pro;
    private String aid;
    private String iconid;
    private String path;
    private String reason;
    private String hot;
    private String focus;
    private String tagType;

    /*----------------get----------------*/
    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTvid() {
        return tvid;
    }

    public String getImg_land() {
        return img_land;
    }

    public String getAid() {
        return aid;
    }

    public String getIconid() {
        return iconid;
    }

    public String getPath() {
        return path;
    }

    public String getReason() {
        return reason;
    }

    public String getHot() {
        return hot;
    }

    public String getFocus() {
        return focus;
    }

    public String getTagType() {
        return tagType;
    }


    /*----------------set----------------*/
    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public void setImg_land(String img_land) {
        this.img_land = img_land;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setIconid(String iconid) {
        this.iconid = iconid;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    /**
     * img_pro's accessors sit apart from the other getters and setters but behave the same: a
     * direct read and write of the field.
     */
    public String getImg_pro() {
        return img_pro;
    }

    public void setImg_pro(String img_pro) {
        this.img_pro = img_pro;
    }
}
