/*
 * Serializable holder for one styled part of a button text: a numeric type, several texts, and
 * colour, size and bold values kept as strings and handed back through the accessors unchanged.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * One styled part of a buy button text: the keyword it styles, its colours and sizes.
 * Type 0 styles the first occurrence of the keyword in the text.
 */
public class UpgradeTextItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The only int field, so it reads 0 rather than null when never set.
     */
    private int type;
    private String text;
    private String content;
    private String keyword;
    private String value;
    private String color;
    private String darkColor;
    /**
     * Portrait and landscape sizes are held as strings, not numbers; nothing here parses them, so
     * callers get back exactly the text that was set.
     */
    private String portraitSize;
    private String landscapeSize;
    /**
     * Kept as a string, not a boolean; isBold returns this same value.
     */
    private String bold;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDarkColor() {
        return darkColor;
    }

    public void setDarkColor(String darkColor) {
        this.darkColor = darkColor;
    }

    public String getPortraitSize() {
        return portraitSize;
    }

    public void setPortraitSize(String portraitSize) {
        this.portraitSize = portraitSize;
    }

    public String getLandscapeSize() {
        return landscapeSize;
    }

    public void setLandscapeSize(String landscapeSize) {
        this.landscapeSize = landscapeSize;
    }

    public String getBold() {
        return bold;
    }

    public void setBold(String bold) {
        this.bold = bold;
    }
    /**
     * "1" when the keyword is bold.
     */
    public String isBold() {
        // Reads the same field as getBold and returns a string rather than a boolean; an unset
        // value comes back as null.
        return bold;
    }
}
