package org.velreren.video.module.download.exbean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One episode a caller asks the download engine to add: its ids, what the download list shows
 * for it, and the flags and rates the task is created with.
 */
public class _SD implements Serializable {

    private static final long serialVersionUID = 1L;

    public String aid;
    public String tvid;
    public String title;
    public String imgurl;
    public String clm;
    public String year;
    public int order;
    public int res_type;

    public boolean is3DSource;
    public int video_type;
    public int t_pano;
    public int t_3d;
    public boolean isDubi;
    public boolean showDubi;
    public boolean isDolbyVision;
    public boolean isHDR;

    /** The pay mark the task keeps as its payMark. */
    public String ruMark = "";
    public String plistId = "";
    public int videoBizType;
    /** The rates offered, joined into one string. */
    public String rates = "";
    public String unlock = "";
    public String lid = "";
    public String cf = "";
    public String ct = "";
    public String exJson = "";
    /** The channel id as text; read as an int when the task is built. */
    public String cid;
    public int dr;
    public int drmType;
    public int drmVersion;
    /** Extra key-value pairs copied onto the task, over its defaults. */
    public HashMap<String, String> kvMap;

    /** Reservation type of an auto download (1 for a plain reservation). */
    public int reserveType;
    /** True when the episode is an advance on-demand episode for paying members. */
    public boolean vipChargeAdvanceVod;
    /** True when the episode's DRM stream may be fetched with DRMQ v3.1 (the task's isDrmqV31). */
    public boolean supportQDrmV31;

    public int getDrmVersion() {
        return drmVersion;
    }
}
