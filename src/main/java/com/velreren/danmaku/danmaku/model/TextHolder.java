/*
 * Holds one string; getText returns an empty string instead of null.
 */
package com.velreren.danmaku.danmaku.model;

public class TextHolder {
    private String text;

    public String getText() {
        return text == null ? "" : text;
    }
}
