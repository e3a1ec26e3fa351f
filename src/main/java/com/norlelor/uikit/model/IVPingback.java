/*
 * Serializable holder of an IV message: three strings b, r_p and r_s plus a jump flag, each read
 * and written through a plain getter and setter with no checks.
 */
package com.norlelor.uikit.model;

import java.io.Serializable;

/**
 * IV消息
 */
public class IVPingback implements Serializable{

    private String b;
    private String r_p;
    private String r_s;
    /**
     * Defaults to false until setJump is called.
     */
    private boolean jump;

    public String getB() {
        return b;
    }

    public String getR_p() {
        return r_p;
    }

    public String getR_s() {
        return r_s;
    }

    /**
     * @return 返回是否跳转
     */
    public boolean isJump() {
        return jump;
    }

    public void setB(String b) {
        this.b = b;
    }

    /**
     *  是否跳转
     *
     * @param jump
     */
    public void setJump(boolean jump) {
        this.jump = jump;
    }

    public void setR_p(String r_p) {
        this.r_p = r_p;
    }

    public void setR_s(String r_s) {
        this.r_s = r_s;
    }
}
