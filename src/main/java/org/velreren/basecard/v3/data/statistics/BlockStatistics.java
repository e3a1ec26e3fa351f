/*
 * Holds the pingback values of one block, and each value can come from two places. When
 * enableStatisticsMap() is true, every getter and setter uses the inherited statisticsMap under
 * the field's own name. Otherwise they use the private field. Parcelling writes the base class
 * first and then twelve fields in a fixed order, which the Parcel constructor reads back in the
 * same order. The statistics control is parsed from the map only on demand and then cached in a
 * transient field.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;

/**
 * The statistics (pingback values) of a block of the card data, parsed by field name from its
 * "statistics" map: rpage, rseat, aid, qpid, feedid, r_rank, c_rtype, from_subtype, is_cupid,
 * ad_index, zone_id, time_slice. As in BaseStatistics, once the raw map is set every accessor
 * goes through it under the field's own name.
 */
public class BlockStatistics extends BaseStatistics {

    private static final long serialVersionUID = 1L;

    private String rpage;
    private String rseat;
    private String aid;
    private String qpid;
    private String feedid;
    private String r_rank;
    private String c_rtype;
    private String from_subtype;
    /**
     * This is the only int value. It is parcelled with writeInt/readInt in the ninth slot of this
     * class. In map mode it is read through getStatisticsIntData, not the string lookup.
     */
    private int is_cupid;
    private String ad_index;
    private String zone_id;
    private String time_slice;
    /** The circle (pp wall) the block belongs to; not parcelled. */
    private String pp_wallid;
    /** The tv id the block's pingbacks report; not parcelled. */
    private String r_tvid;
    /**
     * This is a cache filled by getStatistics_control. It is transient and not parcelled, so a
     * copy rebuilt from a Parcel starts with it null.
     */
    private transient StatisticsControl statistics_control;

    public BlockStatistics() {
    }

    /**
     * Reads in the order writeToParcel writes: the base fields, then this class's fields.
     */
    protected BlockStatistics(Parcel in) {
        // The base class reads its part of the Parcel first. Every read below must stay in the
        // same position as its matching write, or each later field gets the wrong value.
        super(in);
        this.rpage = in.readString();
        this.rseat = in.readString();
        this.aid = in.readString();
        this.qpid = in.readString();
        this.feedid = in.readString();
        this.r_rank = in.readString();
        this.c_rtype = in.readString();
        this.from_subtype = in.readString();
        // This readInt sits between the from_subtype and ad_index strings, exactly where
        // writeToParcel calls writeInt. Moving either call alone shifts every later field.
        this.is_cupid = in.readInt();
        this.ad_index = in.readString();
        this.zone_id = in.readString();
        this.time_slice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, because the Parcel constructor calls super(in) before reading
        // this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.rpage);
        dest.writeString(this.rseat);
        dest.writeString(this.aid);
        dest.writeString(this.qpid);
        dest.writeString(this.feedid);
        dest.writeString(this.r_rank);
        dest.writeString(this.c_rtype);
        dest.writeString(this.from_subtype);
        dest.writeInt(this.is_cupid);
        dest.writeString(this.ad_index);
        dest.writeString(this.zone_id);
        dest.writeString(this.time_slice);
    }

    /**
     * Android needs this public static field named CREATOR to rebuild a BlockStatistics from a
     * Parcel.
     */
    public static final Creator<BlockStatistics> CREATOR = new Creator<BlockStatistics>() {
        @Override
        public BlockStatistics createFromParcel(Parcel source) {
            return new BlockStatistics(source);
        }

        @Override
        public BlockStatistics[] newArray(int size) {
            return new BlockStatistics[size];
        }
    };

    public String getPp_wallid() {
        // This getter has no matching setter in this class. In map mode the value comes only from
        // the map key "pp_wallid".
        return enableStatisticsMap() ? getStatisticsStringData("pp_wallid") : pp_wallid;
    }

    public String getR_tvid() {
        return enableStatisticsMap() ? getStatisticsStringData("r_tvid") : r_tvid;
    }

