/*
 * Holds one flag, set through Builder (true unless changed) and frozen in the built instance.
 * equals and hashCode depend only on that flag, so every config built without changes equals the
 * shared DEFAULT.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * Whether the player saves a play record (where the user stopped) for what it plays.
 */
public final class QYPlayerRecordConfig {

    private final boolean mSavePlayerRecord;

    private static final QYPlayerRecordConfig DEFAULT = new Builder().build();

    /**
     * The config a plain Builder gives; one shared instance.
     */
    public static QYPlayerRecordConfig getDefault() {
        return DEFAULT;
    }

    private QYPlayerRecordConfig(Builder builder) {
        mSavePlayerRecord = builder.savePlayerRecord;
    }

    public boolean isSavePlayerRecord() {
        return mSavePlayerRecord;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof QYPlayerRecordConfig
                && mSavePlayerRecord == ((QYPlayerRecordConfig) o).mSavePlayerRecord;
    }

    @Override
    public int hashCode() {
        // 1 or 0 mirrors the single flag that equals compares.
        return mSavePlayerRecord ? 1 : 0;
    }

    public static final class Builder {
        private boolean savePlayerRecord = true;

        public Builder() {
        }

        /**
         * A null source keeps the builder's current value.
         */
        public Builder copyFrom(QYPlayerRecordConfig source) {
            if (source != null) {
                savePlayerRecord = source.mSavePlayerRecord;
            }
            return this;
        }

        /**
         * Despite the getter-like name this sets the flag; it returns the builder for chaining.
         */
        public Builder isSavePlayerRecord(boolean val) {
            savePlayerRecord = val;
            return this;
        }

        public QYPlayerRecordConfig build() {
            return new QYPlayerRecordConfig(this);
        }
    }
}
