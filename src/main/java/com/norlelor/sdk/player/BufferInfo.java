/*
 * Holds one buffering event's reason, player status and duration as a mutable value object that
 * callers fill through setters. The string constants list the reason and status values in use, but
 * neither setter checks its input against them.
 */
package com.norlelor.sdk.player;

import com.velreren.baselib.utils.StringUtils;

public class BufferInfo {
    /**
     * Reason values. BUFFER_REASON_RETRY and STATUS_RETRY share the text "retry", and both DEFAULT
     * constants share "default", so only the field a value sits in tells the two kinds apart.
     */
    public static final String BUFFER_REASON_AD_STOPPED = "adstopped";
    public static final String BUFFER_REASON_DEFAULT = "default";
    public static final String BUFFER_REASON_NORMAL = "normal";
    public static final String BUFFER_REASON_RETRY = "retry";
    public static final String BUFFER_REASON_SEEK = "seek";
    public static final String BUFFER_REASON_STOP_PLAYER = "stopPlayer";
    public static final String BUFFER_REASON_SWITCH_BITSTREAM = "switchbitstream";
    public static final String BUFFER_REASON_WAKEUP = "wakeup";
    /**
     * Status values, stored in the status field independently of the reason.
     */
    public static final String STATUS_AD_END = "adend";
    public static final String STATUS_AD_START = "adStart";
    public static final String STATUS_COMPLETE = "complete";
    public static final String STATUS_CREATED = "created";
    public static final String STATUS_DEFAULT = "default";
    public static final String STATUS_PREPARED = "prepared";
    public static final String STATUS_PREPARING = "preparing";
    public static final String STATUS_RETRY = "retry";
    public static final String STATUS_SLEEPING = "sleeping";
    public static final String STATUS_STARTED = "started";
    /**
     * Stays 0 until a setter runs, while reason and status stay null, which toString prints as
     * "null".
     */
    private long duration;
    private String reason;
    private String status;

    public BufferInfo() {
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Hands the text to StringUtils.parse with 0L as the fallback and stores whatever it returns.
     */
    public void setDuration(String val) {
        this.duration = StringUtils.parse(val, 0L);
    }

    public long getDuration() {
        return this.duration;
    }

    public String getReason() {
        return this.reason;
    }

    public String getStatus() {
        return this.status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The hex identity hash tells separate instances with equal fields apart in logs.
     */
    public String toString() {
        return "BufferInfo@" + Integer.toHexString(this.hashCode()) + "{reason=" + this.reason + ", status=" + this.status + ", duration=" + this.duration + "}";
    }
}
