/*
 * Serializable record of a bubble's colour and tag settings, stored in package-visible fields with
 * getters and setters. Most string getters return "" in place of null. getDetails turns a JSON
 * array of hex strings into opaque ARGB ints. getRgb normalises the stored hex colour, and writes
 * the result back into the field.
 */
package com.velreren.danmaku.danmaku.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

import org.velreren.basecard.common.utils.StringUtils2;

/**
 * 气泡。
 */
public class ColorInfo implements Serializable {

    int ownerType;
    int visibilty;
    String orientation;
    String details;
    String stroke;
    String id, block, rgb, rseat, tagUrl, uid, tagName, ext;
    long createTime;
    int toastJumpType;
    String toastJump;
    String toast;
    int type;
    int canUse;
    String tagBg;

    public String getBlock() {
        return block;
    }

    public int getCanUse() {
        return canUse;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Returns an empty array for null or empty text and for malformed JSON; an element that is not
     * valid hex throws NumberFormatException, which is not caught here.
     */
    public int[] getDetails() {
        if (TextUtils.isEmpty(details)) return new int[0];
        try {
            JSONArray array = new JSONArray(details);
            int[] colors = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                String hexColor = array.optString(i);
                // Shift binds tighter than OR, so the top byte is set to 0xff whatever was parsed;
                // "ff8800" becomes 0xFFFF8800.
                int color = Integer.parseInt(hexColor, 16) | 0xff << 24 /*强制透明度为0xff*/;
                colors[i] = color;
            }
            return colors;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new int[0];
    }

    public String getExt() {
        return StringUtils2.nullToEmpty(ext);
    }

    /**
     * Unlike most string getters here, getId, getBlock and getRseat return the field as stored,
     * which may be null.
     */
    public String getId() {
        return id;
    }

    public String getOrientation() {
        return StringUtils2.nullToEmpty(orientation);
    }

    public int getOwnerType() {
        return ownerType;
    }

    /**
     * Empty or null becomes "000000"; "#FFAA00" leaves the field as "FFAA00" and returns "ffaa00",
     * so repeated calls give the same result.
     */
    public String getRgb() {
        if (TextUtils.isEmpty(rgb)) {
            rgb = "000000";
        }
        return (rgb = rgb.replace("#", "")).toLowerCase();
    }

    public String getRseat() {
        return rseat;
    }

    public String getStroke() {
        return StringUtils2.nullToEmpty(stroke);
    }

    public String getTagBg() {
        return StringUtils2.nullToEmpty(tagBg);
    }

    public String getTagName() {
        return StringUtils2.nullToEmpty(tagName);
    }

    public String getTagUrl() {
        return StringUtils2.nullToEmpty(tagUrl);
    }

    public String getToast() {
        return StringUtils2.nullToEmpty(toast);
    }

    public String getToastJump() {
        return StringUtils2.nullToEmpty(toastJump);
    }

    public int getToastJumpType() {
        return toastJumpType;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return StringUtils2.nullToEmpty(uid);
    }

    public int getVisibilty() {
        return visibilty;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    public void setTagBg(String tagBg) {
        this.tagBg = tagBg;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVisibilty(int visibilty) {
        this.visibilty = visibilty;
    }

}
