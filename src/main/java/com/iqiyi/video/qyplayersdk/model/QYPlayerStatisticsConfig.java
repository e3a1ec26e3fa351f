/*
 * Copies ten values from a Builder into final fields, so a built config never changes and the one
 * DEFAULT can be shared. The Builder starts with the VV uploads, play time records and traffic
 * statistics on, behaviour records off with an empty tag, and the three int values at zero.
 * copyFrom lets a caller start from an existing config and change only some values before build.
 * equals and hashCode cover all ten fields, so two configs built from the same values compare
 * equal.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * Which statistics the player sends for a play: the VV pingbacks (old and new), play time
 * records, behaviour records and traffic counts, and the two lazy-cat values that go into the
 * VV. Built once through the Builder.
 */
public final class QYPlayerStatisticsConfig {

    private final boolean mNeedUploadVV;
    private final boolean mNeedUploadOldVV;
    private final boolean mNeedUploadNewVV;
    private final boolean mNeedRecordPlayTime;
    private final boolean mNeedBehaviorRecord;
    /**
     * The only field that can be null, when needBehaviorRecord is given a null tag; equals and
     * hashCode both allow for that.
     */
    private final String mBehaviorRecorderTag;
    private final boolean mNeedTrafficStatistics;
    private final int mLazyCatVideoType;
    private final int mLazyCatBranchType;
    private final int mPlayerType;

    /**
     * Built from the Builder's starting values, so its tag is the empty string, not null.
     */
    private static final QYPlayerStatisticsConfig DEFAULT = new Builder().build();

    /**
     * The config a plain Builder gives; one shared instance.
     */
    public static QYPlayerStatisticsConfig getDefault() {
        return DEFAULT;
    }

    /**
     * Reads the builder's fields directly; changing the builder afterwards does not reach this
     * instance, since primitives are copied and Strings are immutable.
     */
    private QYPlayerStatisticsConfig(Builder builder) {
        mNeedUploadVV = builder.needUploadVV;
        mNeedUploadOldVV = builder.needUploadOldVV;
        mNeedUploadNewVV = builder.needUploadNewVV;
        mNeedRecordPlayTime = builder.needRecordPlayTime;
        mNeedBehaviorRecord = builder.needBehaviorRecord;
        mBehaviorRecorderTag = builder.behaviorRecorderTag;
        mNeedTrafficStatistics = builder.needTrafficStatistics;
        mLazyCatVideoType = builder.lazyCatVideoType;
        mLazyCatBranchType = builder.lazyCatBranchType;
        mPlayerType = builder.playerType;
    }

    public boolean isNeedUploadVV() {
        return mNeedUploadVV;
    }

    public boolean isNeedUploadOldVV() {
        return mNeedUploadOldVV;
    }

    public boolean isNeedUploadNewVV() {
        return mNeedUploadNewVV;
    }

    public boolean isNeedRecordPlayTime() {
        return mNeedRecordPlayTime;
    }

    public boolean needBehaviorRecord() {
        return mNeedBehaviorRecord;
    }

    public String getBehaviorRecorderTag() {
        return mBehaviorRecorderTag;
    }

    public boolean needTrafficStatistics() {
        return mNeedTrafficStatistics;
    }

    public int getLazyCatVideoType() {
        return mLazyCatVideoType;
    }

    public int getLazyCatBranchType() {
        return mLazyCatBranchType;
    }

