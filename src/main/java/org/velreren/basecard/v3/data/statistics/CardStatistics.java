/*
 * Holds the pingback values of one card. When enableStatisticsMap() is true, each getter and
 * setter reads or writes the inherited statisticsMap under the field's own name. Otherwise it uses
 * the private field. Parcelling writes the base class and then ten fields in a fixed order that
 * the Parcel constructor mirrors. The card's statistics control is parsed lazily from the map and
 * kept in a transient cache.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;

/**
 * The statistics (pingback values) of a card of the card data, parsed by field name from its
 * "statistics" map: block, position, from_type, from_subtype, is_cupid, ad_index, ad_type,
 * zone_id, time_slice, r_show_usract. As in BaseStatistics, once the raw map is set every
 * accessor goes through it under the field's own name.
 */
public class CardStatistics extends BaseStatistics {

    private static final long serialVersionUID = 1L;

    private String block;
    private String position;
    private String from_type;
    private String from_subtype;
    /**
     * is_cupid is the only int among the card values. It travels in the fifth slot with
     * writeInt/readInt, and in map mode it is read through getStatisticsIntData.
     */
    private int is_cupid;
    private String ad_index;
    private String ad_type;
    private String zone_id;
    private String time_slice;
    private String r_show_usract;
    /**
     * This is a cache for getStatistics_control. Because it is transient and not parcelled, an
     * instance rebuilt from a Parcel has to parse it again.
     */
    private transient StatisticsControl statistics_control;

    public CardStatistics() {
    }

    /**
     * Reads in the order writeToParcel writes: the base fields, then this class's fields.
     */
    protected CardStatistics(Parcel in) {
        // Base fields come first. The reads below must follow writeToParcel one for one, because a
        // Parcel has no field names to match on.
        super(in);
        this.block = in.readString();
        this.position = in.readString();
        this.from_type = in.readString();
        this.from_subtype = in.readString();
        // This int read sits between the from_subtype and ad_index strings to match the writeInt
        // in writeToParcel.
        this.is_cupid = in.readInt();
        this.ad_index = in.readString();
        this.ad_type = in.readString();
        this.zone_id = in.readString();
        this.time_slice = in.readString();
        this.r_show_usract = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base data is written before the card's own fields, matching super(in) in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.block);
        dest.writeString(this.position);
        dest.writeString(this.from_type);
        dest.writeString(this.from_subtype);
        dest.writeInt(this.is_cupid);
        dest.writeString(this.ad_index);
        dest.writeString(this.ad_type);
        dest.writeString(this.zone_id);
        dest.writeString(this.time_slice);
        dest.writeString(this.r_show_usract);
    }

    /**
     * Android looks up this field by the exact name CREATOR when it unparcels a CardStatistics.
     */
    public static final Creator<CardStatistics> CREATOR = new Creator<CardStatistics>() {
        @Override
        public CardStatistics createFromParcel(Parcel source) {
            return new CardStatistics(source);
        }

        @Override
        public CardStatistics[] newArray(int size) {
            return new CardStatistics[size];
        }
    };

    public String getBlock() {
        // Example: in map mode with "block" → "b2" in the map, this returns "b2". With map mode
        // off it returns the field, which the Parcel constructor or setBlock fills.
        return enableStatisticsMap() ? getStatisticsStringData("block") : block;
    }

    public void setBlock(String block) {
        // In map mode the field is not touched. Note that writeToParcel writes the fields
        // directly, not the getter results.
        if (enableStatisticsMap()) statisticsMap.put("block", block);
        else this.block = block;
    }

    public String getPosition() {
        return enableStatisticsMap() ? getStatisticsStringData("position") : position;
    }

    public void setPosition(String position) {
        if (enableStatisticsMap()) statisticsMap.put("position", position);
        else this.position = position;
    }

    public String getFrom_type() {
        return enableStatisticsMap() ? getStatisticsStringData("from_type") : from_type;
    }

    public void setFrom_type(String from_type) {
        if (enableStatisticsMap()) statisticsMap.put("from_type", from_type);
        else this.from_type = from_type;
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
        // In map mode the int goes into the map as a boxed Integer and is read back as an int
        // through getStatisticsIntData.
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

    public String getAd_type() {
        return enableStatisticsMap() ? getStatisticsStringData("ad_type") : ad_type;
    }

    public void setAd_type(String ad_type) {
        if (enableStatisticsMap()) statisticsMap.put("ad_type", ad_type);
        else this.ad_type = ad_type;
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

    public String getR_show_usract() {
        return enableStatisticsMap() ? getStatisticsStringData("r_show_usract") : r_show_usract;
    }

    public void setR_show_usract(String r_show_usract) {
        if (enableStatisticsMap()) statisticsMap.put("r_show_usract", r_show_usract);
        else this.r_show_usract = r_show_usract;
    }

    /**
     * The pingback control of this card ("statistics_control"), read from the raw map once;
     * null when there is none.
     */
    public StatisticsControl getStatistics_control() {
        // The map is parsed only while the cache is empty and a raw map exists. With no map the
        // result is null and nothing is cached. A null parse result is tried again on the next
        // call.
        if (statistics_control == null && statisticsMap != null) {
            statistics_control = parseStatisticsControl();
        }
        return statistics_control;
    }
}
