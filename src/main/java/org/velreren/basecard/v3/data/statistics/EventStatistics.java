/*
 * Holds the pingback values of one event, and all nine of them are strings. When
 * enableStatisticsMap() is true, each getter and setter uses the inherited statisticsMap under the
 * field's own name. Otherwise it uses the private field. Parcelling writes the base class first
 * and then the nine fields in the order the Parcel constructor reads them. Unlike the card and
 * block classes, it has no statistics control.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;

/**
 * The statistics (pingback values) of a event of the card data, parsed by field name from its
 * "statistics" map: rseat, r, tcid, r_tcid, r_tvid, isshortv, vvauto, aid, qpid. As in BaseStatistics, once
 * the raw map is set every accessor goes through it under the field's own name.
 */
public class EventStatistics extends BaseStatistics {

    private static final long serialVersionUID = 1L;

    private String rseat;
    private String r;
    private String tcid;
    private String r_tcid;
    private String r_tvid;
    private String isshortv;
    private String vvauto;
    private String aid;
    private String qpid;

    public EventStatistics() {
    }

    /**
     * Reads in the order writeToParcel writes: the base fields, then this class's fields.
     */
    protected EventStatistics(Parcel in) {
        // The base class must read its part before this class does, just as writeToParcel writes
        // it first. The nine string reads must keep the write order exactly.
        super(in);
        this.rseat = in.readString();
        this.r = in.readString();
        this.tcid = in.readString();
        this.r_tcid = in.readString();
        this.r_tvid = in.readString();
        this.isshortv = in.readString();
        this.vvauto = in.readString();
        this.aid = in.readString();
        this.qpid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then the nine strings. Adding a field means adding it at the same
        // position here and in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.rseat);
        dest.writeString(this.r);
        dest.writeString(this.tcid);
        dest.writeString(this.r_tcid);
        dest.writeString(this.r_tvid);
        dest.writeString(this.isshortv);
        dest.writeString(this.vvauto);
        dest.writeString(this.aid);
        dest.writeString(this.qpid);
    }

    /**
     * Android requires this public static field named CREATOR to unparcel an EventStatistics.
     */
    public static final Creator<EventStatistics> CREATOR = new Creator<EventStatistics>() {
        @Override
        public EventStatistics createFromParcel(Parcel source) {
            return new EventStatistics(source);
        }

        @Override
        public EventStatistics[] newArray(int size) {
            return new EventStatistics[size];
        }
    };

    public String getRseat() {
        // Example: in map mode with "rseat" → "s1" in the map, this returns "s1" even if the field
        // holds another value. With map mode off it returns the field.
        return enableStatisticsMap() ? getStatisticsStringData("rseat") : rseat;
    }

    public void setRseat(String rseat) {
        // In map mode the value lands only in the map and the field keeps its old value.
        // writeToParcel writes the fields directly rather than through these getters.
        if (enableStatisticsMap()) statisticsMap.put("rseat", rseat);
        else this.rseat = rseat;
    }

    public String getR() {
        // The key looked up in map mode is the single letter "r", the same as the field name.
        return enableStatisticsMap() ? getStatisticsStringData("r") : r;
    }

    public void setR(String r) {
        if (enableStatisticsMap()) statisticsMap.put("r", r);
        else this.r = r;
    }

    public String getTcid() {
        return enableStatisticsMap() ? getStatisticsStringData("tcid") : tcid;
    }

    public void setTcid(String tcid) {
        if (enableStatisticsMap()) statisticsMap.put("tcid", tcid);
        else this.tcid = tcid;
    }

    public String getR_tcid() {
        return enableStatisticsMap() ? getStatisticsStringData("r_tcid") : r_tcid;
    }

    public void setR_tcid(String r_tcid) {
        if (enableStatisticsMap()) statisticsMap.put("r_tcid", r_tcid);
        else this.r_tcid = r_tcid;
    }

    public String getR_tvid() {
        return enableStatisticsMap() ? getStatisticsStringData("r_tvid") : r_tvid;
    }

    public void setR_tvid(String r_tvid) {
        if (enableStatisticsMap()) statisticsMap.put("r_tvid", r_tvid);
        else this.r_tvid = r_tvid;
    }

    public String getIsshortv() {
        return enableStatisticsMap() ? getStatisticsStringData("isshortv") : isshortv;
    }

    public void setIsshortv(String isshortv) {
        if (enableStatisticsMap()) statisticsMap.put("isshortv", isshortv);
        else this.isshortv = isshortv;
    }

    public String getVvauto() {
        return enableStatisticsMap() ? getStatisticsStringData("vvauto") : vvauto;
    }

    public void setVvauto(String vvauto) {
        if (enableStatisticsMap()) statisticsMap.put("vvauto", vvauto);
        else this.vvauto = vvauto;
    }

    public String getAid() {
        return enableStatisticsMap() ? getStatisticsStringData("aid") : aid;
    }

    public void setAid(String aid) {
        if (enableStatisticsMap()) statisticsMap.put("aid", aid);
        else this.aid = aid;
    }

    public String getQpid() {
        return enableStatisticsMap() ? getStatisticsStringData("qpid") : qpid;
    }

    public void setQpid(String qpid) {
        if (enableStatisticsMap()) statisticsMap.put("qpid", qpid);
        else this.qpid = qpid;
    }

    /**
     * The block value carried in pb_str (or pb_map), e.g. "block=b1" gives "b1", as for a block.
     */
    public String getBlockValueFromPbStr() {
        return getParamFromPbStr("block");
    }
}