    /**
     * Which kind of player the play runs in, sent as diy_player_type in the play QoS; 0 unless
     * the builder was given one.
     */
    public int getPlayerType() {
        return mPlayerType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QYPlayerStatisticsConfig)) {
            return false;
        }
        QYPlayerStatisticsConfig that = (QYPlayerStatisticsConfig) o;
        // The tag is compared null-safely: two null tags are equal, but null and "" are not, so a
        // config built with needBehaviorRecord(false, null) does not equal DEFAULT.
        return mNeedUploadVV == that.mNeedUploadVV
                && mNeedUploadOldVV == that.mNeedUploadOldVV
                && mNeedUploadNewVV == that.mNeedUploadNewVV
                && mNeedRecordPlayTime == that.mNeedRecordPlayTime
                && mNeedBehaviorRecord == that.mNeedBehaviorRecord
                && mNeedTrafficStatistics == that.mNeedTrafficStatistics
                && mLazyCatVideoType == that.mLazyCatVideoType
                && mLazyCatBranchType == that.mLazyCatBranchType
                && mPlayerType == that.mPlayerType
                && (mBehaviorRecorderTag == null ? that.mBehaviorRecorderTag == null
                : mBehaviorRecorderTag.equals(that.mBehaviorRecorderTag));
    }

    @Override
    public int hashCode() {
        // Folds the same ten fields equals compares, each step multiplying by 31; for DEFAULT the
        // first steps give 1, then 31*1+1 = 32, then 31*32+1 = 993. Later steps overflow int and
        // wrap, which only changes the hash value.
        int result = mNeedUploadVV ? 1 : 0;
        result = 31 * result + (mNeedUploadOldVV ? 1 : 0);
        result = 31 * result + (mNeedUploadNewVV ? 1 : 0);
        result = 31 * result + (mNeedRecordPlayTime ? 1 : 0);
        result = 31 * result + (mNeedBehaviorRecord ? 1 : 0);
        result = 31 * result + (mBehaviorRecorderTag != null ? mBehaviorRecorderTag.hashCode() : 0);
        result = 31 * result + (mNeedTrafficStatistics ? 1 : 0);
        result = 31 * result + mLazyCatVideoType;
        result = 31 * result + mLazyCatBranchType;
        result = 31 * result + mPlayerType;
        return result;
    }

    public static final class Builder {
        private boolean needUploadVV = true;
        private boolean needUploadOldVV = true;
        private boolean needUploadNewVV = true;
        private boolean needRecordPlayTime = true;
        /**
         * Off by default, and the tag defaults to "" rather than null.
         */
        private boolean needBehaviorRecord;
        private String behaviorRecorderTag = "";
        private boolean needTrafficStatistics = true;
        private int lazyCatVideoType;
        private int lazyCatBranchType;
        private int playerType;

        public Builder() {
        }

        /**
         * Takes every field of source; a null source leaves the builder as it is.
         */
        public Builder copyFrom(QYPlayerStatisticsConfig source) {
            // A null source leaves every value as it was, whether defaults or earlier setter
            // calls.
            if (source == null) {
                return this;
            }
            needUploadVV = source.mNeedUploadVV;
            needUploadOldVV = source.mNeedUploadOldVV;
            needUploadNewVV = source.mNeedUploadNewVV;
            needRecordPlayTime = source.mNeedRecordPlayTime;
            needBehaviorRecord = source.mNeedBehaviorRecord;
            // The tag is taken as it is, null included.
            behaviorRecorderTag = source.mBehaviorRecorderTag;
            needTrafficStatistics = source.mNeedTrafficStatistics;
            lazyCatVideoType = source.mLazyCatVideoType;
            lazyCatBranchType = source.mLazyCatBranchType;
            playerType = source.mPlayerType;
            return this;
        }

        public Builder isNeedUploadVV(boolean val) {
            needUploadVV = val;
            return this;
        }

        public Builder isNeedUploadOldVV(boolean val) {
            needUploadOldVV = val;
            return this;
        }

        public Builder isNeedUploadNewVV(boolean val) {
            needUploadNewVV = val;
            return this;
        }

        public Builder isNeedRecordPlayTime(boolean val) {
            needRecordPlayTime = val;
            return this;
        }

        /**
         * The flag and the tag are always set together, so turning records off with this call also
         * replaces the tag.
         */
        public Builder needBehaviorRecord(boolean val, String tag) {
            needBehaviorRecord = val;
            behaviorRecorderTag = tag;
            return this;
        }

        public Builder needTrafficStatistics(boolean val) {
            needTrafficStatistics = val;
            return this;
        }

        public Builder lazyCatVideoType(int val) {
            lazyCatVideoType = val;
            return this;
        }

        public Builder lazyCatBranchType(int val) {
            lazyCatBranchType = val;
            return this;
        }

        /**
         * Stays 0 unless set; copied through equals, hashCode and copyFrom like the other values.
         */
        public Builder playerType(int val) {
            playerType = val;
            return this;
        }

        public QYPlayerStatisticsConfig build() {
            return new QYPlayerStatisticsConfig(this);
        }
    }
}
