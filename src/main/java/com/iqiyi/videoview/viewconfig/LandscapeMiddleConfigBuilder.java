/*
 * Fluent builder for the landscape middle layer flags. Each setter passes one bit to the inherited
 * toggleComponent, and build packs mConfig under the landscape type into mFinalConfig, which
 * getConfig returns.
 */
package com.iqiyi.videoview.viewconfig;

public class LandscapeMiddleConfigBuilder extends ConfigBuilder {
    private long mFinalConfig = Long.MIN_VALUE;

    /**
     * Built from disableAll, so mConfig is 0 and DEFAULT equals Long.MIN_VALUE, the bare landscape
     * type.
     */
    public static final long DEFAULT = new LandscapeMiddleConfigBuilder()
            .disableAll().build();

    public LandscapeMiddleConfigBuilder() {

    }

    /**
     * Sets only lockScreenOrientation and playPause; qiguan and pipMode keep whatever state they
     * had.
     */
    public LandscapeMiddleConfigBuilder enableAll() {
        lockScreenOrientation(true);
        playPause(true);
        return this;
    }

    public LandscapeMiddleConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    public LandscapeMiddleConfigBuilder lockScreenOrientation(boolean enable) {
        toggleComponent(enable, 262144L);
        return this;
    }

    public LandscapeMiddleConfigBuilder playPause(boolean enable) {
        toggleComponent(enable, 2097152L);
        return this;
    }

    public LandscapeMiddleConfigBuilder qiguan(boolean enable) {
        toggleComponent(enable, 536870912L);
        return this;
    }

    public LandscapeMiddleConfigBuilder pipMode(boolean enable) {
        toggleComponent(enable, 268435456L);
        return this;
    }

    @Override
    public long build() {
        this.mFinalConfig = ComponentSpec.makeLandscapeComponentSpec(mConfig);
        return this.mFinalConfig;
    }

    public long getConfig() {
        return mFinalConfig;
    }
}
