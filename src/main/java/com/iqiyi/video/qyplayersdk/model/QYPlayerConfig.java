/*
 * Builds each config from six parts, and the Builder starts every part at its UNSET constant, so a
 * part a caller never sets is that very object. The setters ignore null, so a part can be replaced
 * but never cleared to null, and copyFrom takes the six references from an existing config.
 * Because the UNSET constants are told apart by reference, a part equal in content to one of them
 * still counts as set when it is a different object.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * Everything the player is configured with, in six parts: control, ads, downloads, play
 * records, statistics and functions. A part the Builder is not given stays the matching UNSET
 * instance, so a merge (see PlayerConfigManagerImpl) can tell by identity which parts a caller
 * meant to change. DEFAULT has every part at its default value.
 */
public final class QYPlayerConfig {

    /**
     * These must stay above DEFAULT: the Builder's field initialisers read them, and static fields
     * are set in textual order, so if DEFAULT came first its Builder would start with nulls.
     */
    public static final QYPlayerControlConfig UNSET_CTRL = new QYPlayerControlConfig.Builder().build();
    /**
     * UNSET_AD is equal by equals to QYPlayerADConfig.getDefault() but a separate object, so only
     * a reference check tells the two apart.
     */
    public static final QYPlayerADConfig UNSET_AD = new QYPlayerADConfig.Builder().build();
    public static final QYPlayerDownloadConfig UNSET_DOWNLOAD = new QYPlayerDownloadConfig.Builder().build();
    public static final QYPlayerRecordConfig UNSET_PLAYER_RECORD = new QYPlayerRecordConfig.Builder().build();
    public static final QYPlayerStatisticsConfig UNSET_STATISTICS = new QYPlayerStatisticsConfig.Builder().build();
    public static final QYPlayerFunctionConfig UNSET_FUNCTION = new QYPlayerFunctionConfig.Builder().build();

    /**
     * Each part is its class's own default instance; for the ad part that is QYPlayerADConfig's
     * shared DEFAULT, not UNSET_AD, so DEFAULT's ad part does not count as unset.
     */
    public static final QYPlayerConfig DEFAULT = new Builder()
            .controlConfig(QYPlayerControlConfig.getDefault())
            .adConfig(QYPlayerADConfig.getDefault())
            .downloadConfig(QYPlayerDownloadConfig.getDefault())
            .playerRecordConfig(QYPlayerRecordConfig.getDefault())
            .statisticsConfig(QYPlayerStatisticsConfig.getDefault())
            .functionConfig(QYPlayerFunctionConfig.getDefault())
            .build();

    private final QYPlayerControlConfig mControlConfig;
    private final QYPlayerADConfig mAdConfig;
    private final QYPlayerDownloadConfig mDownloadConfig;
    private final QYPlayerRecordConfig mPlayerRecordConfig;
    private final QYPlayerStatisticsConfig mStatisticsConfig;
    private final QYPlayerFunctionConfig mFunctionConfig;

    /**
     * Takes the six references as they are; nothing is copied or checked.
     */
    private QYPlayerConfig(Builder builder) {
        mControlConfig = builder.controlConfig;
        mAdConfig = builder.adConfig;
        mDownloadConfig = builder.downloadConfig;
        mPlayerRecordConfig = builder.playerRecordConfig;
        mStatisticsConfig = builder.statisticsConfig;
        mFunctionConfig = builder.functionConfig;
    }

    public QYPlayerControlConfig getControlConfig() {
        return mControlConfig;
    }

    public QYPlayerADConfig getAdConfig() {
        return mAdConfig;
    }

    public QYPlayerDownloadConfig getDownloadConfig() {
        return mDownloadConfig;
    }

    public QYPlayerRecordConfig getPlayerRecordConfig() {
        return mPlayerRecordConfig;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return mStatisticsConfig;
    }

    public QYPlayerFunctionConfig getFunctionConfig() {
        return mFunctionConfig;
    }

    @Override
    public String toString() {
        return "QYPlayerConfig{" +
                "controlConfig=" + mControlConfig +
                ", adConfig=" + mAdConfig +
                ", downloadConfig=" + mDownloadConfig +
                ", playerRecordConfig=" + mPlayerRecordConfig +
                ", statisticsConfig=" + mStatisticsConfig +
                ", functionConfig=" + mFunctionConfig +
                '}';
    }

    public static final class Builder {
        /**
         * Every part starts at its UNSET constant, so new Builder().build() gives a config whose
         * six parts are all unset, which is not DEFAULT.
         */
        private QYPlayerControlConfig controlConfig = UNSET_CTRL;
        private QYPlayerADConfig adConfig = UNSET_AD;
        private QYPlayerDownloadConfig downloadConfig = UNSET_DOWNLOAD;
        private QYPlayerRecordConfig playerRecordConfig = UNSET_PLAYER_RECORD;
        private QYPlayerStatisticsConfig statisticsConfig = UNSET_STATISTICS;
        private QYPlayerFunctionConfig functionConfig = UNSET_FUNCTION;

        public Builder() {
        }

        /**
         * Takes every part of source; a null source leaves the builder as it is.
         */
        public Builder copyFrom(QYPlayerConfig source) {
            if (source == null) {
                return this;
            }
            // References only: an UNSET part of source stays the UNSET object here, so a copied
            // config keeps its unset parts unset.
            controlConfig = source.mControlConfig;
            adConfig = source.mAdConfig;
            downloadConfig = source.mDownloadConfig;
            playerRecordConfig = source.mPlayerRecordConfig;
            statisticsConfig = source.mStatisticsConfig;
            functionConfig = source.mFunctionConfig;
            return this;
        }

        /**
         * A null part is ignored and the part keeps what it had.
         */
        public Builder controlConfig(QYPlayerControlConfig val) {
            // Since null is ignored, a part can't be returned to unset with null; pass the
            // matching UNSET constant itself.
            if (val != null) {
                controlConfig = val;
            }
            return this;
        }

        /**
         * Like controlConfig, the other five setters ignore null and otherwise store the reference
         * given, UNSET constants included.
         */
        public Builder adConfig(QYPlayerADConfig val) {
            if (val != null) {
                adConfig = val;
            }
            return this;
        }

        public Builder downloadConfig(QYPlayerDownloadConfig val) {
            if (val != null) {
                downloadConfig = val;
            }
            return this;
        }

        public Builder playerRecordConfig(QYPlayerRecordConfig val) {
            if (val != null) {
                playerRecordConfig = val;
            }
            return this;
        }

        public Builder statisticsConfig(QYPlayerStatisticsConfig val) {
            if (val != null) {
                statisticsConfig = val;
            }
            return this;
        }

        public Builder functionConfig(QYPlayerFunctionConfig val) {
            if (val != null) {
                functionConfig = val;
            }
            return this;
        }

        /**
         * Each call gives a new config from the six references held now, and the builder can be
         * reused.
         */
        public QYPlayerConfig build() {
            return new QYPlayerConfig(this);
        }
    }
}
