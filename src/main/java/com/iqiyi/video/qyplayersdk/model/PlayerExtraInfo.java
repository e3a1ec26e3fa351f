/*
 * Holds eight final play values that only the nested Builder can set. Each setter stores one value
 * and returns the same Builder for chaining, and build hands the Builder to the private
 * constructor, which copies every value across at that moment. Because the copy happens at build
 * time, a Builder may go on being changed or built again without touching instances already made.
 * To derive a changed instance from an existing one, call copyFrom and then the setters for the
 * values that differ. Numbers never set stay 0 and strings stay null.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * The play data that is neither album nor episode: where the stream comes from (a play address
 * and its type), the ad source, the play record policy and the caller's extend info. Built once
 * through the Builder and not changed afterwards.
 */
public final class PlayerExtraInfo {

    private final String mPlayAddress;
    private final int mPlayAddressType;
    private final int mCupidSource;
    private final String mExtendInfo;
    private final int mRcCheckPolicy;
    private final int mSaveRcTime;
    private final String mKFrom;
    private final String mBusinessType;

    /**
     * Reads the builder's values at this moment and keeps no reference to the builder, so setter
     * calls made on it afterwards never reach this instance.
     */
    private PlayerExtraInfo(Builder builder) {
        mPlayAddress = builder.playAddress;
        mPlayAddressType = builder.playAddressType;
        mCupidSource = builder.cupidSource;
        mExtendInfo = builder.extendInfo;
        mRcCheckPolicy = builder.rcCheckPolicy;
        mSaveRcTime = builder.saveRcTime;
        mKFrom = builder.kFrom;
        mBusinessType = builder.businessType;
    }

    public String getPlayAddress() {
        return mPlayAddress;
    }

    /**
     * How the play address is to be read; 100 marks a direct address.
     */
    public int getPlayAddressType() {
        return mPlayAddressType;
    }

    public int getCupidSource() {
        return mCupidSource;
    }

    public String getExtendInfo() {
        return mExtendInfo;
    }

    public int getRcCheckPolicy() {
        return mRcCheckPolicy;
    }

    /**
     * Seconds between two saves of the play record; 0 leaves the default.
     */
    public int getSaveRcTime() {
        return mSaveRcTime;
    }

    public String getkFrom() {
        return mKFrom;
    }

    public String getBusinessType() {
        return mBusinessType;
    }

    /**
     * Strings are wrapped in quotes, so an empty value prints as '' and a null one as 'null'; the
     * numbers print bare, 0 when never set.
     */
    @Override
    public String toString() {
        return "PlayerExtraInfo{" +
                "playAddress='" + mPlayAddress + '\'' +
                ", playAddressType=" + mPlayAddressType +
                ", cupidSource=" + mCupidSource +
                ", extendInfo='" + mExtendInfo + '\'' +
                ", rcCheckPolicy=" + mRcCheckPolicy +
                ", saveRcTime=" + mSaveRcTime +
                ", kFrom='" + mKFrom + '\'' +
                ", businessType='" + mBusinessType + '\'' +
                '}';
    }

    /**
     * Every field starts at the Java default, null for the strings and 0 for the ints, and build
     * checks nothing, so any value not set reaches the instance as that default.
     */
    public static final class Builder {
        private String playAddress;
        private int playAddressType;
        private int cupidSource;
        private String extendInfo;
        private int rcCheckPolicy;
        private int saveRcTime;
        private String kFrom;
        private String businessType;

        public Builder() {
        }

        /**
         * Takes every field of source; a null source leaves the builder as it is.
         */
        public Builder copyFrom(PlayerExtraInfo source) {
            if (source == null) {
                return this;
            }
            // The strings are taken by reference, not copied; Java strings cannot change, so
            // builder and source stay independent.
            playAddress = source.mPlayAddress;
            playAddressType = source.mPlayAddressType;
            cupidSource = source.mCupidSource;
            extendInfo = source.mExtendInfo;
            rcCheckPolicy = source.mRcCheckPolicy;
            saveRcTime = source.mSaveRcTime;
            kFrom = source.mKFrom;
            businessType = source.mBusinessType;
            return this;
        }

        /**
         * Null is stored as given; the other setters likewise take any value, negative numbers
         * included, without a check.
         */
        public Builder playAddress(String val) {
            playAddress = val;
            return this;
        }

        public Builder playAddressType(int val) {
            playAddressType = val;
            return this;
        }

        public Builder cupidSource(int val) {
            cupidSource = val;
            return this;
        }

        public Builder extendInfo(String val) {
            extendInfo = val;
            return this;
        }

        public Builder rcCheckPolicy(int val) {
            rcCheckPolicy = val;
            return this;
        }

        public Builder saveRcTime(int val) {
            saveRcTime = val;
            return this;
        }

        public Builder kFrom(String val) {
            kFrom = val;
            return this;
        }

        public Builder businessType(String val) {
            businessType = val;
            return this;
        }

        /**
         * May be called more than once; each call makes a new instance from the values set so far,
         * so one builder can turn out several variants in turn.
         */
        public PlayerExtraInfo build() {
            return new PlayerExtraInfo(this);
        }
    }
}
