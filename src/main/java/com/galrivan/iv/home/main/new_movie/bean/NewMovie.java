/*
 * Holds the new-movie list response in plain fields, read and written through getters and setters
 * with no checks or defaults, so each field stays null until set.
 */
package com.galrivan.iv.home.main.new_movie.bean;

import java.io.Serializable;

/**
 * The new-movie list response: code "E000" means success.
 */
public class NewMovie implements Serializable {
    private String code;
    private String msg;
    private Data data;

    /**
     * Returns the code as stored, so a caller checking for success compares it with "E000" itself
     * and must allow for null.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
