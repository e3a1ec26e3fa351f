package com.iqiyi.passportsdk.bean;

import java.io.Serializable;

/**
 * One entry of the phone area-code list: the region's name, its dialling code (as in "86") and
 * the index letter the list groups it under.
 */
public class Region implements Serializable {

    public String regionName;
    public String regionCode;
    public String acronym;

    public Region() {
    }

    public Region(String regionName, String regionCode, String acronym) {
        this.regionName = regionName;
        this.regionCode = regionCode;
        this.acronym = acronym;
    }

    @Override
    public String toString() {
        return regionName + " +" + regionCode;
    }
}
