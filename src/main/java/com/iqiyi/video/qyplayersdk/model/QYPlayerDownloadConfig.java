/*
 * Holds two flags, fixed when the config is built, for how the player treats downloaded copies.
 * Instances come only from Builder, which starts both flags true and can copy an existing config
 * before single flags are changed. The fields are final and there are no setters, so a built
 * config never changes and DEFAULT can be shared. equals and hashCode compare exactly the two
 * flags, so configs with the same flags are interchangeable as map keys or in change checks.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * Whether the player may play downloaded copies, and whether it checks a downloaded copy
 * before it plays it.
 */
public final class QYPlayerDownloadConfig {

    private final boolean mPlayDownloaded;
    private final boolean mCheckDownloaded;

    private static final QYPlayerDownloadConfig DEFAULT = new Builder().build();

    /**
     * The config a plain Builder gives; one shared instance.
     */
    public static QYPlayerDownloadConfig getDefault() {
        return DEFAULT;
    }

    private QYPlayerDownloadConfig(Builder builder) {
        mPlayDownloaded = builder.playDownloaded;
        mCheckDownloaded = builder.checkDownloaded;
    }

    public boolean isPlayDownloaded() {
        return mPlayDownloaded;
    }

    public boolean isCheckDownloaded() {
        return mCheckDownloaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QYPlayerDownloadConfig)) {
            return false;
        }
        QYPlayerDownloadConfig that = (QYPlayerDownloadConfig) o;
        return mPlayDownloaded == that.mPlayDownloaded && mCheckDownloaded == that.mCheckDownloaded;
    }

    @Override
    public int hashCode() {
        // Packs the two flags into a two-bit number (play true and check false gives 2 + 0 = 2),
        // so the four combinations map to 0..3 without collisions.
        return (mPlayDownloaded ? 2 : 0) + (mCheckDownloaded ? 1 : 0);
    }

    public static final class Builder {
        private boolean playDownloaded = true;
        private boolean checkDownloaded = true;

        public Builder() {
        }

        /**
         * A null source leaves the builder's current values, so copyFrom(null).build() gives
         * whatever was set before, or both true if nothing was.
         */
        public Builder copyFrom(QYPlayerDownloadConfig source) {
            if (source != null) {
                playDownloaded = source.mPlayDownloaded;
                checkDownloaded = source.mCheckDownloaded;
            }
            return this;
        }

        public Builder playDownloaded(boolean val) {
            playDownloaded = val;
            return this;
        }

        public Builder checkDownloaded(boolean val) {
            checkDownloaded = val;
            return this;
        }

        public QYPlayerDownloadConfig build() {
            return new QYPlayerDownloadConfig(this);
        }
    }
}
