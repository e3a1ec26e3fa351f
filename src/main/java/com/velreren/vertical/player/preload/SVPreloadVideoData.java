/*
 * Serializable value object describing one video to preload: cid, aid, tvid, bitstream, type,
 * language, start time, the extend_info JSON and the from types.
 */
package com.velreren.vertical.player.preload;

import java.io.Serializable;

public class SVPreloadVideoData implements Serializable{
	private static final long serialVersionUID = 1L;
	int cid;
    String aid;
    String tvid;
    int bitstream;

    int language;

    int type;

    long start_time;

    String extend_info;
    int fromType;
    int fromSubType;

    public SVPreloadVideoData(int cid, String aid, String tvid, int bitstream,
                              int type) {
        super();
        this.tvid = tvid;
        this.bitstream = bitstream;
        this.cid = cid;
        this.aid = aid;
        this.type = type;
        // start_time defaults to -1, the value PreloadHelper also passes when no start is given.
        // language stays 0 unless the six-argument constructor is used.
        this.start_time = -1;

    }

    public SVPreloadVideoData(int cid, String aid, String tvid, int bitstream,
                              int type, int language) {
        this(cid, aid, tvid, bitstream, type);
        this.language = language;
    }

    public String getExtend_info() {
        return extend_info;
    }

    public int getFromSubType() {
        return fromSubType;
    }

    public int getFromType() {
        return fromType;
    }

    /**
     * Exposes the bitstream passed to the constructor under the name rate; PreloadHelper always
     * passes 0x10.
     */
    public int getRate() {
        return bitstream;
    }

    public String getTvid() {
        return tvid;
    }

    public void setExtend_info(String extend_info) {
        this.extend_info = extend_info;
    }

    public void setFromSubType(int fromSubType) {
        this.fromSubType = fromSubType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
