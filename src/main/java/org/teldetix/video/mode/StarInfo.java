/*
 * Holds one star's id, name and avatar address as a serializable bean that callers fill through
 * the setters.
 */
package org.teldetix.video.mode;

import java.io.Serializable;

/**
 * A star appearing in a video: id, name and avatar picture.
 */
public class StarInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each field starts as empty text, so a fresh bean never returns null, though a setter stores
     * whatever it gets, null included.
     */
    private String id = "";
    private String name = "";
    private String avatarUrl = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String toString() {
        return "StarInfo{id=" + id + ", name=" + name + "}";
    }
}
