/*
 * Mutable record of the values kept for one card or item event, plus a copy constructor and a rule
 * in getValidR_s for choosing between r_s and the position.
 */
package com.velreren.video.iv.home.uikit.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public class IVPingBack {
    private String r_p;
    private String b; //Card和Item的卡片类型
    private String r_s; // 点击事件备用字段+位置

    private int pos;
    private JsonObject pingback; //拓展字段
    private boolean jump; //是否跳转
    private boolean allowPos2RS; //是否允许使用位置字段替换 rs

    public IVPingBack() {

    }
    /**
     * The JsonObject reference is shared, not cloned, so changing pingback through either copy
     * changes both.
     */
    public IVPingBack(IVPingBack other) {
        this.r_p = other.r_p;
        this.b = other.b;
        this.r_s = other.r_s;
        this.jump = other.jump;
        this.pos = other.pos;
        this.allowPos2RS = other.allowPos2RS;
        this.pingback = other.pingback;
    }

    public String getB() {
        return b;
    }

    public JsonObject getPingback() {
        return pingback;
    }

    public int getPos() {
        return pos;
    }

    public String getR_p() {
        return r_p;
    }

    public String getR_s() {
        return r_s;
    }

    /**
     * Returns the position as a decimal string when allowPos2RS is set, for example pos 3 gives
     * "3" and r_s is ignored; otherwise it returns r_s unchanged, which may be null.
     */
    public String getValidR_s() {
        if(allowPos2RS) {
            return String.valueOf(pos);
        }else {
            return r_s;
        }
    }

    public boolean isAllowPos2RS() {
        return allowPos2RS;
    }

    public boolean isJump() {
        return jump;
    }

    public void setAllowPos2RS(boolean allowPos2RS) {
        this.allowPos2RS = allowPos2RS;
    }

    public void setB(String b) {
        this.b = b;
    }

    public void setJump(boolean jump) {
        this.jump = jump;
    }

    public void setPingback(JsonObject pingback) {
        this.pingback = pingback;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setR_p(String r_p) {
        this.r_p = r_p;
    }

    public void setR_s(String r_s) {
        this.r_s = r_s;
    }
}
