/*
 * Carries play attributes for ad targeting and is read through getters only. Its private
 * constructor takes a CupidPlayDataBuilder and copies sportType, codeForAd and payType from it.
 * Every other field keeps its initial value: -1 for the int fields and null for the strings and
 * the JSON params.
 */
package com.iqiyi.video.qyplayersdk.cupid.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 播放器传递给广告需要进行必要的信息准备
 */
public class CupidPlayData implements Serializable {

    /**
     * Java serialization compares this value when reading an instance back; changing it makes
     * instances written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6241647221167043749L;
    /**
     * 运动类型
     */
    private int sportType = -1;
    /**
     * 付费类型
     */
    private int payType = -1;
    /**
     * 直播类型，区分点播/直播
     */
    private int liveType = -1;

    /**
     * 频道ID
     */
    private int categoryId = -1;
    /**
     * 的赛事id，投放相关字段
     */
    private int leagueId = -1;
    /**
     * 动态指针投放code
     */
    private String codeForAd;
    /**
     * 视频播放次序投放
     */
    private String hasRelativeFeature;

    private String videoAroundInfo;

    /**
     * Being transient, this field is skipped by serialization, so a deserialized copy returns null
     * from getAdCommonParams.
     */
    private transient JSONObject mAdCommonParams;

    private String mRps;

    public JSONObject getAdCommonParams() {
        return mAdCommonParams;
    }


    public int getCategoryId() {
        return categoryId;
    }

    public String getCodeForAd() {
        return codeForAd;
    }

    public String getHasRelativeFeature() {
        return hasRelativeFeature;
    }

    public int getLeagueId() {
        return leagueId;
    }

    public int getLiveType() {
        return liveType;
    }

    public int getPayType() {
        return payType;
    }

    public String getRps() {
        return mRps;
    }

    public int getSportType() {
        return sportType;
    }

    public String getVideoAroundInfo() {
        return videoAroundInfo;
    }

    /**
     * Copies only three builder fields; the rest of the new object stays at its field defaults.
     */
    private CupidPlayData(CupidPlayDataBuilder cupidPlayDataBuilder) {
        sportType = cupidPlayDataBuilder.sportType;
        codeForAd = cupidPlayDataBuilder.codeForAd;
        payType = cupidPlayDataBuilder.payType;
    }

    /**
     * The builder's defaults match the outer class (-1 for ints, null for codeForAd), so a builder
     * value that is never changed leaves the same default in the built object.
     */
    public static class CupidPlayDataBuilder {
        /**
         * 运动类型
         */
        private int sportType = -1;
        /**
         * 付费类型
         */
        private int payType = -1;
        /**
         * 动态指针投放code
         */
        private String codeForAd;

    }
}
