/*
 * Groups the optional device settings parsed from one spreadsheet row with that row's converted
 * end time; XlsDataUtil fills each part only when its leading cell is non-blank, so any part may
 * stay null.
 */
package com.galrivan.iv.ivcore.atmoslamp.excelParas;

public class AtmosBean {
    public LampBean lampBean;
    public AirBean airBean;
    public QuakeBean quakeBean;
    public MasageBean masageBean;
    public AirSeatBean airSeatBena;

    public String endTime;

    public AtmosBean(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "AtmosBean{" +
                "lampBean=" + lampBean +
                ", airBean=" + airBean +
                ", quakeBean=" + quakeBean +
                ", masageBean=" + masageBean +
                ", airSeatBena=" + airSeatBena +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
