/*
 * Serializable bundle of statistics values, all set and read directly as public fields with no
 * methods or checks; PlayerExtraObject stores one through setForStatistics.
 */
package com.velreren.ivsdk.download.baseline.model;

import java.io.Serializable;
import java.util.HashMap;

public class PlayerStatistics implements Serializable {
    private static final long serialVersionUID = -345219046418661937L;
    public String block;
    public String fromCategoryId;
    public int fromSubType;
    public int fromType;
    public String fv;
    public String qy;
    /**
     * HashMap is Serializable, so this map and vv2BizNewMap serialize together with the object.
     */
    public HashMap<String, String> vv;
    public String rpage;
    public String bstp;
    public String isfan;
    public int categoryId;
    public String albumExtInfo;
    public HashMap<String, String> vv2BizNewMap;
    public String leafCategoryId;
    public String statExt;
    public String cardInfo;
}
