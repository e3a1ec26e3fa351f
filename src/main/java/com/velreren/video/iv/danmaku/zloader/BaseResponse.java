/*
 * Generic response envelope that Gson fills from the JSON keys "code", "data" and "msg". @Keep
 * stops shrinking from removing or renaming the class.
 */
package com.velreren.video.iv.danmaku.zloader;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import app.danmaku4.ApiResponse;

@Keep
public class BaseResponse<T> implements ApiResponse<T> {

    /**
     * The code is kept as a string exactly as it appears in the JSON.
     */
    @SerializedName("code")
    private String mResponseCode;

    @SerializedName("data")
    private T mData;

    @SerializedName("msg")
    private String mMsg;

    @Override
    public T getData() {
        return mData;
    }

    @Override
    public String getMsg() {
        return mMsg;
    }

    @Override
    public String getResponseCode() {
        return mResponseCode;
    }

    @Override
    public void setData(T data) {
        this.mData = data;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public void setResponseCode(String responseCode) {
        this.mResponseCode = responseCode;
    }
}
