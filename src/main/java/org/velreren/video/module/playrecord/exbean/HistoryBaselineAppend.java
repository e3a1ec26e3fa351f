package org.velreren.video.module.playrecord.exbean;

import java.io.Serializable;

/**
 * Display extras the history service sends with a play record: business data, like count, the
 * member and corner marks with their margins, tags and statistics, and the device record.
 */
public class HistoryBaselineAppend implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The biz data object as JSON text. */
    public String bizData;
    /** -1 when the service sent none. */
    public int likeCount = -1;
    /** The member mark as JSON text. */
    public String evveNia;
    /** Text of the corner mark. */
    public String markText;
    public String ctag;
    public String rseat;
    public String follow;
    /** The device record as JSON text. */
    public String deviceRecord;

    /**
     * Top and left margins of the corner mark, the first and last numbers of its
     * "top right bottom left" control string.
     */
    public int marginTop;
    public int marginLeft;
}
