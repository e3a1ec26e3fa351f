/*
 * Bundles what the passport module needs into one object whose fields are final once built: the
 * request executor, user info store, manager, profile info and legacy info. A nested builder
 * collects them through chained setters, and build copies its current values into a new config.
 */
package app.passport3;

import app.callback.RequestExecutor;

public class PassportConfig {
    public final UserProfileInfo profileInfo;
    public final RequestExecutor callback;
    public final UserInfoStore userInfoStore;
    public final PassportManager manager;
    public final LegacyUserInfo legacyInfo;

    public PassportConfig(PassportConfigBuilder builder) {
        profileInfo = builder.profileInfo;
        callback = builder.callback;
        userInfoStore = builder.userInfoStore;
        manager = builder.manager;
        legacyInfo = builder.legacyInfo;
    }

    /**
     * Each setter stores one value and returns the same builder. Calling a setter twice keeps the
     * last value, and any part never set stays null in the config.
     */
    public static class PassportConfigBuilder {
        private UserProfileInfo profileInfo;
        private RequestExecutor callback;
        private UserInfoStore userInfoStore;
        private PassportManager manager;
        private LegacyUserInfo legacyInfo;

        /**
         * Each call makes a new config from the builder's values at that moment, so later setter
         * calls do not change configs already built.
         */
        public PassportConfig build() {
            return new PassportConfig(this);
        }

        public PassportConfigBuilder setUserInfoStore(UserInfoStore userInfoStore) {
            this.userInfoStore = userInfoStore;
            return this;
        }

        public PassportConfigBuilder setManager(PassportManager manager) {
            this.manager = manager;
            return this;
        }

        public PassportConfigBuilder setProfileInfo(UserProfileInfo profileInfo) {
            this.profileInfo = profileInfo;
            return this;
        }

        public PassportConfigBuilder setLegacyInfo(LegacyUserInfo legacyInfo) {
            this.legacyInfo = legacyInfo;
            return this;
        }

        /**
         * The executor of the SDK's requests (PassportSdk.getDataApi()).
         */
        public PassportConfigBuilder setCallback(RequestExecutor callback) {
            this.callback = callback;
            return this;
        }
    }
}
