package com.iqiyi.video.qyplayersdk.model;

/**
 * The player's optional functions. No caller sets any yet, so every config equals the default;
 * it travels in QYPlayerConfig next to the other parts and is merged like them.
 */
public final class QYPlayerFunctionConfig {

    private static final QYPlayerFunctionConfig DEFAULT = new Builder().build();

    public static QYPlayerFunctionConfig getDefault() {
        return DEFAULT;
    }

    private QYPlayerFunctionConfig(Builder builder) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QYPlayerFunctionConfig;
    }

    @Override
    public int hashCode() {
        return QYPlayerFunctionConfig.class.hashCode();
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder copyFrom(QYPlayerFunctionConfig source) {
            return this;
        }

        public QYPlayerFunctionConfig build() {
            return new QYPlayerFunctionConfig(this);
        }
    }
}
