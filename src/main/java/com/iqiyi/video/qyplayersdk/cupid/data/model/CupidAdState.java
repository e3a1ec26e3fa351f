/*
 * Records one ad state change: the ad type, the playback state for that type, the category, the
 * deliver type, a clear-ad flag and a map of extra values. Instances come only from Builder.build,
 * and all their fields are final. Values that are never set default to -1 for the ints, false for
 * the clear-ad flag and an empty AdExtraMap for the extras.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

import com.iqiyi.video.qyplayersdk.cupid.QYAdState;
import com.iqiyi.video.qyplayersdk.cupid.QYAdType;

import adextra.AdExtraMap;

public class CupidAdState {
    //当前的广告类型
    private final int mAdType;
    //当前具体广告类型对应的广告播放状态
    private final int mAdState;
    private final boolean mIsClearAd;
    private final int mAdCategory;
    private final int mDeliverType;
    /**
     * The reference is final, but it points to the same map object the builder held, not a copy.
     */
    private final AdExtraMap<String, Object> mAdExtra;

    /**
     * Copies every builder field, so later builder calls do not change a state that was already
     * built, except through the shared extras map.
     */
    private CupidAdState(Builder builder) {
        mAdType = builder.adType;
        mAdState = builder.adState;
        mAdCategory = builder.adCategory;
        mIsClearAd = builder.isClearAd;
        mAdExtra = builder.adExtra;
        mDeliverType = builder.deliverType;
    }

    public int getAdCategory() {
        return mAdCategory;
    }

    public AdExtraMap<String, Object> getAdExtra() {
        return mAdExtra;
    }

    public int getAdState() {
        return mAdState;
    }

    public int getAdType() {
        return mAdType;
    }

    public int getDeliverType() {
        return mDeliverType;
    }

    public boolean isClearAd() {
        return mIsClearAd;
    }

    /**
     * Converts the type and the state to text through QYAdType.adTypeToString and
     * QYAdState.adStateToString; the other fields print as raw values.
     */
    @Override
    public String toString() {
        return "CupidAdState{" +
                "mAdType=" + QYAdType.adTypeToString(mAdType) +
                ", mAdState=" + QYAdState.adStateToString(mAdState) +
                ", mIsClearAd=" + mIsClearAd +
                ", mAdCategory=" + mAdCategory +
                ", mDeliverType=" + mDeliverType +
                ", mAdExtra=" + mAdExtra +
                '}';
    }

    public static class Builder {
        /**
         * Each int defaults to -1, so an ad type, state, category or deliver type that is never
         * set reads back as -1.
         */
        private int adType = -1;
        private int adState = -1;
        private int adCategory = -1;
        private boolean isClearAd = false;
        private int deliverType = -1;
        /**
         * Each builder creates its own empty map, so builders never share extras unless one map is
         * passed to several of them.
         */
        private AdExtraMap<String, Object> adExtra = new AdExtraMap<>();

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder adState(int adState) {
            this.adState = adState;
            return this;
        }

        /**
         * Replaces the builder's map with the given one; a null argument is stored as is, and
         * getAdExtra then returns null.
         */
        public Builder adExtra(AdExtraMap<String, Object> adExtra) {
            this.adExtra = adExtra;
            return this;
        }

        public Builder isClearAd(boolean isClearAd) {
            this.isClearAd = isClearAd;
            return this;
        }

        public Builder adCategory(int adCategory) {
            this.adCategory = adCategory;
            return this;
        }

        public Builder deliverType(int deliverType) {
            this.deliverType = deliverType;
            return this;
        }

        /**
         * Each call creates a new CupidAdState from the builder's current values; states built
         * from one builder share its extras map.
         */
        public CupidAdState build() {
            return new CupidAdState(this);
        }
    }

}
