/*
 * Fluent builder for the landscape top bar flags. Each setter forwards one bit to the inherited
 * toggleComponent on mConfig. build masks mConfig to 60 bits under the landscape type nibble and
 * keeps the result in mFinalConfig, which getConfig returns.
 */
package com.iqiyi.videoview.viewconfig;

public class LandscapeTopConfigBuilder extends ConfigBuilder {
    private long mFinalConfig = Long.MIN_VALUE;

    public static final long DEFAULT = new LandscapeTopConfigBuilder()
            .enableAll().build();

    public LandscapeTopConfigBuilder() {
    }

    public LandscapeTopConfigBuilder enableAll() {
        // Each call in the chain returns this, so this equals four separate calls; dolby and cast
        // are left out.
        return back(true).title(true).optionMore(true).sysInfo(true);
    }

    public LandscapeTopConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    public LandscapeTopConfigBuilder back(boolean enable) {
        toggleComponent(enable, 1L);
        return this;
    }

    public LandscapeTopConfigBuilder title(boolean enable) {
        toggleComponent(enable, 4L);
        return this;
    }

    public LandscapeTopConfigBuilder dolby(boolean enable) {
        toggleComponent(enable, 8192L);
        return this;
    }

    public LandscapeTopConfigBuilder optionMore(boolean enable) {
        toggleComponent(enable, 131072L);
        return this;
    }

    public LandscapeTopConfigBuilder sysInfo(boolean enable) {
        toggleComponent(enable, 8388608L);
        return this;
    }

    public LandscapeTopConfigBuilder cast(boolean enable) {
        toggleComponent(enable, 134217728L);
        return this;
    }

    public long getConfig() {
        return mFinalConfig;
    }

    @Override
    public long build() {
        // Long.MIN_VALUE supplies the landscape type 0x8, so ComponentsHelper.debug formats the
        // result with its landscape branch.
        this.mFinalConfig = ComponentSpec.makeComponentSpec(Long.MIN_VALUE, mConfig);
        return this.mFinalConfig;
    }
}
