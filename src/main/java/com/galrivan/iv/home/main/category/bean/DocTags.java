package com.galrivan.iv.home.main.category.bean;

import java.io.Serializable;

/**
 * One tag attached to a video, with a display name, an integer type, a parameter string and a jump
 * flag.
 */
public class DocTags implements Serializable {

    private String tagName;
    private int tagType;
    private String tagParam;
    private boolean jump;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getTagParam() {
        return tagParam;
    }

    public void setTagParam(String tagParam) {
        this.tagParam = tagParam;
    }

    /**
     * Uses a get prefix for the boolean rather than is. The flag is false when never set.
     */
    public boolean getJump() {
        return jump;
    }

    public void setJump(boolean jump) {
        this.jump = jump;
    }
}
