package com.galrivan.iv.ivbase.info;

import java.io.Serializable;

/**
 * A person in the cast of a video, as the detail API sends it.
 */
public class ActorInfo implements Serializable {
    /**
     * The person id.
     */
    private String id;
    /**
     * The name.
     */
    private String n;
    /**
     * Portrait image URL.
     */
    private String cover;
    /**
     * The role played, when the API sends one.
     */
    private String character;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