    /**
     * Example: in map mode with the map holding "rpage" → "home", this returns "home" whatever the
     * field holds. With map mode off it returns the field.
     */
    public String getRpage() {
        return enableStatisticsMap() ? getStatisticsStringData("rpage") : rpage;
    }

    public void setRpage(String rpage) {
        // In map mode the value goes only into the map and the field keeps its old value.
        // writeToParcel writes the fields directly rather than through the getters.
        if (enableStatisticsMap()) statisticsMap.put("rpage", rpage);
        else this.rpage = rpage;
    }

    public String getRseat() {
        return enableStatisticsMap() ? getStatisticsStringData("rseat") : rseat;
    }

    public void setRseat(String rseat) {
        if (enableStatisticsMap()) statisticsMap.put("rseat", rseat);
        else this.rseat = rseat;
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

    public String getFeedid() {
        return enableStatisticsMap() ? getStatisticsStringData("feedid") : feedid;
    }

    public void setFeedid(String feedid) {
        if (enableStatisticsMap()) statisticsMap.put("feedid", feedid);
        else this.feedid = feedid;
    }

    public String getR_rank() {
        return enableStatisticsMap() ? getStatisticsStringData("r_rank") : r_rank;
    }

    public void setR_rank(String r_rank) {
        if (enableStatisticsMap()) statisticsMap.put("r_rank", r_rank);
        else this.r_rank = r_rank;
    }

    public String getC_rtype() {
        return enableStatisticsMap() ? getStatisticsStringData("c_rtype") : c_rtype;
    }

    public void setC_rtype(String c_rtype) {
        if (enableStatisticsMap()) statisticsMap.put("c_rtype", c_rtype);
        else this.c_rtype = c_rtype;
    }

    public String getFrom_subtype() {
        return enableStatisticsMap() ? getStatisticsStringData("from_subtype") : from_subtype;
    }

    public void setFrom_subtype(String from_subtype) {
        if (enableStatisticsMap()) statisticsMap.put("from_subtype", from_subtype);
        else this.from_subtype = from_subtype;
    }

    public int getIs_cupid() {
        return enableStatisticsMap() ? getStatisticsIntData("is_cupid") : is_cupid;
    }

    public void setIs_cupid(int is_cupid) {
        // In map mode the int is stored boxed as an Integer. getIs_cupid reads it back with
        // getStatisticsIntData.
        if (enableStatisticsMap()) statisticsMap.put("is_cupid", is_cupid);
        else this.is_cupid = is_cupid;
    }

    public String getAd_index() {
        return enableStatisticsMap() ? getStatisticsStringData("ad_index") : ad_index;
    }

    public void setAd_index(String ad_index) {
        if (enableStatisticsMap()) statisticsMap.put("ad_index", ad_index);
        else this.ad_index = ad_index;
    }

    public String getZone_id() {
        return enableStatisticsMap() ? getStatisticsStringData("zone_id") : zone_id;
    }

    public void setZone_id(String zone_id) {
        if (enableStatisticsMap()) statisticsMap.put("zone_id", zone_id);
        else this.zone_id = zone_id;
    }

    public String getTime_slice() {
        return enableStatisticsMap() ? getStatisticsStringData("time_slice") : time_slice;
    }

    public void setTime_slice(String time_slice) {
        if (enableStatisticsMap()) statisticsMap.put("time_slice", time_slice);
        else this.time_slice = time_slice;
    }

    /**
     * The pingback control of this block ("statistics_control"), read from the raw map once;
     * null when there is none.
     */
    public StatisticsControl getStatistics_control() {
        // The control is parsed only when nothing is cached and the raw map exists. Without a map
        // it returns null and caches nothing. A null parse result is not kept, so the next call
        // parses again.
        if (statistics_control == null && statisticsMap != null) {
            statistics_control = parseStatisticsControl();
        }
        return statistics_control;
    }

    /**
     * The block value carried in pb_str (or pb_map), e.g. "block=b1" gives "b1".
     */
    public String getBlockValueFromPbStr() {
        return getParamFromPbStr("block");
    }
}
