package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;

/**
 * The statistics (pingback values) of a page of the card data, parsed by field name from its
 * "statistics" map: rpage, tnord, tunetype. As in BaseStatistics, once the raw map is set every
 * accessor goes through it under the field's own name.
 */
public class PageStatistics extends BaseStatistics {

    private static final long serialVersionUID = 1L;

    private String rpage;
    private String tnord;
    private String tunetype;

    public PageStatistics() {
    }

    /**
     * Reads in the order writeToParcel writes: the base fields, then this class's fields.
     */
    protected PageStatistics(Parcel in) {
        super(in);
        this.rpage = in.readString();
        this.tnord = in.readString();
        this.tunetype = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.rpage);
        dest.writeString(this.tnord);
        dest.writeString(this.tunetype);
    }

    public static final Creator<PageStatistics> CREATOR = new Creator<PageStatistics>() {
        @Override
        public PageStatistics createFromParcel(Parcel source) {
            return new PageStatistics(source);
        }

        @Override
        public PageStatistics[] newArray(int size) {
            return new PageStatistics[size];
        }
    };

    public String getRpage() {
        return enableStatisticsMap() ? getStatisticsStringData("rpage") : rpage;
    }

    public void setRpage(String rpage) {
        if (enableStatisticsMap()) statisticsMap.put("rpage", rpage);
        else this.rpage = rpage;
    }

    public String getTnord() {
        return enableStatisticsMap() ? getStatisticsStringData("tnord") : tnord;
    }

    public void setTnord(String tnord) {
        if (enableStatisticsMap()) statisticsMap.put("tnord", tnord);
        else this.tnord = tnord;
    }

    public String getTunetype() {
        return enableStatisticsMap() ? getStatisticsStringData("tunetype") : tunetype;
    }

    public void setTunetype(String tunetype) {
        if (enableStatisticsMap()) statisticsMap.put("tunetype", tunetype);
        else this.tunetype = tunetype;
    }
}
