/*
 * Holds the media's app id, app name, debug flag and QyCustomMade as one immutable value. Callers
 * set fields on the nested Builder in any order, and build() copies them through the private
 * constructor.
 */
package com.norvabex.sspsdk;

/**
 * The media's settings for the ssp, read once by AdsConfig.init: its app id and name, debug
 * logging, and its QyCustomMade.
 */
public class QySdkConfig {

    private final String appId;
    private final String appName;
    private final boolean debug;
    private final QyCustomMade qyCustomMade;

    private QySdkConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        debug = builder.debug;
        qyCustomMade = builder.qyCustomMade;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isDebug() {
        return debug;
    }

    public QyCustomMade getQyCustomMade() {
        return qyCustomMade;
    }

    /** Builds a {@link QySdkConfig}. */
    public static class Builder {
        /**
         * appId and appName start as empty strings, so a config built without their setters
         * carries "" rather than null.
         */
        private String appId = "";
        private String appName = "";
        private boolean debug;
        /**
         * Has no default, so getQyCustomMade returns null unless qyCustomMade was called on the
         * builder.
         */
        private QyCustomMade qyCustomMade;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder qyCustomMade(QyCustomMade qyCustomMade) {
            this.qyCustomMade = qyCustomMade;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current fields. Later setter calls on a
         * reused builder leave configs already built unchanged, though the QyCustomMade object
         * itself is shared by reference.
         */
        public QySdkConfig build() {
            return new QySdkConfig(this);
        }
    }
}
