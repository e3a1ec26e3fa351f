/*
 * Fluent builder for the landscape gesture flags. Each setter hands one bit to the inherited
 * toggleComponent on mConfig. build stamps the landscape type nibble onto mConfig through
 * ComponentSpec.makeLandscapeComponentSpec and stores the result in mFinalConfig.
 */
package com.iqiyi.videoview.viewconfig;

public class LandscapeGestureConfigBuilder extends ConfigBuilder {
    private long mFinalConfig = Long.MIN_VALUE;

    public static final long DEFAULT = new LandscapeGestureConfigBuilder()
            .enableAll().build();

    public LandscapeGestureConfigBuilder() {
    }

    /**
     * Covers the five gesture setters but not micor.
     */
    public LandscapeGestureConfigBuilder enableAll() {
        brightness(true);
        volume(true);
        seek(true);
        singleTap(true);
        doubleTap(true);
        return this;
    }

    public LandscapeGestureConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    public LandscapeGestureConfigBuilder brightness(boolean enable) {
        toggleComponent(enable, 64L);
        return this;
    }

    public LandscapeGestureConfigBuilder volume(boolean enable) {
        toggleComponent(enable, 128L);
        return this;
    }

    public LandscapeGestureConfigBuilder seek(boolean enable) {
        toggleComponent(enable, 256L);
        return this;
    }

    public LandscapeGestureConfigBuilder singleTap(boolean enable) {
        toggleComponent(enable, 16L);
        return this;
    }

    public LandscapeGestureConfigBuilder doubleTap(boolean enable) {
        toggleComponent(enable, 32L);
        return this;
    }

    public LandscapeGestureConfigBuilder micor(boolean enable) {
        toggleComponent(enable, 4096L);
        return this;
    }

    /**
     * A preset that turns doubleTap off and micor on, with the other four on; it does not call
     * disableAll, so any other bits set earlier stay as they were.
     */
    public LandscapeGestureConfigBuilder initMicro() {
        brightness(true);
        volume(true);
        seek(true);
        singleTap(true);
        doubleTap(false);
        micor(true);
        return this;
    }

    @Override
    public long build() {
        // Same result as makeComponentSpec with Long.MIN_VALUE, since the landscape helper passes
        // 0x8000000000000000 as the type.
        this.mFinalConfig = ComponentSpec.makeLandscapeComponentSpec(mConfig);
        return this.mFinalConfig;
    }
}
